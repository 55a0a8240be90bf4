/*
 * Image view that passes every non-null bitmap through ImageUtils.toRoundBitmap before handing it
 * to RemoteImageView's setImageBitmap; a null bitmap goes through unchanged.
 */
package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.calsalio.csleep.app.util.bitmap.ImageUtils;

/***
 *@className CircleRemoteImageView
 *
 * 把头像加载的时候处理成圆形头像
 */

public class CircleRemoteImageView extends RemoteImageView {
    public CircleRemoteImageView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    public CircleRemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleRemoteImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if(bitmap!= null) {
            // The converted bitmap replaces the argument, so the parent only receives the rounded
            // image.
            bitmap = ImageUtils.toRoundBitmap(bitmap);
        }
        super.setImageBitmap(bitmap);
    }
}
