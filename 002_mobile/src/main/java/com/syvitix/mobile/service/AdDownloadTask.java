/*
 * Downloads the resource at the service's adUrl over HTTP into a file named "advertise" in
 * external storage, on whatever thread runs this Runnable. On a 200 response the body is copied in
 * 1024-byte chunks, and a message with what 1 is posted to the service's handler carrying the
 * file's URI under "adUrl", so the result arrives on the handler's thread. Any IOException stops
 * the service instead of sending a message.
 */
package com.syvitix.mobile.service;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Description: 开启异步线程下载图片广告
 */
class AdDownloadTask implements Runnable
{
    /**
     * Supplies the source URL and the handler that gets the result, and is stopped on failure.
     */
    final DownLoadAdvertiseService service;

    AdDownloadTask( DownLoadAdvertiseService downloadService)
    {
       service = downloadService;
    }

    @Override
    public void run()
    {
        try
        {
            URL url = new URL(service.adUrl);
            // Every run writes the same fixed name, and FileOutputStream truncates it on open, so
            // only the latest download is kept.
            File file = new File(Environment.getExternalStorageDirectory(), "advertise");
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setUseCaches(false);
            InputStream inputStream = connection.getInputStream();
            FileOutputStream outputStream = new FileOutputStream(file);
            BufferedInputStream bufferedStream = new BufferedInputStream(inputStream);
            byte buffer[] = new byte[1024];
            int length = 0;
            connection.connect();
            try
            {
                // For any other status the file stays opened but empty and no message is sent,
                // while the finally block still closes everything.
                if(connection.getResponseCode() == 200)
                {
                    while((length = bufferedStream.read(buffer)) != -1) 
                        outputStream.write(buffer, 0, length);
                    // The receiver gets a file: URI string, not a plain path, under the bundle key
                    // "adUrl".
                    String fileUri = Uri.fromFile(file).toString();
                    Message message = new Message();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("adUrl", fileUri);
                    message.setData(bundle);
                    service.handler.sendMessage(message);
                }
            }
            finally
            {
                inputStream.close();
                outputStream.flush();
                outputStream.close();
                bufferedStream.close();
                connection.disconnect();
            }
        }
        catch(IOException ioException)
        {
            // A bad URL, failed connection or failed copy ends the service without sending a
            // message to the handler.
            service.stopSelf();
        }
    }
}
