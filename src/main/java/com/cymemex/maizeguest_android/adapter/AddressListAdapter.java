/*
 * Lists the user's saved addresses with a check icon for the address in use, a delete icon and a
 * map button. Tapping delete stores the row in the static position_id and opens a confirmation
 * dialog. On confirmation the address is deleted through deleteAddressUrl, except when it is in
 * use and MyApplication's data list is not empty. In that case the ID goes to
 * DialogTools.showAlert with type 8 instead. A successful delete removes the entry by ID and
 * updates MyApplication's hasDefaultAddress and hasAddress flags. The Context must be an
 * AddressListActivity.
 */
package com.cymemex.maizeguest_android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.AddressListActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.StoreMapActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.AddressEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.http.IService;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListAdapter extends BaseAdapter {

	private List<AddressEntity> data;
	private Context context;

	public AddressListAdapter(Context context, List<AddressEntity> data) {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AddressListHolder holder;
		if (convertView == null) {
			holder = new AddressListHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.address_list_item, null);
			holder.addressName = (TextView) convertView
					.findViewById(R.id.address_name);
			holder.gouIcon = (ImageView) convertView
					.findViewById(R.id.xuanz_gg);
			holder.cancleIcon = (ImageView) convertView
					.findViewById(R.id.cancle_xx);
			holder.map_btn = (ImageView) convertView.findViewById(R.id.map_btn);

			convertView.setTag(holder);

		} else {
			holder = (AddressListHolder) convertView.getTag();
		}
		/**
		 * 名字
		 */
		holder.addressName.setText(new StringBuilder().append(
				data.get(position).getAddress()).toString());

		// The in-use address gets the checked drawable, and every other address gets the unchecked
		// one.
		if (data.get(position).isIsUse()) {
			holder.gouIcon.setBackgroundResource(R.drawable.goug);
		} else {
			holder.gouIcon.setBackgroundResource(R.drawable.nogoug);
		}

		holder.cancleIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored statically for the dialog.
				position_id = position;
				showDeleteWindows();

			}
		});

		holder.map_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens StoreMapActivity with type "addressList" and the row's coordinates.
				Intent intent = new Intent(context, StoreMapActivity.class);
				intent.putExtra("type","addressList");
				intent.putExtra("lat", data.get(position).getLat());
				intent.putExtra("lng", data.get(position).getLng());
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	public static int position_id;

	/**
	 * 删除地址
	 * 
	 * @param addressId
	 */
	public void deleteAddressUrl(final String addressId) {

		RequestParams params = new RequestParams();
		params.put("id", addressId);

		HttpUtil.get("post", IService.baseUrl + "/PhoneApi/UserAddress/Delete",
				params, new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", 0).show();
					}

					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						try {
							// Only data.state decides success; the reply's status field is not
							// read.
							JSONObject fromObject = response.getJSONObject("data");
							boolean state = fromObject.getBoolean("state");
							if (state) {

								// The deleted item is looked up by its ID, because the list may
								// have changed since the request was sent.
								int index = -1;
								for (int i = 0; i < data.size(); i++) {
									if (addressId.equals(data.get(i).getID())) {
										index = i;
										break;
									}
								}
								// If the ID is no longer in the list, nothing is removed, but the
								// list is still refreshed and the success toast is still shown.
								if (index >= 0) {
									// Deleting the in-use address clears the default flag to "0".
									if (data.get(index).isIsUse()) {
										MyApplication.hasDefaultAddress = "0";
									}
									data.remove(index);
								}
								notifyDataSetChanged();
								Toast.makeText(context, "地址删除成功", 0).show();
								// Removing the last address sets hasAddress to "0".
								if (data.size() == 0) {
									MyApplication.hasAddress = "0";
								}
							} else {
								Toast.makeText(context, "地址删除失败", 0).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 删除对话框
	 */
	private void showDeleteWindows() {
		// The dialog is shown only while the activity is not finishing, but its content is still
		// built and attached.
		final AlertDialog dlg = new AlertDialog.Builder(
				(AddressListActivity) context).create();
		if (!((AddressListActivity) context).isFinishing()) {
			dlg.show();
		}

		LayoutInflater inflater = ((AddressListActivity) context)
				.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_home_setaddress_layout,
				null);
		TextView title_str = (TextView) view.findViewById(R.id.title_str);
		TextView content_str = (TextView) view.findViewById(R.id.content_str);
		Button cancle_btn = (Button) view.findViewById(R.id.cancle_btn);
		Button queding_btn = (Button) view.findViewById(R.id.queding_btn);
		title_str.setText("温馨提示");
		content_str.setText("确定要删除地址吗？");
		queding_btn.setText("删除");
		cancle_btn.setText("取消");
		cancle_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.cancel();
			}
		});

		queding_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// position_id is read at confirm time, so it names whichever row's delete icon was
				// tapped last.
				if (data.get(position_id).isIsUse()) {
					if (MyApplication.getInstance().data.size() > 0) {
						// The warning says unsubmitted order items would be lost; this branch does
						// not delete the address itself.
						DialogTools
								.showAlert(
										((AddressListActivity) context),
										8,
										"温馨提示", "您的餐单中还要未提交订单，删除使用中的地址会导致订单丢失",
										data.get(position_id).getID());

					} else {
						deleteAddressUrl(data.get(position_id).getID());
					}
				} else {
					deleteAddressUrl(data.get(position_id).getID());
				}

				// The dialog closes in every branch.
				dlg.cancel();
			}
		});

		dlg.setCanceledOnTouchOutside(true);
		dlg.getWindow().setContentView(view);
	}
}
