/*
 * Image button that ignores touches on fully transparent pixels of its own drawing. onTouchEvent
 * asks isOpaqueAt whether the touch point shows anything, and isOpaqueAt renders the whole view
 * into a new ARGB bitmap and reads that one pixel's alpha. A down event on a transparent or
 * out-of-bounds point is refused.
 */
package com.syvitix.mobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

//自定义图片按钮：忽略透明点的按钮
public class IgnoreTransparentButton extends ImageButton {

    public IgnoreTransparentButton( Context context) {
        super(context);
    }

    public IgnoreTransparentButton( Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    public IgnoreTransparentButton( Context context,  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected boolean isOpaqueAt(float x, float y) {
        boolean transparent = false;
        // Each call allocates a view-sized bitmap and redraws the view into it.
        Bitmap bitmap = Bitmap.createBitmap(this.getWidth(),
                this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        this.draw(canvas);

        int pixelX = (int) x;
        int pixelY = (int) y;
        if (pixelX >= 0 && pixelX < this.getWidth() && pixelY >= 0 && pixelY < this.getHeight()) {
            int pixel = bitmap.getPixel(pixelX, pixelY);
            // The top byte of an ARGB_8888 pixel is alpha, so 0x00FFFFFF gives false and
            // 0x80FFFFFF gives true.
            if ((pixel & 0xff000000) == 0) {
                transparent = false;
            } else {
                transparent = true;
            }
        } else {
            transparent = false;
        }

        return transparent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.isOpaqueAt(event.getX(), event.getY())) {
            return super.onTouchEvent(event);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
