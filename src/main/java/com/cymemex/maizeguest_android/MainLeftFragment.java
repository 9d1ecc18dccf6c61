/*
 * Builds and refreshes a side menu that shows the user's login state, avatar, nickname and
 * delivery address, plus a grid of mini programs, and sends taps to other screens. onCreateView
 * inflates the layout and init binds the views and listeners. onResume then rereads the login and
 * address values from SharedPreferencesUtil and rebuilds appLists and the parallel focStr list
 * that the grid adapter reads. appLists always starts with a built-in takeaway entry with id "1",
 * then the rows from MyApplication's appDao, then a trailing entry with id "99". Selecting a
 * program writes it into MyApplication static fields and a clientId preference before switching
 * activities.
 */
package com.cymemex.maizeguest_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymemex.maizeguest_android.adapter.LeftApplicationListAdapter;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.deliver.DeliverCenterActivity;
import com.cymemex.maizeguest_android.shopkeeper.KeeperCenterActivity;
import com.cymemex.maizeguest_android.utils.PushAdServerHelper;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.view.CircularImage;
import com.cymemex.maizeguest_android.view.MyGridView;
import com.cymemex.maizeguest_android.http.IService;

import de.greenrobot.daoexample.Applications;

import java.util.ArrayList;
import java.util.List;

public class MainLeftFragment extends Fragment implements
		android.view.View.OnClickListener {
	private LinearLayout address_set;// 配送地址
	private TextView nick_name;// 用户昵称
	private TextView register_tv;
	private ImageView setting_btn;
	private RelativeLayout user_center;// 用户资料
	private CircularImage head_icon;// 用户头像
	private TextView address_name;// 配送地址名称
	private ImageView reback_ad_image;// 推送广告小图标
	private View center_line;
	/**
	 * Host activity captured in onCreateView and used as the context for every preference read,
	 * intent and transition, so it is null until that call.
	 */
	Activity activity;
	/**
	 * The adapter is given this same instance in init, so it is cleared and refilled in place on
	 * each resume rather than replaced.
	 */
	List<Applications> appLists = new ArrayList<Applications>();// 存放我的小程序
	private MyGridView myGridView;// 我的小程序列表
	LeftApplicationListAdapter adapter;
	/**
	 * Runs parallel to appLists, with one entry per item: "1" for the highlighted program and "0"
	 * otherwise. The adapter holds this same instance, so its size must match appLists before
	 * notifyDataSetChanged.
	 */
	List<String> focStr = new ArrayList<String>();
	/**
	 * Last value read from the pushAdImageUrl preference; it is checked in onResume and read again
	 * on tap.
	 */
	String pushAdImageUrl = "";

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored before init because the adapter built there takes activity as its context.
		activity = getActivity();
		View view = inflater.inflate(R.layout.nemu_left_layout, null);
		init(view);
		return view;
	}

	public void onResume() {
		super.onResume();

		// Any isLogin value other than "1" counts as logged out here: the default avatar, a login
		// prompt in place of the nickname, the generic address label, and the register link and
		// divider are shown.
		if (!SharedPreferencesUtil.gainData(activity, "isLogin").equals("1")) {
			head_icon.setImageResource(R.drawable.moren_touxiang);
			nick_name.setText("登录");
			address_name.setText("配送地址");

			register_tv.setVisibility(View.VISIBLE);
			center_line.setVisibility(View.VISIBLE);
		} else {
			register_tv.setVisibility(View.GONE);
			center_line.setVisibility(View.GONE);

			// The head image path is used only when it is non-empty and not the literal text
			// "null". It is appended to IService.baseUrl58 to form the URL handed to ImageLoader.
			if (SharedPreferencesUtil.gainData(activity, "HeadImg") != null
					&& !SharedPreferencesUtil.gainData(activity, "HeadImg")
							.equals("")
					&& !SharedPreferencesUtil.gainData(activity, "HeadImg")
							.equals("null")) {
				ImageLoader.getInstance().displayImage(
						IService.baseUrl58
								+ SharedPreferencesUtil.gainData(activity,
										"HeadImg"), head_icon);
			} else {
				head_icon.setImageResource(R.drawable.moren_touxiang);
			}
			nick_name.setText(SharedPreferencesUtil.gainData(activity,
					"NickName"));
			// The saved sendAddress is shown only when MyApplication.hasDefaultAddress is "1" and
			// the saved name is non-empty; otherwise the generic label is kept.
			if (MyApplication.hasDefaultAddress.equals("1")) {

				if (!SharedPreferencesUtil.gainData(activity, "sendAddress")// 如果名称不为空,则显示
						.equals("")) {
					address_name.setText(SharedPreferencesUtil.gainData(
							activity, "sendAddress"));
				} else {

					address_name.setText("配送地址");
				}
			} else {
				address_name.setText("配送地址");
			}
		}

		// Both lists are emptied before refilling so that repeated resumes do not append duplicate
		// entries.
		appLists.clear();
		focStr.clear();
		Applications waimaiApp = new Applications();// 外卖
		waimaiApp.setApp_id("1");
		waimaiApp.setApp_name("外卖");
		appLists.add(waimaiApp);

		// Copies every stored program from appDao after the takeaway entry, in the order loadAll
		// returns them.
		for (int i = 0; i < MyApplication.getInstance().appDao.loadAll().size(); i++) {
			appLists.add(MyApplication.getInstance().appDao.loadAll().get(i));
		}
		// Always placed last; the click handler relies on this position to skip highlighting it.
		Applications addAppItem = new Applications();// 查看更多小程序
		addAppItem.setApp_id("99");
		addAppItem.setApp_name("无");
		appLists.add(addAppItem);
		// 初始化背景色
		for (int i = 0; i < appLists.size(); i++) {

			// Marks every entry whose id equals MyApplication.nowAppId. For example, with two
			// stored programs and nowAppId "1", appLists is [takeaway, A, B, more] and focStr
			// becomes ["1","0","0","0"]; if no id matches, nothing is highlighted.
			if (appLists.get(i).getApp_id().equals(MyApplication.nowAppId)) {
				focStr.add("1");
			} else {
				focStr.add("0");
			}
		}
		// Redraws the grid from the refilled shared lists.
		adapter.notifyDataSetChanged();

		// Read through MyApplication.clientActivity rather than this fragment's activity. The ad
		// icon appears only for a non-empty URL that is not the text "null".
		pushAdImageUrl = SharedPreferencesUtil.gainData(
				MyApplication.clientActivity, "pushAdImageUrl");
		if (pushAdImageUrl != null && !pushAdImageUrl.equals("")
				&& !pushAdImageUrl.equals("null")) {
			reback_ad_image.setVisibility(View.VISIBLE);
		} else {
			reback_ad_image.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the views and click listeners and wires up the grid; this must run before onResume,
	 * which uses these views and the adapter.
	 */
	public void init(View view) {
		center_line = view.findViewById(R.id.center_line);
		address_set = (LinearLayout) view.findViewById(R.id.address_set);
		address_set.setOnClickListener(this);
		head_icon = (CircularImage) view.findViewById(R.id.head_icon);

		nick_name = (TextView) view.findViewById(R.id.nick_name);
		nick_name.setOnClickListener(this);
		register_tv = (TextView) view.findViewById(R.id.register_tv);
		register_tv.setOnClickListener(this);
		user_center = (RelativeLayout) view.findViewById(R.id.user_center);
		user_center.setOnClickListener(this);
		setting_btn = (ImageView) view.findViewById(R.id.setting_btn);
		setting_btn.setOnClickListener(this);
		reback_ad_image = (ImageView) view.findViewById(R.id.reback_ad_image);
		reback_ad_image.setOnClickListener(this);
		address_name = (TextView) view.findViewById(R.id.address_name);

		myGridView = (MyGridView) view.findViewById(R.id.myGridView);
		// The adapter receives the appLists and focStr instances themselves, which is why later
		// code changes them in place.
		adapter = new LeftApplicationListAdapter(activity, appLists, focStr);
		myGridView.setAdapter(adapter);
		myGridView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Tapping any item except the last one (the add-more entry) moves the
						// highlight to the tapped position; for example, tapping index 2 of four
						// items gives ["0","0","1","0"]. Tapping add-more leaves the current
						// highlight unchanged.
						if (arg2 != appLists.size() - 1) {
							focStr.clear();
							for (int i = 0; i < appLists.size(); i++) {
								if (i == arg2) {
									focStr.add("1");
								} else {
									focStr.add("0");
								}
							}
							adapter.notifyDataSetChanged();
						}
						// Each id check below runs on its own against the tapped item. Ids 1 and 2
						// set a different ItemSystemUrl, flag the home page for refresh, open
						// HomeActivity with a title, and finish the current activity.
						if (appLists.get(arg2).getApp_id().equals("1")) {
							MyApplication.nowAppId = "1";// 记录当前小程序标记是外卖
							MyApplication.ItemSystemUrl = "/CateringApi/";

							// 更新当前页面
							MyApplication.refreshHomePage = true;
							// Takeaway is stored as clientId "1", while the convenience-store
							// branch stores "4", the shopkeeper branch "2" and the delivery branch
							// "3", so these values do not follow the app ids.
							SharedPreferencesUtil.leaveData(activity,// 保存当前选择的客户端
									"clientId", "1");

							Intent intent = new Intent(activity,
									HomeActivity.class);
							intent.setFlags(intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
							intent.putExtra("home_title_name",
									"外卖");
							startActivity(intent);
							activity.finish();
							activity.overridePendingTransition(R.anim.right_in,
									R.anim.left_out);
						}
						if (appLists.get(arg2).getApp_id().equals("2")) {
							MyApplication.nowAppId = "2";// 记录当前小程序标记是便利店
							MyApplication.ItemSystemUrl = "/RetailApi/";

							// 更新当前页面
							MyApplication.refreshHomePage = true;
							SharedPreferencesUtil.leaveData(activity,// 保存当前选择的客户端
									"clientId", "4");

							Intent intent = new Intent(activity,
									HomeActivity.class);
							intent.setFlags(intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
							intent.putExtra("home_title_name",
									"便利店");
							startActivity(intent);
							activity.finish();
							activity.overridePendingTransition(R.anim.right_in,
									R.anim.left_out);
						}
						// nowAppId is set to "3" before the login check, so it stays "3" even when
						// the user is sent to LoginActivity instead.
						if (appLists.get(arg2).getApp_id().equals("3")) {
							MyApplication.nowAppId = "3";// 记录当前小程序标记是商家
							String isLogin = SharedPreferencesUtil.gainData(
									activity, "isLogin");
							// This check treats any isLogin value other than empty or "0" as
							// logged in, whereas onResume requires exactly "1". A logged-out user
							// gets LoginActivity without the current activity being finished.
							if (!isLogin.equals("") && !isLogin.equals("0")) {
								SharedPreferencesUtil.leaveData(activity,
										"clientId", "2");

								// Set only on the shopkeeper path, just before
								// KeeperCenterActivity is opened.
								MyApplication.comeingOrderManager = true;
								Intent intent2 = new Intent(activity,
										KeeperCenterActivity.class);
								intent2.setFlags(intent2.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
								startActivity(intent2);
								activity.finish();
								activity.overridePendingTransition(
										R.anim.right_in, R.anim.left_out);
							} else {
								Intent intent2 = new Intent(activity,
										LoginActivity.class);
								intent2.setFlags(intent2.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent2);
								activity.overridePendingTransition(
										R.anim.right_in, R.anim.left_out);
							}
						}
						// Uses the same login gate as the shopkeeper branch, opening
						// DeliverCenterActivity and storing clientId "3".
						if (appLists.get(arg2).getApp_id().equals("4")) {
							MyApplication.nowAppId = "4";// 记录当前小程序标记是配送
							String isLogin = SharedPreferencesUtil.gainData(
									activity, "isLogin");
							if (!isLogin.equals("") && !isLogin.equals("0")) {
								SharedPreferencesUtil.leaveData(activity,
										"clientId", "3");

								Intent intent2 = new Intent(activity,
										DeliverCenterActivity.class);
								intent2.setFlags(intent2.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
								startActivity(intent2);
								activity.finish();
								activity.overridePendingTransition(
										R.anim.right_in, R.anim.left_out);
							} else {
								Intent intent2 = new Intent(activity,
										LoginActivity.class);
								intent2.setFlags(intent2.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent2);
								activity.overridePendingTransition(
										R.anim.right_in, R.anim.left_out);
							}
						}
						// The add-more entry opens AddMoreApplicationActivity without finishing
						// the current activity or changing nowAppId.
						if (appLists.get(arg2).getApp_id().equals("99")) {
							Intent intent = new Intent(activity,
									AddMoreApplicationActivity.class);
							intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							activity.overridePendingTransition(R.anim.right_in,
									R.anim.left_out);
						}
					}
				});
	}

	/**
	 * Dispatches on the clicked view's id. The nickname and the user_center area behave the same
	 * way, opening the profile when isLogin is "1" and the login screen otherwise.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nick_name:
			if (SharedPreferencesUtil.gainData(activity, "isLogin").equals("1")) {
				// 进入个人资料
				Intent intent_temp = new Intent(activity, UserCenterActivity.class);
				intent_temp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent_temp);
				activity.overridePendingTransition(R.anim.right_in,
						R.anim.left_out);

			} else {
				// 跳转登录界面
				Intent intent_temp = new Intent(activity, LoginActivity.class);
				intent_temp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent_temp);
				activity.overridePendingTransition(R.anim.right_in,
						R.anim.left_out);
			}
			break;
		case R.id.user_center:
			if (SharedPreferencesUtil.gainData(activity, "isLogin").equals("1")) {
				// 进入个人资料
				Intent intent_temp = new Intent(activity, UserCenterActivity.class);
				intent_temp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent_temp);
				activity.overridePendingTransition(R.anim.right_in,
						R.anim.left_out);

			} else {
				// 跳转登录界面
				Intent intent_temp = new Intent(activity, LoginActivity.class);
				intent_temp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent_temp);
				activity.overridePendingTransition(R.anim.right_in,
						R.anim.left_out);
			}
			break;
		case R.id.register_tv:
			Intent intent = new Intent(activity, RegisterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.setting_btn:
			Intent intent_temp = new Intent(activity, SettingActivity.class);
			intent_temp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent_temp);
			activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		// Logged-in users go to the address list when MyApplication.hasAddress is "1" and straight
		// to the new-address form otherwise; everyone else is sent to login.
		case R.id.address_set:
			if (SharedPreferencesUtil.gainData(activity, "isLogin").equals("1")) {
				if (MyApplication.hasAddress.equals("1")) {
					// 进入配送地址列表
					Intent intent1_temp = new Intent(activity,
							AddressListActivity.class);
					intent1_temp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent1_temp);
					activity.overridePendingTransition(R.anim.right_in,
							R.anim.left_out);
				} else {
					// 进入新增配送地址
					Intent intent2_temp = new Intent(activity,
							AddNewAddressOneStepActivity.class);
					intent2_temp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent2_temp);
					activity.overridePendingTransition(R.anim.right_in,
							R.anim.left_out);
				}
			} else {
				// 跳转登录界面
				Intent intent3_temp = new Intent(activity, LoginActivity.class);
				intent3_temp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent3_temp);
				activity.overridePendingTransition(R.anim.right_in,
						R.anim.left_out);
			}

			break;
		// The URL is read again at tap time instead of using the value cached by onResume, and an
		// empty result shows a short toast instead of the ad.
		case R.id.reback_ad_image:
			pushAdImageUrl = SharedPreferencesUtil.gainData(
					MyApplication.clientActivity, "pushAdImageUrl");
			if (pushAdImageUrl != null && !pushAdImageUrl.equals("")
					&& !pushAdImageUrl.equals("null")) {
				PushAdServerHelper.imageAdView(activity, pushAdImageUrl);
			} else {
				Toast.makeText(activity, "暂无广告图片", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Clears the avatar's bitmap and drawable when the fragment is destroyed, guarded because init
	 * may never have bound the view, and then requests a garbage collection.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (head_icon != null) {
			head_icon.setImageBitmap(null);
			head_icon.setImageDrawable(null);
		}
		System.gc();
	}
}
