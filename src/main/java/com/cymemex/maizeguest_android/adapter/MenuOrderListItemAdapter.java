/*
 * Binds each ordered dish to a row with a check box, name, price, quantity buttons and a remark
 * editor. Quantity and check changes are copied into the matching store order held in
 * MyApplication. Each such change also makes the hosting MyMenuOrderActivity refresh its adapter
 * and recompute the total, so the context passed in must be that activity. Remarks are edited in a
 * dialog opened by showBeizhuWindow. The dialog reads the row index from position_id and uses the
 * six flag fields as toggle state for taste tags that are appended to the free text.
 */
package com.cymemex.maizeguest_android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymemex.maizeguest_android.MyMenuOrderActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.MenuListItemEntity;
import com.cymemex.maizeguest_android.entity.MenuOrderItemEntity;
import com.cymemex.maizeguest_android.utils.DateUtils;
import com.cymemex.maizeguest_android.utils.StringUtils;

import java.util.List;

public class MenuOrderListItemAdapter extends BaseAdapter {

	private Context context;	
	/**
	 * Rows shown. Index i must match index i of the owning store's dish_menu list, because the
	 * listeners update both lists with the same position.
	 */
	private List<MenuListItemEntity> data1;		
	/**
	 * Total-price view, looked up from the activity on each getView and passed to updateData after
	 * every quantity or check change.
	 */
	TextView totleMoney;
	/**
	 * Row whose remark the dialog edits; it is set just before each showBeizhuWindow call.
	 */
	private int position_id;
	/**
	 * Taste-tag toggles for the dialog, inverted: true means the tag is off. Flags 1 to 3 exclude
	 * each other, flag 4 stands alone, and flags 5 and 6 exclude each other.
	 */
	boolean flag1=true;
	boolean flag2=true;
	boolean flag3=true;
	boolean flag4=true;
	boolean flag5=true;
	boolean flag6=true;

	public MenuOrderListItemAdapter(Context context, List<MenuListItemEntity> data1) {
		this.context = context;
		this.data1 = data1;		
	}

	@Override
	public int getCount() {
		return data1.size();
	}

	@Override
	public Object getItem(int position) {
		return data1.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row and a new holder on every call instead of reusing convertView, then
	 * attaches listeners that capture this position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.menu_order_item_item, null);
		final MenuOrderListItemHolder holder = new MenuOrderListItemHolder();		
		holder.check_dish = (CheckBox) view.findViewById(R.id.check_dish);
		holder.dish_name = (TextView) view.findViewById(R.id.dish_name);
		holder.dish_money = (TextView) view.findViewById(R.id.dish_money);
		holder.dish_number = (TextView) view.findViewById(R.id.dish_number);		
		holder.productdetail_reducebtn = (Button) view.findViewById(R.id.productdetail_reducebtn);
		holder.productdetail_addbtn = (Button) view.findViewById(R.id.productdetail_addbtn);
		holder.beizhu_image = (ImageView) view.findViewById(R.id.beizhu_image);
		holder.beizhu_text = (TextView) view.findViewById(R.id.beizhu_text);
		
		view.setTag(holder);
		totleMoney = (TextView) ((MyMenuOrderActivity)context).findViewById(R.id.totle_money);		
		

		// The state is set before the check listener is attached below, so binding a row does not
		// fire onCheckedChanged.
		holder.check_dish.setChecked(data1.get(position).isCheckState());
		
		
		// The gift suffix is added only when the gift is non-null, not empty and not the literal
		// text "null".
		if (data1.get(position).getGift()!=null&&!data1.get(position).getGift().equals("")&&!data1.get(position).getGift().equals("null")) {
			holder.dish_name.setText(data1.get(position).getName()+"(赠:" + data1.get(position).getGift() + ")");			
		} else {
			holder.dish_name.setText(data1.get(position).getName());			
		}		
		// Price must be a numeric string, because Double.parseDouble throws NumberFormatException
		// otherwise.
		double money = Double.parseDouble(data1.get(position).getPrice());				
		holder.dish_money.setText("￥"+ DateUtils.saveTwoPoint(money));
		holder.dish_number.setText(data1.get(position).getNumber()+"");  

		// The count and the reduce button appear only above one, so a quantity of 1 cannot be
		// lowered from the row. For example, 2 shows both, while 1 hides them but keeps their
		// space because the visibility is INVISIBLE.
		if (data1.get(position).getNumber()>1) {
			holder.dish_number.setVisibility(View.VISIBLE);
			holder.productdetail_reducebtn.setVisibility(View.VISIBLE);
		}else {
			holder.dish_number.setVisibility(View.INVISIBLE);
			holder.productdetail_reducebtn.setVisibility(View.INVISIBLE);
		}
		
		holder.productdetail_reducebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				int number = data1.get(position).getNumber();
				// Decrements only above one, in both the row entry and the store order found by
				// getBelongStoreId at the same index. The refresh below runs either way.
				if (data1.get(position).getNumber()>1) {
					data1.get(position).setNumber(number-1);
					
					MenuOrderItemEntity menuOrder = MyApplication.getInstance().data.get(data1.get(position).getBelongStoreId());					
					menuOrder.getDish_menu().get(position).setNumber(number-1);
				}		
				((MyMenuOrderActivity)context).adapter.notifyDataSetChanged();
				((MyMenuOrderActivity)context).updateData(totleMoney);
			}
		});
		
		holder.productdetail_addbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int number = data1.get(position).getNumber();
				// There is no upper bound: each tap adds one in both lists.
				data1.get(position).setNumber(number+1);
				MenuOrderItemEntity menuOrder = MyApplication.getInstance().data.get(data1.get(position).getBelongStoreId());					
				menuOrder.getDish_menu().get(position).setNumber(number+1);
				((MyMenuOrderActivity)context).adapter.notifyDataSetChanged();
				((MyMenuOrderActivity)context).updateData(totleMoney);
			}
		});

		holder.check_dish.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The store order is fetched first so that the same index in its dish_menu gets
				// the new state.
				MenuOrderItemEntity menuOrder = MyApplication.getInstance().data.get(data1.get(position).getBelongStoreId());					
				if (isChecked) {
					data1.get(position).setCheckState(true);
					menuOrder.getDish_menu().get(position).setCheckState(true);					
				}else {
					data1.get(position).setCheckState(false);
					menuOrder.getDish_menu().get(position).setCheckState(false);
				}
				((MyMenuOrderActivity)context).adapter.notifyDataSetChanged();
				((MyMenuOrderActivity)context).updateData(totleMoney);
				
				// The loop sets allChecked when any dish in the store's list is checked. The
				// store's check state therefore turns false only after its last dish is unchecked;
				// for example, dishes [on, off] keep it true.
				boolean allChecked = false;
				for (int i = 0; i < menuOrder.getDish_menu().size(); i++) {
					if (menuOrder.getDish_menu().get(i).isCheckState()) {
						allChecked = true;						
					}
				}		
				if (!allChecked) {
					menuOrder.setCheck_state(false);
				}else {
					menuOrder.setCheck_state(true);
				}
				((MyMenuOrderActivity)context).adapter.notifyDataSetChanged();
				((MyMenuOrderActivity)context).updateData(totleMoney);
			}
		});
		
		// With no remark, the icon opens the editor and taps on the text do nothing. With a
		// remark, the text shows it and opens the editor, while the icon clears it.
		String beizhuStr = data1.get(position).getBeizhu_str();
		if (beizhuStr==null||beizhuStr.equals("")) {
			holder.beizhu_image.setImageResource(R.drawable.beizhu_icon);
			holder.beizhu_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					position_id = position;
					showBeizhuWindow();
				}
			});
			holder.beizhu_text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
				}
			});
		}else {
			holder.beizhu_text.setText(beizhuStr);
			holder.beizhu_image.setImageResource(R.drawable.anniu_shanch);
			holder.beizhu_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Clears this row's remark and redraws, which sends the row back to the
					// no-remark branch.
					data1.get(position).setBeizhu_str("");
					notifyDataSetChanged();
				}
			});
			holder.beizhu_text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					position_id = position;
					showBeizhuWindow();
				}
			});
		}
		return view;
	}

	/**
	 * Opens a dialog that edits the remark of row position_id. The stored string is split into
	 * taste tags, which set the flags and check icons, and leftover free text, which fills the
	 * edit box. Submit joins them back together.
	 */
	private void showBeizhuWindow() {
		final AlertDialog dlog = new AlertDialog.Builder((MyMenuOrderActivity)context).create(); 
		// Giving the dialog an EditText before show lets its window take soft-keyboard input. The
		// real layout replaces it at the end through getWindow().setContentView.
		dlog.setView(new EditText(context));
		dlog.show();		
		LayoutInflater inflater = ((MyMenuOrderActivity)context).getLayoutInflater();  
		View view = inflater.inflate(R.layout.beizhu_dialog, null);  			
		ImageView dialog_close_btn = (ImageView) view.findViewById(R.id.dialog_close_btn);
		final EditText beizhu_et = (EditText) view.findViewById(R.id.beizhu_et);
		Button submmit_btn = (Button) view.findViewById(R.id.submmit_btn);
		Button kouwei_tast1 = (Button) view.findViewById(R.id.kouwei_tast1);
		Button kouwei_tast2 = (Button) view.findViewById(R.id.kouwei_tast2);
		Button kouwei_tast3 = (Button) view.findViewById(R.id.kouwei_tast3);
		Button kouwei_tast4 = (Button) view.findViewById(R.id.kouwei_tast4);
		Button kouwei_tast5 = (Button) view.findViewById(R.id.kouwei_tast5);
		Button kouwei_tast6 = (Button) view.findViewById(R.id.kouwei_tast6);
		final ImageView kouwei_icon1 = (ImageView) view.findViewById(R.id.kouwei_icon1);
		final ImageView kouwei_icon2 = (ImageView) view.findViewById(R.id.kouwei_icon2);
		final ImageView kouwei_icon3 = (ImageView) view.findViewById(R.id.kouwei_icon3);
		final ImageView kouwei_icon4 = (ImageView) view.findViewById(R.id.kouwei_icon4);
		final ImageView kouwei_icon5 = (ImageView) view.findViewById(R.id.kouwei_icon5);
		final ImageView kouwei_icon6 = (ImageView) view.findViewById(R.id.kouwei_icon6);
		
		
		// The flags are fields shared across dialogs, so they are reset to all-off before the
		// stored remark is parsed.
		flag1=true;
		flag2=true;
		flag3=true;
		flag4=true;
		flag5=true;
		flag6=true;
		String beizhuStr = data1.get(position_id).getBeizhu_str();
		if (beizhuStr!=null&&!beizhuStr.equals("")) {
			// Each tag is tested against the unmodified stored remark, while dropTag strips it
			// from the working copy. Within a group a later match overrides an earlier one: a
			// remark holding both the first and second tags leaves only flag2 on.
			if (StringUtils.isTag(data1.get(position_id).getBeizhu_str(), "不辣")) {
				flag1=false;
				flag2=true;
				flag3=true;
				kouwei_icon1.setVisibility(View.VISIBLE);
				kouwei_icon2.setVisibility(View.GONE);
				kouwei_icon3.setVisibility(View.GONE);
				beizhuStr = StringUtils.dropTag(beizhuStr, "不辣");
			}
			
			if (StringUtils.isTag(data1.get(position_id).getBeizhu_str(), "微辣")) {
				flag2=false;
				flag1=true;
				flag3=true;
				kouwei_icon2.setVisibility(View.VISIBLE);
				kouwei_icon1.setVisibility(View.GONE);
				kouwei_icon3.setVisibility(View.GONE);
				beizhuStr = StringUtils.dropTag(beizhuStr, "微辣");
			}
			
			if (StringUtils.isTag(data1.get(position_id).getBeizhu_str(), "加辣")) {
				flag3=false;
				flag2=true;
				flag1=true;
				kouwei_icon3.setVisibility(View.VISIBLE);
				kouwei_icon2.setVisibility(View.GONE);
				kouwei_icon1.setVisibility(View.GONE);
				beizhuStr = StringUtils.dropTag(beizhuStr, "加辣");
			}
			
			// The fourth tag has no partner, so it sets only its own flag and icon.
			if (StringUtils.isTag(data1.get(position_id).getBeizhu_str(), "走青")) {
				flag4=false;
				kouwei_icon4.setVisibility(View.VISIBLE);
				beizhuStr = StringUtils.dropTag(beizhuStr, "走青");
			}
			
			if (StringUtils.isTag(data1.get(position_id).getBeizhu_str(), "冷")) {
				flag5=false;
				flag6=true;
				kouwei_icon5.setVisibility(View.VISIBLE);
				kouwei_icon6.setVisibility(View.GONE);
				beizhuStr = StringUtils.dropTag(beizhuStr, "冷");
			}
			
			if (StringUtils.isTag(data1.get(position_id).getBeizhu_str(), "热")) {
				flag6=false;
				flag5=true;
				kouwei_icon6.setVisibility(View.VISIBLE);
				kouwei_icon5.setVisibility(View.GONE);
				beizhuStr = StringUtils.dropTag(beizhuStr, "热");
			}
			// Only the text left after all tags are removed goes into the edit box.
			beizhu_et.setText(beizhuStr);			
		}		
		dialog_close_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlog.cancel();
			}
		});
		submmit_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Rebuilds the remark as the free text followed by comma-prefixed tags, at most
				// one from each exclusive group, in group order.
				String beizhuStr = beizhu_et.getText().toString();
				if (!flag1) {
					beizhuStr += ",不辣";
				}else {
					if (!flag2) {
						beizhuStr += ",微辣";
					}else {
						if (!flag3) {
							beizhuStr += ",加辣";
						}
					}
				}
				
				if (!flag4) {
					beizhuStr += ",走青";
				}
				
				if (!flag5) {
					beizhuStr += ",冷";
				}else {
					if (!flag6) {
						beizhuStr += ",热";
					}
				}
				
				// Drops the leading comma left when the free text is empty. For example, empty
				// text with flags 2 and 4 on builds ",微辣,走青", which is saved as "微辣,走青".
				if (beizhuStr.contains(",")&&beizhuStr.substring(0, 1).equals(",")) {
					beizhuStr = beizhuStr.substring(1, beizhuStr.length());
				}
				// Only the adapter's row entry is updated; then the rows redraw and the dialog
				// closes.
				data1.get(position_id).setBeizhu_str(beizhuStr);
				notifyDataSetChanged();				
				dlog.cancel();
			}
		});
		// Tapping a first-group tag turns it on and the other two off, or turns it off if it is
		// already on.
		kouwei_tast1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (flag1) {
					flag1=false;
					flag2=true;
					flag3=true;
					kouwei_icon1.setVisibility(View.VISIBLE);
					kouwei_icon2.setVisibility(View.GONE);
					kouwei_icon3.setVisibility(View.GONE);
				}else {
					flag1=true;
					kouwei_icon1.setVisibility(View.GONE);
				}
			}
		});
		kouwei_tast2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (flag2) {
					flag2=false;
					flag1=true;
					flag3=true;
					kouwei_icon2.setVisibility(View.VISIBLE);
					kouwei_icon1.setVisibility(View.GONE);
					kouwei_icon3.setVisibility(View.GONE);
				}else {
					flag2=true;
					kouwei_icon2.setVisibility(View.GONE);
				}
			}
		});
		kouwei_tast3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (flag3) {
					flag3=false;
					flag2=true;
					flag1=true;
					kouwei_icon3.setVisibility(View.VISIBLE);
					kouwei_icon2.setVisibility(View.GONE);
					kouwei_icon1.setVisibility(View.GONE);
				}else {
					flag3=true;
					kouwei_icon3.setVisibility(View.GONE);
				}
			}
		});
		// The fourth tag toggles on its own.
		kouwei_tast4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (flag4) {
					flag4=false;
					kouwei_icon4.setVisibility(View.VISIBLE);
				}else {
					flag4=true;
					kouwei_icon4.setVisibility(View.GONE);
				}
			}
		});
		// Tags five and six exclude each other, like the first group.
		kouwei_tast5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (flag5) {
					flag5=false;
					flag6=true;
					kouwei_icon5.setVisibility(View.VISIBLE);
					kouwei_icon6.setVisibility(View.GONE);
				}else {
					flag5=true;
					kouwei_icon5.setVisibility(View.GONE);
				}
			}
		});
		kouwei_tast6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (flag6) {
					flag6=false;
					flag5=true;
					kouwei_icon6.setVisibility(View.VISIBLE);
					kouwei_icon5.setVisibility(View.GONE);
				}else {
					flag6=true;
					kouwei_icon6.setVisibility(View.GONE);
				}
			}
		});
		// The content view is swapped after show, replacing the placeholder EditText with the
		// inflated remark layout.
		dlog.setCanceledOnTouchOutside(true);
		dlog.getWindow().setContentView(view);
	}
}
