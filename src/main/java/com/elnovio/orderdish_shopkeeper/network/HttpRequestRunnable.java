/*
 * Performs one HTTP GET or POST when run and reports the status code and body bytes to an
 * HttpResponseHandler. For GET, parameters are URL-encoded into a query string appended to the
 * URL. For POST, they are sent to the bare URL as a UTF-8 form-encoded body. All instances share
 * one static HttpClient built on a thread-safe connection manager, so several runnables can
 * execute on pool threads at once. Any exception during the request is reported to the handler as
 * code -1 with null data.
 */
package com.elnovio.orderdish_shopkeeper.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class HttpRequestRunnable implements Runnable
{
    final String _url;
    final Boolean _isPostRequest;
    final Map<String, String> _params;
    final HttpResponseHandler _httpResponseHandler;

    private static org.apache.http.client.HttpClient _httpClient = null;

    static
    {
        HttpParams params = new BasicHttpParams();
        SchemeRegistry schReg = new SchemeRegistry();
        // Only the plain http scheme, on default port 80, is registered with this client.
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // ThreadSafeClientConnManager lets the single shared client serve concurrent requests from
        // different threads.
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schReg);

        _httpClient = new DefaultHttpClient(manager, params);
    }


    public HttpRequestRunnable(Boolean isPostRequest, Map<String, String> params,
                               HttpResponseHandler httpResponseHandler, String url)
    {
        super();

        _isPostRequest = isPostRequest;
        _params = params;
        _httpResponseHandler = httpResponseHandler;
        _url = url;
    }

    @Override
    public void run()
    {
        StringBuilder sb;
        // For GET, the query string is built onto the URL itself; for POST, the builder starts
        // empty because the parameters go into the request body below.
        if (!_isPostRequest)
        {
            sb = new StringBuilder(_url);
        }
        else
        {
            sb = new StringBuilder();
        }

        if (_params != null && !_params.isEmpty())
        {
            // add URL parmas
            if (!_isPostRequest)
            {
                sb.append("?");
            }

            for (Map.Entry<String, String> entry : _params.entrySet())
            {
                String paramName = entry.getKey();
                String paramValue = entry.getValue();
                try
                {
                    // Each pair is written as name=encodedValue&, with only the value URL-encoded;
                    // e.g. {q: "a b"} on a GET to /s gives /s?q=a+b& before the final ampersand is
                    // trimmed.
                    sb.append(paramName).append("=").append(URLEncoder.encode(paramValue, "UTF-8"))
                            .append("&");
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
            // Drops the final '&' appended after the last pair; e.g. /s?q=a+b& becomes /s?q=a+b.
            sb.deleteCharAt(sb.length() - 1);
        }

        String requesURL;
        HttpUriRequest request;

        // handle for HttpGet and HttpPost
        if (!_isPostRequest)
        {
            requesURL = sb.toString();
            request = new HttpGet(requesURL);
        }
        else
        {
            requesURL = _url;
            request = new HttpPost(requesURL);
            if (_params != null && !_params.isEmpty())
            {
                List<NameValuePair> qparams = new ArrayList<NameValuePair>();

                Set<String> keys = _params.keySet();
                for (String key : keys)
                {
                    // Each map entry becomes a name/value pair for the form body, in the map's key
                    // iteration order.
                    qparams.add(new BasicNameValuePair(key, _params.get(key)));
                }

                // UrlEncodedFormEntity sets the body to name=value pairs joined by '&', with
                // values encoded as UTF-8.
                try
                {
                    ((HttpPost) request).setEntity(new UrlEncodedFormEntity(qparams, "UTF-8"));
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }

        }

        try
        {
            HttpResponse response = _httpClient.execute(request);
            // The whole response body is read into memory before the handler runs, so the handler
            // gets complete bytes together with the HTTP status code.
            byte[] responseData = EntityUtils.toByteArray(response.getEntity());
            if (_httpResponseHandler != null)
            {
                _httpResponseHandler.response(response.getStatusLine().getStatusCode(),
                        responseData);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (_httpResponseHandler != null)
            {
                // Any exception in the try block lands here, including one thrown from the handler
                // call above; -1 with null data marks the failure in place of an HTTP status.
                _httpResponseHandler.response(-1, null);
            }
        }
    }

}
