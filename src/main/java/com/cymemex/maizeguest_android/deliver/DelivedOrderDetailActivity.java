/*
 * Shows the orders passed in by the caller in a list under a title, with a back button that closes
 * the screen. onCreate reads the "addressTag" string extra and the serialized "data" extra, then
 * calls init, which builds the views and hands the order list to DelivedOrderDetailAdapter.
 */
package com.cymemex.maizeguest_android.deliver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovio.orderdish_shopkeeper.network.MasterOrderInfo;
import com.elnovio.orderdish_shopkeeper.network.SendMasterOrderInfoData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.adapter.DelivedOrderDetailAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;

import java.util.List;

public class DelivedOrderDetailActivity extends BaseActivity implements View.OnClickListener{
    private PullToRefreshBase.Mode CurrentMode;
    private ImageView top_return;
    private TextView title_name;
    String titleName;
    private ListView listview;
    DelivedOrderDetailAdapter adapter;
    private List<MasterOrderInfo> data;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delived_order_detail_activity);
        Intent intent=getIntent();
        titleName=intent.getStringExtra("addressTag");
        // getSerializableExtra returns null when the extra is absent, which would make the next
        // line throw; an extra of another type fails this cast with ClassCastException.
        SendMasterOrderInfoData dataEntity= (SendMasterOrderInfoData) intent.getSerializableExtra("data");
        data=dataEntity.getData();
        // init must run after titleName and data are set, because it copies them into the title
        // view and the adapter.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void init()
    {
        top_return= (ImageView) findViewById(R.id.top_return);
        top_return.setOnClickListener(this);
        title_name= (TextView) findViewById(R.id.title_name);
        title_name.setText(titleName);
        listview= (ListView) findViewById(R.id.listview);
        adapter=new DelivedOrderDetailAdapter(this,data);
        listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return:
                finish();
                break;

            default:
                break;
        }
    }
}
