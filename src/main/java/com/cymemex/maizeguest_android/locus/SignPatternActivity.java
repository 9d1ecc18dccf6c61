/*
 * Shows the delivery signing-pattern settings screen, driven by the pattern stored in shared
 * preferences under "SignPassword". With no saved pattern it hides the pattern view and shows a
 * prompt that opens the pattern-setting screen. With one saved it shows the pattern view
 * read-only, lets the user go to the same setting screen to change it, and replays the saved
 * pattern after a delay through the handler.
 */
package com.cymemex.maizeguest_android.locus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;

public class SignPatternActivity extends BaseActivity {
    private ImageView top_return;//返回
    private LinearLayout tvNoSetPassword;
    private LocusPassWordView lpwv;
    /*签收密码设置*/
    private LinearLayout set_password;
    private Toast toast;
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
        setContentView(R.layout.sign_pattern_activity);
        tvNoSetPassword = (LinearLayout) findViewById(R.id.tvNoSetPassword);
        set_password = (LinearLayout) findViewById(R.id.set_password);
        top_return = (ImageView) findViewById(R.id.top_return);
        //返回
        top_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
        signOrderItemUrl();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 根据是否已设置签收密码显示对应界面
     */


    public void signOrderItemUrl() {
        // A blank value or the text null both count as no saved pattern.
        Object patternCode = SharedPreferencesUtil.gainData(context, "SignPassword");
        if (patternCode.equals("") || patternCode.equals("null")) {
            lpwv.setVisibility(View.GONE);
            set_password.setVisibility(View.GONE);
            tvNoSetPassword.setVisibility(View.VISIBLE);
            // The setting screen is opened with CLEAR_TOP and this screen finishes, so going back
            // from it does not return here.
            tvNoSetPassword.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SignPatternActivity.this, SetPasswordActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    SignPatternActivity.this.finish();
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            });
        } else {
            lpwv.setVisibility(View.VISIBLE);
            set_password.setVisibility(View.VISIBLE);
            tvNoSetPassword.setVisibility(View.GONE);
            // Touch is disabled because the view here only displays the saved pattern and must not
            // accept new input.
            lpwv.disableTouch();
            set_password.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SignPatternActivity.this, SetPasswordActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    SignPatternActivity.this.finish();
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            });
           // Message 1 is handled below; the 800 ms delay posts the drawing to run after onCreate
           // has returned and the view has been shown.
           handler.sendEmptyMessageDelayed(1, 800);
        }
    }
    /**
     * Created on the main thread with the default constructor, so handleMessage runs on the UI
     * thread and can touch the view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The stored pattern is re-read here, with its commas removed to match the
                    // digit-only form the view draws from.
                    lpwv.drawViewByInt(SharedPreferencesUtil.gainData(context, "SignPassword").toString()
                            .replace(",", ""));
                    break;

            }

        }
    };
}
