/*
 * Downloads an image from a URL on whatever thread runs it and decodes it into a Bitmap. It hands
 * the bitmap to the activity's handler as a message with what 1 and the bitmap in obj. On an
 * IOException it prints the stack trace and sends no message.
 */
package com.syvitix.mobile.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class BitmapLoader implements Runnable {
    final ActionActivity activity;
    private final String url;

    BitmapLoader(ActionActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
            InputStream in = connection.getInputStream();
            // decodeStream returns null when the bytes are not a decodable image, so the message
            // can carry a null bitmap.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            connection.disconnect();
            Message msg = new Message();
            msg.what = 1;
            msg.obj = bitmap;
            this.activity.handler.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
