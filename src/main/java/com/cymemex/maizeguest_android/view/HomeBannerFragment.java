/*
 * Shows one advertising banner image and turns a tap on it into a store-availability check.
 * newInstance stores the ad entity and the host activity in fields, which onCreateView and the
 * click handler read later. A tap calls isStoreAvailableUrl, which picks coordinates from shared
 * preferences or the application's location fields and sends them to the server. If the response's
 * state is true, it opens HotleMenuActivity with the ad's store id and, where set, its dish id. If
 * the state is false, it shows the server's message instead.
 */
package com.cymemex.maizeguest_android.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymemex.maizeguest_android.HotleMenuActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.AdImageEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.http.IService;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public final class HomeBannerFragment extends Fragment {
	private Activity mContext;
	AdImageEntity adEntity;

	/**
	 * Assigns both fields directly rather than through a Bundle. The context passed here is the
	 * one later used for toasts, preference reads and the transition animation, while the view
	 * itself is built from getActivity().
	 */
	public static HomeBannerFragment newInstance(AdImageEntity adEntity, Activity context) {
		HomeBannerFragment f = new HomeBannerFragment();
		f.adEntity = adEntity;
		f.mContext = context;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		// The image URL, relative to IService.baseUrl, is loaded only when it is non-null,
		// non-empty and not the literal text "null"; otherwise the bundled default drawable is
		// shown.
		if (adEntity != null && adEntity.getIamgeUrl() != null
				&& !adEntity.getIamgeUrl().equals("")
				&& !adEntity.getIamgeUrl().equals("null")) {
			ImageLoader.getInstance().displayImage(
					IService.baseUrl + adEntity.getIamgeUrl(), image);
		} else {
			image.setImageResource(R.drawable.banner_defualt_icon);
		}
		// FIT_XY stretches the image to fill the view and ignores its aspect ratio.
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layout.setGravity(Gravity.CENTER);
		layout.addView(image);
		image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap does nothing when there is no entity or when the store id equals the
				// all-zero constant.
				if (adEntity != null) {
					if (!adEntity.getStoreId().equals(
							"00000000-0000-0000-0000-000000000000")) {
						isStoreAvailableUrl(adEntity.getStoreId());
					}
				}

			}

		});
		return layout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void isStoreAvailableUrl(final String storeId) {
		RequestParams params = new RequestParams();
		params.put("storeId", storeId);
		String lat;
		String lng;
		// Saved coordinates are sent only when the isLogin preference is "1" and the application's
		// hasDefaultAddress flag is "1". Otherwise the app-level Lat/Lng are sent, with a fixed
		// coordinate pair used when Lat turns into an empty string or "null".
		String isLogin = SharedPreferencesUtil.gainData(mContext, "isLogin");
		if (isLogin.equals("1") && MyApplication.hasDefaultAddress.equals("1")) {
			lat = SharedPreferencesUtil.gainData(mContext, "Latitude");
			lng = SharedPreferencesUtil.gainData(mContext, "Longitude");
		} else {
			lat = MyApplication.Lat + "";
			lng = MyApplication.Lng + "";
			if (lat == null || lat.equals("") || lat.equals("null")) {
				lat = "22.284019";
				lng = "113.571584";
			}
		}
		params.put("lat", lat);
		params.put("lng", lng);
		// Sends storeId, lat and lng to baseUrl + ItemSystemUrl + "Store/IsStoreAvailable"; the
		// first argument "post" is passed to HttpUtil.get unchanged.
		HttpUtil.get("post", IService.baseUrl	+ MyApplication.ItemSystemUrl + "Store/IsStoreAvailable", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Any failure shows a short toast asking the user to check their network.
						Toast.makeText(mContext, "网络异常，请检查您的网络",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode,
							org.apache.http.Header[] headers,
							org.json.JSONObject response) {
						try {
							// Expects a "data" object with a boolean "state". A missing key throws
							// JSONException, which is only printed, so the tap then has no visible
							// result.
							JSONObject dataObject = response
									.getJSONObject("data");
							boolean state = dataObject.getBoolean("state");
							if (state) {
								// A dish id other than the all-zero constant opens the menu with
								// both ids. Otherwise the store id is checked again and the menu
								// opens with the store id alone. Both paths set CLEAR_TOP and
								// apply the same slide animation.
								if (!adEntity.getDishId().equals(
										"00000000-0000-0000-0000-000000000000")) {
									Intent intent = new Intent(mContext,
											HotleMenuActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("storeId",
											adEntity.getStoreId());
									intent.putExtra("dishId",
											adEntity.getDishId());
									startActivity(intent);
									mContext.overridePendingTransition(R.anim.right_in, R.anim.left_out);
								} else if (!adEntity.getStoreId().equals(
										"00000000-0000-0000-0000-000000000000")) {
									Intent intent = new Intent(mContext,
											HotleMenuActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("storeId",
											adEntity.getStoreId());
									startActivity(intent);
									mContext.overridePendingTransition(R.anim.right_in, R.anim.left_out);
								}
							} else {
								// When the state is false, the server's "value" string is shown as
								// the reason.
								Toast.makeText(mContext,
										dataObject.getString("value"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					};

				});
	}
}
