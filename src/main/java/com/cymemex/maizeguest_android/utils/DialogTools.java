/*
 * Static helpers for an Android ordering app. They show one shared progress spinner, swap
 * placeholder views into a FrameLayout, and build AlertDialogs whose buttons start follow-up work.
 * Dialog buttons call the network helpers further down. Those helpers post through HttpUtil, read
 * a JSON "data.state" flag, edit list data held by the calling Activity (cast to a concrete
 * Activity type), refresh its adapter, and, when the shared socket client is connected, push a
 * DishOrderClient notification. The shopkeeper flows find the tapped row through static position
 * fields on adapter classes and through MyApplication.nowpage, so those statics must still point
 * at that row when a dialog button is pressed.
 */
package com.cymemex.maizeguest_android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovio.orderdish_shopkeeper.network.CancelMasterOrderByShopContent;
import com.elnovio.orderdish_shopkeeper.network.ShopVersionDidChangedNotifyContent;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.AddNewAddressOneStepActivity;
import com.cymemex.maizeguest_android.AddressListActivity;
import com.cymemex.maizeguest_android.ChangeDishActivity;
import com.cymemex.maizeguest_android.ExchangeGiftsActivity;
import com.cymemex.maizeguest_android.HomeActivity;
import com.cymemex.maizeguest_android.LoginActivity;
import com.cymemex.maizeguest_android.MyMenuOrderActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.adapter.OrderTypeOneItemListAdapter;
import com.cymemex.maizeguest_android.adapter.OrderTypeOneListAdapter;
import com.cymemex.maizeguest_android.adapter.OrderTypeTwoItemListAdapter;
import com.cymemex.maizeguest_android.adapter.SearchOrderTypeOneItemListAdapter;
import com.cymemex.maizeguest_android.adapter.SearchOrderTypeOneListAdapter;
import com.cymemex.maizeguest_android.adapter.SearchOrderTypeTwoItemListAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.DeliveryServiceConfig;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.deliver.DeliverCenterActivity;
import com.cymemex.maizeguest_android.entity.BeADeliveryRequestContent;
import com.cymemex.maizeguest_android.entity.CancelDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.ExchangeDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.MenuOrderItemEntity;
import com.cymemex.maizeguest_android.entity.OrderItemDataType;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.shopkeeper.OrderManagerActivity;
import com.cymemex.maizeguest_android.shopkeeper.SearchOrderActivity;
import com.cymemex.maizeguest_android.view.CustomProgressDialog;
import com.cymemex.maizeguest_android.http.IService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogTools {

	/**
	 * Holds the single spinner managed here. startProgressDialog replaces it and
	 * stopProgressDialog sets it back to null, so only the most recently created spinner can be
	 * dismissed through this field.
	 */
	private static CustomProgressDialog progressDialog = null;
	/**
	 * Reason code shared by showShopkeeperAlert and its row listeners: "1" selects the first
	 * reason row and "2" the second. Because the field is static, the confirm handler reads
	 * whatever value the last row tap left, in whichever dialog that tap happened.
	 */
	static String cancleBecauseType="1";// 原因类型，默认为第一个选项
	/**
	 * Any spinner still showing is dismissed before a new one is created, so repeated calls never
	 * stack spinners. The new dialog is stored even when the activity is finishing; only the show
	 * call is skipped.
	 */
	public static void startProgressDialog(Activity activity) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = CustomProgressDialog.createDialog(activity);
		progressDialog.setMessage("正在加载中...");
		// Showing a dialog window for an Activity that is finishing is avoided. The reference is
		// kept anyway, and it is replaced on the next start call.
		if (!activity.isFinishing()) {
			progressDialog.show();
		}
	}

	/**
	 * Acts only when the stored spinner is visible. A spinner that was created while its activity
	 * was finishing was never shown, so it stays referenced until the next startProgressDialog
	 * replaces it.
	 */
	public static void stopProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/***
	 * 
	 * state=1无data或有筛选没有数据 state=2，没网络 state=3 无通用弹弹 state=4 无通用无data
	 ***/
	public static void showNoDataOrNoNet(Activity activity,
			FrameLayout contents, String state, String hint, String hint2) {
		// A null container makes the whole call a no-op. state is compared with equals on the
		// state object itself, so a null state throws NullPointerException. Values other than "1"
		// to "4" leave the container as it was. Each branch first removes all children, so only
		// one placeholder is ever inside the container.
		if (contents != null) {
			// State "1" is the only branch that uses the hint strings. For example, passing "1"
			// with hint x and hint2 y puts x into nodata_hint1 and y into nodata_hint2. States
			// "2", "3" and "4" inflate fixed layouts and ignore both strings.
			if (state.equals("1")) {
				contents.removeAllViews();
				// The layout is inflated with a null parent, so the root's layout attributes from
				// XML are not applied. addView then gives it the FrameLayout's default layout
				// params.
				View nodata_view = LayoutInflater.from(activity).inflate(
						R.layout.no_data_view, null);
				TextView text_hint = (TextView) nodata_view
						.findViewById(R.id.nodata_hint1);
				TextView text_hint2 = (TextView) nodata_view
						.findViewById(R.id.nodata_hint2);
				text_hint.setText(hint);
				text_hint2.setText(hint2);
				contents.addView(nodata_view);
			}
			if (state.equals("2")) {
				contents.removeAllViews();
				View nonet_view = LayoutInflater.from(activity).inflate(
						R.layout.no_net_view, null);
				contents.addView(nonet_view);
			}
			if (state.equals("3")) {
				contents.removeAllViews();
				View not_common_view = LayoutInflater.from(activity).inflate(
						R.layout.not_common_send_layout_view, null);
				contents.addView(not_common_view);
			}
			if (state.equals("4")) {
				contents.removeAllViews();
				View no_data_common_view = LayoutInflater.from(activity)
						.inflate(R.layout.no_data_common_layout, null);
				contents.addView(no_data_common_view);
			}
		}

	}

	/**
	 * Replaces everything inside contents with zan_wei_layout and sets id as the background of its
	 * image. id must therefore be a drawable resource id. A null contents does nothing.
	 */
	public static void showZanWeiLayout(Activity activity,
			FrameLayout contents, int id) {
		if (contents != null) {
			contents.removeAllViews();
			View view = LayoutInflater.from(activity).inflate(
					R.layout.zan_wei_layout, null);
			ImageView zanwei_image = (ImageView) view
					.findViewById(R.id.zanwei_image);
			zanwei_image.setBackgroundResource(id);
			contents.addView(view);
		}
	}

	/*************************************** 提示 ********************************************************/
	public static void showShopkeeperAlert(final Activity activity,final int type,final OrderItemDataType data) {
		// The dialog is shown before its content exists; each case later calls
		// window.setContentView to replace the default alert content with the inflated view. Types
		// 1 and 3 confirm through exchangeOrder, types 2 and 4 through cancelOrder1, and type 5
		// through cancelOrder2. For any other type the switch sets nothing, so the dialog is shown
		// without this view or any button handlers.
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		// When the activity is finishing the dialog is not shown, but the view below is still
		// inflated and wired.
		if(!activity.isFinishing()){
			dlg.show();
		}

		View view = activity.getLayoutInflater().inflate(
				R.layout.change_dish_dialog_view, null);
		TextView title_str = (TextView) view.findViewById(R.id.title_str);
		LinearLayout change_be1 = (LinearLayout) view.findViewById(R.id.change_be1);
		LinearLayout change_be2 = (LinearLayout) view.findViewById(R.id.change_be2);
		TextView reason1 = (TextView) view.findViewById(R.id.reason1);
		TextView reason2 = (TextView) view.findViewById(R.id.reason2);	
		final ImageView check_image1 = (ImageView) view.findViewById(R.id.check_image1);
		final ImageView check_image2 = (ImageView) view.findViewById(R.id.check_image2);	
		// Reset on every build because the static field would otherwise keep the previous dialog's
		// choice. The reset keeps the stored code in step with the first row being drawn as
		// checked.
		cancleBecauseType="1";
		check_image1.setBackgroundResource(R.drawable.set_ring_check);
		check_image2.setBackgroundResource(R.drawable.set_ring_nocheck);
		Button cancle_btn = (Button) view.findViewById(R.id.cancle_btn);
		Button queding_btn = (Button) view.findViewById(R.id.queding_btn);
		// Tapping the first row stores code "1" and swaps the two check images, so exactly one row
		// ever appears checked.
		change_be1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleBecauseType="1";
				check_image1.setBackgroundResource(R.drawable.set_ring_check);
				check_image2.setBackgroundResource(R.drawable.set_ring_nocheck);
			}
		});
		// Tapping the second row stores code "2" and mirrors the image swap of the first row.
		change_be2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleBecauseType="2";
				check_image1.setBackgroundResource(R.drawable.set_ring_nocheck);
				check_image2.setBackgroundResource(R.drawable.set_ring_check);
			}
		});
		// type chooses the title, the two reason labels and which request the confirm button
		// sends; the cancel button only closes the dialog. Every case also turns off back-key and
		// outside-touch dismissal, so the dialog can close only through its two buttons.
		switch (type) {
		case 1:
			title_str.setText("更换菜式");
			reason1.setText("此菜已卖完");
			reason2.setText("暂不供应此菜");
			cancle_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			queding_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String reason ="";
					// The gift suffix is used only when getGiftName is non-null, non-empty and not
					// the four-letter text "null". That text is treated the same as a missing
					// gift.
					if(data.getGiftName()!=null&&!data.getGiftName().equals("")&&!data.getGiftName().equals("null")){
						// Code "1" builds the sold-out message that offers a swap, and code "2"
						// builds the supply-problem message. The store and dish names are
						// concatenated exactly as returned, so a null getter puts the text null
						// into the message.
						if(cancleBecauseType.equals("1")){
							 reason="【换菜通知】"+data.getStoreName()+"：不好意思，您点的"+data.getDishName()+"(赠:"+data.getGiftName()+")暂时没有了，是否考虑换其他菜";
						}else{
							reason="【换菜通知】"+data.getStoreName()+"：不好意思，由于供货原因，您点的"+data.getDishName()+"(赠:"+data.getGiftName()+")今天暂时不供应";
						}
					}else{
						if(cancleBecauseType.equals("1")){
							 reason="【换菜通知】"+data.getStoreName()+"：不好意思，您点的"+data.getDishName()+"暂时没有了，是否考虑换其他菜";
						}else{
							reason="【换菜通知】"+data.getStoreName()+"：不好意思，由于供货原因，您点的"+data.getDishName()+"今天暂时不供应";
						}
					}
					// isGift is 0 only when getOrderType equals "0"; any other value sends 1. A
					// null order type throws NullPointerException before exchangeOrder is reached.
					int  isGift=0;// 默认菜肴
					if(data.getOrderType().equals("0")){
						isGift=0;
					}else{
						isGift=1;
					}
					// exchangeOrder takes the item id, then the customer id, then the order id.
					// The reason string built above is both posted to the server and forwarded in
					// the customer notification.
					exchangeOrder(activity,data.getID(),data.getCustomerId(),data.getOrderId(),data.getStoreName(),data.getDishName(),reason,isGift,data.getGiftName());

					// The dialog closes as soon as the request is queued. The outcome is reported
					// later by the response handler through toasts, not through this dialog.
					dlg.cancel();
				}
			});
			dlg.setCancelable(false);
			dlg.setCanceledOnTouchOutside(false);
			Window window = dlg.getWindow();
			window.setContentView(view);
			break;
		case 2:
			title_str.setText("取消菜式");
			reason1.setText("此菜已卖完");
			reason2.setText("暂不供应此菜");
			cancle_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			queding_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String reason ="";
					if(data.getGiftName()!=null&&!data.getGiftName().equals("")&&!data.getGiftName().equals("null")){
						if(cancleBecauseType.equals("1")){
							 reason="【取消通知】"+data.getStoreName()+"：不好意思，您点的"+data.getDishName()+"(赠:"+data.getGiftName()+")暂时没有了，欢迎下次订餐";
						}else{
							reason="【取消通知】"+data.getStoreName()+"：不好意思，由于供货原因，您点的"+data.getDishName()+"(赠:"+data.getGiftName()+")今天暂时不供应";
						}
					}else{
						if(cancleBecauseType.equals("1")){
							 reason="【取消通知】"+data.getStoreName()+"：不好意思，您点的"+data.getDishName()+"暂时没有了，欢迎下次订餐";
						}else{
							reason="【取消通知】"+data.getStoreName()+"：不好意思，由于供货原因，您点的"+data.getDishName()+"今天暂时不供应";
						}
					}
					// cancelOrder1 receives getDishId in its orderId parameter and getID as the
					// item id. Only the item id and the reason are posted to the server; the other
					// values are used only in the socket notification.
					cancelOrder1(activity,data.getCustomerId(),data.getDishId(),data.getID(),data.getStoreName(),data.getDishName(),reason,data.getGiftName());
					dlg.cancel();
				}
			});
			dlg.setCancelable(false);
			dlg.setCanceledOnTouchOutside(false);
			Window window1 = dlg.getWindow();
			window1.setContentView(view);
			break;
		// Redeemed-item wording for the swap flow. Like type 1 it goes through exchangeOrder, so
		// the server call and list handling are the same.
		case 3: //兑换品
			title_str.setText("更换兑换品");
			reason1.setText("该兑换品没有了");
			reason2.setText("暂不供应此兑换品");
			cancle_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			queding_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String reason ="";
					if(data.getGiftName()!=null&&!data.getGiftName().equals("")&&!data.getGiftName().equals("null")){
						if(cancleBecauseType.equals("1")){
							 reason="【更换通知】"+data.getStoreName()+"：不好意思，您兑换的"+data.getDishName()+"(赠:"+data.getGiftName()+")暂时没有了，是否考虑更换其他的兑换品";
						}else{
							reason="【更换通知】"+data.getStoreName()+"：不好意思，由于供货原因，您兑换的"+data.getDishName()+"(赠:"+data.getGiftName()+")今天暂时不供应";
						}
					}else{
						if(cancleBecauseType.equals("1")){
							 reason="【更换通知】"+data.getStoreName()+"：不好意思，您兑换的"+data.getDishName()+"暂时没有了，是否考虑更换其他的兑换品";
						}else{
							reason="【更换通知】"+data.getStoreName()+"：不好意思，由于供货原因，您兑换的"+data.getDishName()+"今天暂时不供应";
						}
					}
					int  isGift=0;// 默认菜肴
					if(data.getOrderType().equals("0")){
						isGift=0;
					}else{
						isGift=1;
					}
					exchangeOrder(activity,data.getID(),data.getCustomerId(),data.getOrderId(),data.getStoreName(),data.getDishName(),reason,isGift,data.getGiftName());
					dlg.cancel();
				}
			});
			dlg.setCancelable(false);
			dlg.setCanceledOnTouchOutside(false);
			Window window2 = dlg.getWindow();
			window2.setContentView(view);
			break;
		// Redeemed-item wording for the cancel flow. Like type 2 it goes through cancelOrder1.
		case 4: //兑换品
			title_str.setText("取消兑换品");
			reason1.setText("该兑换品没有了");
			reason2.setText("暂不供应此兑换品");
			cancle_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			queding_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String reason ="";
					if(data.getGiftName()!=null&&!data.getGiftName().equals("")&&!data.getGiftName().equals("null")){
						if(cancleBecauseType.equals("1")){
							 reason="【取消通知】"+data.getStoreName()+"：不好意思，您兑换的"+data.getDishName()+"(赠:"+data.getGiftName()+")暂时没有了，欢迎下次订餐";
						}else{
							reason="【取消通知】"+data.getStoreName()+"：不好意思，由于供货原因，您兑换的"+data.getDishName()+"(赠:"+data.getGiftName()+")今天暂时不供应";
						}
					}else{
						if(cancleBecauseType.equals("1")){
							 reason="【取消通知】"+data.getStoreName()+"：不好意思，您兑换的"+data.getDishName()+"暂时没有了，欢迎下次订餐";
						}else{
							reason="【取消通知】"+data.getStoreName()+"：不好意思，由于供货原因，您兑换的"+data.getDishName()+"今天暂时不供应";
						}
					}
					cancelOrder1(activity,data.getCustomerId(),data.getDishId(),data.getID(),data.getStoreName(),data.getDishName(),reason,data.getGiftName());
					dlg.cancel();
				}
			});
			dlg.setCancelable(false);
			dlg.setCanceledOnTouchOutside(false);
			Window window3 = dlg.getWindow();
			window3.setContentView(view);
			break;
		// In this type the reason code is tested before the gift check, and the request goes
		// through cancelOrder2. cancelOrder2 finds the row through the type-two adapter positions
		// instead of the type-one ones.
		case 5: //退餐
			title_str.setText("退餐");
			reason1.setText("客户不签收");
			reason2.setText("菜式有问题");
			cancle_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			queding_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String reason ="";
					if(cancleBecauseType.equals("1")){
						if(data.getGiftName()!=null&&!data.getGiftName().equals("")&&!data.getGiftName().equals("null")){
							reason="【取消通知】"+data.getStoreName()+"：由于签收出现问题，您点的"+data.getDishName()+"(赠:"+data.getGiftName()+")已取消";
						}else{
							reason="【取消通知】"+data.getStoreName()+"：由于签收出现问题，您点的"+data.getDishName()+"已取消";
						}
					}else{
						if(data.getGiftName()!=null&&!data.getGiftName().equals("")&&!data.getGiftName().equals("null")){
							reason="【取消通知】"+data.getStoreName()+"：由于菜式或送餐问题，您点的"+data.getDishName()+"(赠:"+data.getGiftName()+")已取消";
						}else{
							reason="【取消通知】"+data.getStoreName()+"：由于菜式或送餐问题，您点的"+data.getDishName()+"已取消";
						}
					}
					cancelOrder2(activity,data.getCustomerId(),data.getDishId(),data.getID(),data.getStoreName(),data.getDishName(),reason,data.getGiftName());
					dlg.cancel();
				}
			});
			dlg.setCancelable(false);
			dlg.setCanceledOnTouchOutside(false);
			Window window4 = dlg.getWindow();
			window4.setContentView(view);
			break;
		default:
			break;
		} 
	}
	// 按type显示不同的提示框
	public static void showAlert(final Context activity,final int type,String title,String hintStr,Object object) {
		// The Context is cast to BaseActivity for isFinishing and getLayoutInflater, so callers
		// must pass a BaseActivity; type 11 also needs a HomeActivity. object is cast per type:
		// ExchangeDishByShopNotifyContent for 3 and 10, CancelDishByShopNotifyContent for 4, a
		// List of MenuOrderItemEntity for 7, a String address id for 8, BeADeliveryRequestContent
		// for 9, ShopVersionDidChangedNotifyContent for 12 and CancelMasterOrderByShopContent for
		// 14. setCancelable is never called here, so the back key can still close these dialogs.
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		if(!((BaseActivity)activity).isFinishing()){
			dlg.show();
		}
		View view = ((BaseActivity) activity).getLayoutInflater().inflate(R.layout.dialog_home_setaddress_layout, null);
		TextView title_str = (TextView) view.findViewById(R.id.title_str);
		TextView content_str= (TextView) view.findViewById(R.id.content_str);
		Button cancle_btn = (Button) view.findViewById(R.id.cancle_btn);
		Button queding_btn = (Button) view.findViewById(R.id.queding_btn);
		LinearLayout shu_xian_ll= (LinearLayout) view.findViewById(R.id.shu_xian_ll);
		// title and hintStr are shown unchanged for every type; only the button labels, visibility
		// and actions differ between cases.
		title_str.setText(title);
		content_str.setText(hintStr);
		switch (type) {
		case 1:
			cancle_btn.setText("取消");
			queding_btn.setText("设置");
			cancle_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			queding_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, AddNewAddressOneStepActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP means that if the target activity is already in the
					// task, the activities above it are finished and that instance comes to the
					// front instead of a second copy being stacked. Most navigating buttons in
					// this method use the same flag.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("must", "must");
					activity.startActivity(intent);
					dlg.cancel();
				}
			});
			dlg.setCanceledOnTouchOutside(false);
			Window window = dlg.getWindow();
			window.setContentView(view);
			break;
		case 2:
			cancle_btn.setText("取消");
			queding_btn.setText("设置");
			cancle_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			queding_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, AddressListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
					dlg.cancel();
				}
			});
			dlg.setCanceledOnTouchOutside(false);
			Window window2 = dlg.getWindow();
			window2.setContentView(view);
			break;
		case 3: //换菜通知
			// In this notice the cancel button unsubscribes the item through the Context overload
			// of cancleOrderItemUrl, which posts isByCus true. The confirm button opens a swap
			// screen instead.
			final ExchangeDishByShopNotifyContent content=(ExchangeDishByShopNotifyContent) object;
			cancle_btn.setText("退订");
			queding_btn.setText("换菜");	
			cancle_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cancleOrderItemUrl(activity, content);
					dlg.cancel();
				}
			});
			queding_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Order type 0 opens ChangeDishActivity and type 1 opens
					// ExchangeGiftsActivity. Either one opens only when the matching MyApplication
					// map holds an entry for getBossID; otherwise a toast reports a repeated
					// operation. The orderId extra is always an empty string, and other order
					// types only close the dialog.
					if(content.getOrderType()==0){
						if(!MyApplication.getInstance().changeDishData.isEmpty()&&MyApplication.getInstance().changeDishData.containsKey(content.getBossID())){
							Intent intent = new Intent(activity,ChangeDishActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("storeId", content.getBossID());
							intent.putExtra("dishId", content.getDishID());
							intent.putExtra("storeName", content.getStoreName());
							intent.putExtra("dishName", content.getDishName());
							intent.putExtra("orderItemId", content.getSubOrderID());
							intent.putExtra("orderId", "");
							activity.startActivity(intent);
						}else{
							Toast.makeText(activity, "重复操作", Toast.LENGTH_SHORT).show();
						}
					}
					if(content.getOrderType()==1){
						if(!MyApplication.getInstance().changeGiftData.isEmpty()&&MyApplication.getInstance().changeGiftData.containsKey(content.getBossID())){
							Intent intent = new Intent(activity,ExchangeGiftsActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("storeId", content.getBossID());
							intent.putExtra("dishId", content.getDishID());
							intent.putExtra("storeName", content.getStoreName());
							intent.putExtra("dishName", content.getDishName());
							intent.putExtra("orderItemId", content.getSubOrderID());
							intent.putExtra("orderId", "");
							intent.putExtra("isByCus", false);
							activity.startActivity(intent);
						}else{
							Toast.makeText(activity, "重复操作", Toast.LENGTH_SHORT).show();
						}
					}
					dlg.cancel();
				}
			});
			dlg.setCanceledOnTouchOutside(false);
			Window window3 = dlg.getWindow();
			window3.setContentView(view);
			break;
		case 4: //取消通知
			// Acknowledge-only notice. The cancel button and its divider shu_xian_ll are hidden,
			// and the confirm button reports the item through the two-argument cancleOrderItemUrl
			// with isByCus false.
			final CancelDishByShopNotifyContent content1=(CancelDishByShopNotifyContent) object;
			cancle_btn.setVisibility(View.GONE);
			shu_xian_ll.setVisibility(View.GONE);
			queding_btn.setText("我知道了");	
			queding_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The two-argument overload shows no toast on success or failure; on success
					// it only trims MyApplication.cancleData.
					cancleOrderItemUrl(content1.getSubOrderID(),false);
					dlg.cancel();
				}
			});
			dlg.setCanceledOnTouchOutside(false);
			Window window4 = dlg.getWindow();
			window4.setContentView(view);
			break;
		// Both buttons navigate: cancel goes to HomeActivity and confirm goes to LoginActivity.
		// overridePendingTransition is called right after startActivity, which is when the
		// right_in/left_out animation pair takes effect.
		case 5: //请先登录
			cancle_btn.setText("取消");
			queding_btn.setText("重新登录");
			cancle_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {	
					Intent intent = new Intent(activity, HomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
					((BaseActivity) activity).overridePendingTransition(R.anim.right_in,R.anim.left_out);
					dlg.cancel();
				}
			});
			queding_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
					((BaseActivity) activity).overridePendingTransition(R.anim.right_in,R.anim.left_out);
					dlg.cancel();
				}
			});
			dlg.setCanceledOnTouchOutside(false);
			Window window5 = dlg.getWindow();
			window5.setContentView(view);
			break;
		case 6: //去登录
			cancle_btn.setText("取消");
			queding_btn.setText("登录");
			cancle_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			queding_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);					
					dlg.cancel();
				}
			});
			dlg.setCanceledOnTouchOutside(false);
			Window window6 = dlg.getWindow();
			window6.setContentView(view);
			break;
		case 7:
			// On confirm, each menu loses its checked dishes, MyApplication data is rebuilt from
			// what remains, each store's check flag is cleared, and MyMenuOrderActivity is opened.
			// refreshShopPage is set to true before any list is changed.
			final List<MenuOrderItemEntity> menus = (List<MenuOrderItemEntity>) object;
			cancle_btn.setText("取消");
			queding_btn.setText("确定");
			cancle_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			queding_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MyApplication.refreshShopPage=true;
					for (int i = 0; i < menus.size(); i++) {
						// The ids of checked dishes in this menu are gathered before any removal,
						// so the check states are read from the list as it was before the loop
						// changed it.
						List<String> dishIds = new ArrayList<String>();
						for (int j = 0; j < menus.get(i).getDish_menu().size(); j++) {
							if (menus.get(i).getDish_menu().get(j)
									.isCheckState()) {
								dishIds.add(menus.get(i).getDish_menu().get(j)
										.getID());
							}
						}
						for (int j = 0; j < menus.get(i).getDish_menu().size(); j++) {
							for (int j2 = 0; j2 < dishIds.size(); j2++) {
								if (menus.get(i).getDish_menu().get(j).getID()
										.equals(dishIds.get(j2))) {
									menus.get(i).getDish_menu().remove(j);
								}
							}
						}
					}
					// The cart is cleared first so that afterwards it holds only the menus passed
					// in. savaData stores each menu, then that store's check_state is set to false
					// when an entry exists for its store id; a missing entry is skipped.
					MyApplication.getInstance().data.clear();
					for (int i = 0; i < menus.size(); i++) {
						MyApplication.getInstance().savaData(menus.get(i));
						if(MyApplication.getInstance().data!=null&&menus.get(i)!=null&&MyApplication.getInstance().data.get(menus.get(i).getStore_id())!=null){
							MyApplication.getInstance().data.get(menus.get(i).getStore_id()).setCheck_state(false);
						}
					}
					Intent intent = new Intent(activity,
							MyMenuOrderActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
					dlg.cancel();
				}
			});
			dlg.setCanceledOnTouchOutside(false);
			Window window7 = dlg.getWindow();
			window7.setContentView(view);
			break;
		case 8: //删除地址
			// object must be the address id String. deleteAddressUrl later casts the context to
			// AddressListActivity, so this type works only when called from that screen.
			final String addId=(String) object;
			cancle_btn.setText("取消");
			queding_btn.setText("删除");
			cancle_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			queding_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteAddressUrl(activity, addId);
					dlg.cancel();
				}
			});
			dlg.setCanceledOnTouchOutside(false);
			Window window8 = dlg.getWindow();
			window8.setContentView(view);
			break;
		case 9: //送餐员邀请
			// Both buttons answer the invitation with the same boss id and shop name; only the
			// agree flag differs, false for the left button and true for the right.
			final BeADeliveryRequestContent packetContent=(BeADeliveryRequestContent) object;
			cancle_btn.setText("不同意");
			queding_btn.setText("同意");	
			cancle_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					replyInviteUrl(activity, packetContent.getBossID(),packetContent.getShopName(),false);
					dlg.cancel();
				}
			});
			queding_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					replyInviteUrl(activity, packetContent.getBossID(),packetContent.getShopName(),true);
					dlg.cancel();
				}
			});
			dlg.setCanceledOnTouchOutside(false);
			Window window9 = dlg.getWindow();
			window9.setContentView(view);
			break;
		case 10: //取消通知
			// Same acknowledge flow as type 4, but with an exchange notice object; only its
			// sub-order id is used.
			final ExchangeDishByShopNotifyContent content2=(ExchangeDishByShopNotifyContent) object;
			cancle_btn.setVisibility(View.GONE);
			shu_xian_ll.setVisibility(View.GONE);
			queding_btn.setText("我知道了");	
			queding_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cancleOrderItemUrl(content2.getSubOrderID(),false);
					dlg.cancel();
				}
			});
			dlg.setCanceledOnTouchOutside(false);
			Window window10 = dlg.getWindow();
			window10.setContentView(view);
			break;
		// Cancel empties the cart in memory and in SQLite, then hides HomeActivity's shopcar_ll,
		// so this type needs a HomeActivity context. Confirm keeps the cart and opens
		// MyMenuOrderActivity.
		case 11: //离开购物车
			cancle_btn.setText("取消");
			queding_btn.setText("继续");	
			cancle_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MyApplication.getInstance().data.clear();
					MyApplication.getInstance().saveMenuDataToSqlite();
					((HomeActivity)activity).shopcar_ll.setVisibility(View.GONE);
					dlg.cancel();
				}
			});
			queding_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {	
					Intent intent = new Intent(activity, MyMenuOrderActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
					dlg.cancel();
				}
			});
			dlg.setCanceledOnTouchOutside(false);
			Window window11 = dlg.getWindow();
			window11.setContentView(view);
			break;
		case 12: //版本不同步
			// Single-button notice. Confirm starts OrderManagerActivity and then finishes the
			// calling activity, so the caller does not stay on the back stack.
			final ShopVersionDidChangedNotifyContent content3=(ShopVersionDidChangedNotifyContent) object;
			cancle_btn.setVisibility(View.GONE);
			shu_xian_ll.setVisibility(View.GONE);
			queding_btn.setText("确定");	
			queding_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, OrderManagerActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
					((BaseActivity) activity).finish();
					dlg.cancel();
				}
			});
			dlg.setCanceledOnTouchOutside(false);
			Window window12 = dlg.getWindow();
			window12.setContentView(view);
			break;
		case 14:
			// The sub-order ids are copied into a new list and sent in one request through
			// cusAcceptCancel.
			final CancelMasterOrderByShopContent content4=(CancelMasterOrderByShopContent) object;
			cancle_btn.setVisibility(View.GONE);
			shu_xian_ll.setVisibility(View.GONE);
			queding_btn.setText("我知道了");	
			queding_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					List<String> subOrderIds = new ArrayList<String>();
					for (int i = 0; i < content4.getSuberID().size(); i++) {
						subOrderIds.add(content4.getSuberID().get(i));
					}
					cusAcceptCancel(subOrderIds);
					dlg.cancel();
				}
			});
			dlg.setCanceledOnTouchOutside(false);
			Window window13 = dlg.getWindow();
			window13.setContentView(view);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the call_action_activity layout as a dialog. It closes through the close_window image
	 * or a touch outside; unlike the other dialogs here, outside touches are allowed.
	 */
	public static void showAlert(final Activity activity) {
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		if(!activity.isFinishing()){
			dlg.show();
		}
		View view = activity.getLayoutInflater().inflate(R.layout.call_action_activity, null);
		ImageView close_window = (ImageView) view.findViewById(R.id.close_window);
		close_window.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		window.setContentView(view);
	}

	/** 删除地址 **/
	public static void deleteAddressUrl(final Context context,String addressId) {
		// Posts the address id to UserAddress/Delete. When data.state is true, the first row in
		// AddressListActivity.data whose getID equals addressId is removed, so the context must be
		// that activity. hasDefaultAddress is then always reset to "0", hasAddress becomes "0"
		// once the list is empty, and the cart is cleared in memory and in SQLite.
		RequestParams params = new RequestParams();
		params.put("id",addressId);
		HttpUtil.get("post", IService.baseUrl + "/PhoneApi/UserAddress/Delete", params, new JsonHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {					
			// On a network failure only a toast is shown; the list and the application flags are
			// left untouched.
			Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			try {
				// A response without a data object or a state flag throws JSONException, which is
				// only printed, so the user sees no toast in that case.
				JSONObject dataObject = response.getJSONObject("data");
				if (dataObject.getBoolean("state")) {
					MyApplication.hasDefaultAddress = "0";
					// The loop stops at the first match, so duplicate ids remove only one row and
					// the index loop never runs over a list that has just shifted.
					for (int i = 0; i < ((AddressListActivity)context).data.size(); i++) {
						if (addressId.equals(((AddressListActivity)context).data.get(i).getID())) {
							((AddressListActivity)context).data.remove(i);
							break;
						}
					}
					((AddressListActivity)context).adapter.notifyDataSetChanged();
					Toast.makeText(context, "地址删除成功", Toast.LENGTH_SHORT).show();
					if(((AddressListActivity)context).data.size()==0){
						MyApplication.hasAddress="0";
					}
					MyApplication.getInstance().data.clear();
					MyApplication.getInstance().saveMenuDataToSqlite();
				} else {
					Toast.makeText(context, "地址删除失败", Toast.LENGTH_SHORT).show();
					}
			} catch (JSONException e) {
				e.printStackTrace();
					}
				}
			});
		}
				
	// 取消订单菜
	public static void cancleOrderItemUrl(final Context context,ExchangeDishByShopNotifyContent content){
		// Customer-side unsubscribe, always posted with isByCus true. On success the shop is
		// notified over the socket through DOCancelDishByCus, using the boss id, an empty string
		// and the sub-order id, and the pending swap entry for this notice is removed.
		RequestParams params = new RequestParams();
		params.put("OrderItemId",content.getSubOrderID());
		params.put("isByCus",true);
		HttpUtil.get("post", IService.baseUrl+MyApplication.ItemSystemUrl+"Order/CancelDish", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// A failure shows a network toast. The socket notice is not sent and no pending
				// swap data changes.
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();					
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					JSONObject dataObject = response.getJSONObject("data");
					if (dataObject.getBoolean("state")) {
						long androidClient=DishOrderClient.getSharedCusDishClient();
						// The socket push happens only when isConnAndroidClient reports the shared
						// client as connected. Without a connection the server-side cancel still
						// stands, but no notice reaches the shop.
						if(SorcketService.isConnAndroidClient(androidClient)){
							DishOrderClient.DOCancelDishByCus(androidClient, content.getBossID(), "", content.getSubOrderID());
						}
						// 删除换菜数据
						if(MyApplication.getInstance().changeDishData.size()>0){
							// deleteChangeDishGiftData receives the whole notice object. The call
							// is skipped when changeDishData is empty, whatever the notice's order
							// type.
							MyApplication.getInstance().deleteChangeDishGiftData(content);
						}
						Toast.makeText(context, "退订成功", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(context, "退订失败", Toast.LENGTH_SHORT).show(); 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
		
	/** 发送通知-商家取消菜/兑换品/配送订单给C端 **/
	private static void cancelOrder1(final Context context,
			final String cusId,
			final String orderId,
			final String orderItemId,
			final String sotreName,
			final String dishName,
			final String reason,
			final String giftName) {
		// Only orderItemIds and reason are posted. On status 0 with state true, the tapped dish
		// row is removed from the current screen's list. nowpage "1" means the context is
		// OrderManagerActivity; any other value means SearchOrderActivity. The row is found by
		// OrderTypeOneListAdapter.positon_id for the order and
		// OrderTypeOneItemListAdapter.position_id for the dish, or by the search adapters' fields.
		RequestParams params = new RequestParams();
		params.put("orderItemIds",orderItemId);
		params.put("reason",reason);				
		HttpUtil.get("post",
				ShopKeeperServiceConfig
						.getURLWithRequestType(ShopKeeperServiceConfig.RTCancelOrder),
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络",Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int statusInt = response.getInt("status");
							// A non-zero status ends the handler silently: no toast, no list
							// change and no socket notice.
							if (statusInt == 0) {
								JSONObject dataObject = response.getJSONObject("data");
								// When state is false, the server's value text is shown through
								// BaseActivity.showMsg, so the context must be a BaseActivity on
								// this path too.
								if (dataObject.getBoolean("state")) {
									if(MyApplication.nowpage.equals("1")){
										// Both positions are checked against the current lists
										// before removing anything. For example, with 2 orders and
										// positon_id 2, the test 2 > 2 fails, so a refresh toast
										// is shown and nothing is removed.
										if(((OrderManagerActivity)context).data.size()>OrderTypeOneListAdapter.positon_id){
											if(((OrderManagerActivity)context).data.get(OrderTypeOneListAdapter.positon_id).getDishDatas().size()>OrderTypeOneItemListAdapter.position_id){
												((OrderManagerActivity)context).data.get(OrderTypeOneListAdapter.positon_id).getDishDatas().remove(OrderTypeOneItemListAdapter.position_id);
												((OrderManagerActivity)context).adapter1.notifyDataSetChanged();
												// When an order has no dishes left, the order row
												// itself is removed. The order count is then fetched
												// again through retriveOrderCount.
												if(((OrderManagerActivity)context).data.get(OrderTypeOneListAdapter.positon_id).getDishDatas().size()==0){
													((OrderManagerActivity)context).data.remove(OrderTypeOneListAdapter.positon_id);
													((OrderManagerActivity)context).adapter1.notifyDataSetChanged();
												}
												((OrderManagerActivity)context).retriveOrderCount();
												// An empty list starts the spinner and reloads
												// through switchOrderList with
												// MyApplication.newOrderState. The spinner is not
												// stopped here.
												if(((OrderManagerActivity)context).data.size()==0){
													DialogTools.startProgressDialog(((OrderManagerActivity)context));											
													((OrderManagerActivity)context).switchOrderList(MyApplication.newOrderState);												
												}
												Toast.makeText(
														context,
														"取消菜式请求已发送", Toast.LENGTH_SHORT).show();
											}else{
												Toast.makeText(
														context,
														"数据不同步，请刷新界面", Toast.LENGTH_SHORT).show();
											}
										}else{
											Toast.makeText(
													context,
													"数据不同步，请刷新界面", Toast.LENGTH_SHORT).show();
										}
									}else{
										if(((SearchOrderActivity)context).data.size()>SearchOrderTypeOneListAdapter.positon_id){
											if(((SearchOrderActivity)context).data.get(SearchOrderTypeOneListAdapter.positon_id).getDishDatas().size()>SearchOrderTypeOneItemListAdapter.position_id){
												((SearchOrderActivity)context).data.get(SearchOrderTypeOneListAdapter.positon_id).getDishDatas().remove(SearchOrderTypeOneItemListAdapter.position_id);
												if(((SearchOrderActivity)context).data.get(SearchOrderTypeOneListAdapter.positon_id).getDishDatas().size()==0){
													((SearchOrderActivity)context).data.remove(SearchOrderTypeOneListAdapter.positon_id);
												}
												((SearchOrderActivity)context).adapter1.notifyDataSetChanged();
												Toast.makeText(
														context,
														"取消菜式请求已发送", Toast.LENGTH_SHORT).show();
											}else{
												Toast.makeText(
														context,
														"数据不同步，请刷新界面", Toast.LENGTH_SHORT).show();
											}
										}else{
											Toast.makeText(
													context,
													"数据不同步，请刷新界面", Toast.LENGTH_SHORT).show();
										}
									}

									// 通知C端
									long dishClient = DishOrderClient.getSharedCusDishClient();
									if (SorcketService.isConnAndroidClient(dishClient)) {
										if (giftName != null && !giftName.equals("") && !giftName.equals("null")) {
											DishOrderClient.DOCancelOrderByShop(dishClient, cusId,
												orderId,orderItemId,
												sotreName,
												dishName + "(赠:" + giftName + ")",reason);
										} else {
											DishOrderClient.DOCancelOrderByShop(dishClient, cusId,
												orderId, orderItemId,
												sotreName,dishName,reason);
										}
									}
								}else{
									((BaseActivity)context).showMsg(dataObject.getString("value"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private static void cancelOrder2(final Context context,
			final String cusId,
			final String orderId,
			final String orderItemId,
			final String sotreName,
			final String dishName,
			final String reason,
			final String giftName) {
		// Same request, status handling and customer notice as cancelOrder1. The row is found
		// through OrderTypeTwoItemListAdapter.position_parent and position_id, or the search
		// type-two fields, and adapter2 is refreshed. No order count refetch or empty-list reload
		// follows.
		RequestParams params = new RequestParams();
		params.put("orderItemIds",orderItemId);
		params.put("reason",reason);
		HttpUtil.get("post",
				ShopKeeperServiceConfig
						.getURLWithRequestType(ShopKeeperServiceConfig.RTCancelOrder),
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络",Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int statusInt = response.getInt("status");
							if (statusInt == 0) {
								JSONObject dataObject = response.getJSONObject("data");
								if (dataObject.getBoolean("state")) {
									if(MyApplication.nowpage.equals("1")){
										// Both the parent index and the dish index must be in
										// range. Otherwise a refresh toast is shown, and the
										// notice below is still pushed.
										if(((OrderManagerActivity)context).data.size()>OrderTypeTwoItemListAdapter.position_parent){
											if(((OrderManagerActivity)context).data.get(OrderTypeTwoItemListAdapter.position_parent).getDishDatas().size()>OrderTypeTwoItemListAdapter.position_id){
												((OrderManagerActivity)context).data.get(OrderTypeTwoItemListAdapter.position_parent).getDishDatas().remove(OrderTypeTwoItemListAdapter.position_id);
												if(((OrderManagerActivity)context).data.get(OrderTypeTwoItemListAdapter.position_parent).getDishDatas().size()==0){
													((OrderManagerActivity)context).data.remove(OrderTypeTwoItemListAdapter.position_parent);
												}
												((OrderManagerActivity)context).adapter2.notifyDataSetChanged();
												Toast.makeText(
														context,
														"退餐请求已发送", Toast.LENGTH_SHORT).show();
											}else{
												Toast.makeText(
														context,
														"数据不同步，请刷新界面", Toast.LENGTH_SHORT).show();
											}
										}else{
											Toast.makeText(
													context,
													"数据不同步，请刷新界面", Toast.LENGTH_SHORT).show();
										}
									}else{
										if(((SearchOrderActivity)context).data.size()>SearchOrderTypeTwoItemListAdapter.position_parent){
											if(((SearchOrderActivity)context).data.get(SearchOrderTypeTwoItemListAdapter.position_parent).getDishDatas().size()>SearchOrderTypeTwoItemListAdapter.position_id){
												((SearchOrderActivity)context).data.get(SearchOrderTypeTwoItemListAdapter.position_parent).getDishDatas().remove(SearchOrderTypeTwoItemListAdapter.position_id);
												if(((SearchOrderActivity)context).data.get(SearchOrderTypeTwoItemListAdapter.position_parent).getDishDatas().size()==0){
													((SearchOrderActivity)context).data.remove(SearchOrderTypeTwoItemListAdapter.position_parent);
												}
												((SearchOrderActivity)context).adapter2.notifyDataSetChanged();
												Toast.makeText(
														context,
														"退餐请求已发送", Toast.LENGTH_SHORT).show();
											}else{
												Toast.makeText(
														context,
														"数据不同步，请刷新界面", Toast.LENGTH_SHORT).show();
											}
										}else{
											Toast.makeText(
													context,
													"数据不同步，请刷新界面", Toast.LENGTH_SHORT).show();
										}
									}

									// 通知C端
									long dishClient = DishOrderClient.getSharedCusDishClient();
									if (SorcketService.isConnAndroidClient(dishClient)) {
										if (giftName != null && !giftName.equals("")&& !giftName.equals("null")) {
											DishOrderClient.DOCancelOrderByShop(dishClient, cusId,
												orderId,orderItemId,
												sotreName,
												dishName + "(赠:" + giftName+ ")",reason);
										} else {
											DishOrderClient.DOCancelOrderByShop(dishClient, cusId,
													orderId,orderItemId,
												sotreName,
												dishName,reason);
										}
									}
								}else{
									((BaseActivity)context).showMsg(dataObject.getString("value"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	// 发送通知-换菜/换兑换品给C端
	public static void exchangeOrder(final Context context,final String orderItemId,
			final String cusId,final String OrderId,
			final String storeName,final String dishName,final String reason,final int isGift,final String giftName) {
		// Posts orderItemId and reason to the RTChangeOrder URL. Local handling depends on
		// MyApplication.orderState. States 2, 3 and 7 remove the row exactly as cancelOrder1 does.
		// Any other state keeps the row and calls setChangeDishState("1") on it without a bounds
		// check.
		RequestParams params = new RequestParams();
		params.put("orderItemId",orderItemId);
		params.put("reason",reason);
		HttpUtil.get("post",
				ShopKeeperServiceConfig.getURLWithRequestType
				(ShopKeeperServiceConfig.RTChangeOrder),
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int statusInt = response.getInt("status");
							if (statusInt == 0) {
								JSONObject dataObject = response.getJSONObject("data");
								if (dataObject.getBoolean("state")) {
									// On the order page the row comes from the type-one adapter
									// positions on OrderManagerActivity. On any other page the
									// same lookup runs against SearchOrderActivity, where an
									// emptied list is not reloaded.
									if(MyApplication.nowpage.equals("1")){
										//订单状态为2、3、7时，需要从列表中移除
										if(MyApplication.orderState==2||MyApplication.orderState==3||MyApplication.orderState==7){
											if(((OrderManagerActivity)context).data.size()>OrderTypeOneListAdapter.positon_id){
												if(((OrderManagerActivity)context).data.get(OrderTypeOneListAdapter.positon_id).getDishDatas().size()>OrderTypeOneItemListAdapter.position_id){
													((OrderManagerActivity)context).data.get(OrderTypeOneListAdapter.positon_id).getDishDatas().remove(OrderTypeOneItemListAdapter.position_id);
													if(((OrderManagerActivity)context).data.get(OrderTypeOneListAdapter.positon_id).getDishDatas().size()==0){
														((OrderManagerActivity)context).data.remove(OrderTypeOneListAdapter.positon_id);
													}
													((OrderManagerActivity)context).adapter1.notifyDataSetChanged();
													((OrderManagerActivity)context).retriveOrderCount();
													// As in cancelOrder1, an emptied order list starts
													// the spinner and reloads with newOrderState.
													if(((OrderManagerActivity)context).data.size()==0){
														DialogTools.startProgressDialog(((OrderManagerActivity)context));											
														((OrderManagerActivity)context).switchOrderList(MyApplication.newOrderState);												
													}
													Toast.makeText(context, "换菜请求已发送", Toast.LENGTH_SHORT).show();
												}else{
													Toast.makeText(context, "数据不同步，请刷新界面", Toast.LENGTH_SHORT).show();
												}
											}else{
												Toast.makeText(context, "数据不同步，请刷新界面", Toast.LENGTH_SHORT).show();
											}
										}else{
											((OrderManagerActivity)context).data.get(OrderTypeOneListAdapter.positon_id).getDishDatas().get(OrderTypeOneItemListAdapter.position_id).setChangeDishState("1");
											((OrderManagerActivity)context).adapter1.notifyDataSetChanged();
											Toast.makeText(
													context,
													"换菜请求已发送", Toast.LENGTH_SHORT).show();
										}
									}else{
										//订单状态为2、3、7时，需要从列表中移除
										if(MyApplication.orderState==2||MyApplication.orderState==3||MyApplication.orderState==7){
											if(((SearchOrderActivity)context).data.size()>SearchOrderTypeOneListAdapter.positon_id){
												if(((SearchOrderActivity)context).data.get(SearchOrderTypeOneListAdapter.positon_id).getDishDatas().size()>SearchOrderTypeOneItemListAdapter.position_id){
													((SearchOrderActivity)context).data.get(SearchOrderTypeOneListAdapter.positon_id).getDishDatas().remove(SearchOrderTypeOneItemListAdapter.position_id);
													if(((SearchOrderActivity)context).data.get(SearchOrderTypeOneListAdapter.positon_id).getDishDatas().size()==0){
														((SearchOrderActivity)context).data.remove(SearchOrderTypeOneListAdapter.positon_id);
													}
													((SearchOrderActivity)context).adapter1.notifyDataSetChanged();
													Toast.makeText(context, "换菜请求已发送", Toast.LENGTH_SHORT).show();
												}else{
													Toast.makeText(context, "数据不同步，请刷新界面", Toast.LENGTH_SHORT).show();
												}
											}else{
												Toast.makeText(context, "数据不同步，请刷新界面", Toast.LENGTH_SHORT).show();
											}
										}else{
											((SearchOrderActivity)context).data.get(SearchOrderTypeOneListAdapter.positon_id).getDishDatas().get(SearchOrderTypeOneItemListAdapter.position_id).setChangeDishState("1");
											((SearchOrderActivity)context).adapter1.notifyDataSetChanged();
											Toast.makeText(
													context,
													"换菜请求已发送", Toast.LENGTH_SHORT).show();
										}

									}

									// 通知C端
									long dishClient = DishOrderClient.getSharedCusDishClient();
									// isGift is forwarded unchanged in both branches. The gift
									// name is folded into the dish text exactly as in
									// cancelOrder1.
									if (SorcketService.isConnAndroidClient(dishClient)) {
										if (giftName != null && !giftName.equals("") && !giftName.equals("null")) {
											DishOrderClient.DOExchangeOrderByShop(dishClient, cusId,
												OrderId, orderItemId,
												storeName,
												dishName + "(赠:" + giftName+ ")",reason,isGift);
										} else {
											DishOrderClient.DOExchangeOrderByShop(dishClient, cusId,
												OrderId, orderItemId,
												storeName,
												dishName,reason,isGift);
										}
									}
								}else{
									((BaseActivity)context).showMsg(dataObject.getString("value"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/*回复邀请*/
	public static void replyInviteUrl(final Context context,final String storeId,final String storeName,final boolean agree) {
		// Posts storeId and the agree boolean to the delivery RTReplyInvite URL. A network failure
		// is ignored: no toast and no socket message.
		RequestParams params = new RequestParams();
		params.put("storeId",storeId);
		params.put("agree",agree);
		HttpUtil.get("post",
				DeliveryServiceConfig.getURLWithRequestType(DeliveryServiceConfig.RTReplyInvite),
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int statusInt = response.getInt("status");
							// data is read before status is checked, so a response without data
							// throws JSONException and is only printed, even when status is
							// non-zero.
							JSONObject dataObject = response.getJSONObject("data");
							if (statusInt == 0 && dataObject.getBoolean("state")) {
								//通知商家回复结果
								long androidClient = DishOrderClient.getSharedCusDishClient();
								if (SorcketService.isConnAndroidClient(androidClient)) {
									// The socket reply encodes agree as 1 and decline as 0.
									int state = 0;
									if (agree) {
										state = 1;
									} else {
										state = 0;
									}
									// The reply carries the clientID and NickName values stored
									// earlier through SharedPreferencesUtil.
									String clientID = SharedPreferencesUtil.gainData(context, "clientID");
									String NickName = SharedPreferencesUtil.gainData(context, "NickName");
									//发消息通知后台，服务回复结果
									DishOrderClient.DOResponseDeliverOffer(androidClient, clientID,
										NickName, storeId, state);
								}

								// loginShop runs only when MyApplication.clientActivity is a
								// DeliverCenterActivity, and it is called on context cast to that
								// type. The success toast follows on agree only; a decline
								// produces no toast.
								if(agree){//如果是同意的话，则登录店家
									if (MyApplication.clientActivity instanceof DeliverCenterActivity) {
										((DeliverCenterActivity)context).loginShop();
									}
									Toast.makeText(context,"您已成为" + storeName + "的送餐员",
											Toast.LENGTH_SHORT).show();
								}
							}else {
								Toast.makeText(context,"回复失败",Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 取消订单菜
	public static void cancleOrderItemUrl(final String orderItemId,final boolean isByCus){
		// Silent variant: network failures and a false state are ignored. On success it removes
		// index 0 of cancleData rather than an entry matched to orderItemId, so acknowledgements
		// must arrive in the order cancleData was filled. checkHaveCancleGiftData is then called.
		RequestParams params = new RequestParams();
		params.put("OrderItemId",orderItemId);
		params.put("isByCus",isByCus);
		HttpUtil.get("post", IService.baseUrl+MyApplication.ItemSystemUrl+"Order/CancelDish", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					JSONObject dataObject = response.getJSONObject("data");
					if (dataObject.getBoolean("state")) {
						// 删除兑换品
						if(MyApplication.getInstance().cancleData.size()>0){
							MyApplication.getInstance().cancleData.remove(0);
							MyApplication.getInstance().checkHaveCancleGiftData();
						}					
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/***
	 * 客户确认取消菜通知
	 **/
	public static void cusAcceptCancel(List<String> orderItemIds){
		// add, unlike put, keeps repeated keys. For example, ids ["a", "b"] send two orderItemIds
		// values, while put would keep only "b". An empty list sends no ids at all.
		RequestParams params = new RequestParams();
		for (int i = 0; i < orderItemIds.size(); i++) {
			params.add("orderItemIds",orderItemIds.get(i));
		}
		HttpUtil.get("post", IService.baseUrl+MyApplication.ItemSystemUrl+"Order/AcceptCancel", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					JSONObject dataObject = response.getJSONObject("data");
					// One successful request removes a single cancleData entry, however many item
					// ids it carried. Failures are ignored without any feedback.
					if (dataObject.getBoolean("state")) {
						// 删除兑换品
						if(MyApplication.getInstance().cancleData.size()>0){
							MyApplication.getInstance().cancleData.remove(0);
							MyApplication.getInstance().checkHaveCancleGiftData();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
