/*
 * Downloads a url to a file with OkHttp. download calls onStart on the calling thread and then
 * enqueues the request. A network error or a non-2xx response goes to onFail. Each chunk written
 * reports the running byte count to onProgress. onFinish gets the path only after both streams are
 * closed.
 */
package com.evrabex.ysy_android.lib.network.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    /**
     * Downloads url off the main thread into the folder destDir, named after the url's last "/".
     * The listener is called on the download thread.
     */
    public static void download(final String url, final String destDir, final DownloadListener listener) {
        listener.onStart();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(destDir, url.substring(url.lastIndexOf("/") + 1));
                try (Response r = response; InputStream in = r.body().byteStream()) {
                    if (!r.isSuccessful()) {
                        // Thrown inside the try so that, for example, a 404 takes the same onFail
                        // path as an I/O error, and the response is still closed.
                        throw new IOException("HTTP " + r.code());
                    }
                    try (OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        // The running total is an int, which holds at most 2,147,483,647 bytes.
                        int current = 0;
                        for (int len; (len = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, len);
                            current += len;
                            listener.onProgress(current);
                        }
                    }
                } catch (IOException e) {
                    listener.onFail(e.toString());
                    // The return skips onFinish, so onFinish never follows onFail here.
                    return;
                }
                listener.onFinish(file.getPath());
            }
        });
    }
}
