/*
 * Shows prices for four vehicle types for one trip and forwards the chosen one to PayActivity.
 * onCreate reads the trip from the intent extra customInfo and, if it is present, posts it to the
 * price endpoint. The reply reaches getPriceResult, which parses it into PriceListModel entries
 * and writes each price into its TextView. A tap on a reserve button copies that type code and the
 * displayed price into the trip and starts PayActivity with it.
 */
package com.dalronix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dalronix.BaseActivity;
import com.dalronix.R;
import com.dalronix.common.Constant;
import com.dalronix.http.CommonHttp;
import com.dalronix.library.util.ToastUtil;
import com.dalronix.manager.UserSPManager;
import com.dalronix.model.CustomModel;
import com.dalronix.model.PriceListModel;
import com.dalronix.util.UIUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseCarActivity extends BaseActivity implements View.OnClickListener {
    private CustomModel customModel;
    private Gson gson=new GsonBuilder().create();
    List<PriceListModel> priceList=new ArrayList<>();
    /**
     * TypeToken keeps the element type that Gson needs to build PriceListModel objects; a raw List
     * class would lose it.
     */
    Type type=new TypeToken<List<PriceListModel>>(){}.getType();
    private TextView priceOne;
    private TextView priceTwo;
    private TextView priceThree;
    private TextView priceFour;
    private TextView howDistance;
    /**
     * Set in onCreate to the most recently created instance and never cleared here.
     */
    public static ChooseCarActivity chooseCarActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_car);
        chooseCarActivity=this;

        // If the extra is absent, no price is requested and the price views keep their layout
        // text.
        customModel=getIntent().getParcelableExtra("customInfo");
        initView();

        if(customModel!=null){
            getPrice();
        }
    }

    private void getPrice() {
        Map<String,Object> map=new HashMap<>();
        // Read from the UserInfo preferences, so it is an empty string if it was never saved.
        map.put("supplierCode", UserSPManager.getVlaueByKey("supplierCode"));
        map.put("patternType",customModel.getPatternType());
        map.put("useTime",customModel.getUseTime());
        map.put("duseLocationLongitude",customModel.getDuseLocationLongitude());
        map.put("duseLocationLatitude",customModel.getDuseLocationLatitude());
        map.put("auseLocationLongitude",customModel.getAuseLocationLongitude());
        map.put("auseLocationLatitude",customModel.getAuseLocationLatitude());
        Map<String,Object> jsonMap=new HashMap<>();
        // The whole parameter map is serialized to one JSON string and sent under the single key
        // data.
        jsonMap.put("data",gson.toJson(map));
        new CommonHttp(this).postAsync(Constant.GET_ORDER_PRICE,jsonMap,"getPriceResult");
    }
    /**
     * getPriceResult is never called directly here; postAsync receives its name as a string. On
     * success, resultObject holds the JSON list of prices and msg holds the distance that
     * inflateView shows.
     */
    private void getPriceResult(boolean isSuccess,String msg,String resultObject,String methodName){
        if(isSuccess){
            priceList=gson.fromJson(resultObject,type);
            inflateView(msg);
            Log.e("ss","ss");
        }else {
            ToastUtil.shortShow("请检查您的网络");
        }
    }

    /**
     * Type codes map to views as "1" to priceOne, "2" to priceTwo, "3" to priceThree and "5" to
     * priceFour. Other codes are skipped, and a repeated code overwrites the earlier one. For
     * example, an entry with VehicleType "5" and Price "88" sets priceFour to "￥" followed by
     * UIUtils.getPrice("88").
     */
    private void inflateView(String msg) {
        for(int i=0;i<priceList.size();i++){
            if("1".equals(priceList.get(i).getVehicleType())){
                priceOne.setText("￥"+UIUtils.getPrice(priceList.get(i).getPrice()));
            }else if("2".equals(priceList.get(i).getVehicleType())){
                priceTwo.setText("￥"+UIUtils.getPrice(priceList.get(i).getPrice()));
            }else if("3".equals(priceList.get(i).getVehicleType())){
                priceThree.setText("￥"+UIUtils.getPrice(priceList.get(i).getPrice()));
            }else if("5".equals(priceList.get(i).getVehicleType())){
                priceFour.setText("￥"+UIUtils.getPrice(priceList.get(i).getPrice()));
            }
        }
        // msg is inserted as the estimated trip length in kilometres.
        howDistance.setText("预计车程"+msg+"公里，仅供参考");
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.title);
        howDistance = (TextView) findViewById(R.id.howDistance);
        tvTitle.setText("选择车型");
        findViewById(R.id.toBack).setOnClickListener(this);
        findViewById(R.id.reserveOne).setOnClickListener(this);
        findViewById(R.id.reserveTwo).setOnClickListener(this);
        findViewById(R.id.reserveThree).setOnClickListener(this);
        findViewById(R.id.reserveFour).setOnClickListener(this);
        priceOne = (TextView) findViewById(R.id.priceOne);
        priceTwo = (TextView) findViewById(R.id.priceTwo);
        priceThree = (TextView) findViewById(R.id.priceThree);
        priceFour = (TextView) findViewById(R.id.priceFour);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reserveOne:
                customModel.setVehicleType("1");
                // The price is read back from the TextView with the ￥ sign stripped, so it is the
                // formatted value that was shown, or the layout's text if no price arrived. The
                // type codes match those in inflateView, including "5" for the fourth button.
                customModel.setPrice(priceOne.getText().toString().replace("￥",""));
                startPayActivity();
                break;
            case R.id.reserveTwo:
                customModel.setVehicleType("2");
                customModel.setPrice(priceTwo.getText().toString().replace("￥", ""));
                startPayActivity();
                break;
            case R.id.reserveThree:
                customModel.setVehicleType("3");
                customModel.setPrice(priceThree.getText().toString().replace("￥", ""));
                startPayActivity();
                break;
            case R.id.reserveFour:
                customModel.setVehicleType("5");
                customModel.setPrice(priceFour.getText().toString().replace("￥", ""));
                startPayActivity();
                break;
            case R.id.toBack:
                closeActivity();
                break;
        }
    }

    private void startPayActivity(){
        Intent intent=new Intent();
        intent.putExtra("customInfo",customModel);
        intent.setClass(this, PayActivity.class);
        // An existing PayActivity is moved to the front and receives this intent through
        // onNewIntent instead of being created again.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentTo(intent);
    }
}
