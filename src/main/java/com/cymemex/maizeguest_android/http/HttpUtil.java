/*
 * Static wrappers around one shared asynchronous HTTP client that choose GET or POST from a type
 * string and pass the caller's handler through. Results arrive through that handler, not through
 * return values.
 */
package com.cymemex.maizeguest_android.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.common.MyApplication;

public class HttpUtil {
	  /**
	   * One client serves the whole app and is configured once in the static block with a 20 000
	   * ms timeout and the cookie store from MyApplication, so every request shares cookies.
	   */
	  private static AsyncHttpClient client = new AsyncHttpClient();
	  static{
		  client.setTimeout(1000*20);
		  client.setCookieStore(MyApplication.myCookieStore);
	  }

	  public static void get(String type,String urlString,AsyncHttpResponseHandler res)   //用一个完整url获取一个string对象
	  {
			  // Only the exact lower-case strings get and post send anything; any other type does
			  // nothing, and a null type throws NullPointerException.
			  if (type.equals("get")) {

				  client.get(urlString,res);
			  }
			  if (type.equals("post")) {
				  client.post(urlString,res);
			  }

		  
	  }
	  public static void get(String type,String urlString, RequestParams params,AsyncHttpResponseHandler res)   //url里面带参数
	  {
			  if (type.equals("get")) {
				  client.get(urlString, params, res);
			  }
			  if (type.equals("post")) {
				  client.post(urlString, params, res);
			  }

		  
	  }
	  public static void get(String type,String urlString,JsonHttpResponseHandler res)   //不带参数，获取json对象或者数组
	  {
			  if (type.equals("get")) {
				  client.get(urlString,res);
			  }
			  if (type.equals("post")) {
				  client.post(urlString,res);
			  }
		  
	  }
	  public static void get(String type,String urlString,RequestParams params,JsonHttpResponseHandler res)   //带参数，获取json对象或者数组
	  {

			  if (type.equals("get")) {
				  client.get(urlString,params,res);
			  }
			  if (type.equals("post")) {
				  client.post(urlString,params,res);
			  }
	  }
	  /**
	   * Binary downloads always use GET.
	   */
	  public static void get(String uString, BinaryHttpResponseHandler bHandler)   //下载二进制文件
	  {
		  client.get(uString, bHandler);
	  }

	    public static AsyncHttpClient getClient()
	    {
	    	return client;
	    }

}
