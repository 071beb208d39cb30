/*
 * Shows the current user's order history in one list with in-progress, completed and cancelled
 * tabs. onCreate binds the views and posts the user id to Constant.GET_HISTORY_ORDERS.
 * getOrdersInfoResult parses the reply, and classfiyOrders splits it into three lists and then
 * creates the adapter. The adapter and the item-click handler both read the field list, so
 * switching tabs only repoints list and refreshes the adapter.
 */
package com.dalronix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dalronix.BaseActivity;
import com.dalronix.R;
import com.dalronix.common.Constant;
import com.dalronix.http.CommonHttp;
import com.dalronix.model.OrderModel;
import com.dalronix.util.UIUtils;
import com.dalronix.util.UserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyordersActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView listView;
    private Gson gson = new GsonBuilder().create();
    private MyAdapter myAdapter;
    private TextView complete;
    private TextView cancle;
    private TextView line1;
    private TextView line2;
    private TextView line3;
    private TextView order;
    /**
     * Full parsed reply; classfiyOrders copies each entry into exactly one of the three tab lists
     * below.
     */
    List<OrderModel> allList = new ArrayList<>();
    List<OrderModel> ingList = new ArrayList<>();
    List<OrderModel> completeList = new ArrayList<>();
    List<OrderModel> cancleList = new ArrayList<>();
    /**
     * Reference to the tab list currently shown, not a copy; the adapter and onItemClick both
     * index into it.
     */
    List<OrderModel> list = new ArrayList<>();
    /**
     * Token that lets Gson parse the reply as a list of OrderModel rather than raw maps.
     */
    Type type = new TypeToken<List<OrderModel>>() {
    }.getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorders);
        initView();
        getOrdersInfo();

    }

    /**
     * Wraps the user id in a JSON string under the "data" key. The last argument matches
     * getOrdersInfoResult, which this class never calls directly.
     */
    private void getOrdersInfo() {
        Map<String,Object> map = new HashMap<>();
        map.put("userId", UserUtil.getUserId());
        Map<String,Object> gsonMap = new HashMap<>();
        gsonMap.put("data",gson.toJson(map));
        new CommonHttp(this).postAsync(Constant.GET_HISTORY_ORDERS,gsonMap,"getOrdersInfoResult");
    }

    /**
     * On failure nothing happens: the tab lists stay empty and no adapter is set.
     */
    private void getOrdersInfoResult(boolean flag,String msg,String resultData,String methodName){
        if (flag){
            allList = gson.fromJson(resultData,type);
            classfiyOrders(allList);
        }
    }

    /**
     * The checks run in order, and the first match decides the tab. For example, status "0" with
     * driver status "5" counts as cancelled. Status "1" with driver status "5" counts as
     * completed, and every other order counts as in progress.
     */
    private void classfiyOrders(List<OrderModel> lists) {
        for (int i = 0; i < lists.size(); i++) {
            if ("0".equals(lists.get(i).getStatus())) {
                cancleList.add(lists.get(i));
            } else if("5".equals(lists.get(i).getOrderDriverStatus())){
                completeList.add(lists.get(i));
            }else{
                ingList.add(lists.get(i));
            }

        }
        // The in-progress tab is shown first.
        list = ingList;
        inflateView();
    }

    private void inflateView() {
        // The adapter is created only after data arrives, which is why the tab handlers check it
        // for null.
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
    }

    private void initView() {
        ((TextView) findViewById(R.id.title)).setText("我的订单");
        findViewById(R.id.toBack).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.orderList);
        listView.setOnItemClickListener(this);
        findViewById(R.id.orderIndent).setOnClickListener(this);
        findViewById(R.id.completeIndent).setOnClickListener(this);
        findViewById(R.id.cancleIndent).setOnClickListener(this);
        line1 = (TextView) findViewById(R.id.line1);
        line2 = (TextView) findViewById(R.id.line2);
        line3 = (TextView) findViewById(R.id.line3);
        order = (TextView) findViewById(R.id.order);
        complete = (TextView) findViewById(R.id.complete);
        cancle = (TextView) findViewById(R.id.cancle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(MyordersActivity.this, ConfirmOrderActivity.class);
        // Position indexes the visible tab's list, so the order opened matches the row tapped.
        intent.putExtra("orderId", list.get(position).getOrderId());
        intent.putExtra("isOrders","yes");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intentTo(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toBack:
                closeActivity();
                break;
            // Each tab case does the same steps for its own list: repoint list, turn its label
            // orange and the others black, show its underline, and refresh.
            case R.id.orderIndent:
                list = ingList;
                order.setTextColor(getResources().getColor(R.color.orange));
                complete.setTextColor(getResources().getColor(R.color.black));
                cancle.setTextColor(getResources().getColor(R.color.black));
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                // Before the reply arrives there is no adapter; the tab still switches its colors
                // and underline.
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.completeIndent:
                list = completeList;
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.GONE);
                order.setTextColor(getResources().getColor(R.color.black));
                complete.setTextColor(getResources().getColor(R.color.orange));
                cancle.setTextColor(getResources().getColor(R.color.black));
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.cancleIndent:
                list = cancleList;
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.VISIBLE);
                order.setTextColor(getResources().getColor(R.color.black));
                complete.setTextColor(getResources().getColor(R.color.black));
                cancle.setTextColor(getResources().getColor(R.color.orange));
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns the size of whichever list list points at, so a tab switch followed by
            // notifyDataSetChanged changes the row count.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns no item; onItemClick reads the order from list by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows: child views are looked up once, stored in a ViewHolder as the
            // row's tag, and read back on reuse.
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(MyordersActivity.this, R.layout.my_orders_item, null);
                holder = new ViewHolder();
                holder.jieOrSong = (TextView) convertView.findViewById(R.id.jieOrSong);
                holder.orderState = (TextView) convertView.findViewById(R.id.orderState);
                holder.orderNumber = (TextView) convertView.findViewById(R.id.orderNumber);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.phone = (TextView) convertView.findViewById(R.id.phone);
                holder.useTime = (TextView) convertView.findViewById(R.id.useTime);
                holder.upAddress = (TextView) convertView.findViewById(R.id.upAddress);
                holder.downAddress = (TextView) convertView.findViewById(R.id.downAddress);
                holder.orderPrice = (TextView) convertView.findViewById(R.id.orderPrice);
                holder.carType = (TextView) convertView.findViewById(R.id.carType);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OrderModel model = list.get(position);
            // Pattern type "1" shows pickup; any other value shows drop-off.
            if ("1".equals(model.getPatternType())) {
                holder.jieOrSong.setText("接机");
            } else {
                holder.jieOrSong.setText("送机");
            }
            // Status "1" is labelled from the driver status: "5" is completed in green, "1" is
            // confirmed in orange, and anything else is in progress in orange. Status "0" is
            // cancelled in red.
            if("1".equals(model.getStatus())){
                if("5".equals(model.getOrderDriverStatus())){
                    holder.orderState.setText("订单已完成");
                    holder.orderState.setTextColor(getResources().getColor(R.color.green));
                }else if("1".equals(model.getOrderDriverStatus())){
                    holder.orderState.setText("已确认");
                    holder.orderState.setTextColor(getResources().getColor(R.color.orange));
                }else{
                    holder.orderState.setText("订单进行中");
                    holder.orderState.setTextColor(getResources().getColor(R.color.orange));
                }
            }else if("0".equals(model.getStatus())){
                holder.orderState.setText("已取消");
                holder.orderState.setTextColor(getResources().getColor(R.color.red));
            }
            setCarType(model.getVehicleType(),holder.carType);
            holder.name.setText(model.getCustomerName());
            holder.phone.setText(model.getDriverPhone());
            holder.useTime.setText(UIUtils.getTime(model.getUseTime()));
            holder.upAddress.setText(model.getDuseLocationAddress());
            holder.downAddress.setText(model.getAuseLocationAddress());
            // Prefixes the price with the yuan sign, and the order number with its label.
            holder.orderPrice.setText("￥"+model.getPrice());
            holder.orderNumber.setText("订单号:"+model.getOrderId());
            return convertView;
        }


    }
    /**
     * Maps car-type codes "1" to "4" to economy, comfort, business and luxury labels. Any other
     * code leaves the TextView's text unchanged.
     */
    private void setCarType(String type,TextView carType){
        switch (type) {
            case "1":
                carType.setText("经济型");
                break;
            case "2":
                carType.setText("舒适型");
                break;
            case "3":
                carType.setText("商务型");
                break;
            case "4":
                carType.setText("豪华型");
                break;
        }
    }
    /**
     * Holds one row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    class ViewHolder {
        TextView jieOrSong;
        TextView orderState;
        TextView orderNumber;
        TextView useTime;
        TextView name;
        TextView phone;
        TextView carType;
        TextView upAddress;
        TextView downAddress;
        TextView orderPrice;
    }
}
