package com.solratra.leya.utils.view.banner;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.solratra.leya.utils.AppUtil;
import com.solratra.leya.utils.image.ImageUtils;

/**
 * Like MixImageLoader, but a picture fills the banner cropped and is decoded at most as wide as
 * the phone.
 */
public class FrescoBannerImageLoader extends MixImageLoader {

    @Override
    protected void displayImage(Context context, String url, SimpleDraweeView imageView) {
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        int width = AppUtil.measurePhoneWidth(context);
        ImageUtils.showResizeImg(Uri.parse(url), imageView, width, width);
    }
}
