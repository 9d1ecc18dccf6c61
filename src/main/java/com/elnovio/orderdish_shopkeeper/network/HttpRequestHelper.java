/*
 * Starts HTTP requests off the calling thread: requestURL wraps the URL, method flag, parameters
 * and handler in an HttpRequestRunnable and passes it to ThreadPoolUtils.execute. The result
 * arrives through the handler, not as a return value. getHttpRequestHelper lazily creates one
 * shared instance on first use.
 */
package com.elnovio.orderdish_shopkeeper.network;

import com.cymemex.maizeguest_android.utils.ThreadPoolUtils;

import java.util.HashMap;

public class HttpRequestHelper
{
    private static HttpRequestHelper _sharedHttpRequestHelper = null;

    public HttpRequestHelper()
    {
    }

    public static HttpRequestHelper getHttpRequestHelper()
    {
        if (_sharedHttpRequestHelper == null)
        {
            _sharedHttpRequestHelper = new HttpRequestHelper();
        }

        return _sharedHttpRequestHelper;
    }

    //http请求
    public void requestURL(String url, Boolean isPost, HashMap<String, String> params,
            HttpResponseHandler responseHandler)
    {
        HttpRequestRunnable runnable = new HttpRequestRunnable(isPost, params, responseHandler, url);
        ThreadPoolUtils.execute(runnable);
    }
}
