package com.solratra.leya.utils.view.banner;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solratra.leya.utils.view.media.VideoPlayer;

/**
 * Makes the page of one banner entry: a picture for an image entry, a VideoPlayer with the
 * picture as its cover for a video entry.
 */
public class MixImageLoader {

    public View createView(Context context, BannerBean bean) {
        if (bean.isImage()) {
            SimpleDraweeView imageView = new SimpleDraweeView(context);
            displayImage(context, bean.getImageUrl(), imageView);
            return imageView;
        }
        VideoPlayer videoPlayer = new VideoPlayer(context, bean.getVideoUrl());
        videoPlayer.setImageCover(bean.getImageUrl());
        return videoPlayer;
    }

    protected void displayImage(Context context, String url, SimpleDraweeView imageView) {
        imageView.setImageURI(Uri.parse(url));
    }
}
