/*
 * Displays a submitted identity check for a degree using the IdCardNo, Name and CreateTime extras
 * of the launching intent, which onCreate reads before init fills the views. Each field is shown
 * only when its extra is present, and the back button finishes the screen.
 */
package com.cymemex.maizeguest_android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymemex.maizeguest_android.base.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 已提交认证的学位信息界面
 * */
public class SetDegreeAuditedActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout top_return;
    private TextView degree_time;
    private TextView degree_name;
    private TextView degree_code;
    String IdCardNo;
    String Name;
    String CreateTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_degree_audited_activity);
        Intent intent=getIntent();
        IdCardNo=intent.getStringExtra("IdCardNo");
        Name=intent.getStringExtra("Name");
        CreateTime=intent.getStringExtra("CreateTime");
        init();
    }


    public void init(){
        top_return= (LinearLayout) findViewById(R.id.top_return);
        top_return.setOnClickListener(this);
        degree_time= (TextView) findViewById(R.id.degree_time);
        degree_name= (TextView) findViewById(R.id.degree_name);
        degree_code= (TextView) findViewById(R.id.degree_code);
        if(CreateTime!=null){
            // CreateTime must be in slash form year/month/day and is shown with dashes instead; a
            // string that fails to parse leaves the time field unchanged.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
            Date date = null;
            try {
                date = formatter.parse(CreateTime);
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                degree_time.setText("认证时间: "+sdf.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        if(Name!=null){
            degree_name.setText("姓        名: "+Name);
        }
        if(IdCardNo!=null){
            // Only the first and last characters are shown, with sixteen asterisks between them
            // whatever the real length, so an 18-character number keeps its length and a shorter
            // one does not.
            degree_code.setText("身份证号: "+IdCardNo.substring(0,1)+"****************"+IdCardNo.substring(IdCardNo.length()-1,IdCardNo.length()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_return:finish();
                break;
        }
    }
}
