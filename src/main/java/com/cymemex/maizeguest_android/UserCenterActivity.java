/*
 * Shows and edits the signed-in user's profile: nickname, gender, QR code, sign-in pattern, phone,
 * password, identity verification and avatar. Each time the screen resumes with
 * MyApplication.refreshPage set, it fetches account info, fills the views and caches fields such
 * as Name, AuditState and IdCardNo, which later clicks pass to sub-screens as intent extras. A new
 * avatar comes either from the camera (request 2, then crop request 4 through imageUri) or from a
 * gallery pick with crop (request 0). The resulting photo is uploaded on upDataThread, which
 * reports back to handler, and handler also shows or hides the enlarged avatar overlay once its
 * animation has played.
 */
package com.cymemex.maizeguest_android;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.JsonClient;
import com.cymemex.maizeguest_android.locus.SetPasswordActivity;
import com.cymemex.maizeguest_android.locus.SignPatternActivity;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.ImageUtils;
import com.cymemex.maizeguest_android.utils.MyAnimationUtils;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.utils.Utils;
import com.cymemex.maizeguest_android.view.ActionSheet;
import com.cymemex.maizeguest_android.view.CircularImage;
import com.cymemex.maizeguest_android.http.IService;

import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity implements ActionSheet.OnActionSheetSelected, View.OnClickListener, DialogInterface.OnCancelListener{
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";
	/**
	 * One URI serves three steps: the camera writes the full picture here, the crop step reads and
	 * overwrites it, and decodeUriAsBitmap reads the cropped result back.
	 */
	Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
	private RelativeLayout user_icon;// 头像
	private Button out_login;// 退出登录
	private LinearLayout set_nickname;// 设置昵称
	private LinearLayout set_sign_image_ll;// 设置签到图案
	private LinearLayout set_phone;// 设置手机号
	private LinearLayout set_password;// 设置密码
	private LinearLayout set_encode;// 设置编码
	private RelativeLayout set_sex;// 设置性别
	private LinearLayout set_icon;// 修改头像
	private LinearLayout set_shenfengrenzheng;// 身份认证

	private LinearLayout big_head_ll;// 大图--根布局

	/**
	 * 0 shows the woman icon and any other value the man icon; the sex toggle sends the opposite
	 * value based on this field.
	 */
	int Gender = 0;
	/**
	 * Stays null until account info has loaded, and the verification click is ignored while it is
	 * null.
	 */
	String AuditState;// 审核状态
	String IdCardNo;// 身份证号
	String Name;// 真实姓名
	String AuditTime;// 审核时间
	String IdCardImg;// 身份证图片地址
	/**
	 * Latest avatar bitmap, owned by this activity: it is recycled before being replaced and in
	 * onDestroy, read by the upload thread and shown by handler case 1.
	 */
	Bitmap photo = null;
	String headIcon;// 头像地址
	String icon_path;
	/**
	 * True means the enlarged avatar overlay is hidden, so the next avatar tap shows it.
	 */
	boolean headIconFlag = true;
	private CircularImage head_icon;
	private ImageView big_head_icon, top_return, sex;
	private TextView nick_name;// 昵称
	private TextView real_name;// 真实姓名
	private TextView phone_bound;// 绑定手机

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		// Setting the flag here makes the onResume that follows onCreate always load the account
		// info.
		MyApplication.refreshPage = true;
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared only once a status-0 account response is handled, so a failed or
		// timed-out load is retried on the next resume.
		if (MyApplication.refreshPage) {
			DialogTools.startProgressDialog(this);
			getAccountInfoUrl();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (photo != null) {
			photo.recycle();
			photo = null;
		}
		if (head_icon != null) {
			head_icon.setImageBitmap(null);
			head_icon.setImageDrawable(null);
		}

		if (big_head_icon != null) {
			big_head_icon.setImageBitmap(null);
			big_head_icon.setImageDrawable(null);
		}
		System.gc();
		DialogTools.stopProgressDialog();
	}

	/**
	 * Created during activity construction on the main thread, so its messages, including those
	 * sent by upDataThread, are handled where views may be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					// The avatar counts as changed only when status is "0" and data.state is true;
					// data.value then carries the new avatar path, which is cached under HeadImg.
					if (jsonObject.getString("status").equals("0")) {
						JSONObject dataObject = jsonObject.getJSONObject("data");
						if (dataObject.getBoolean("state")) {
							// 返回新的头像地址
							SharedPreferencesUtil.leaveData(context, "HeadImg", dataObject.getString("value"));
							head_icon.setImageBitmap(photo);
							big_head_icon.setImageBitmap(photo);
							showMsg("头像修改成功");
						} else {
							showMsg("头像修改失败");
						}
					} else {
						showMsg("头像修改失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				showMsg("头像上传失败,请重新尝试");
				break;
			case 3:
				// Messages 3 and 4 arrive 480 ms after the show or hide animation starts, so
				// visibility changes only once the animation has played.
				big_head_ll.setVisibility(View.VISIBLE);
				break;
			case 4:
				big_head_ll.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	public void init() {
		top_return = (ImageView) findViewById(R.id.top_return);
		big_head_ll = (LinearLayout) findViewById(R.id.big_head_ll);
		big_head_ll.setOnClickListener(this);
		big_head_icon = (ImageView) findViewById(R.id.big_head_icon);
		// Makes the enlarged avatar a square as wide as the screen.
		ImageUtils.adapterSgreenImageView(big_head_icon, getSwidht(), getSwidht());
		top_return.setOnClickListener(this);
		head_icon = (CircularImage) findViewById(R.id.head_icon);
		user_icon = (RelativeLayout) findViewById(R.id.user_icon);
		user_icon.setOnClickListener(this);

		out_login = (Button) findViewById(R.id.out_login);
		out_login.setOnClickListener(this);

		nick_name = (TextView) findViewById(R.id.nick_name);
		real_name = (TextView) findViewById(R.id.real_name);
		sex = (ImageView) findViewById(R.id.sex);
		phone_bound = (TextView) findViewById(R.id.phone_bound);

		set_nickname = (LinearLayout) findViewById(R.id.set_nickname);
		set_nickname.setOnClickListener(this);
		set_sign_image_ll = (LinearLayout) findViewById(R.id.set_sign_image_ll);
		set_sign_image_ll.setOnClickListener(this);
		set_icon = (LinearLayout) findViewById(R.id.set_icon);
		set_icon.setOnClickListener(this);
		set_sex = (RelativeLayout) findViewById(R.id.set_sex);
		set_sex.setOnClickListener(this);

		set_encode = (LinearLayout) findViewById(R.id.set_encode);
		set_encode.setOnClickListener(this);

		set_shenfengrenzheng = (LinearLayout) findViewById(R.id.set_shenfengrenzheng);
		set_shenfengrenzheng.setOnClickListener(this);

		set_phone = (LinearLayout) findViewById(R.id.set_phone);
		set_phone.setOnClickListener(this);
		set_password = (LinearLayout) findViewById(R.id.set_password);
		set_password.setOnClickListener(this);
	}

	private int getSwidht() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int swidht = dm.widthPixels;
		return swidht;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		case R.id.set_nickname:
			// 设置昵称
			intent = new Intent(this, SetNickNameActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request 10: the nickname screen returns result code 1 with a nickName extra, which
			// onActivityResult puts into nick_name.
			startActivityForResult(intent, 10);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.set_sex:
			// 更换性别
			if (Gender == 0) {
				// 修改为男
				setSexUrl("1");
			} else {
				// 修改为女
				setSexUrl("0");
			}
			break;
		case R.id.set_encode:
			// 设置二维码
			intent = new Intent(this, SetEnCodeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("name", Name);
			intent.putExtra("headIcon", headIcon);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.set_sign_image_ll:
			// 设置签到图案
			if (!SharedPreferencesUtil.gainData(context, "isLogin").equals("1")) {
				DialogTools.showAlert(this, 6, "温馨提示", "您还未登录，请登录后操作", null);
				return;
			}

			// When no sign password is stored (blank or the text null), the user first sets a
			// gesture password; otherwise the pattern screen opens.
			if (SharedPreferencesUtil.gainData(context, "SignPassword").equals("") || SharedPreferencesUtil.gainData(context, "SignPassword").equals("null")) {
				// 设置手势密码
				intent = new Intent(this, SetPasswordActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			} else {
				intent = new Intent(this, SignPatternActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			
			break;
		case R.id.set_shenfengrenzheng:
			// AuditState is null until account info arrives, so a tap before then does nothing.
			if (AuditState == null) break;
			// States 0 and 2 open the submission screen with request 12. It can return result code
			// 3, which marks the state pending. State 1 opens nothing, and state 3 opens the
			// read-only audited screen.
			if (AuditState.equals("0") || AuditState.equals("2")) {
				// 未认证或认证未通过
				intent = new Intent(this, SetDegreeToAuditActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("AuditState", AuditState);
				intent.putExtra("IdCardNo", IdCardNo);
				intent.putExtra("Name", Name);
				intent.putExtra("IdCardImg", IdCardImg);
				startActivityForResult(intent, 12);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			if (AuditState.equals("1")) {
				// 正在认证
			}
			if (AuditState.equals("3")) {
				// 已通过认证
				intent = new Intent(this, SetDegreeAuditedActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("IdCardNo", IdCardNo);
				intent.putExtra("Name", Name);
				intent.putExtra("CreateTime", AuditTime);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			break;
		case R.id.set_phone:
			// 设置手机号
			intent = new Intent(this, SetPhoneStepOneActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.set_password:
			// 设置密码
			intent = new Intent(this, SetPasswordStepOneActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.big_head_ll:
			// Tapping the overlay itself hides it and resets the toggle so the next avatar tap
			// shows it again.
			headIconFlag = true;
			MyAnimationUtils.loadAnimation(this, big_head_ll, R.anim.up_out);
			handler.sendEmptyMessageDelayed(4, 480);
			break;
		case R.id.set_icon:
			// 修改头像
			ActionSheet.showSheet(this, this, this);
			break;
		case R.id.user_icon:
			if (headIconFlag) {
				MyAnimationUtils.loadAnimation(this, big_head_ll, R.anim.up_in);
				handler.sendEmptyMessageDelayed(3, 480);
				headIconFlag = false;
			} else {
				MyAnimationUtils.loadAnimation(this, big_head_ll, R.anim.up_out);
				handler.sendEmptyMessageDelayed(4, 480);
				headIconFlag = true;
			}
			break;
		case R.id.out_login:
			// 退出登录
			Utils.updateDeviceToken(context, 0);
			Utils.UnBangShopWithThisDevice(context);
			outCenter();
			break;
		default:
			break;
		}
	}

	/**
	 * Static so it can run without an instance; it relies on the shared context field from the
	 * base class. The server logout request is sent first, then the login flag, avatar, client ID
	 * and stored password are cleared, LoginActivity is started with CLEAR_TOP, and the current
	 * context is finished.
	 */
	public static void outCenter() {
		loginOutUrl();// 退出登录---服务器操作
		SharedPreferencesUtil.leaveData(context, "isLogin", "0");
		SharedPreferencesUtil.leaveData(context, "HeadImg", "");
		SharedPreferencesUtil.leaveData(context, "clientID", "");
		SharedPreferencesUtil.leaveData(context, "passWord", "");
		Intent intent = new Intent(context, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		context.finish();
	}

	public static void loginOutUrl() {
		HttpUtil.get("post", IService.baseUrl + "/PhoneApi/System/Logout", new JsonHttpResponseHandler() {
			// A failed logout only shows a network toast; local credentials are cleared by
			// outCenter either way.
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
			};

			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					int statusInt = response.getInt("status");
					JSONObject dataObject = response.getJSONObject("data");

					if (statusInt == 0) {
						dataObject.getBoolean("state");

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		});
	}

	// 获取账户信息
	public void getAccountInfoUrl() {
		// The progress dialog started in onResume is stopped on failure and at the end of
		// onSuccess, even after a JSONException.
		HttpUtil.get("post", IService.baseUrl + "/PhoneApi/User/GetAccountInfo", new JsonHttpResponseHandler() {
			public void onFailure(int statusCode, org.apache.http.Header[] headers, java.lang.Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
				DialogTools.stopProgressDialog();
			};

			public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
				try {
					int status = response.getInt("status");
					if (status == 0) {
						JSONObject dataObject = response.getJSONObject("data");
						if (dataObject.getBoolean("state")) {
							JSONObject valueObject = dataObject.getJSONObject("value");
							IdCardNo = valueObject.getString("IdCardNo");
							Name = valueObject.getString("Name");
							IdCardImg = valueObject.getString("IdCardImg");
							AuditTime = valueObject.getString("AuditTime");
							nick_name.setText(valueObject.getString("NickName"));
							Gender = valueObject.getInt("Gender");
							if (valueObject.getInt("Gender") == 0) {
								sex.setBackgroundResource(R.drawable.woman);
							} else {
								sex.setBackgroundResource(R.drawable.man);
							}

							// Absolute avatar URL, built from baseUrl plus the server's relative
							// path; it is also passed to the QR code screen.
							headIcon = IService.baseUrl + valueObject.getString("HeadImg");
							String headImageUrl = valueObject.getString("HeadImg");
							// No image is loaded when HeadImg is blank or the text null, so the
							// layout's default image stays.
							if (!headImageUrl.equals("") && !headImageUrl.equals("null")) {
								ImageLoader.getInstance().displayImage(headIcon, head_icon);
								ImageLoader.getInstance().displayImage(headIcon, big_head_icon);
							}
							AuditState = valueObject.getString("AuditState");// 审核状态，0=未认证，1=提交信息待审核，2-审核未通过，3-审核通过

							if (AuditState.equals("0")) {
								real_name.setText("未认证");
							}
							if (AuditState.equals("1")) {
								real_name.setText("审核中");
							}
							if (AuditState.equals("2")) {
								real_name.setText("未通过");
							}
							if (AuditState.equals("3")) {
								real_name.setText(valueObject.getString("Name"));
							}
							SharedPreferencesUtil.leaveData(context, "TelPhone", valueObject.getString("TelPhone"));
							// Masks the middle of the number by keeping the first three characters
							// and everything from index 7. For example, 13812345678 becomes
							// 138****5678.
							phone_bound.setText(valueObject.getString("TelPhone").substring(0, 3) + "****"
									+ valueObject.getString("TelPhone").substring(7, valueObject.getString("TelPhone").length()));
						}
						// Any status-0 reply clears the flag, even when data.state is false and no
						// fields were filled.
						MyApplication.refreshPage = false;
					} else if (response.getInt("status") == -1) {
						// 登录超时，跳转到登录页面
						SharedPreferencesUtil.leaveData(context, "isLogin", "0");
						Intent intent = new Intent(UserCenterActivity.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("isFinish", "isFinish");
						startActivity(intent);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
						Toast.makeText(context, "登录超时，请重新登录!", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				DialogTools.stopProgressDialog();
			};
		});
	}

	/**
	 * gender is "1" or "0". Success is judged only by data.state, without checking status, and the
	 * UI keeps its old value on failure.
	 */
	public void setSexUrl(final String gender) {
		RequestParams params = new RequestParams();
		params.put("Gender", gender);
		HttpUtil.get("post", IService.baseUrl + "/PhoneApi/User/SetAccountInfo", params, new JsonHttpResponseHandler() {
			public void onFailure(int statusCode, org.apache.http.Header[] headers, java.lang.Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
			};

			public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
				try {
					JSONObject dataObject = response.getJSONObject("data");
					if (dataObject.getBoolean("state")) {
						if (gender.equals("1")) {
							sex.setBackgroundResource(R.drawable.man);
							Gender = 1;
						} else {
							sex.setBackgroundResource(R.drawable.woman);
							Gender = 0;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		});
	}

	@Override
	public void onClick(int whichButton) {
		Intent intent;
		switch (whichButton) {
		case 0:
			// 表示拍照上传
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, 2);
			break;
		case 1:
			// 表示从相册选择
			// 激活系统图库，选择一张图片
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			// 裁剪框比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// 输出图片大小
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}

	}

	/**
	 * return-data is false and output is imageUri, so the cropped picture is written to the file
	 * and read back from it under request 4 rather than returned in the intent.
	 */
	private void cropImageUri() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 输出图片大小
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("output", imageUri);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes 1 and 3 come from the nickname and verification screens. They are handled
		// before the RESULT_OK check because they differ from RESULT_OK and would otherwise be
		// dropped by the early return.
		if (resultCode == 1) {
			nick_name.setText(data.getStringExtra("nickName"));
		}

		if (resultCode == 3) {
			AuditState = "1";
			real_name.setText(data.getStringExtra("status"));// 将状态设置成审核中
		}
		// From here on, only successful camera, gallery and crop results are processed.
		if (resultCode != RESULT_OK) {
			Log.e(getLocalClassName(), "ActivityResult resultCode error");
			return;
		}
		if (requestCode == 0) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The previous bitmap is recycled before the new one replaces it, so only one
				// avatar bitmap is held at a time.
				if (photo != null) {
					photo.recycle();
					photo = null;
				}
				photo = (Bitmap) extras.getParcelable("data");
				if (photo != null) {
					new upDataThread().start();
				}
			}
		}
		// The camera has written its picture to imageUri; cropping it is the next step, and its
		// result comes back as request 4.
		if (requestCode == 2) {
			cropImageUri();
		}
		if (requestCode == 4) {
			if (photo != null) {
				photo.recycle();
				photo = null;
			}
			photo = decodeUriAsBitmap(imageUri);
			if (photo != null) {
				new upDataThread().start();
			}
		}
	}

	/**
	 * Uploads photo off the main thread. A null reply posts message 2 (upload failed); otherwise
	 * message 1 carries the JSON reply to handler.
	 */
	class upDataThread extends Thread {

		@Override
		public void run() {
			JSONObject jsonObject = JsonClient.postUploadFile(UserCenterActivity.this, IService.baseUrl + "/PhoneApi/User/SetAccountInfo", photo);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = jsonObject;
			if (jsonObject != null) {
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(2);
			}
		}

	};

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	/**
	 * Returns null if the URI cannot be opened. An OutOfMemoryError while decoding is caught and
	 * also yields null, so callers skip the upload.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {

		}
		return bitmap;
	}

}
