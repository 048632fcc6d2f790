package com.sytenia.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class MyBaseClient {

    private static AsyncHttpClient client = new AsyncHttpClient();

    // get请求
    public static AsyncHttpClient get(String urlString,
                                      RequestParams res, AsyncHttpResponseHandler responseHandler) {
        client.get(urlString, res, responseHandler);
        return client;
    }

    // post请求,使用AsyncHttpResponseHandler
    public static AsyncHttpClient post(String uString,
                                       RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(uString, params, responseHandler);
        return client;
    }

    // post请求,使用JsonHttpResponseHandler
    public static AsyncHttpClient post(String uString,
                                       RequestParams params,
                                       JsonHttpResponseHandler jsonHttpResponseHandler) {
        client.post(uString, params, jsonHttpResponseHandler);
        return client;
    }

}
