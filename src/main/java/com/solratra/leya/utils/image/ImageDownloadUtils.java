/*
 * Downloads a bitmap over HTTP on a new thread and reports it through one optional listener, and
 * separately writes a bitmap to a JPEG file that the media scanner is then asked to index. The
 * listener field is read when the download ends, not when it starts, so a listener set after
 * downloadBitmap but before the fetch finishes still gets the result.
 */
package com.solratra.leya.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载与保存
 */
public class ImageDownloadUtils {
    private Context context;
    private OnDownloadBitmapListener onDownloadBitmapListener;

    public ImageDownloadUtils(Context context) {
        this.context = context;
    }

    public void setOnDownloadBitmapListener(OnDownloadBitmapListener onDownloadBitmapListener) {
        this.onDownloadBitmapListener = onDownloadBitmapListener;
    }

    /**
     * Fetches the image on a background thread; the listener is called on that thread.
     */
    public void downloadBitmap(final String url) {
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                // An error status makes getInputStream throw, and a body that is not an image
                // makes decodeStream return null; both leave bitmap null and end in
                // OnDownloadFail.
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // With no listener the result is dropped.
            if (onDownloadBitmapListener == null) {
                return;
            }
            if (bitmap != null) {
                onDownloadBitmapListener.OnDownloadSuccess(bitmap);
            } else {
                onDownloadBitmapListener.OnDownloadFail();
            }
        }).start();
    }

    /**
     * Writes the bitmap as a JPEG, creating the folder when needed, and tells the media scanner
     * so the gallery shows it. Returns false when the file cannot be written.
     */
    public boolean saveBitmap(Context context, Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        File dir = file.getParentFile();
        // mkdirs matters only when the folder is still absent; an existing folder skips it.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting; a false result returns false, although the
            // file has already been created.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // The scan runs asynchronously and is not awaited, so true means the file was written, not
        // that the gallery already lists it.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
        return true;
    }

    public interface OnDownloadBitmapListener {
        void OnDownloadSuccess(Bitmap bitmap);

        void OnDownloadFail();
    }
}
