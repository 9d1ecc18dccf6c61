/*
 * Renders one dish line of an order: the dish name with an optional gift, a cash price or points
 * cost, an optional remark, and a progress track of dots, connecting lines, status labels and
 * hints under them. appVersion chooses the track layout: "0" gives four stages, while "1" or "2"
 * gives three stages and hides the fourth dot, the fourth label and the last two lines. Each
 * layout branch first resets the whole track to gray with hidden hints, then turns the reached
 * stages green. Because row views are recycled, that reset keeps one row's colors from showing in
 * another; for any other appVersion the track is not touched.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.MyOrderDishEntity;
import com.cymemex.maizeguest_android.utils.DateUtils;

import java.util.List;

/**
 * List adapter with one row per MyOrderDishEntity; the item id is just the position.
 */
public class MyNoGetOrderItemsItemAdapter extends BaseAdapter {

    private Context context;
    private List<MyOrderDishEntity> data;

    public MyNoGetOrderItemsItemAdapter(Context context, List<MyOrderDishEntity> data) {
        super();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        MyOrderItemsItemHolder holder;
        // The first use of a row inflates my_order_item_item and caches all 22 child views in a
        // holder stored as the view's tag. Later calls for a recycled view read the holder back,
        // so every view property that varies between rows is assigned again below.
        if (convertView == null) {

            holder = new MyOrderItemsItemHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.my_order_item_item, null);

            holder.dish_name = (TextView) convertView.findViewById(R.id.dish_name);
            holder.dish_money = (TextView) convertView.findViewById(R.id.dish_money);
            holder.point_tag1 = (ImageView) convertView.findViewById(R.id.point_tag1);
            holder.point_tag2 = (ImageView) convertView.findViewById(R.id.point_tag2);
            holder.point_tag3 = (ImageView) convertView.findViewById(R.id.point_tag3);
            holder.point_tag4 = (ImageView) convertView.findViewById(R.id.point_tag4);
            holder.line_tag1 = (ImageView) convertView.findViewById(R.id.line_tag1);
            holder.line_tag2 = (ImageView) convertView.findViewById(R.id.line_tag2);
            holder.line_tag3 = (ImageView) convertView.findViewById(R.id.line_tag3);
            holder.line_tag4 = (ImageView) convertView.findViewById(R.id.line_tag4);
            holder.line_tag5 = (ImageView) convertView.findViewById(R.id.line_tag5);
            holder.line_tag6 = (ImageView) convertView.findViewById(R.id.line_tag6);
            holder.order_status1 = (TextView) convertView.findViewById(R.id.order_status1);
            holder.order_status2 = (TextView) convertView.findViewById(R.id.order_status2);
            holder.order_status3 = (TextView) convertView.findViewById(R.id.order_status3);
            holder.order_status4 = (TextView) convertView.findViewById(R.id.order_status4);
            holder.order_hint1 = (TextView) convertView.findViewById(R.id.order_hint1);
            holder.order_hint2 = (TextView) convertView.findViewById(R.id.order_hint2);
            holder.order_hint3 = (TextView) convertView.findViewById(R.id.order_hint3);
            holder.order_hint4 = (TextView) convertView.findViewById(R.id.order_hint4);
            holder.beizhu_ll = (LinearLayout) convertView.findViewById(R.id.beizhu_ll);
            holder.beizhu_text = (TextView) convertView.findViewById(R.id.beizhu_text);

            convertView.setTag(holder);

        } else {
            holder = (MyOrderItemsItemHolder) convertView.getTag();
        }

        // The gift is appended only when its name is non-null, not empty and not the literal text
        // "null". For example, dish "A" with gift "B" is shown as "A(赠:B)".
        if (data.get(position).getGiftName() != null && !data.get(position).getGiftName().equals("")
                && !data.get(position).getGiftName().equals("null")) {
            holder.dish_name.setText(data.get(position).getDishName() + "(赠:" + data.get(position).getGiftName() + ")");
        } else {
            holder.dish_name.setText(data.get(position).getDishName());
        }

        // orderType "0" is a cash order: the price string is parsed as a double, formatted by
        // DateUtils.saveTwoPoint and prefixed with the fullwidth yuan sign. Any other orderType
        // shows the integral string cut before its last dot, followed by 积分. For example, "120.00"
        // becomes "120积分". The integral string must contain a dot, because lastIndexOf returns -1
        // otherwise and substring throws.
        if (data.get(position).getOrderType().equals("0")) {
            holder.dish_money.setText("\uffe5"
                    + DateUtils.saveTwoPoint(Double.parseDouble(data.get(position).getPrice())));
        } else {
            holder.dish_money.setText(data.get(position).getIntegral().substring(0, data.get(position).getIntegral().lastIndexOf("."))
                    + "积分");
        }

        // trim is called before the checks, so getRemark must return non-null. The remark block
        // shows only when the trimmed text is not empty, "null", "无" or "-", and it shows the
        // untrimmed remark. Otherwise the block is GONE, so it takes no space.
        String remark = data.get(position).getRemark().trim();
        if (remark != null && !remark.equals("")
                && !remark.equals("null")
                && !remark.equals("无")
                && !remark.equals("-")) {
            holder.beizhu_ll.setVisibility(View.VISIBLE);
            holder.beizhu_text.setText(data.get(position).getRemark());
        } else {
            holder.beizhu_ll.setVisibility(View.GONE);
        }

        // Four-stage layout: every dot, label and all six lines are made visible and gray before
        // progress is applied.
        if (data.get(position).getAppVersion().equals("0")) {   //老版本
            // Number of the reached stage, from 1 to 3, read from historyPoint or lastPoint below.
            int k;

            holder.point_tag1.setVisibility(View.VISIBLE);
            holder.point_tag2.setVisibility(View.VISIBLE);
            holder.point_tag3.setVisibility(View.VISIBLE);
            holder.point_tag4.setVisibility(View.VISIBLE);
            holder.point_tag1.setBackgroundResource(R.drawable.gray_point);
            holder.point_tag2.setBackgroundResource(R.drawable.gray_point);
            holder.point_tag3.setBackgroundResource(R.drawable.gray_point);
            holder.point_tag4.setBackgroundResource(R.drawable.gray_point);

            holder.order_status1.setVisibility(View.VISIBLE);
            holder.order_status2.setVisibility(View.VISIBLE);
            holder.order_status3.setVisibility(View.VISIBLE);
            holder.order_status4.setVisibility(View.VISIBLE);
            holder.order_status1.setTextColor(Color.parseColor("#c9c9ca"));
            holder.order_status2.setTextColor(Color.parseColor("#c9c9ca"));
            holder.order_status3.setTextColor(Color.parseColor("#c9c9ca"));
            holder.order_status4.setTextColor(Color.parseColor("#c9c9ca"));
            // Labels are rewritten on every bind because the three-stage layout puts other text
            // into the same views.
            holder.order_status1.setText("待接收");
            holder.order_status2.setText("待送餐");
            holder.order_status3.setText("已送餐");
            holder.order_status4.setText("已签收");

            holder.line_tag1.setVisibility(View.VISIBLE);
            holder.line_tag2.setVisibility(View.VISIBLE);
            holder.line_tag3.setVisibility(View.VISIBLE);
            holder.line_tag4.setVisibility(View.VISIBLE);
            holder.line_tag5.setVisibility(View.VISIBLE);
            holder.line_tag6.setVisibility(View.VISIBLE);
            holder.line_tag1.setBackgroundResource(R.drawable.gray_lines);
            holder.line_tag2.setBackgroundResource(R.drawable.gray_lines);
            holder.line_tag3.setBackgroundResource(R.drawable.gray_lines);
            holder.line_tag4.setBackgroundResource(R.drawable.gray_lines);
            holder.line_tag5.setBackgroundResource(R.drawable.gray_lines);
            holder.line_tag6.setBackgroundResource(R.drawable.gray_lines);

            // Hints use INVISIBLE rather than GONE so they keep their space and the track does not
            // shift when one appears.
            holder.order_hint1.setVisibility(View.INVISIBLE);
            holder.order_hint2.setVisibility(View.INVISIBLE);
            holder.order_hint3.setVisibility(View.INVISIBLE);
            holder.order_hint4.setVisibility(View.INVISIBLE);
            holder.order_hint1.setTextColor(Color.parseColor("#c9c9ca"));
            holder.order_hint2.setTextColor(Color.parseColor("#c9c9ca"));
            holder.order_hint3.setTextColor(Color.parseColor("#c9c9ca"));
            holder.order_hint4.setTextColor(Color.parseColor("#c9c9ca"));
            // For a dish the merchant asked to change, progress comes from historyPoint, and the
            // hint under the last reached stage becomes visible with the change-request text.
            if (data.get(position).getChangeDishState().equals("1")) {    //换菜
                k = data.get(position).getHistoryPoint();
                switch (k) {
                    case 1:   //代送餐
                        holder.point_tag1.setBackgroundResource(R.drawable.green_point);

                        holder.order_status1.setTextColor(Color.parseColor("#587348"));

                        holder.line_tag1.setBackgroundResource(R.drawable.green_lines);

                        holder.order_hint1.setVisibility(View.VISIBLE);
                        holder.order_hint1.setTextColor(Color.parseColor("#587348"));
                        holder.order_hint1.setText("(商家请求换菜)");

                        break;
                    case 2: //已送餐
                        holder.point_tag1.setBackgroundResource(R.drawable.green_point);
                        holder.point_tag2.setBackgroundResource(R.drawable.green_point);

                        holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
                        holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
                        holder.line_tag3.setBackgroundResource(R.drawable.green_lines);

                        holder.order_status1.setTextColor(Color.parseColor("#587348"));
                        holder.order_status2.setTextColor(Color.parseColor("#587348"));

                        holder.order_hint2.setVisibility(View.VISIBLE);
                        holder.order_hint2.setTextColor(Color.parseColor("#587348"));
                        holder.order_hint2.setText("(商家请求换菜)");

                        break;
                    case 3: //已签收
                        holder.point_tag1.setBackgroundResource(R.drawable.green_point);
                        holder.point_tag2.setBackgroundResource(R.drawable.green_point);
                        holder.point_tag3.setBackgroundResource(R.drawable.green_point);

                        holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
                        holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
                        holder.line_tag3.setBackgroundResource(R.drawable.green_lines);
                        holder.line_tag4.setBackgroundResource(R.drawable.green_lines);
                        holder.line_tag5.setBackgroundResource(R.drawable.green_lines);

                        holder.order_status1.setTextColor(Color.parseColor("#587348"));
                        holder.order_status2.setTextColor(Color.parseColor("#587348"));
                        holder.order_status3.setTextColor(Color.parseColor("#587348"));

                        holder.order_hint3.setVisibility(View.VISIBLE);
                        holder.order_hint3.setTextColor(Color.parseColor("#587348"));
                        holder.order_hint3.setText("(商家请求换菜)");
                        break;
                    default:
                        break;
                }
            } else {   //正常
                // Without a change request, progress comes from lastPoint and uses the same
                // coloring per stage as above, but no hint is shown.
                k = data.get(position).getLastPoint();
                switch (k) {
                    case 1:   //代送餐
                        holder.point_tag1.setBackgroundResource(R.drawable.green_point);
                        holder.order_status1.setTextColor(Color.parseColor("#587348"));

                        holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
                        break;
                    case 2: //已送餐
                        holder.point_tag1.setBackgroundResource(R.drawable.green_point);

                        holder.point_tag2.setBackgroundResource(R.drawable.green_point);

                        holder.order_status1.setTextColor(Color.parseColor("#587348"));
                        holder.order_status2.setTextColor(Color.parseColor("#587348"));

                        holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
                        holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
                        holder.line_tag3.setBackgroundResource(R.drawable.green_lines);
                        break;
                    case 3: //已签收
                        holder.point_tag1.setBackgroundResource(R.drawable.green_point);

                        holder.point_tag2.setBackgroundResource(R.drawable.green_point);
                        holder.point_tag3.setBackgroundResource(R.drawable.green_point);

                        holder.order_status1.setTextColor(Color.parseColor("#587348"));
                        holder.order_status2.setTextColor(Color.parseColor("#587348"));
                        holder.order_status3.setTextColor(Color.parseColor("#587348"));

                        holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
                        holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
                        holder.line_tag3.setBackgroundResource(R.drawable.green_lines);
                        holder.line_tag4.setBackgroundResource(R.drawable.green_lines);
                        holder.line_tag5.setBackgroundResource(R.drawable.green_lines);
                        break;
                    default:
                        break;
                }
            }
        } else if (data.get(position).getAppVersion().equals("1")
                || data.get(position).getAppVersion().equals("2")) {      //新版本

            int k;

            holder.point_tag1.setVisibility(View.VISIBLE);
            holder.point_tag2.setVisibility(View.VISIBLE);
            holder.point_tag3.setVisibility(View.VISIBLE);
            holder.point_tag4.setVisibility(View.INVISIBLE);
            holder.point_tag1.setBackgroundResource(R.drawable.gray_point);
            holder.point_tag2.setBackgroundResource(R.drawable.gray_point);
            holder.point_tag3.setBackgroundResource(R.drawable.gray_point);

            holder.order_status1.setVisibility(View.VISIBLE);
            holder.order_status2.setVisibility(View.VISIBLE);
            holder.order_status3.setVisibility(View.VISIBLE);
            holder.order_status4.setVisibility(View.INVISIBLE);
            holder.order_status1.setTextColor(Color.parseColor("#c9c9ca"));
            holder.order_status2.setTextColor(Color.parseColor("#c9c9ca"));
            holder.order_status3.setTextColor(Color.parseColor("#c9c9ca"));
            holder.order_status1.setText("待接收");
            holder.order_status2.setText("已处理");
            holder.order_status3.setText("已签收");

            holder.line_tag1.setVisibility(View.VISIBLE);
            holder.line_tag2.setVisibility(View.VISIBLE);
            holder.line_tag3.setVisibility(View.VISIBLE);
            holder.line_tag4.setVisibility(View.VISIBLE);
            holder.line_tag5.setVisibility(View.INVISIBLE);
            holder.line_tag6.setVisibility(View.INVISIBLE);
            holder.line_tag1.setBackgroundResource(R.drawable.gray_lines);
            holder.line_tag2.setBackgroundResource(R.drawable.gray_lines);
            holder.line_tag3.setBackgroundResource(R.drawable.gray_lines);
            holder.line_tag4.setBackgroundResource(R.drawable.gray_lines);

            holder.order_hint1.setVisibility(View.INVISIBLE);
            holder.order_hint2.setVisibility(View.INVISIBLE);
            // Hint 2 gets this text while still invisible. The change-request case below sets its
            // own text before making hint 2 visible.
            holder.order_hint2.setText("(商家暂无状态跟踪)");
            holder.order_hint3.setVisibility(View.INVISIBLE);
            holder.order_hint4.setVisibility(View.INVISIBLE);
            holder.order_hint1.setTextColor(Color.parseColor("#c9c9ca"));
            holder.order_hint2.setTextColor(Color.parseColor("#c9c9ca"));
            holder.order_hint3.setTextColor(Color.parseColor("#c9c9ca"));
            holder.order_hint4.setTextColor(Color.parseColor("#c9c9ca"));
            if (data.get(position).getChangeDishState().equals("1")) {    //换菜
                k = data.get(position).getHistoryPoint();
                switch (k) {
                    case 1:   //代处理
                        holder.point_tag1.setBackgroundResource(R.drawable.green_point);
                        holder.order_status1.setTextColor(Color.parseColor("#587348"));
                        holder.line_tag1.setBackgroundResource(R.drawable.green_lines);

                        holder.order_hint1.setVisibility(View.VISIBLE);
                        holder.order_hint1.setTextColor(Color.parseColor("#587348"));
                        holder.order_hint1.setText("(商家请求换菜)");

                        break;
                    case 3: //已签收
                        holder.point_tag1.setBackgroundResource(R.drawable.green_point);
                        holder.point_tag2.setBackgroundResource(R.drawable.green_point);

                        holder.order_status1.setTextColor(Color.parseColor("#587348"));
                        holder.order_status2.setTextColor(Color.parseColor("#587348"));

                        holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
                        holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
                        holder.line_tag3.setBackgroundResource(R.drawable.green_lines);

                        holder.order_hint2.setVisibility(View.VISIBLE);
                        holder.order_hint2.setTextColor(Color.parseColor("#587348"));
                        holder.order_hint2.setText("(商家请求换菜)");

                        break;
                    default:
                        break;
                }
            } else {   //不换菜
                if (data.get(position).getState().equals("1")) {  //待处理
                    holder.point_tag1.setBackgroundResource(R.drawable.green_point);
                    holder.order_status1.setTextColor(Color.parseColor("#587348"));

                    holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
                } else {   //已签收
                    holder.point_tag1.setBackgroundResource(R.drawable.green_point);
                    holder.point_tag2.setBackgroundResource(R.drawable.green_point);

                    holder.order_status1.setTextColor(Color.parseColor("#587348"));
                    holder.order_status2.setTextColor(Color.parseColor("#587348"));

                    holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
                    holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
                    holder.line_tag3.setBackgroundResource(R.drawable.green_lines);
                }
            }
        }


        return convertView;
    }

    /**
     * Caches the child views of one row so getView does not repeat findViewById each time a
     * recycled view is bound.
     */
    private class MyOrderItemsItemHolder {

        TextView dish_name;
        TextView dish_money;
        ImageView point_tag1;
        ImageView point_tag2;
        ImageView point_tag3;
        ImageView point_tag4;
        ImageView line_tag1;
        ImageView line_tag2;
        ImageView line_tag3;
        ImageView line_tag4;
        ImageView line_tag5;
        ImageView line_tag6;
        TextView order_status1;
        TextView order_status2;
        TextView order_status3;
        TextView order_status4;
        TextView order_hint1;  //状态提示
        TextView order_hint2;
        TextView order_hint3;
        TextView order_hint4;
        LinearLayout beizhu_ll; //备注
        TextView beizhu_text;
    }

}
