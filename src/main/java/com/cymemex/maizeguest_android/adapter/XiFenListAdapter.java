/*
 * Binds MenuXiFen entries to rows that show a name, a price, an optional struck-through original
 * price, a count with a reduce button, an optional delete button and a selected marker. Tapping
 * reduce lowers the entry's count and passes the change to the hosting HotleMenuActivity, which
 * saves it, totals it and redraws its other adapter. Tapping a selected row's marker opens a
 * dialog that splits the ChangeDishActivity's beizhuStr into six taste toggles plus free text, and
 * writes the combined string back on submit. Tapping delete sends a request, and the entry is
 * removed only when the server answers with status 0.
 */
package com.cymemex.maizeguest_android.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.ChangeDishActivity;
import com.cymemex.maizeguest_android.HotleMenuActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.entity.MenuXiFen;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.StringUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class XiFenListAdapter extends BaseAdapter {
	private Context context;
	private List<MenuXiFen> data;
	/**
	 * This is set before the delete request is sent, which takes the row it names at once.
	 */
	private int position_id;

	public XiFenListAdapter(Context context, List<MenuXiFen> data) {
		this.context = context;
		this.data = data;

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ShopKeeperMenuTitleHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.xifen_list_item, null);
			holder = new ShopKeeperMenuTitleHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.xf_name);
			holder.mPrice = (TextView) convertView.findViewById(R.id.xf_privce);
			holder.mYprice = (TextView) convertView.findViewById(R.id.xf_yprice);
			holder.mReduceBtn = (LinearLayout) convertView.findViewById(R.id.reduce_dish_ll);
			holder.dishNumber = (TextView) convertView.findViewById(R.id.dish_number);
			holder.delete_btn_ll = (LinearLayout) convertView.findViewById(R.id.delete_btn_ll);
			holder.xuanzhong_state = (ImageView) convertView.findViewById(R.id.xuanzhong_state);
			holder.item_rl = (RelativeLayout) convertView.findViewById(R.id.item_rl);
			convertView.setTag(holder);
		} else {
			holder = (ShopKeeperMenuTitleHolder) convertView.getTag();
		}
		// When the delete status is null, neither branch runs, so a recycled row keeps the delete
		// button visibility and click listener left by the row it last showed.
		if(data.get(position).getDeleteStatus() != null){
			if(data.get(position).getDeleteStatus().equals("1")){
				holder.delete_btn_ll.setVisibility(View.VISIBLE);
				holder.delete_btn_ll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						position_id = position;
						deleteDishUrl(data.get(position).getID());
					}
				});
			}else{
				holder.delete_btn_ll.setVisibility(View.GONE);
			}
		}
		
		holder.mName.setText(data.get(position).getName());
		double price = data.get(position).getPrice();
		double yPrice = data.get(position).getOriginalPrice();
		
		// The price uses the default double-to-string form, so 18 is shown as "￥18.0".
		holder.mPrice.setText("￥" + price);

		// The original price shows only when it is nonzero and above the current price. With price
		// 18.0 and original 22.0 it shows "￥22.0" struck through; with 22.0 and 18.0, or with an
		// original of 0, it is hidden.
		if(price>=yPrice || yPrice==0){
			holder.mYprice.setVisibility(View.GONE);
		}else{
			holder.mYprice.setVisibility(View.VISIBLE);
			holder.mYprice.setText("￥" + yPrice);
			// setFlags replaces the paint's whole flag set with the strike-through flag rather
			// than adding to it.
			holder.mYprice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // 中间划线
		}
		
		// A count of zero hides the reduce button, so it is offered only when there is something
		// to take away.
		if (data.get(position).getDishNumber() == 0) {
			holder.mReduceBtn.setVisibility(View.GONE);
		} else {
			holder.mReduceBtn.setVisibility(View.VISIBLE);
		}
		
		// Selected rows get a grey background and a tappable marker. Other rows turn transparent
		// and set the marker INVISIBLE, which keeps its space in the layout but stops it taking
		// taps.
		if(data.get(position).isFockedFlag()){
			holder.item_rl.setBackgroundColor(Color.parseColor("#cccccc"));
			holder.xuanzhong_state.setVisibility(View.VISIBLE);
			holder.xuanzhong_state.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					showBeizhuWindow();
				}
			});
		}else{
			holder.item_rl.setBackgroundColor(Color.parseColor("#00000000"));
			holder.xuanzhong_state.setVisibility(View.INVISIBLE);
		}
		holder.dishNumber.setText(data.get(position).getDishNumber()+"");

		final ShopKeeperMenuTitleHolder mHolder = holder;
		// A new listener is set on each bind, so the captured position always matches the entry
		// now shown in this row.
		holder.mReduceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The count is lowered only from 1 or more, so it never goes below zero; for
				// example, 1 becomes 0 and the next bind hides the button. The context must be a
				// HotleMenuActivity here, or the cast throws ClassCastException.
				if (data.get(position).getDishNumber() >= 1) {
					mHolder.mReduceBtn.setVisibility(View.VISIBLE);
					MyApplication.isSaveData = true;
					data.get(position).setDishNumber(
							data.get(position).getDishNumber() - 1);
					((HotleMenuActivity) context).clickReduceClassNumber(data
							.get(position).getDishTypeID());
				} else {
					mHolder.mReduceBtn.setVisibility(View.GONE);
					
				}
				// Runs whether or not the count changed. The activity saves, its dish_totle_number
				// and dish_totle_money are read after savaData and copied into the
				// application-wide totals, and then both this list and the activity's adapter2
				// redraw.
				HotleMenuActivity activity = (HotleMenuActivity) XiFenListAdapter.this.context;
				((HotleMenuActivity) context).savaData();
				MyApplication.getInstance().setAllTotalData(
						activity.dish_totle_number, activity.dish_totle_money);
				XiFenListAdapter.this.notifyDataSetChanged();
				((HotleMenuActivity) context).adapter2.notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	/**
	 * Toggle state for the six taste buttons in the dialog: true means unselected and false means
	 * selected. Buttons 1 to 3 form one group with at most one selected, buttons 5 and 6 form
	 * another, and button 4 toggles alone. showBeizhuWindow resets all six to true each time it
	 * opens.
	 */
	boolean flag1 = true;
	boolean flag2 = true;
	boolean flag3 = true;

	boolean flag4 = true;
	boolean flag5 = true;
	boolean flag6 = true;
	 
	private void showBeizhuWindow(){
		
		// The context must be a ChangeDishActivity here, since it is cast for the dialog builder,
		// the inflater and beizhuStr.
		final AlertDialog dlog = new AlertDialog.Builder((ChangeDishActivity)context).create();
	    final EditText editText = new EditText(context);
	    // The dialog is first shown with a bare EditText as its view. The inflated layout replaces
	    // the window content only at the end of this method, after show() has installed the
	    // dialog's own content.
	    dlog.setView(editText);
	    dlog.show();
	    LayoutInflater inflater =((ChangeDishActivity)context).getLayoutInflater();
	    View view = inflater.inflate(R.layout.beizhu_dialog, null);
	    
		final ImageView dialog_close_btn = (ImageView) view.findViewById(R.id.dialog_close_btn);
		final EditText beizhu_et = (EditText) view.findViewById(R.id.beizhu_et);
		Button submmit_btn = (Button) view.findViewById(R.id.submmit_btn);
		final Button kouwei_tast1 = (Button) view.findViewById(R.id.kouwei_tast1);
		final Button kouwei_tast2 = (Button) view.findViewById(R.id.kouwei_tast2);
		final Button kouwei_tast3 = (Button) view.findViewById(R.id.kouwei_tast3);
		
		final Button kouwei_tast4 = (Button) view.findViewById(R.id.kouwei_tast4);
		final Button kouwei_tast5 = (Button) view.findViewById(R.id.kouwei_tast5);
		final Button kouwei_tast6 = (Button) view.findViewById(R.id.kouwei_tast6);
		
		final ImageView kouwei_icon1 = (ImageView) view.findViewById(R.id.kouwei_icon1);
		final ImageView kouwei_icon2 = (ImageView) view.findViewById(R.id.kouwei_icon2);
		final ImageView kouwei_icon3 = (ImageView) view.findViewById(R.id.kouwei_icon3);
		
		final ImageView kouwei_icon4 = (ImageView) view.findViewById(R.id.kouwei_icon4);
		final ImageView kouwei_icon5 = (ImageView) view.findViewById(R.id.kouwei_icon5);
		final ImageView kouwei_icon6 = (ImageView) view.findViewById(R.id.kouwei_icon6);
		
		flag1 = true;
		flag2 = true;
		flag3 = true;
		
		flag4 = true;
		flag5 = true;
		flag6 = true;
		String beizhuStr = ((ChangeDishActivity)context).beizhuStr;
		// Each known tag found in the saved text selects its button, shows its icon, hides the
		// other icons in its group and is stripped with dropTag. The checks run in order, so if
		// both "不辣" and "加辣" are found, the later one wins its group. Only the text left over goes
		// into beizhu_et.
		if(beizhuStr!=null && !beizhuStr.equals("")){
			if(StringUtils.isTag(beizhuStr, "不辣")){
				flag1 = false;
				flag2 = true;
				flag3 = true;
				kouwei_icon1.setVisibility(View.VISIBLE);
				kouwei_icon2.setVisibility(View.GONE);
				kouwei_icon3.setVisibility(View.GONE);
				beizhuStr = StringUtils.dropTag(beizhuStr, "不辣");
			}
			if(StringUtils.isTag(beizhuStr, "微辣")){
				flag2 = false;
				flag1 = true;
				flag3 = true;
				kouwei_icon2.setVisibility(View.VISIBLE);
				kouwei_icon1.setVisibility(View.GONE);
				kouwei_icon3.setVisibility(View.GONE);
				beizhuStr = StringUtils.dropTag(beizhuStr, "微辣");
			}
			if(StringUtils.isTag(beizhuStr, "加辣")){
				flag3 = false;
				flag2 = true;
				flag1 = true;
				kouwei_icon3.setVisibility(View.VISIBLE);
				kouwei_icon2.setVisibility(View.GONE);
				kouwei_icon1.setVisibility(View.GONE);
				
				beizhuStr = StringUtils.dropTag(beizhuStr, "加辣");
			}
			if(StringUtils.isTag(beizhuStr, "走青")){
				flag4 = false;
				kouwei_icon4.setVisibility(View.VISIBLE);
				beizhuStr = StringUtils.dropTag(beizhuStr, "走青");
			}
			if(StringUtils.isTag(beizhuStr, "冷")){
				flag5 = false;
				flag6 = true;
				kouwei_icon5.setVisibility(View.VISIBLE);
				kouwei_icon6.setVisibility(View.GONE);
				beizhuStr = StringUtils.dropTag(beizhuStr, "冷");
			}
			if(StringUtils.isTag(beizhuStr, "热")){
				flag6 = false;
				flag5 = true;
				kouwei_icon6.setVisibility(View.VISIBLE);
				kouwei_icon5.setVisibility(View.GONE);
				beizhuStr = StringUtils.dropTag(beizhuStr, "热");
			}
			
			beizhu_et.setText(beizhuStr);
		}
		
		dialog_close_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dlog.cancel();
			}
		});
		
		
	
		submmit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String beizhuStr = beizhu_et.getText().toString();
				
				// The else-if chains add at most one tag from each group, in the fixed order 1, 2,
				// 3, then 4, then 5 and 6.
				if (!flag1) {
					beizhuStr = beizhuStr + ",不辣";
				} else if (!flag2) {
					beizhuStr = beizhuStr + ",微辣";
				} else if (!flag3) {
					beizhuStr = beizhuStr + ",加辣";
				}
				if (!flag4) {
					beizhuStr = beizhuStr + ",走青";
				}
				if (!flag5) {
					beizhuStr = beizhuStr + ",冷";
				} else if (!flag6) {
					beizhuStr = beizhuStr + ",热";
				}
				// Drops the leading comma left when the free text was empty: empty text with
				// buttons 2 and 5 selected gives ",微辣,冷", which is stored as "微辣,冷".
				if(beizhuStr.contains(",") && beizhuStr.substring(0,1).equals(",")){
					beizhuStr = beizhuStr.substring(1,beizhuStr.length());
				}
				((ChangeDishActivity)context).beizhuStr = beizhuStr;
				// The dialog's only output is the activity's beizhuStr, set just above; closing
				// through dialog_close_btn or a tap outside leaves it as it was.
				dlog.cancel();
			}
		});
		
		kouwei_tast1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping an unselected button selects it and clears the other two in its group,
				// while tapping it again only deselects it. Buttons 2 and 3, and the pair 5 and 6,
				// follow the same pattern.
				if (flag1) {
					flag1 = false;
					flag2 = true;
					flag3 = true;
					kouwei_icon1.setVisibility(View.VISIBLE);
					kouwei_icon2.setVisibility(View.GONE);
					kouwei_icon3.setVisibility(View.GONE);
				} else {
					flag1 = true;
					kouwei_icon1.setVisibility(View.GONE);
				}
			}
		});
		kouwei_tast2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (flag2) {
					flag2 = false;
					flag1 = true;
					flag3 = true;
					kouwei_icon2.setVisibility(View.VISIBLE);
					kouwei_icon1.setVisibility(View.GONE);
					kouwei_icon3.setVisibility(View.GONE);
				} else {
					flag2 = true;
					kouwei_icon2.setVisibility(View.GONE);
				}
			}
		});
		kouwei_tast3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (flag3) {
					flag3 = false;
					flag2 = true;
					flag1 = true;
					kouwei_icon3.setVisibility(View.VISIBLE);
					kouwei_icon2.setVisibility(View.GONE);
					kouwei_icon1.setVisibility(View.GONE);
				} else {
					flag3 = true;
					kouwei_icon3.setVisibility(View.GONE);
				}
			}
		});
		kouwei_tast4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Button 4 has no partner and toggles on its own.
				if (flag4) {
					flag4 = false;
					kouwei_icon4.setVisibility(View.VISIBLE);
				} else {
					flag4 = true;
					kouwei_icon4.setVisibility(View.GONE);
				}
			}
		});
		kouwei_tast5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (flag5) {
					flag5 = false;
					flag6 = true;
					kouwei_icon5.setVisibility(View.VISIBLE);
					kouwei_icon6.setVisibility(View.GONE);
				} else {
					flag5 = true;
					kouwei_icon5.setVisibility(View.GONE);
				}
			}
		});
		kouwei_tast6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (flag6) {
					flag6 = false;
					flag5 = true;
					kouwei_icon6.setVisibility(View.VISIBLE);
					kouwei_icon5.setVisibility(View.GONE);
				} else {
					flag6 = true;
					kouwei_icon6.setVisibility(View.GONE);
				}
			}
		});

		dlog.setCanceledOnTouchOutside(true);
		dlog.getWindow().setContentView(view);
	}
	
	/**
	 * Sends the delete through HttpUtil with "post" as its first argument. Only status 0 removes
	 * the row that was at position_id when the request was sent; any other status, or a JSON
	 * parse error, leaves the list unchanged without telling the user.
	 */
	public void deleteDishUrl(String dishItemId) {
		// Captures the entry object rather than the index, so the later remove takes out this
		// entry even if rows shift before the response arrives. remove(Object) drops the first
		// element equal to it.
		final MenuXiFen deletedItem = data.get(position_id);
		RequestParams params = new RequestParams();
		params.put("dishItemId", dishItemId);
		HttpUtil.get("post",
				ShopKeeperServiceConfig
						.getURLWithRequestType(ShopKeeperServiceConfig.RTDeleteDishItem),
				params, new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// A failure only shows a toast, and the list is left as it was.
						Toast.makeText(context, "网络异常，请检查您的网络",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int status = response.getInt("status");
							if (status == 0) {
								data.remove(deletedItem);
								notifyDataSetChanged();
								Toast.makeText(context, "成功删除细分项",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	


	/**
	 * Holds the views of one recycled row in the row's tag, so getView finds them without calling
	 * findViewById again.
	 */
	private class ShopKeeperMenuTitleHolder {
		TextView mName;
		TextView mPrice;
		TextView mYprice;
		LinearLayout mReduceBtn;
		TextView dishNumber;
		LinearLayout delete_btn_ll;
		ImageView xuanzhong_state;
		RelativeLayout item_rl;
	}

}
