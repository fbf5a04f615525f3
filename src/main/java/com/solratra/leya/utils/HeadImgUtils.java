package com.solratra.leya.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picks the avatar from the gallery and resolves the picked image to a file path.
 */
public class HeadImgUtils {
    private Activity activity;

    public HeadImgUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * The picked image comes back to the activity's onActivityResult with request code 1001.
     */
    public void openImages() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * A file uri gives its path; a content uri is looked up in the media store. When that finds
     * nothing, the uri's own path is returned, which names no existing file.
     */
    public String getPath(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && cursor.getString(0) != null) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }
}
