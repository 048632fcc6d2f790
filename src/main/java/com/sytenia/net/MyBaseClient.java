/*
 * Sends GET and POST requests through one shared AsyncHttpClient and wraps each response handler
 * so it stays strongly referenced while its request runs. hold adds the handler to the inFlight
 * set and gives the library a proxy in its place. The proxy forwards each call and, once
 * sendFinishMessage has run, schedules the handler's removal on the main thread. The get and post
 * methods return the shared client, so a caller that cancels through it acts on that one instance.
 */
package com.sytenia.net;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MyBaseClient {

    /**
     * Shared by every request made through this class, so its settings and cancellations apply to
     * all callers.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    // loopj 1.4.4 只以弱引用把应答交回回调对象，回调对象可能在应答到达主线程前被回收，回调随之丢失；
    // 请求期间在此持有回调对象，结束消息之后才释放
    private static final Set<ResponseHandlerInterface> inFlight = Collections.synchronizedSet(new HashSet<ResponseHandlerInterface>());

    private static ResponseHandlerInterface hold(final ResponseHandlerInterface handler) {
        inFlight.add(handler);
        // The proxy implements only ResponseHandlerInterface, which is all the client is given.
        return (ResponseHandlerInterface) Proxy.newProxyInstance(handler.getClass().getClassLoader(),
                new Class[]{ResponseHandlerInterface.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            return method.invoke(handler, args);
                        } catch (InvocationTargetException e) {
                            // Rethrows the handler's own exception rather than the reflection
                            // wrapper, so the library sees the same error it would see without the
                            // proxy.
                            throw e.getCause();
                        } finally {
                            if (method.getName().equals("sendFinishMessage")) {
                                // Removal is posted to the main looper rather than done at once.
                                // This queues it behind messages already posted there when
                                // sendFinishMessage returns, so the handler is still held while
                                // those run.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        inFlight.remove(handler);
                                    }
                                });
                            }
                        }
                    }
                });
    }

    // get请求
    public static AsyncHttpClient get(String urlString,
                                      RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(urlString, params, hold(responseHandler));
        return client;
    }

    // post请求,使用AsyncHttpResponseHandler
    public static AsyncHttpClient post(String urlString,
                                       RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(urlString, params, hold(responseHandler));
        return client;
    }

    // post请求,使用JsonHttpResponseHandler
    public static AsyncHttpClient post(String urlString,
                                       RequestParams params,
                                       JsonHttpResponseHandler jsonHttpResponseHandler) {
        client.post(urlString, params, hold(jsonHttpResponseHandler));
        return client;
    }

}
