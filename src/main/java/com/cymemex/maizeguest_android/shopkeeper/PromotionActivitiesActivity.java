/*
 * Shows a web page in a WebView, picking one of several page addresses at random and loading it
 * with the app's session cookie. The last cookie in MyApplication.myCookieStore is copied into the
 * WebView cookie manager and also sent as a Cookie header, so the page sees the session used by
 * the app's HTTP client. An anonymous client then handles links: tel: links open the dialer, and
 * links on the page's host are loaded again with the cookie reapplied. Back walks the WebView
 * history before leaving the screen.
 */
package com.cymemex.maizeguest_android.shopkeeper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.http.IService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.cookie.Cookie;

/**
 * 平台介绍
 */
public class PromotionActivitiesActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView top_return;

	// 声明WebView
	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_activities_activity);
		init();

	}

	/**
	 * 
	 * 初始化界面
	 * 
	 */
	public void init() {
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);

		mWebView=(WebView)findViewById(R.id.mWebView);
		// This client is replaced by the one set at the end of init, so that later client handles
		// links once init returns.
		mWebView.setWebViewClient(new MyAndroidWebViewClient());
		WebSettings wSet = mWebView.getSettings();  
	    wSet.setJavaScriptEnabled(true);  
	    wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
	    wSet.setJavaScriptCanOpenWindowsAutomatically(true); //允许js自动打开窗口

		Random rand=new Random();
		// Takes the remainder of a random int modulo 10 and combines it with RTHTMLIndex to choose
		// the page; for example, 1234567 gives 7.
		int num=Math.abs(rand.nextInt())%10;
		String htmlURL=ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTHTMLIndex+num);
		Cookie sessionInfo = null;
		List<Cookie> cookies = MyApplication.myCookieStore.getCookies();
		// Each pass overwrites the previous value, so this ends holding the last cookie in the
		// store, or null when the store is empty.
		for (int i = 0; i < cookies.size(); i++) {
			
			sessionInfo = cookies.get(i);
		}
		final Cookie sessionCookie = sessionInfo;
		 //重置cookie 
		CookieSyncManager.createInstance(this);    
		CookieManager cookieManager = CookieManager.getInstance();    
		// The page is loaded only inside this branch, so with no stored cookie the WebView stays
		// empty.
		if (null != sessionCookie) { //当用户的登录信息存在时
		      // Old session cookies are cleared first, so only the app's current session cookie
		      // applies.
		      cookieManager.removeSessionCookie();    
		      // For example, a cookie named sid with value abc on domain d gives "sid=abc;
		      // domain=d".
		      String cookieString = sessionCookie.getName() + "=" + sessionCookie.getValue() + "; domain="  + sessionCookie.getDomain(); 
		      cookieManager.setCookie(IService.baseUrl1, cookieString);    
		      // Sync pushes the cookie before the load, and the extra header also carries it on
		      // the first request.
		      CookieSyncManager.getInstance().sync();
		      Map<String, String> extraHeaders = new HashMap<String, String>();
		      extraHeaders.put("Cookie", cookieString); 
		       //添加Cookie到请求头 
		      mWebView.loadUrl(htmlURL, extraHeaders);   
		 } 
		
	    mWebView.setWebViewClient(new WebViewClient(){   
	        @Override  
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {   
	            // Returning true stops the WebView from trying to load the tel: address itself.
	            if(url.startsWith("tel:")){    
	                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));    
	                startActivity(intent);    
	                view.stopLoading();
	                return true;
	            }else if(isSameHost(url, htmlURL)){
	            	//重置cookie   
	            	cookieManager.removeSessionCookie();    
	            	String cookieString = sessionCookie.getName() + "=" + sessionCookie.getValue() + "; domain="  + sessionCookie.getDomain();
	            	cookieManager.setCookie(IService.baseUrl1, cookieString);  
	            	CookieSyncManager.getInstance().sync(); 
	            	Map<String, String> extraHeaders = new HashMap<String, String>();
		    		extraHeaders.put("Cookie", cookieString); 
		    	    // 添加Cookie到请求头 
	            	view.loadUrl(url, extraHeaders);   
	            }
	            return false;  
	        }    
	    });  

	}

	/**
	 * Compares only hosts, ignoring case, scheme, port and path. A URL with no host, such as a
	 * tel: address, never matches.
	 */
	private static boolean isSameHost(String url, String baseUrl) {
		String host = Uri.parse(url).getHost();
		String baseHost = Uri.parse(baseUrl).getHost();
		return host != null && host.equalsIgnoreCase(baseHost);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		}
	}


	/**
	 * Loads http and https links inside the WebView and sends tel: links to the dialer. It returns
	 * true for every URL, so links with any other scheme are not opened.
	 */
	class MyAndroidWebViewClient extends WebViewClient {    
	    @Override  
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {   
	        if(url.startsWith("tel:")){    
	            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));    
	            startActivity(intent);    
	        } else if(url.startsWith("http:") || url.startsWith("https:") ) {    
	        	view.loadUrl(url);    
	            return true;            
	        }
	        return true;  
	    }

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Stops a tel: address that has reached the loading stage and hands it to the dialer
			// instead.
			if(url.startsWith("tel:")){    
				view.stopLoading();    
	            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));    
	            startActivity(intent);   
	        }
		}

	} 
	/**
	 * Back steps back in page history while there is one; otherwise it leaves the screen.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {    
	      // Back key pressed: navigate back in the WebView    
	      if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack()) {    
	    	  mWebView.goBack();    
	          return true;    
	      }    
	      // Otherwise fall back to the default handling    
	      return super.dispatchKeyEvent(event);    
	  }   
	/**
	 * The WebView is destroyed with the activity. The null check guards the case where init never
	 * assigned it.
	 */
	protected void onDestroy(){
		super.onDestroy();
		if (mWebView != null) {
			mWebView.destroy();
		}
	}

}
