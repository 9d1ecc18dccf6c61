/*
 * Runs the delivery sign-off screen, where the courier confirms receipt of order items by drawing
 * their saved pattern. onCreate reads the order entity passed in the Intent and keeps its store
 * and customer ids. When the pattern view reports a finished pattern, the commas are stripped and
 * the item ids plus pattern are sent to the sign-received endpoint. On a confirmed response the
 * screen notifies the shared socket client if it is connected, marks the delivery list for refresh
 * and closes; otherwise it asks for a retry and clears the drawn pattern.
 */
package com.cymemex.maizeguest_android.locus;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.DeliveryServiceConfig;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.SorcketService;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

// 去签收界面
public class OrderSignActivity extends BaseActivity {
    private ImageView top_return;//返回
    private boolean needverify = true;
    private TextView hint_tv;//提示信息
    FrameLayout content_fl;
    private LocusPassWordView lpwv;
    private String password;
    private Toast toast;
    /**
     * message toast
     *
     * @param message
     */
    private void showToast(CharSequence message) {
        if (null == toast) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 0);// 显示的位置为底部居中
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    SendOrderItemIdEntity orderItemIdEntity;
    String signType;
    String storeId, cusId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_sign_activity);
        top_return = (ImageView) findViewById(R.id.top_return);

        //返回
        top_return.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        hint_tv=(TextView)findViewById(R.id.hint_tv);
        content_fl=(FrameLayout)findViewById(R.id.content_fl);
        //上个界面传来的信息
        orderItemIdEntity = (SendOrderItemIdEntity) getIntent().getSerializableExtra("orderItemIdEntity");
        signType = orderItemIdEntity.getSignType();
        storeId = orderItemIdEntity.getStoreId();
        cusId = orderItemIdEntity.getCusId();
        lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
        lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String mPassword) {
                // The view joins point indexes with commas, so a pattern such as "1,2,5" is sent
                // as "125".
                String pwd = mPassword.replace(",", "");
                //提交签收认证信息
                postSignReceivedsRequestWithPassword(orderItemIdEntity.getOrderItemIds(),pwd);
            }
        });
    }
    /**
     * 向服务端发送密码认证信息请求
     */

    public void postSignReceivedsRequestWithPassword(final List<String> orderItemIds, final String password) {
        RequestParams params = new RequestParams();
        // RequestParams.add appends rather than replacing, so each id goes out as its own
        // orderItemIds value; an empty list sends only the password.
        for (int i = 0; i < orderItemIds.size(); i++) {
            params.add("orderItemIds", orderItemIds.get(i));
            Log.i("devlog", orderItemIds.get(i));
        }
        params.put("password", password);
        //向服务器发送签收请求
        HttpUtil.get("post", DeliveryServiceConfig.getURLWithRequestType(DeliveryServiceConfig.RTSignReceivedsByDelivery),params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A response without a data object or a state field throws JSONException,
                    // which is only printed, so the hint and pattern stay as they were.
                    int serverResponseStatus = response.getInt("status");
                    JSONObject data = response.getJSONObject("data");
                    Boolean loginResponseState = data.getBoolean("state");//认证状态
                    // Both the top-level status of 0 and the inner state flag must hold before the
                    // sign-off counts as accepted.
                    if (serverResponseStatus == 0 && loginResponseState) {//身份密码认证成功
                        hint_tv.setText("签收成功！");
                        long androidClient = DishOrderClient.getSharedCusDishClient();
                        // The socket notice to the store is sent only over a live shared
                        // connection; when it is down the screen still closes as signed.
                        if (SorcketService.isConnAndroidClient(androidClient)) {
                            Log.i("devlog", "storeId" + storeId);
                            Log.i("devlog", "cusId" + cusId);

                            DishOrderClient.DOReceivedDishesByDeliver(androidClient, storeId, cusId, orderItemIds);
                        }
                        // finish() only schedules the close, so the flag update and message below
                        // still run.
                        finish();
                        MyApplication.isDeliverClientFresh=true;
                        showMsg("签收成功！");
                    } else {
                        hint_tv.setText("抱歉，请重试！");
                        lpwv.clearPassword();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
