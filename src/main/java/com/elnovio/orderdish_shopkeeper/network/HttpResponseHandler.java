/*
 * Callback that receives an HTTP status code and body bytes, or -1 and null when the request
 * fails.
 */
package com.elnovio.orderdish_shopkeeper.network;

public interface HttpResponseHandler
{
    public abstract void response(int responseCode, byte[] responseData);
}
