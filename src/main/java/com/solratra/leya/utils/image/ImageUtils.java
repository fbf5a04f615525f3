/*
 * Loads images into Fresco drawee views in two ways: at a requested decode size, or at full size
 * with the view resized once the image arrives. Both build a new controller that is given the
 * view's current one as the old controller, so a repeated call on the same view replaces its
 * request.
 */
package com.solratra.leya.utils.image;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco图片加载
 */
public class ImageUtils {

    /**
     * Decodes the image at the given pixel size rather than at its full size.
     */
    public static void showResizeImg(Uri uri, SimpleDraweeView draweeView, int width, int height) {
        // ResizeOptions limits the decoded bitmap to about width by height to save memory; the
        // shown size still follows the view's layout.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(request)
                .build();
        draweeView.setController(controller);
    }

    /**
     * Once the image is loaded, the view is resized to the given width and the height that keeps
     * the image's aspect ratio.
     */
    public static void setControllerListener(final SimpleDraweeView draweeView, String url, final int width) {
        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                // A zero width would divide by zero below, so such an image leaves the layout
                // unchanged.
                if (imageInfo == null || imageInfo.getWidth() == 0) {
                    return;
                }
                ViewGroup.LayoutParams params = draweeView.getLayoutParams();
                params.width = width;
                // Integer math truncates: width 360 with a 1000x750 image gives 360 * 750 / 1000 =
                // 270.
                params.height = width * imageInfo.getHeight() / imageInfo.getWidth();
                draweeView.setLayoutParams(params);
            }
        };
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setControllerListener(listener)
                .setUri(url)
                .build();
        draweeView.setController(controller);
    }
}
