/*
 * Each public method builds an HTTP entity and hands it to post, which runs one blocking request
 * on a fresh client and returns the raw body; the caller then parses it with toJSON or decodes it
 * as a bitmap. The only state shared between calls is the cookie store, and each client's
 * connections are shut down when its call ends.
 */
package com.cymemex.maizeguest_android.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.cymemex.maizeguest_android.common.MyApplication;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 同步的网络请求（须在子线程中调用）：POST 表单或 multipart/form-data（图片放在 "file" 字段），
 * 带上 HttpUtil 使用的同一个登录 Cookie（MyApplication.myCookieStore）。
 * 返回解析后的 JSON；网络错误或返回内容不是 JSON 时返回 null。
 */
public class JsonClient {
	private static final String TAG = "JsonClient";
	/**
	 * Used for both the connect timeout and the socket read timeout, in milliseconds: 20 000 ms.
	 */
	private static final int TIMEOUT = 20 * 1000;
	private static final String CHARSET = "UTF-8";

	/**
	 * 创建订单：每份菜一项，dishIds、dishPrices、remarks 按同样的顺序一一对应，赠品每份一项。
	 */
	public static JSONObject getJSONObject(String url, String addressId, String userId, List<String> dishIds,
			List<String> dishPrices, List<String> donationIds, List<String> remarks) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("addressId", addressId));
		params.add(new BasicNameValuePair("userId", userId));
		// Each list becomes repeated form fields under one name, e.g. dishIds ["3","7"] becomes
		// dishIds=3&dishIds=7, so the server pairs the lists by position.
		addAll(params, "dishIds", dishIds);
		addAll(params, "dishPrices", dishPrices);
		addAll(params, "donationIds", donationIds);
		addAll(params, "remarks", remarks);
		byte[] result = post(url, new UrlEncodedFormEntity(params, Charset.forName(CHARSET)));
		return toJSON(result);
	}

	/**
	 * 下载启动页广告图片。
	 */
	public static Bitmap getStartAdIs(String url, Map<String, String> params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Null map values are sent as empty strings through valueOf.
			list.add(new BasicNameValuePair(entry.getKey(), valueOf(entry.getValue())));
		}
		byte[] result = post(url, new UrlEncodedFormEntity(list, Charset.forName(CHARSET)));
		if (result == null) {
			return null;
		}
		// Returns null when the body is not a decodable image, because decodeByteArray returns
		// null in that case.
		return BitmapFactory.decodeByteArray(result, 0, result.length);
	}

	/**
	 * 上传头像。
	 */
	public static JSONObject postUploadFile(Context context, String url, Bitmap bitmap) {
		// Sends the image alone, with no text fields, in the same multipart format.
		return postUploadFileString(url, null, bitmap);
	}

	/**
	 * 上传文字字段和一张图片。
	 */
	public static JSONObject postUploadFileString(String url, Map<String, String> params, Bitmap bitmap) {
		// The timestamp makes the boundary differ from one call to the next.
		String boundary = "----JsonClient" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each text part is a boundary line, a Content-Disposition header, a blank
					// line, then the value and CRLF; e.g. key shopId with value 5 gives
					// --boundary, name="shopId", a blank line, then 5.
					body.write(("--" + boundary + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
							+ valueOf(entry.getValue()) + "\r\n").getBytes(CHARSET));
				}
			}
			if (bitmap != null) {
				body.write(("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"file\"; filename=\"image.jpg\"\r\n"
						+ "Content-Type: image/jpeg\r\n\r\n").getBytes(CHARSET));
				// Quality-100 JPEG bytes stream straight into the body buffer, after the part
				// headers and before the closing CRLF.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, body);
				body.write("\r\n".getBytes(CHARSET));
			}
			// The closing boundary with a trailing -- ends the body; it is written even when there
			// are no params and no bitmap.
			body.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		} catch (IOException e) {
			Log.e(TAG, "multipart body", e);
			return null;
		}
		ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
		// The Content-Type must carry the same boundary the body uses, or the server cannot split
		// the parts.
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		return toJSON(post(url, entity));
	}

	/**
	 * 发送 POST，返回 2xx 响应的内容，失败时返回 null。
	 */
	private static byte[] post(String url, HttpEntity entity) {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		// Sharing MyApplication.myCookieStore sends the login session's cookies and stores any
		// cookies the response sets.
		client.setCookieStore(MyApplication.myCookieStore);
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			byte[] result = EntityUtils.toByteArray(response.getEntity());
			if (status < 200 || status >= 300) {
				Log.e(TAG, url + " HTTP " + status);
				return null;
			}
			return result;
		} catch (IOException e) {
			Log.e(TAG, url, e);
			return null;
		} finally {
			// Runs after a success, an error status or an IOException alike, releasing this
			// per-call client's connections.
			client.getConnectionManager().shutdown();
		}
	}

	private static JSONObject toJSON(byte[] result) {
		if (result == null) {
			return null;
		}
		try {
			// Decodes as UTF-8; an empty body, a JSON array or malformed text throws here, and the
			// method returns null.
			return new JSONObject(new String(result, CHARSET));
		} catch (Exception e) {
			Log.e(TAG, "not JSON", e);
			return null;
		}
	}

	private static void addAll(List<NameValuePair> params, String name, List<String> values) {
		for (String value : values) {
			params.add(new BasicNameValuePair(name, valueOf(value)));
		}
	}

	private static String valueOf(String value) {
		return value == null ? "" : value;
	}
}
