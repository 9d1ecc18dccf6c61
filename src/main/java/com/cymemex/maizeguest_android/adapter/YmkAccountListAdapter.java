/*
 * Shows one settlement row per deliverer, with name, time and amount due, plus either a collect
 * button or the amount actually received. Tapping a row's collect button stores that row in the
 * static position_id and opens a dialog where the received amount is typed in. Submitting the
 * dialog sends the amount to the server through saveReceiveAccount. If the reply has status 0 and
 * data.state true, the row's entity gets state "1" and the new amount, and the list is redrawn.
 * When the deliverer socket client is connected, a notice is also sent through DishOrderClient.
 * The context must be a RoomAccountActivity, because the dialog code casts it to one.
 */
package com.cymemex.maizeguest_android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.entity.AccountEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.shopkeeper.RoomAccountActivity;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class YmkAccountListAdapter extends BaseAdapter {
    private Context context;
    private List<AccountEntity> data;
    /**
     * Static and shared by every instance: it holds the row whose collect button was tapped last,
     * and the save request reads it when sent, to update that row.
     */
    public static int position_id;
    /**
     * The list is kept by reference, so the setState and setActualAmount calls in
     * saveReceiveAccount change the caller's own entities.
     */
    public YmkAccountListAdapter(Context context, List<AccountEntity> data) {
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
        // The row id is simply its position, so ids shift whenever the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its AccountListHolder in its tag, so findViewById runs
        // only when a new row is inflated.
        View view = convertView;
        AccountListHolder accountListHolder=null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.account_list_item, null);
            accountListHolder = new AccountListHolder();
            accountListHolder.deliver_name = (TextView) view.findViewById(R.id.deliver_name);
            accountListHolder.should_money = (TextView) view.findViewById(R.id.should_money);
            accountListHolder.actual_money = (TextView) view.findViewById(R.id.actual_money);
            accountListHolder.actual_tv = (TextView) view.findViewById(R.id.actual_tv);
            accountListHolder.account_time = (TextView) view.findViewById(R.id.account_time);
            accountListHolder.receivables_btn = (Button) view.findViewById(R.id.receivables_btn);
            view.setTag(accountListHolder);
        } else {
            accountListHolder = (AccountListHolder) view.getTag();
        }
        // Every field is rebound on every call, because a recycled row still shows the data of
        // whatever row it last held.
        accountListHolder.deliver_name.setText(data.get(position).getDeliverName());
        accountListHolder.account_time.setText(data.get(position).getDeliveTime());
        accountListHolder.should_money.setText(data.get(position).getDeliveAmount()+"元");
        // State "1" means the money was collected: the received amount is shown instead of the
        // button. Any other state shows the button. Both branches set all three visibilities,
        // since a recycled row may come from the opposite state.
        if(data.get(position).getState().equals("1")){
            accountListHolder.receivables_btn.setVisibility(View.GONE);
            accountListHolder.actual_tv.setVisibility(View.VISIBLE);
            accountListHolder.actual_money.setVisibility(View.VISIBLE);
            accountListHolder.actual_money.setText(data.get(position).getActualAmount()+"元");
            // The amounts are compared as floats, so "30" and "30.0" match and are drawn black,
            // while a due of "30" against a received "25" is drawn red. Both strings must parse,
            // or parseFloat throws NumberFormatException.
            if(Float.parseFloat(data.get(position).getActualAmount()) == Float.parseFloat(data.get(position).getDeliveAmount())){
                accountListHolder.actual_money.setTextColor(Color.parseColor("#000000"));
            }else{
                accountListHolder.actual_money.setTextColor(Color.parseColor("#ee0319"));
            }
        }else{
            accountListHolder.receivables_btn.setVisibility(View.VISIBLE);
            accountListHolder.actual_tv.setVisibility(View.GONE);
            accountListHolder.actual_money.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind, so the position it captures belongs to the row
        // now shown, not to the recycled row's earlier one.
        accountListHolder.receivables_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position_id must be set before the dialog opens, because saveReceiveAccount
                // reads it when the request is sent.
                position_id = position;
                showWindowsForReceivable(data.get(position).getID(),data.get(position).getDeliveAmount());
            }
        });
        return view;
    }

    private void showWindowsForReceivable (final String id, final String money){
        // The dialog is shown first, and the content of its window is replaced afterwards with the
        // custom receivable layout.
        final AlertDialog dlg = new AlertDialog.Builder((RoomAccountActivity)context).create();
        dlg.show();
        View view = ((RoomAccountActivity)context).getLayoutInflater().inflate(R.layout.account_receivable_layout, null);
        TextView yingshou_money_tv = (TextView) view.findViewById(R.id.yingshou_money_tv);
        final EditText shishou_money_et = (EditText) view.findViewById(R.id.shishou_money_et);
        yingshou_money_tv.setText("应收账款: " + money + "元");
        Button submmit_btn = (Button) view.findViewById(R.id.submmit_btn);
        submmit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry only shows a toast. The dialog is cancelled either way, so the
                // user has to tap collect again to retry.
                String shishouMoney = shishou_money_et.getText().toString();
                if (!shishouMoney.equals("")) {
                    saveReceiveAccount(id,shishouMoney);
                } else {
                    Toast.makeText(context, "请填写实际所收的款项", Toast.LENGTH_SHORT).show();
                }
                dlg.cancel();
            }
        });
        Window window = dlg.getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText inside the AlertDialog window bring up
        // the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dlg.setCanceledOnTouchOutside(true);
        Window win = dlg.getWindow();
        win.setContentView(view);
    }

    /**
     * Callers must set position_id first; the row to update is taken from it, not looked up by id.
     */
    public void saveReceiveAccount(final String id,final String actualAmount) {
        final int row = position_id;
        RequestParams params = new RequestParams();
        params.put("id",id);
        params.put("actualAmount", actualAmount);
        // Sends the row id and the entered amount to the save-receive-account endpoint; the
        // handler callbacks run when the reply arrives.
        HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTSaveReceiveAccount), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    // A missing status, data or state key throws JSONException, which is caught
                    // below without a toast, and the row stays unchanged.
                    int status = response.getInt("status");
                    // This local data shadows the adapter's list field, so the entity is read
                    // through YmkAccountListAdapter.this.data.
                    JSONObject data = response.getJSONObject("data");
                    boolean state = data.getBoolean("state");
                    if (status == 0 && state) {
                        Toast.makeText(context,"收账成功",Toast.LENGTH_SHORT).show();
                        // Resolves the row through the position_id value taken when the request
                        // was sent, not id, so later taps on other rows do not change it.
                        AccountEntity aEntity=YmkAccountListAdapter.this.data.get(row);
                        aEntity.setState("1");
                        aEntity.setActualAmount(actualAmount);
                        // Redraws the list, so getView now takes the state "1" branch and swaps
                        // the button for the received amount.
                        notifyDataSetChanged();

                        /***
                         * 收账通知
                         */
                        long dishClient = DishOrderClient.getSharedDeliverDishClient();
                        // The notice goes out only while the deliverer client handle reports a
                        // live connection; otherwise the local update stands alone.
                        if (SorcketService.isConnDeliverClient(dishClient)) {
                            JSONObject obj = new JSONObject();
                            try {
                                // The payload carries the deliverer id under "deliverID" and the
                                // received amount under "singMoney". If put throws here, the error
                                // is printed and the object is still sent.
                                obj.put("deliverID", id);
                                obj.put("singMoney",actualAmount);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            DishOrderClient.DOSignMoneyDidGot(dishClient, ShopKeeperServiceConfig.ShopID, obj.toString());
                        }
                    } else {
                        Toast.makeText(context,"收账失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On a network or HTTP failure only a toast is shown; the entity and the list stay
                // as they were.
                Toast.makeText(context,"网络异常，请检查您的网络",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Caches one row's views in the row's tag, so recycled rows skip findViewById.
     */
    private class AccountListHolder{
        TextView account_time;
        TextView actual_money;
        TextView actual_tv;
        TextView deliver_name;
        Button receivables_btn;
        TextView should_money;

    }
}
