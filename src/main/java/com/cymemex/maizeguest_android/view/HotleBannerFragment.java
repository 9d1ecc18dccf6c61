/*
 * Shows one banner image that fills its container. The image loads from the server base URL plus a
 * relative path, or a placeholder drawable is used when the path is empty or "null". newInstance
 * stores the path, dish ID and dish flag in fields and in the argument bundle, and onCreate reads
 * the bundle again so the values survive re-creation through the empty constructor. Tapping a dish
 * banner scrolls the hosting HotleMenuActivity's dish list to that dish and selects its category.
 */
package com.cymemex.maizeguest_android.view;

import android.content.Context;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymemex.maizeguest_android.HotleMenuActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.http.IService;

public final class HotleBannerFragment extends Fragment {
	private static final String KEY_CONTENT = "TestFragment:Content";
	private String mImageUrl;
	private String mDishId;
	private boolean isDish;
	/**
	 * Not kept in the bundle; after re-creation, onCreate falls back to getActivity. The click
	 * handler casts it to HotleMenuActivity, so the host must be that activity.
	 */
	private Context context;
	
	public static HotleBannerFragment newInstance(Context context,String img_url,String dishId,boolean isDish) {
		HotleBannerFragment f = new HotleBannerFragment();
		f.mImageUrl = img_url;
		f.mDishId = dishId;
		f.isDish = isDish;
		f.context = context;
		Bundle args = new Bundle();
		args.putString("img_url", img_url);
		args.putString("dish_id", dishId);
		args.putBoolean("is_dish", isDish);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mImageUrl = args.getString("img_url");
			mDishId = args.getString("dish_id");
			isDish = args.getBoolean("is_dish");
		}
		if (context == null) {
			context = getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		// The literal text "null" is treated the same as a missing path.
		if (mImageUrl!=null&&!mImageUrl.equals("")&&!mImageUrl.equals("null")) {
			ImageLoader.getInstance().displayImage(IService.baseUrl+mImageUrl, image);
		}else {
			image.setImageResource(R.drawable.zanweitu);
		}
		// FIT_XY stretches the image to the view and ignores its aspect ratio.
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		layout.setGravity(Gravity.CENTER);
		layout.addView(image);
		image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acts only for dish banners with a non-empty dish ID; on other banners a tap does
				// nothing.
				if (isDish&&mDishId!=null&&!mDishId.equals("")&&!mDishId.equals("null")) {
					((HotleMenuActivity) context).classify_detail_listview.setSelection(((HotleMenuActivity) context).selectPositionByDishId(mDishId));
					((HotleMenuActivity) context).selectClassifyPositionByDishId(mDishId);
				}
			}
		});
		
		return layout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}


}
