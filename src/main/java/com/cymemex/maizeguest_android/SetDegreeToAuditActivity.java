/*
 * Collects a name, an ID card number and an ID photo, checks them, and sends them with the photo
 * to the server's ApplyAduit endpoint through JsonClient. onCreate reads the audit extras, and
 * init wires the views; when AuditState is "2" it fills in the earlier submission and later loads
 * its image into photo. The photo comes from the ActionSheet choice, the camera or gallery result,
 * and then onActivityResult. The submit button validates the fields and goes through handler
 * message 2 to upDataThread, which posts message 1 back with the response. The fields photo, nam
 * and code are shared by the UI thread and that worker thread.
 */
package com.cymemex.maizeguest_android;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.http.JsonClient;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.ImageTools;
import com.cymemex.maizeguest_android.view.ActionSheet;
import com.cymemex.maizeguest_android.view.SelectPicPopupWindow;
import com.cymemex.maizeguest_android.http.IService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请认证
 */
public class SetDegreeToAuditActivity extends BaseActivity implements ActionSheet.OnActionSheetSelected,
View.OnClickListener, DialogInterface.OnCancelListener{
	private LinearLayout top_return;
	private EditText name;
	private EditText code_str;
	private ImageView image;
	private TextView cankao_tv;
	private ImageView shangchuan_btn;
	private SelectPicPopupWindow menuWindow;
	private Uri photoUri;
	//上传图片部分；
	Bitmap photo = null;
	private Button renzhen_btn;

	//认证状态	IdCardNo	姓名	身份证照片
	String AuditState;
	String IdCardNo;
	String Name;
	String IdCardImg;
	String nam;
	String code;
	String icon_path;
	/**
	 * Each side of a captured or picked image is divided by this, so a 3000x4000 photo is stored
	 * as 600x800.
	 */
	private static final int SCALE = 5;
	private TextView code_hint;
	private TextView name_hint;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_degree_to_audit_activity);
		//接收审核类型
		Intent intent = getIntent();
		// init calls equals on AuditState, so the launching intent must always supply this extra.
		AuditState = intent.getStringExtra("AuditState");
		IdCardNo = intent.getStringExtra("IdCardNo");
		Name = intent.getStringExtra("Name");
		IdCardImg = intent.getStringExtra("IdCardImg");
		init();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is recycled here because photo holds the only scaled copy made by
		// onActivityResult or message 3.
		if(photo != null){
			photo.recycle();
			photo = null;
		}
		if(image != null){
			image.setImageBitmap(null);
			image.setImageBitmap(null);
		}
		System.gc();
		DialogTools.stopProgressDialog();
	};
	public void init(){
		top_return = (LinearLayout) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		name =(EditText)findViewById(R.id.name);
		code_str =(EditText)findViewById(R.id.code_str);
		image = (ImageView) findViewById(R.id.image);
		shangchuan_btn = (ImageView) findViewById(R.id.shangchuan_btn);
		renzhen_btn = (Button) findViewById(R.id.renzhen_btn);
		shangchuan_btn.setOnClickListener(this);
		renzhen_btn.setOnClickListener(this);
		cankao_tv = (TextView) findViewById(R.id.cankao_tv);
		code_hint = (TextView) findViewById(R.id.code_hint);
		name_hint = (TextView) findViewById(R.id.name_hint);
		code_str.addTextChangedListener(codewatcher);
		name.addTextChangedListener(namewatcher);
		//AuditState 为 2 时回填已提交的信息
		if(AuditState.equals("2")){
			name.setText(Name);
			code_str.setText(IdCardNo);
			cankao_tv.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(IService.baseUrl1+IdCardImg, image);
			// One second later, message 3 loads the same server image into photo, so the
			// photo==null check on submit passes without picking a new picture.
			handler.sendEmptyMessageDelayed(3, 1000);
		}
	}
	/**
	 * 身份证号长度校验
	 */
	private android.text.TextWatcher codewatcher =new android.text.TextWatcher(){
		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			// Only lengths 15 and 18 hide the hint; for example, 17 typed characters keep it
			// visible.
			if(arg0.toString().length()!=15&&arg0.toString().length()!=18){
				code_hint.setVisibility(View.VISIBLE);
			}else{
				code_hint.setVisibility(View.GONE);
			}

		}

	};
	private android.text.TextWatcher namewatcher =new android.text.TextWatcher(){
		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			// Names of up to 10 characters hide the hint, and 11 or more show it, which matches
			// the submit check.
			if(arg0.toString().length()<=10){
				name_hint.setVisibility(View.GONE);
			}else{
				name_hint.setVisibility(View.VISIBLE);
			}
		}

	};
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_return:
			SetDegreeToAuditActivity.this.finish();
			break;
		case R.id.shangchuan_btn:
			ActionSheet.showSheet(this, this, this);
			break;
		case R.id.renzhen_btn:
			nam = name.getText().toString();
			code = code_str.getText().toString();
			// Checks run in this order and only the first failing one is shown; the watchers only
			// toggle hints and never block submission.
			if(nam.length()==0){
				showMsg("姓名不能为空");
			}else if(nam.length()>10){
				showMsg("姓名的长度不能超过10个字符");
			}else if(code.length()!=15&&code.length()!=18){
				showMsg("身份证号码由15或18位组成");
			}else if(photo==null){
				showMsg("请上传你的证件照片");
			}else{
				DialogTools.startProgressDialog(this);
				// The upload starts 400 ms after the progress dialog appears, through message 2,
				// which starts upDataThread.
				handler.sendEmptyMessageDelayed(2, 400);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Created with no looper argument during construction, so messages run on the UI thread: 1
	 * handles the upload response, 2 starts the upload, and 3 loads the earlier server image.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				DialogTools.stopProgressDialog();
				JSONObject permitJson = (JSONObject) msg.obj;
				// A null response only dismisses the dialog, with no message to the user.
				if (permitJson != null) {
					try {
						JSONObject json = permitJson.getJSONObject("data");
						// On success the caller gets result code 3 with status "审核中"; otherwise
						// the server's data.value text is shown and the screen stays open.
						if (json.getBoolean("state")) {
							Intent intent = new Intent();
							intent.putExtra("status", "审核中");
							SetDegreeToAuditActivity.this.setResult(3, intent);
							showMsg("身份审核信息提交成功");
							finish();
						}
						else{
							showMsg(json.getString("value"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				upDataThread  ub =new upDataThread();
				ub.start();
				break;
			case 3:
				ImageLoader.getInstance().loadImage(IService.baseUrl1+IdCardImg, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// A photo the user already took or picked is not overwritten if the server
						// image arrives later.
						if(photo == null){
							photo = loadedImage;
						}
					}
				});
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 图片转换
	 * @param uri
	 * @return
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){
		// Returns null when the stream cannot be opened or decoding runs out of memory.
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch(OutOfMemoryError e){
		}
		return bitmap;
	}
	@Override
	public void onCancel(DialogInterface arg0) {
	}
	@Override
	public void onClick(int whichButton) {
		switch (whichButton) {
		case 0:
			// The camera writes its full-size picture to image.jpg at the external storage root,
			// and request code 0 makes onActivityResult read that same file back.
			Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent, 0);
			break;
		case 1:
			Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
			openAlbumIntent.setType("image/*");  
			startActivityForResult(openAlbumIntent, 1);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled or failed camera and gallery results leave photo unchanged.
		if(resultCode != RESULT_OK){   //此处的 RESULT_OK 是系统自定义得一个常量
			Log.e(getLocalClassName(), "ActivityResult resultCode error");
			return;
		}
		//拍摄图片
		if (requestCode == 0){
			// The full-size bitmap is scaled by SCALE into photo and then recycled; the scaled
			// copy is also saved under a file name taken from the current time in milliseconds.
			Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
			photo = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
			bitmap.recycle();
			image.setImageBitmap(photo);
			cankao_tv.setVisibility(View.GONE);

			ImageTools.savePhotoToSDCard(photo,Environment.getExternalStorageDirectory().getAbsolutePath(),String.valueOf(System.currentTimeMillis()));

		}
		//读取相册缩放图片
		if (requestCode == 1) {
			ContentResolver resolver = getContentResolver();
			//照片的原始资源地址
			Uri originalUri = intent.getData();        
			try {
				//使用ContentProvider通过URI获取原始图片
				Bitmap photo1 = MediaStore.Images.Media.getBitmap(resolver, originalUri);
				if (photo1 != null) {
					photo = ImageTools.zoomBitmap(photo1, photo1.getWidth() / SCALE, photo1.getHeight() / SCALE);
					photo1.recycle();
					image.setImageBitmap(photo);
					cankao_tv.setVisibility(View.GONE);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
	}
	/**
	 * Runs the network call off the UI thread and reads nam, code and photo, which onClick has
	 * already set and checked.
	 */
	class upDataThread extends Thread{
		@Override
		public void run() {
			Map<String,String > map = new HashMap();  
			map.put("name", nam);
			map.put("idCardNo", code);
			JSONObject response = JsonClient.postUploadFileString(IService.baseUrl1 + "/PhoneApi/User/ApplyAduit",map,photo);
			Message msg = new Message();
			msg.what=1;
			msg.obj=response;
			// The response, possibly null, goes back to the UI thread as message 1.
			handler.sendMessage(msg);
		}
	}
}
