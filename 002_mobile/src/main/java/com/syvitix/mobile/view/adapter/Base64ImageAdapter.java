/*
 * Binds list rows through SimpleAdapter, but any value mapped to an ImageView is taken as Base64
 * text and decoded into a Bitmap, rather than being read as a resource id or URI.
 */
package com.syvitix.mobile.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class Base64ImageAdapter extends SimpleAdapter {

    public Base64ImageAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    // 将Base64编码转换成Bitmap图片
    public static Bitmap decodeBase64Image(String base64Image) {
        // Stays null when decoding throws (malformed Base64, or a null string). BitmapFactory also
        // returns null for bytes that are not an image.
        Bitmap bitmap = null;
        try {
            byte[] imageBytes = Base64.decode(base64Image, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void setViewImage(ImageView v, String value) {
        // A null Bitmap clears the view.
        v.setImageBitmap(decodeBase64Image(value));
    }

}
