/*
 * Binds a list of dishes into menu rows for the change-dish screen and records the user's choice
 * in the hosting ChangeDishActivity, so the Context passed in must be that activity. Each row
 * shows the dish image, a change-dish or sold-out tag, a category header where the category
 * changes, its prices and gift, a highlight when checked, and a nested list of sub-items. Tapping
 * a sub-item passes three checks, then writes the dish id, the name joined with the sub-item name,
 * and the sub-item price into activity fields. It also clears every other selection and refreshes.
 * The checked row's icon opens a notes dialog that reads and writes the activity's beizhuStr
 * through the six taste flags held on this adapter.
 */
package com.cymemex.maizeguest_android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymemex.maizeguest_android.ChangeDishActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.MenuListItemEntity;
import com.cymemex.maizeguest_android.entity.MenuXiFen;
import com.cymemex.maizeguest_android.view.MyListView;
import com.cymemex.maizeguest_android.http.IService;
import com.cymemex.maizeguest_android.utils.StringUtils;

import java.util.List;

/**
 * 换菜的菜单列表页面适配器
 * 
 */
public class ChangeDishMenuListAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied: click handling changes check state and focused flags on these
	 * same items, and notifyDataSetChanged redraws from them.
	 */
	private List<MenuListItemEntity> data;
	private Context context;

	/**
	 * Stored in the row's tag so a recycled convertView reuses its looked-up views instead of
	 * calling findViewById again.
	 */
	private static class ChangeMenuListHolder {
		ImageView mIcon, mTag, mJiantou, xuanzhong_state;
		TextView mName, mZannum, mPrice, mYprice, gift_name, dish_classify_name;
		MyListView classify_lv;
		LinearLayout classify_title_ll, item_rl;
	}

	public ChangeDishMenuListAdapter(Context mcontext, List<MenuListItemEntity> mdata) {
		this.context = mcontext;
		this.data = mdata;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChangeMenuListHolder holder;
		if (convertView == null) {
			holder = new ChangeMenuListHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.menu_list_item, null);
			holder.mIcon = (ImageView) convertView.findViewById(R.id.dish_icon);
			holder.mTag = (ImageView) convertView.findViewById(R.id.no_tag);
			holder.mJiantou = (ImageView) convertView.findViewById(R.id.expandable_icon);
			holder.dish_classify_name = (TextView) convertView.findViewById(R.id.dish_classify_name);
			holder.mName = (TextView) convertView.findViewById(R.id.dish_name);
			holder.mZannum = (TextView) convertView.findViewById(R.id.dish_zannum);
			holder.mPrice = (TextView) convertView.findViewById(R.id.dish_price);
			holder.mYprice = (TextView) convertView.findViewById(R.id.dish_original_price);
			holder.gift_name = (TextView) convertView.findViewById(R.id.gift_name);
			holder.classify_title_ll = (LinearLayout) convertView.findViewById(R.id.classify_title_ll);
			holder.item_rl = (LinearLayout) convertView.findViewById(R.id.item_rl);
			holder.xuanzhong_state = (ImageView) convertView.findViewById(R.id.xuanzhong_state);
			holder.classify_lv = (MyListView) convertView.findViewById(R.id.classify_lv);
			convertView.setTag(holder);
		} else {
			holder = (ChangeMenuListHolder) convertView.getTag();
		}
		// A null image, an empty string, or the literal text "null" falls back to the placeholder
		// drawable; otherwise the stored path is appended to IService.baseUrl.
		if (data.get(position).getImage() != null && !data.get(position).getImage().equals("") && !data.get(position).getImage().equals("null")) {
			ImageLoader.getInstance().displayImage(IService.baseUrl + data.get(position).getImage(), holder.mIcon);
		} else {
			holder.mIcon.setImageResource(R.drawable.zanweitu);
		}

		// The change-dish tag takes precedence, so a dish being changed never shows the sold-out
		// tag even when it is not valid.
		if (data.get(position).isChangeDish()) { // 换菜时显示换菜标签
			holder.mTag.setVisibility(View.VISIBLE);
			holder.mTag.setImageResource(R.drawable.change_dish_tag);
		} else { // 非换菜状态
			if(data.get(position).isIsValid()){ // 可购买时不显示标签，已售完时显示已售罄标签
				holder.mTag.setVisibility(View.GONE);
			}else{
				holder.mTag.setVisibility(View.VISIBLE);
				holder.mTag.setImageResource(R.drawable.yishouqin_tag);
			}
		}

		holder.dish_classify_name.setText(data.get(position).getDishTypeName());

		// 分类与上一条不同时显示分类标题
		if (position != 0) {
			holder.classify_title_ll.setVisibility(View.GONE);
			// A header appears only where the type id differs from the row above, so ids A, A, B
			// give headers on rows 0 and 2; a type split across the list gets a header at each
			// run.
			if (!data.get(position).getDishTypeId().equals(data.get(position - 1).getDishTypeId())) {
				holder.classify_title_ll.setVisibility(View.VISIBLE);
			} else {
				holder.classify_title_ll.setVisibility(View.GONE);
			}
		} else {
			// The first row has no previous row to compare with, so its header is always shown.
			holder.classify_title_ll.setVisibility(View.VISIBLE);
		}

		holder.mName.setText(data.get(position).getName());
		holder.mZannum.setText(data.get(position).getSupportCount());
		holder.mPrice.setText("￥" + data.get(position).getPrice());

		// Dishes with sub-items hide both prices and show the arrow instead.
		if (data.get(position).getXifenList().size() > 0) { // 有细分时显示箭头
			holder.mJiantou.setVisibility(View.VISIBLE);
			holder.mPrice.setVisibility(View.GONE);
			holder.mYprice.setVisibility(View.GONE);
		} else {
			// 金额
			holder.mJiantou.setVisibility(View.GONE);
			holder.mPrice.setVisibility(View.VISIBLE);

			// The original price is dropped when it equals the price as a string or is written
			// "0", "0.0" or "0.00". For example, price "10" and original "12" show a
			// struck-through ￥12, but "12" against "12.0" also counts as different.
			if (data.get(position).getPrice().equals(data.get(position).getOriginalPrice()) || data.get(position).getOriginalPrice().equals("0") || data.get(position).getOriginalPrice().equals("0.0") || data.get(position).getOriginalPrice().equals("0.00")) {
				holder.mYprice.setVisibility(View.GONE);
			} else {
				holder.mYprice.setVisibility(View.VISIBLE);
				holder.mYprice.setText("￥" + data.get(position).getOriginalPrice());
				// setFlags replaces the paint's flag set with only the strike-through flag.
				holder.mYprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
		}

		// As with the image, the literal text "null" is treated the same as an empty gift.
		if (data.get(position).getGift().equals("null") || data.get(position).getGift().equals("")) {
			holder.gift_name.setVisibility(View.GONE);
		} else {
			holder.gift_name.setVisibility(View.VISIBLE);
			holder.gift_name.setText("(赠: " + data.get(position).getGift() + ")");
		}

		// 显示选中状态
		if (data.get(position).isCheckState()) {
			// The note icon gets its listener only while the row is checked; on a recycled row the
			// icon is hidden when unchecked, so a leftover listener cannot be tapped.
			holder.item_rl.setBackgroundColor(Color.parseColor("#cccccc"));
			holder.xuanzhong_state.setVisibility(View.VISIBLE);
			holder.xuanzhong_state.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showBeizhuWindow(); // 备注口味
				}
			});
		} else {
			holder.item_rl.setBackgroundColor(Color.parseColor("#00000000"));
			holder.xuanzhong_state.setVisibility(View.GONE);
		}

		// A new sub-item adapter is built on every bind, and the click listener below captures
		// this row's position and list.
		final List<MenuXiFen> xfItemdata = data.get(position).getXifenList();
		XiFenListAdapter adapter = new XiFenListAdapter(context, xfItemdata);
		holder.classify_lv.setAdapter(adapter);
		holder.classify_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 控制子条目点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posi, long id) {
			
				//1、菜本身可预定
				if(data.get(position).isIsValid()){
				//2、不能选择当前换菜中的那道菜
				if (!data.get(position).isChangeDish()) {
					//3、商铺正常营业
					if (data.get(position).isStoreIsOpen()) {									
						// 注意，数组的数据更新
						((ChangeDishActivity) context).choiceDishId = data.get(position).getID();
						((ChangeDishActivity) context).choiceDishName = data.get(position).getName() + "-" + xfItemdata.get(posi).getName();
						((ChangeDishActivity) context).choiceDishPrice = xfItemdata.get(posi).getPrice()+"";
	
						// Clears the check state and sub-item focus on every dish in the menu, so
						// that only one sub-item is focused across the whole menu.
						for (int i = 0; i < data.size(); i++) {
							data.get(i).setCheckState(false);
							for (MenuXiFen xf : data.get(i).getXifenList()) {
								xf.setFockedFlag(false);
							}
						}
						// Only the tapped sub-item of this dish is focused; setting the others
						// false again repeats the reset above.
						for (int i = 0; i < xfItemdata.size(); i++) { // 选中了子条目
							if (i == posi) {
								xfItemdata.get(i).setFockedFlag(true);
							} else {
								xfItemdata.get(i).setFockedFlag(false);
							}
						}
						// Redraws all rows so the nested lists reflect the new focused flags.
						notifyDataSetChanged();
					} else {
	
						// The third check: the dish is valid and is not the dish being changed,
						// but the store is closed.
						Toast.makeText(context, "店铺正在休息中", 1000).show();
	
					}
				} else {// 换菜中的菜
					// The second check: the dish currently being changed cannot be chosen as its
					// own replacement.
					Toast.makeText(context, "不能选择换菜中的菜式", 1000).show();
				}
				}else{
					// The first check: an invalid (sold-out) dish is rejected before any other
					// condition is looked at.
					Toast.makeText(context, "该菜已卖完", 1000).show();
				}
			}
		});

		return convertView;
	}

	private void showBeizhuWindow() {
		// The dialog is created and shown first; its window content is swapped for the inflated
		// layout at the end of the method.
		final AlertDialog dlog = new AlertDialog.Builder((ChangeDishActivity) context).create();
		dlog.setView(new EditText(context));
		dlog.show();
		LayoutInflater inflater = ((ChangeDishActivity) context).getLayoutInflater();
		View view = inflater.inflate(R.layout.beizhu_dialog, null);
		ImageView dialog_close_btn = (ImageView) view.findViewById(R.id.dialog_close_btn);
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

		// The flags are inverted: true means not selected. They are reset on every open so that
		// choices from an earlier dialog do not carry over.
		flag1 = true;
		flag2 = true;
		flag3 = true;
		flag4 = true;
		flag5 = true;
		flag6 = true;
		// Each recognised tag in the saved note sets its flag and icon and is removed with
		// StringUtils.dropTag. The text that is left goes into the edit box. Later checks override
		// earlier ones in the same group, so a note holding both 不辣 and 加辣 opens with only 加辣
		// selected.
		String beizhuStr = ((ChangeDishActivity) context).beizhuStr;
		// An empty or null note leaves all flags unselected and the edit box as inflated.
		if (beizhuStr == null || beizhuStr.equals("")) {
			// 啥事都不干
		} else {
			if (StringUtils.isTag(beizhuStr, "不辣")) {
				flag1 = false;
				flag2 = true;
				flag3 = true;
				kouwei_icon1.setVisibility(View.VISIBLE);
				kouwei_icon2.setVisibility(View.GONE);
				kouwei_icon3.setVisibility(View.GONE);
				beizhuStr = StringUtils.dropTag(beizhuStr, "不辣");
			}
			if (StringUtils.isTag(beizhuStr, "微辣")) {
				flag2 = false;
				flag1 = true;
				flag3 = true;
				kouwei_icon2.setVisibility(View.VISIBLE);
				kouwei_icon1.setVisibility(View.GONE);
				kouwei_icon3.setVisibility(View.GONE);
				beizhuStr = StringUtils.dropTag(beizhuStr, "微辣");
			}
			if (StringUtils.isTag(beizhuStr, "加辣")) {
				flag3 = false;
				flag2 = true;
				flag1 = true;
				kouwei_icon3.setVisibility(View.VISIBLE);
				kouwei_icon2.setVisibility(View.GONE);
				kouwei_icon1.setVisibility(View.GONE);
				beizhuStr = StringUtils.dropTag(beizhuStr, "加辣");
			}
			if (StringUtils.isTag(beizhuStr, "走青")) {
				flag4 = false;
				kouwei_icon4.setVisibility(View.VISIBLE);
				beizhuStr = StringUtils.dropTag(beizhuStr, "走青");
			}
			if (StringUtils.isTag(beizhuStr, "冷")) {
				flag5 = false;
				flag6 = true;
				kouwei_icon5.setVisibility(View.VISIBLE);
				kouwei_icon6.setVisibility(View.GONE);
				beizhuStr = StringUtils.dropTag(beizhuStr, "冷");
			}
			if (StringUtils.isTag(beizhuStr, "热")) {
				flag6 = false;
				flag5 = true;
				kouwei_icon6.setVisibility(View.VISIBLE);
				kouwei_icon5.setVisibility(View.GONE);
				beizhuStr = StringUtils.dropTag(beizhuStr, "热");
			}
			beizhu_et.setText(beizhuStr);
		}

		// Closing discards any changes; beizhuStr is written only by the submit button.
		dialog_close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlog.cancel();
			}
		});
		submmit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the note as the free text followed by ",tag" for each selected flag. At
				// most one spice tag and one of 冷/热 are added because of the else-if chains. For
				// example, "abc" with 微辣 and 冷 becomes "abc,微辣,冷".
				String beizhuStr = beizhu_et.getText().toString();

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

				// With empty free text the result starts with a comma, so ",微辣,冷" becomes "微辣,冷".
				// The contains check also keeps substring(0, 1) from running on an empty string.
				if (beizhuStr.contains(",") && beizhuStr.substring(0, 1).equals(",")) {
					beizhuStr = beizhuStr.substring(1, beizhuStr.length());
				}

				((ChangeDishActivity) context).beizhuStr = beizhuStr;
				dlog.cancel();
			}
		});

		// 不辣, 微辣 and 加辣 form one exclusive group: selecting one clears the other two, and tapping
		// the selected one deselects it.
		kouwei_tast1.setOnClickListener(new View.OnClickListener() {// 不辣

					@Override
					public void onClick(View v) {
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
		kouwei_tast2.setOnClickListener(new View.OnClickListener() {// 微辣

					@Override
					public void onClick(View v) {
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
		kouwei_tast3.setOnClickListener(new View.OnClickListener() {// 加辣

					@Override
					public void onClick(View v) {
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
		// 走青 toggles on its own and does not affect the other flags.
		kouwei_tast4.setOnClickListener(new View.OnClickListener() {// 走青

					@Override
					public void onClick(View v) {
						if (flag4) { // 选中走青
							flag4 = false;
							kouwei_icon4.setVisibility(View.VISIBLE);
						} else {
							flag4 = true;
							kouwei_icon4.setVisibility(View.GONE);
						}
					}
				});
		// 冷 and 热 form a second exclusive group, with the same behaviour as the spice group.
		kouwei_tast5.setOnClickListener(new View.OnClickListener() {// 冷

					@Override
					public void onClick(View v) {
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
		kouwei_tast6.setOnClickListener(new View.OnClickListener() {// 热

					@Override
					public void onClick(View v) {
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

		// Touching outside the dialog cancels it just like the close button, so nothing is saved.
		dlog.setCanceledOnTouchOutside(true);
		dlog.getWindow().setContentView(view);
	}

	/**
	 * Kept as adapter fields, not locals, so the click listeners can change them; only one notes
	 * dialog's state is held at a time.
	 */
	boolean flag1 = true; // 不辣
	boolean flag2 = true; // 微辣
	boolean flag3 = true; // 加辣

	boolean flag4 = true; // 走青
	boolean flag5 = true; // 冷
	boolean flag6 = true; // 热

}
