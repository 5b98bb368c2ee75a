// Stand-in for the Fast Android Networking library (not served by any registry here): the GET
// request chain that FacebookVideoDownloadManager calls, handed on to OkHttp.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AndroidNetworking {

    public static GetRequestBuilder get(String url) {
        return new GetRequestBuilder(url);
    }

    public static class GetRequestBuilder {
        private final Request.Builder request;
        private OkHttpClient client = new OkHttpClient();

        GetRequestBuilder(String url) {
            request = new Request.Builder().url(url);
        }

        public GetRequestBuilder setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public GetRequestBuilder setUserAgent(String userAgent) {
            request.header("User-Agent", userAgent);
            return this;
        }

        public StringRequest build() {
            return new StringRequest(client.newCall(request.build()));
        }
    }

    public static class StringRequest {
        private final Call call;
        private final Handler mainThread = new Handler(Looper.getMainLooper());

        StringRequest(Call call) {
            this.call = call;
        }

        /** Runs the request on OkHttp's threads; the listener is called on the main thread. */
        public void getAsString(final StringRequestListener listener) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The error carries only a message here, while the real library's ANError also
                    // holds an error code and detail.
                    deliverError(listener, new ANError(e.toString()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String body = response.body().string();
                    if (!response.isSuccessful()) {
                        // A non-2xx reply becomes an error whose message is only the status code;
                        // the body read above is dropped, while the real library keeps it as the
                        // error body.
                        deliverError(listener, new ANError("HTTP " + response.code()));
                        return;
                    }
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(body);
                        }
                    });
                }
            });
        }

        private void deliverError(final StringRequestListener listener, final ANError error) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
        }
    }
}
