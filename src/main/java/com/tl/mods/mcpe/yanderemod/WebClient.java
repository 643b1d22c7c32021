/*
 * Forwards GET calls to a single static AsyncHttpClient. The request runs asynchronously, and its
 * outcome reaches the given handler.
 */
package com.tl.mods.mcpe.yanderemod;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Sends every request through one shared AsyncHttpClient.
 */
public class WebClient {

    /**
     * Created once when the class loads and shared by every caller.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(url, params, handler);
    }
}
