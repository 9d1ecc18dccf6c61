/*
 * Edits an existing dish or creates a new one for a store. onCreate reads the store id, the store
 * pack price and an optional dish item from the launching Intent, binds the views, then
 * getDishInfo fetches dish types, cuisines with nested flavors, and tastes into four option lists.
 * When that response arrives, either the first option of each list becomes the default (no dish
 * item) or fillDataToUi copies the dish item into the views and id fields. Picker rows open a list
 * dialog that writes the chosen id back, and the icon opens an ActionSheet for camera or album,
 * whose results land in photo. Saving validates the inputs, then posts a form through
 * getStoreDishsUrl or, when photo is set, runs a multipart upload on upDataThread that reports
 * back through handler.
 */
package com.cymemex.maizeguest_android.shopkeeper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.adapter.SpinnerListAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.entity.MenuListItemEntity;
import com.cymemex.maizeguest_android.entity.SpinnerDataEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.JsonClient;
import com.cymemex.maizeguest_android.utils.DateUtils;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.view.ActionSheet;
import com.cymemex.maizeguest_android.http.IService;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ActionSheet.OnActionSheetSelected so onClick(int) receives the camera or album
 * choice, View.OnClickListener for the screen's taps, and DialogInterface.OnCancelListener because
 * the activity is also passed to the sheet as its cancel listener.
 */
public class EditDishesActivity extends BaseActivity implements ActionSheet.OnActionSheetSelected,View.OnClickListener, DialogInterface.OnCancelListener{
	private ImageView top_return;
	private RelativeLayout save_btn;
	private ImageView dish_icon;
	private ImageView dish_pack_price;
	private EditText dish_price;
	private EditText dish_orig_price;
	private EditText dish_name;
	private EditText gift_name;
	private TextView dish_caixi;
	private TextView dish_class;
	private TextView dish_fengwei;
	private TextView dish_kouwei;
	private LinearLayout dish_caixi_ll;
	private LinearLayout dish_class_ll;
	private LinearLayout dish_fengwei_ll;
	private LinearLayout dish_kouwei_ll;
	private LinearLayout pack_price_ll;
	private View pack_price_xian;
	/**
	 * The four option lists are filled in place by getDishInfo: 1 holds dish types, 2 holds
	 * cuisines each carrying its own flavor list, 3 holds the flavors of the currently chosen
	 * cuisine and is rebuilt whenever that cuisine changes, and 4 holds tastes.
	 */
	List<SpinnerDataEntity> spinnerData1 = new ArrayList<SpinnerDataEntity>();
	List<SpinnerDataEntity> spinnerData2 = new ArrayList<SpinnerDataEntity>();
	List<SpinnerDataEntity> spinnerData3 = new ArrayList<SpinnerDataEntity>();
	List<SpinnerDataEntity> spinnerData4 = new ArrayList<SpinnerDataEntity>();
	/**
	 * Set from the album result or the decoded camera crop; a non-null value makes save take the
	 * upload path, and a replaced bitmap is recycled first.
	 */
	Bitmap photo = null;
    /**
     * The camera writes its picture here and the crop step reads from and writes back to the same
     * uri, so the photo only ever passes through this one file.
     */
    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";//定义图片uri路径
    Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
    private static final int SCALE = 5;//照片缩小比例
	
	/**
	 * Both come from Intent extras; storePackPrice is parsed as a double, and a value of 0 hides
	 * the pack toggle row and its divider.
	 */
	private String storeId;
	private String storePackPrice;
	/**
	 * These hold exactly what is sent on save; they are filled from defaults or from fillDataToUi,
	 * then updated by the picker dialogs and the text fields. ID stays empty when no dish item was
	 * passed.
	 */
	private String ID = "";
	private String caixiId = "";
	private String DishTypeId = "";
	private String fengweiId = "";
	private String kouweiId = "";
	private String Name = "";
	private String OriginalPrice = "";
	private String Price = "";
	private String PackPrice = "";
	private String Image = "";
	private String Gift = "";
	/**
	 * Flipped by the dish_pack_price tap; getStoreDishsUrl sends it as a boolean param, and the
	 * upload sends it as the string "true" or "false".
	 */
	private boolean IsPack = false;

	/**
	 * Null when the Intent had no "dishItem" extra; getDishInfo then applies defaults instead of
	 * calling fillDataToUi.
	 */
	MenuListItemEntity menuItem;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_dishes_activity);
		Intent intent = getIntent();
		storeId = intent.getStringExtra("storeId");
		storePackPrice = intent.getStringExtra("packPrice");
		menuItem = (MenuListItemEntity)intent.getSerializableExtra("dishItem");
		// initUi must run before getDishInfo because the response callback writes into the views
		// it binds.
		initUi();
		getDishInfo();
	}
	
	/**
	 * Only the clickable controls get listeners; the price, name and gift fields are plain inputs
	 * that are read when save is tapped.
	 */
	public void initUi(){
		top_return = ( ImageView )findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		
		save_btn = ( RelativeLayout )findViewById(R.id.save_btn);
		save_btn.setOnClickListener(this);
		
		dish_icon = ( ImageView )findViewById(R.id.dish_icon);
		dish_icon.setOnClickListener(this);
		
		dish_pack_price = ( ImageView )findViewById(R.id.dish_pack_price);
		dish_pack_price.setOnClickListener(this);
		
		pack_price_ll = ( LinearLayout )findViewById(R.id.pack_price_ll);
		pack_price_xian = findViewById(R.id.pack_price_xian);
		dish_price = ( EditText )findViewById(R.id.dish_price);
		dish_orig_price = ( EditText )findViewById(R.id.dish_orig_price);
		dish_name = ( EditText )findViewById(R.id.dish_name);
		gift_name = ( EditText )findViewById(R.id.gift_name);
		
		dish_caixi = ( TextView )findViewById(R.id.dish_caixi);
		dish_class = ( TextView )findViewById(R.id.dish_class);
		dish_fengwei = ( TextView )findViewById(R.id.dish_fengwei);
		dish_kouwei = ( TextView )findViewById(R.id.dish_kouwei);
		dish_caixi_ll = ( LinearLayout )findViewById(R.id.dish_caixi_ll);
		dish_class_ll = ( LinearLayout )findViewById(R.id.dish_class_ll);
		dish_fengwei_ll = ( LinearLayout )findViewById(R.id.dish_fengwei_ll);
		dish_kouwei_ll = ( LinearLayout )findViewById(R.id.dish_kouwei_ll);
		
		dish_caixi_ll.setOnClickListener(this);
		dish_fengwei_ll.setOnClickListener(this);
		dish_kouwei_ll.setOnClickListener(this);
		dish_class_ll.setOnClickListener(this);
	}
	/* 将修改的菜式显示到界面 */
	private void fillDataToUi(){
		// Copying every id from the dish item means a save without any picker change posts the
		// dish's existing type, cuisine, flavor and taste.
		ID = menuItem.getID();
		DishTypeId = menuItem.getDishTypeId();
		caixiId = menuItem.getCuisineId();
		fengweiId = menuItem.getFlavorID();
		kouweiId = menuItem.getTastesValue();
		Name  = menuItem.getName();
		OriginalPrice = menuItem.getOriginalPrice();
		Price = menuItem.getPrice();
		Image = menuItem.getImage();
		Gift = menuItem.getGift();
		IsPack = menuItem.isIsPack();
		PackPrice = menuItem.getPackPrice();
		// Image holds a path relative to IService.baseUrl, which is prefixed to build the full
		// URL.
		ImageLoader.getInstance().displayImage(IService.baseUrl+Image,dish_icon);//初始化菜片
		// The raw text is shown first and is replaced below by a formatted value only when the
		// string is numeric.
		dish_orig_price.setText(OriginalPrice+"");//初始化菜式原价
		// Price may arrive as "" or the literal "null"; only other strings are parsed and
		// formatted through DateUtils.saveTwoPoint.
		if(!Price.equals("")&&!Price.equals("null")){
			dish_price.setText(DateUtils.saveTwoPoint(Double.parseDouble(Price)));//初始化菜式现价
		}
		if(!OriginalPrice.equals("")&&!OriginalPrice.equals("null")){
			dish_orig_price.setText(DateUtils.saveTwoPoint(Double.parseDouble(OriginalPrice)));//初始化菜式原价
		}
		dish_name.setText(Name);//初始化菜式名称
		dish_class.setText(menuItem.getDishTypeName());//初始化菜式分类
		// The gift text is shown unless it is the literal string "null".
		if(!menuItem.getGift().equals("null")){
			gift_name.setText(menuItem.getGift());//初始化赠送菜式
		}
		// Finds the cuisine whose id matches caixiId, shows its name and rebuilds spinnerData3
		// from its flavors so the flavor picker offers that cuisine's choices. If nothing matches,
		// dish_caixi and spinnerData3 keep their earlier contents.
		for(int i=0;i<spinnerData2.size();i++){//初始化菜式菜系
			if(spinnerData2.get(i).getId().equals(caixiId)){
				dish_caixi.setText(spinnerData2.get(i).getName());
				spinnerData3.clear();
				spinnerData3.addAll(spinnerData2.get(i).getFlavors());
			}
		}
		// Flavor and taste labels come from the dish item's own names rather than a lookup in the
		// option lists.
		dish_fengwei.setText(menuItem.getFlavorName());//初始化风味
		dish_kouwei.setText(menuItem.getTasteName());//初始化口味
		// A store pack price of 0 hides the pack row and its divider; any other value shows them
		// with the toggle image matching IsPack.
		if(Double.parseDouble(storePackPrice)!=0 ){
			pack_price_ll.setVisibility(View.VISIBLE);
			pack_price_xian.setVisibility(View.VISIBLE);;
			if(IsPack){
				dish_pack_price.setBackgroundResource(R.drawable.on_btn);//初始化是否单独打包
			}else{
				dish_pack_price.setBackgroundResource(R.drawable.off_btn);//初始化是否单独打包
			}
		}else{
			pack_price_ll.setVisibility(View.GONE);
			pack_price_xian.setVisibility(View.GONE);;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.top_return:
			finish();
			break;
		case R.id.dish_icon:
			ActionSheet.showSheet(this,this, this);
			break;
		case R.id.save_btn:
			// The text fields are only read here; the picker ids were already stored when their
			// dialogs were used.
			Price = dish_price.getText().toString();
			OriginalPrice = dish_orig_price.getText().toString();
			Gift = gift_name.getText().toString();
			Name = dish_name.getText().toString();
			// Checks run in order: the name must be non-empty, then the price must be non-empty,
			// and an empty original price defaults to "0".
			if(Name.equals("")){
				showMsg("菜式名字不能为空");
			}else{
				if(Price.equals("")){
					showMsg("请设置菜式的价格");
				}else{
					if(OriginalPrice.equals("")){
						OriginalPrice = "0";
					}
					//防止出现通过  .  的格式输入
					if(OriginalPrice.substring(0, 1).equals(".")){
						OriginalPrice = "0"+OriginalPrice;
					}
					if(Price.substring(0, 1).equals(".")){
						Price = "0"+Price;
					}
					// Both prices must be below 32767; for example "40000" as the current price
					// shows the invalid current price message and nothing is sent.
					float oPriceFloat = Float.parseFloat(OriginalPrice);
					float nowPriceFloat = Float.parseFloat(Price);
					if(oPriceFloat<32767){
						if(nowPriceFloat<32767){
							// The progress dialog started here is stopped by the getStoreDishsUrl
							// callbacks or by handler after the upload.
							DialogTools.startProgressDialog(EditDishesActivity.this);
							// With a new photo the whole dish goes through the multipart upload
							// thread; otherwise getStoreDishsUrl posts the fields with an empty
							// Image.
							if(photo!=null){//图片不为空上传图片保存
								new upDataThread().start();
							}else{//只上传资料
								getStoreDishsUrl();
							}
						}else{
							showMsg("现价输入无效");
						}
					}else{
						showMsg("原价输入无效");
					}
				}
			}
			
			break;
		case R.id.dish_class_ll:
			// The type code "1" to "4" tells the dialog which id field and label to write; each
			// code is paired with its matching list.
			showWindowsForGetDishData("1",spinnerData1);
			break;
		case R.id.dish_caixi_ll:
			showWindowsForGetDishData("2",spinnerData2);			
			break;
		case R.id.dish_fengwei_ll:
			showWindowsForGetDishData("3",spinnerData3);			
			break;
		case R.id.dish_kouwei_ll:
			showWindowsForGetDishData("4",spinnerData4);			
			break;
		// Only the local flag and the image change here; the server sees the value on the next
		// save.
		case R.id.dish_pack_price:
			if(IsPack){
				IsPack = false;
				dish_pack_price.setBackgroundResource(R.drawable.off_btn);				
			}else{
				IsPack = true;
				dish_pack_price.setBackgroundResource(R.drawable.on_btn);				
			}
			break;
		}
	}
	
	/**
	 * The dialog is shown first and its window content is then replaced with the inflated list.
	 * Picking a row writes the id and name for the given type, and tapping outside dismisses it
	 * without any change.
	 */
	private void showWindowsForGetDishData(final String type,final List<SpinnerDataEntity> spinnerData){
		final AlertDialog dlg = new AlertDialog.Builder(EditDishesActivity.this).create();
		dlg.show();
		View view = getLayoutInflater().inflate(R.layout.list_dialog_view, null);
		ListView dialog_list = (ListView) view.findViewById(R.id.dialog_list);
		SpinnerListAdapter adapter = new SpinnerListAdapter(context, spinnerData);
		dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				if(type.equals("1")){
					DishTypeId = spinnerData.get(position).getId();
					dish_class.setText(spinnerData.get(position).getName());
				}else if(type.equals("2")){
					// Choosing a cuisine rebuilds spinnerData3 from that cuisine's flavors and
					// preselects its first flavor. If the cuisine has no flavors, fengweiId and
					// the flavor label keep their previous values.
					caixiId = spinnerData.get(position).getId();
					dish_caixi.setText(spinnerData.get(position).getName());
					//默认生成风味数据
					spinnerData3.clear();
					for(int i = 0;i<spinnerData2.get(position).getFlavors().size();i++){
						spinnerData3.add(spinnerData2.get(position).getFlavors().get(i));
					}
			    	if(spinnerData3.size()>0){
			    		fengweiId = spinnerData3.get(0).getId();
						dish_fengwei.setText(spinnerData3.get(0).getName());
			    	}
				}else if(type.equals("3")){
					fengweiId = spinnerData.get(position).getId();
					dish_fengwei.setText(spinnerData.get(position).getName());
				}else if(type.equals("4")){
					kouweiId = spinnerData.get(position).getId();
					dish_kouwei.setText(spinnerData.get(position).getName());
				}
				dlg.cancel();
			}
			
		});
		dialog_list.setAdapter(adapter);		
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.setCanceledOnTouchOutside(true);
		dlg.getWindow().setContentView(view);
	}
	
	/*****
	 * 
	 * 更改菜式列表信息
	 */	
	public void getStoreDishsUrl(){
		// Posts the dish fields as form params through HttpUtil with method "post". Image is sent
		// empty because this path carries no picture.
		RequestParams params = new RequestParams();
		params.put("ID", ID);
		params.put("StoreId", storeId);
		params.put("Name", Name);
		params.put("OriginalPrice", OriginalPrice);
		params.put("Price", Price);
		params.put("Image", "");
		params.put("DishTypeId", DishTypeId);
		params.put("FlavorId", fengweiId);
		params.put("Taste", kouweiId);
		params.put("Gift", Gift);
		params.put("IsPack", IsPack);
		HttpUtil.get("post",ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTSaveDish), params, 
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(EditDishesActivity.this.context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
						DialogTools.stopProgressDialog();
					}
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						try {
							// Success needs both status 0 and data.state true; any other reply
							// only stops the progress dialog and leaves the screen open for
							// another try.
							int status = response.getInt("status");
							boolean state = response.getJSONObject("data").getBoolean("state");
							if(status == 0 && state == true){
								// Sets the static flag on MenuManagerActivity before this screen
								// finishes.
								MenuManagerActivity.isFresh = true;
								showMsg("菜式保存成功");
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after every success callback, including when the JSON could not be
						// read.
						DialogTools.stopProgressDialog();
					}
				});
	}
	
	/**
	 * Requests the option lists with no params. A JSONException at any point abandons the
	 * remaining parsing, leaving later lists empty and no defaults or dish data applied.
	 */
	public void getDishInfo(){
		HttpUtil.get("post",ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTGetDishInfo), 
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(EditDishesActivity.this.context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
					}
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						try {
							int status = response.getInt("status");
							if(status == 0){
								JSONObject dataObject = response.getJSONObject("data");
								/* 获取菜式分类列表 */
								spinnerData1.clear();
								// Dish type entries use "Name" and "ID" keys.
								JSONArray DishTypesArray = dataObject.getJSONArray("DishTypes");
								for(int i = 0;i<DishTypesArray.length();i++){
									JSONObject DishTypesObject = DishTypesArray.getJSONObject(i);
									String Name = DishTypesObject.getString("Name");
									String ID = DishTypesObject.getString("ID");
									SpinnerDataEntity spinnerDataEntity = new SpinnerDataEntity();
									spinnerDataEntity.setId(ID);
									spinnerDataEntity.setName(Name);
									spinnerData1.add(spinnerDataEntity);
								}
								/* 获取菜系风味列表 */
								spinnerData2.clear();
								JSONArray CuisinesArray = dataObject.getJSONArray("Cuisines");
								for(int i = 0;i<CuisinesArray.length();i++){
									JSONObject CuisinesObject = CuisinesArray.getJSONObject(i);
									// Each cuisine entry wraps a "Cuisine" object beside a
									// "Flavors" array;
									// {"Cuisine":{"ID":"3","Name":"A"},"Flavors":[{"ID":"7","Name":"B"}]}
									// becomes one spinnerData2 entry with id 3 holding one flavor
									// with id 7.
									JSONObject CuisineObject = CuisinesObject.getJSONObject("Cuisine");
									String Name = CuisineObject.getString("Name");
									String ID = CuisineObject.getString("ID");
									
									JSONArray FlavorsArray = CuisinesObject.getJSONArray("Flavors");
									List<SpinnerDataEntity> flavors = new ArrayList<SpinnerDataEntity>();
									for(int j = 0;j<FlavorsArray.length();j++){
										JSONObject FlavorObject = FlavorsArray.getJSONObject(j);
										String FlavorName = FlavorObject.getString("Name");
										String FlavorID = FlavorObject.getString("ID");
										SpinnerDataEntity flavorDataEntity = new SpinnerDataEntity();
										flavorDataEntity.setId(FlavorID);
										flavorDataEntity.setName(FlavorName);
										flavors.add(flavorDataEntity);										
									}
									SpinnerDataEntity spinnerDataEntity = new SpinnerDataEntity();
									spinnerDataEntity.setId(ID);
									spinnerDataEntity.setName(Name);
									spinnerDataEntity.setFlavors(flavors);
									spinnerData2.add(spinnerDataEntity);
								}
								/* 获取菜式口味列表 */
								spinnerData4.clear();
								// Tastes use lowercase "name" and "value" keys, and the value
								// becomes the id, so kouweiId holds a taste value that is posted
								// as "Taste".
								JSONArray TastesArray = dataObject.getJSONArray("Tastes");
								for(int i = 0;i<TastesArray.length();i++){
									JSONObject TastesObject = TastesArray.getJSONObject(i);
									String name = TastesObject.getString("name");
									String value = TastesObject.getString("value");
									SpinnerDataEntity spinnerDataEntity = new SpinnerDataEntity();
									spinnerDataEntity.setId(value);
									spinnerDataEntity.setName(name);
									spinnerData4.add(spinnerDataEntity);
								}
								// In create mode the first entry of each list becomes the default,
								// and the flavor default comes from the first cuisine's flavors.
								if(menuItem == null){
									if(spinnerData1.size()>0){
										DishTypeId = spinnerData1.get(0).getId();
										dish_class.setText(spinnerData1.get(0).getName());										
									}
									if(spinnerData2.size()>0){
										caixiId = spinnerData2.get(0).getId();
										dish_caixi.setText(spinnerData2.get(0).getName());
									}
									//默认生成风味数据
									spinnerData3.clear();
									if(spinnerData2.size()>0){
										for(int i = 0;i<spinnerData2.get(0).getFlavors().size();i++){
											spinnerData3.add(spinnerData2.get(0).getFlavors().get(i));
										}
									}
									
							    	if(spinnerData3.size()>0){
							    		fengweiId = spinnerData3.get(0).getId();
										dish_fengwei.setText(spinnerData3.get(0).getName());
							    	}
									if(spinnerData4.size()>0){
										kouweiId = spinnerData4.get(0).getId();
										dish_kouwei.setText(spinnerData4.get(0).getName());
									}
									// Same pack row rule as fillDataToUi; IsPack is still false
									// here, so the toggle starts with the off image.
									if(Double.parseDouble(storePackPrice)!=0 ){
							    		pack_price_ll.setVisibility(View.VISIBLE);
							    		pack_price_xian.setVisibility(View.VISIBLE);;
							    		if(IsPack){
							    			dish_pack_price.setBackgroundResource(R.drawable.on_btn);//初始化是否单独打包
							    		}else{
							    			dish_pack_price.setBackgroundResource(R.drawable.off_btn);//初始化是否单独打包
							    		}
							    	}else{
							    		pack_price_ll.setVisibility(View.GONE);
							    		pack_price_xian.setVisibility(View.GONE);;
							    	}
								}else{
									fillDataToUi();
								}
																
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	
	@Override
	public void onCancel(DialogInterface dialog) {
		
	}
	@Override
	public void onClick(int whichButton) {
        switch (whichButton) {  
        // Camera choice: the picture is written to imageUri and request code 2 leads to
        // cropImageUri.
        case 0:
            //拍照，照片保存到imageUri
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");  
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);   
            startActivityForResult(intent, 2);    
            break;  
        // Album choice: the picker is asked to crop to a 1:1 aspect at 300 by 210 and return the
        // bitmap inline, which arrives under request code 0.
        case 1:
            //从相册选取并裁剪图片
        	Intent getImageByalbum = new Intent(Intent.ACTION_PICK, null);  
        	getImageByalbum.setType("image/*");
        	getImageByalbum.putExtra("crop", "true");  
        	// aspectX aspectY 是宽高的比例  
        	getImageByalbum.putExtra("aspectX", 1);  
        	getImageByalbum.putExtra("aspectY", 1);  
        	// outputX outputY 是裁剪图片宽高  
        	getImageByalbum.putExtra("outputX", 300);  
        	getImageByalbum.putExtra("outputY", 210);  
        	getImageByalbum.putExtra("return-data", true);  
        	startActivityForResult(getImageByalbum, 0);  
            break;  
        	}  
    }
	    //处理选图、拍照和裁剪的返回结果
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		    // Any non-OK result, such as backing out of the camera, is logged and leaves photo
		    // unchanged.
		    if (resultCode != RESULT_OK) {  
		        Log.e(getLocalClassName(), "ActivityResult resultCode error");  
		        return;  
		        }  
		    // Album result: the cropped bitmap comes in the "data" extra, and the previous bitmap
		    // is recycled before being replaced.
		    if (requestCode == 0) {  
		        Bundle extras = data.getExtras();  
		        if (extras != null) {  
		            if (photo != null) {  
	                photo.recycle();  
	                photo = null;  
	            }  
	            photo = extras.getParcelable("data");  
	            dish_icon.setImageBitmap(photo);  
		        }  
		    }  
		    // Camera finished: start cropping the same file.
		    if (requestCode == 2) {    
		         cropImageUri();  
		     }  
		    // The crop wrote its result to imageUri with return-data false, so the bitmap has to
		    // be decoded from that file.
		    if (requestCode == 4) {  
		        if (photo != null) {  
		            photo.recycle();  
		            photo = null;  
		        }  
		        photo = decodeUriAsBitmap(imageUri);    
		        dish_icon.setImageBitmap(photo);  
		     }  
		    
		 }   
	    // 将Uri转化为Bitmap
	    private Bitmap decodeUriAsBitmap(Uri uri) {  
	        // Returns null when the uri cannot be opened; after an OutOfMemoryError bitmap is
	        // still null, so null is returned as well.
	        Bitmap bitmap = null;  
	        try {  
	            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));  
	        } catch (FileNotFoundException e) {  
	            e.printStackTrace();  
	            return null;  
	        }  
	        catch(OutOfMemoryError e){
	        	
	        }
	        return bitmap;  
	     }   

	    /**
	     * 裁剪图片方法实现
	     */
	     private void cropImageUri() {
	    	 // The crop reads and overwrites imageUri at 330 by 228 and reports under request code
	    	 // 4.
	    	 Intent intent = new Intent("com.android.camera.action.CROP"); 
	    	 intent.setDataAndType(imageUri, "image/*");
	    	 intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 330); // 输出图片大小
			intent.putExtra("outputY", 228);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("return-data", false);
			 
			 startActivityForResult(intent, 4);
	        } 
	
	/*******
	 * 
	 * 文件上传线程
	 */
	class upDataThread extends Thread{
		@Override
		public void run() {
			// Sends the same fields as getStoreDishsUrl, all as strings and without an Image
			// entry, with photo passed as the file part. The call blocks this background thread.
			Map<String, String> dataMap = new HashMap<String, String>();  
	        dataMap.put("ID", ID);  
	        dataMap.put("StoreId", storeId);  
	        dataMap.put("Name", Name);  
	        dataMap.put("OriginalPrice", OriginalPrice);  
	        dataMap.put("Price", Price);  
	        dataMap.put("DishTypeId", DishTypeId);  
	        dataMap.put("FlavorId", fengweiId);  
	        dataMap.put("Taste", kouweiId);  
	        dataMap.put("Gift", Gift);  
	        dataMap.put("IsPack", IsPack+"");  

	        JSONObject jsonObject = JsonClient.postUploadFileString(ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTSaveDish), dataMap,photo);  
	        // The result, null or not, is handed to handler with what 1; handler was created on
	        // the main thread during construction, so its handleMessage runs there and can touch
	        // views.
	        Message msg = new Message();
	        msg.what = 1;
	        msg.obj = jsonObject;
	        handler.sendMessage(msg);
		}
	}
	
	
	/**图片上传完成的回调函数处理
	 */
	Handler handler = new Handler(){
		// Stops the progress dialog first, then applies the same status 0 and state true check as
		// getStoreDishsUrl; a null result only dismisses the dialog.
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1:
				DialogTools.stopProgressDialog();
				JSONObject data = (JSONObject) msg.obj;
		        if(data!=null){
		        	try {
						int status = data.getInt("status");
						boolean state = data.getJSONObject("data").getBoolean("state");
						if(status == 0 && state == true){
							MenuManagerActivity.isFresh = true;
							showMsg("菜式保存成功");
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
		        	
		        }
				break;
			}
		}
	};
	
}
