/*
 * Lets the user draw a sign-off pattern and saves it on the server. Drawing a pattern in
 * LocusPassWordView stores it in the password field, and the save button sends it to
 * SetSignPassword. On success the pattern is cached locally and a progress dialog starts. A
 * handler message then calls System/Index after 400 ms. The activity finishes once that call
 * reports success, and the progress dialog is stopped when the index response arrives or the
 * activity is destroyed.
 */
package com.cymemex.maizeguest_android.locus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.utils.StringUtil;
import com.cymemex.maizeguest_android.http.IService;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity {
    private LocusPassWordView lpwv;
    /**
     * Last pattern reported by the view's complete listener; it stays as reported and is only
     * cleaned of commas when sent.
     */
    private String password;
    private Toast toast;
    private ImageView top_return;//返回
    private boolean needverify = true;
    FrameLayout content_fl;

    /**
     * message toast
     *
     * @param message
     */
    private void showToast(CharSequence message) {
        if (null == toast) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setpassword_activity);
        content_fl = (FrameLayout) findViewById(R.id.content_fl);
        top_return = (ImageView) findViewById(R.id.top_return);
        //返回
        top_return.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
        lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {

            @Override
            public void onComplete(String mPassword) {
                // Only records the pattern; nothing is sent until the save button is pressed.
                password = mPassword;

            }
        });

        // Reset and save share this listener and are told apart by view id.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tvReset:
                        lpwv.clearPassword();
                        break;

                    case R.id.tvSave:
                        // An empty or never-completed pattern is not sent. The drawing is cleared
                        // and a too-short message is shown instead.
                        if (StringUtil.isNotEmpty(password)) {
                            // Commas are stripped before sending, so a value such as "0,4,8" is
                            // sent as "048".
                            setSignPasswordUrl(password.replace(",", ""));
                        } else {
                            lpwv.clearPassword();
                            showToast("签收密码长度不够");
                        }
                        break;
                }

            }
        };
        LinearLayout buttonSave = (LinearLayout) findViewById(R.id.tvSave);
        buttonSave.setOnClickListener(mOnClickListener);
        LinearLayout tvReset = (LinearLayout) findViewById(R.id.tvReset);
        tvReset.setOnClickListener(mOnClickListener);

        if (lpwv.isPasswordEmpty()) {
            needverify = false;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dialog started after a successful save in case the activity closes before the
        // index response stops it.
        DialogTools.stopProgressDialog();
    }
    /**
     * 签收图案设置
     */
    public void setSignPasswordUrl(final String password) {
        RequestParams params = new RequestParams();
        params.put("newPassword", password);
        //向服务器发送签收密码设置请求
        HttpUtil.get("post", IService.baseUrl58 + "/PhoneApi/User/SetSignPassword", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    // The server reports the outcome in data.state. When it is false, data.value
                    // holds the message that is shown.
                    if (data.getBoolean("state")) {
                         lpwv.clearPassword();
                         showToast("签收图案设置成功");
                         // Stores the parameter, which is the comma-stripped value, not the
                         // password field.
                         SharedPreferencesUtil.leaveData(context, "SignPassword", password);
                         DialogTools.startProgressDialog(SetPasswordActivity.this);
                        // Message 1 makes the handler call indexLoginUrl about 400 ms later, after
                        // the progress dialog is up.
                        handler.sendEmptyMessageDelayed(1, 400);
                    } else {
                        showToast(data.getString("value"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }
    /**
     * 签收图案设置成功后登陆一次系统
     */
    public void indexLoginUrl() {
        HttpUtil.get("post", IService.baseUrl58 + MyApplication.ItemSystemUrl +"System/Index", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    boolean loginResponseState = data.getBoolean("state");
                    // Only a true state closes this screen. Otherwise the server's value text is
                    // shown and the activity stays open.
                    if (loginResponseState) {
                        //登陆成功
                        finish();
                    } else {
                        Toast.makeText(context, data.getString("value"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whether the state was true or false or parsing failed, so the dialog
                // started on save is always stopped once a response is handled here.
                DialogTools.stopProgressDialog();
            }
        });
    }

    /**
     * Created with the activity, so it handles messages on the thread that built it. Only what ==
     * 1 does anything.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    indexLoginUrl();
                    break;

                default:
                    break;
            }
        }

    };
}
