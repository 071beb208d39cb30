/*
 * Runs the login screen, which offers a phone number with an SMS code or a WeChat authorization
 * request. Tapping the code button starts a 60-second countdown driven by LoginHandler and posts
 * the number to Constant.GET_PHONE_CODE. phoneCodeResult stores the returned code in
 * UserSPManager, and the login button compares the typed code with it before phoneLogin posts the
 * number to Constant.PHONE_LOGIN. phoneLoginResult then chooses the next screen from which profile
 * fields came back. Both login paths share the static loadingProgressDialog.
 */
package com.dalronix.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalronix.BaseActivity;
import com.dalronix.R;
import com.dalronix.common.Constant;
import com.dalronix.common.Parameters;
import com.dalronix.http.CommonHttp;
import com.dalronix.library.util.StringUtil;
import com.dalronix.library.util.ToastUtil;
import com.dalronix.library.wdiget.LoadingProgressDialog;
import com.dalronix.manager.UserSPManager;
import com.dalronix.model.LoginModel;
import com.dalronix.util.UIUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private IWXAPI WXapi;
    private LoginHandler loginHandler;
    private EditText userPhone;
    private EditText phoneCode;
    public static int TAG = 0;
    private String phoneCode1;
    Gson gson = new Gson();
    private TextView getCode;
    /**
     * Message code for one countdown tick; the click handler sends the first one and LoginHandler
     * sends each later one.
     */
    private final int DAO_JI_SHI = 101;
    /**
     * Seconds left on the countdown button; LoginHandler decrements it once per tick and resets it
     * to 60 after it drops below zero.
     */
    private int time = 60;
    /**
     * Static, so it outlives this instance; phoneLogin reuses it when it is non-null, and
     * phoneLoginResult dismisses it on every reply.
     */
    public static LoadingProgressDialog loadingProgressDialog;
    private LoginModel userInfo;
    /**
     * Gson loses generic type information at runtime, so phoneLoginResult parses resultData
     * through this token.
     */
    Type modelType = new TypeToken<LoginModel>() {
    }.getType();
    public static Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Keeps a static reference to the newest instance; it is replaced each time a
        // LoginActivity is created.
        activity = this;
        // 对话框属于上一个登录页面的窗口，本页面重新创建
        loadingProgressDialog = null;
        initView();
        requestPemission();
    }

    /**
     * On API 23 and up, gathers only the permissions not yet granted out of location, phone state
     * and external storage, and asks for all of them in one dialog with request code 1. Below API
     * 23 it does nothing, because those permissions are granted at install time.
     */
    private void requestPemission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<String>();
            if (ContextCompat.checkSelfPermission(UIUtils.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(UIUtils.getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ContextCompat.checkSelfPermission(UIUtils.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // When everything is already granted, no request is made, so no dialog appears.
            if (!permissionList.isEmpty()) {
                String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                ActivityCompat.requestPermissions(LoginActivity.this, permissions, 1);
            }
        }
    }

    private void initView() {
        findViewById(R.id.wxLogin).setOnClickListener(this);
        findViewById(R.id.loginOrRegist).setOnClickListener(this);
        getCode = (TextView) findViewById(R.id.getCode);
        getCode.setOnClickListener(this);
        // The handler is created in onCreate on the main thread, so handleMessage runs there and
        // may update getCode directly.
        loginHandler = new LoginHandler();
        userPhone = (EditText) findViewById(R.id.userPhone);
        phoneCode = (EditText) findViewById(R.id.phoneCode);
    }


    // 判断微信客户端是否安装
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        // Checks every installed package in a linear scan. It returns true at the first package
        // named com.tencent.mm, and false when none matches or the list is null.
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaches the same listener that initView already set, so the WeChat button keeps working
        // after every resume.
        findViewById(R.id.wxLogin).setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getCode:
                // Requires UIUtils.checkNumber to accept the trimmed number; otherwise the only
                // result is the toast below.
                if(UIUtils.checkNumber(userPhone.getText().toString().trim())){
                    // Only the two idle labels start a countdown. While it runs, the label reads
                    // "Ns", so this check adds a second guard to removing the listener.
                    if("点击获取".equals(getCode.getText().toString().trim())||"重新获取".equals(getCode.getText().toString().trim())){
                        getCode.setText("60s");
                        // The first tick arrives one second later and shows "59s". Removing the
                        // listener stops repeated taps from sending more code requests until the
                        // countdown ends and restores it.
                        loginHandler.sendEmptyMessageDelayed(DAO_JI_SHI, 1000);
                        getCode.setOnClickListener(null);
                        phoneCode();
                    }
                }else{
                    ToastUtil.shortShow("请输入正确的手机号码");
                }
                break;
            case R.id.loginOrRegist:
                // The entered number is saved before any check, so it persists even when login is
                // refused.
                UserSPManager.saveVlaueByKey(Parameters.PHONE, userPhone.getText().toString().trim());
                // A number equal to Constant.TEST_PHONE goes to phoneLogin without comparing any
                // code.
                if(userPhone.getText().toString().trim().equals(Constant.TEST_PHONE)){
                    phoneLogin();
                }else if(StringUtil.isNotBlank(phoneCode.getText().toString().trim())){
                    // Compares the typed code with the value phoneCodeResult saved under the key
                    // "phoneCode".
                    if(phoneCode.getText().toString().trim().equals(UserSPManager.getVlaueByKey("phoneCode"))){
                        phoneLogin();
                    }else{
                        ToastUtil.shortShow("验证码有误");
                    }

                }
                break;
            case R.id.wxLogin:
                WXLogin();
                break;
        }
    }

    /**
     * Serializes the phone map to a JSON string and sends that string as the single "data" entry,
     * the same envelope phoneLogin uses.
     */
    private void phoneCode() {
        Map<String,Object> map = new HashMap<>();
        map.put("phone",userPhone.getText().toString().trim());
        Map<String,Object> jsonMap = new HashMap<>();
        jsonMap.put("data",gson.toJson(map));
        // The last argument matches the name of phoneCodeResult below, which this class never
        // calls directly.
        new CommonHttp(this).postAsync(Constant.GET_PHONE_CODE,jsonMap,"phoneCodeResult");

    }

    /**
     * On success, msg holds the code and is saved for the comparison in onClick. On failure, only
     * a network toast is shown and the countdown keeps running.
     */
    private void phoneCodeResult(boolean flag,String msg,String resultData,String methodName){
        if (flag){
            UserSPManager.saveVlaueByKey("phoneCode",msg);
        }else{
            ToastUtil.shortShow("请检查您的网络");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so LoginHandler cannot update getCode after the screen is gone.
        loginHandler.removeCallbacksAndMessages(null);
    }

    private void WXLogin(){
        // Records Parameters.WXLOGIN under WX_BIND_OR_LOGIN before the request, so readers of that
        // key see this authorization as a login.
        UserSPManager.saveVlaueByKey(Parameters.WX_BIND_OR_LOGIN,Parameters.WXLOGIN);
        loadingProgressDialog = LoadingProgressDialog.show(LoginActivity.this, "正在登录...", true);
        // A new API object is created and registered with Constant.APP_ID_WX on every tap.
        WXapi = WXAPIFactory.createWXAPI(LoginActivity.this, Constant.APP_ID_WX, true);
        WXapi.registerApp(Constant.APP_ID_WX);//注册登录到微信平台
        SendAuth.Req req = new SendAuth.Req();
        // Per the WeChat SDK, the snsapi_userinfo scope requests authorization to read the user's
        // profile.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        // The result of sendReq is only logged, and the dialog stays up whether or not the request
        // was sent.
        boolean ss = WXapi.sendReq(req);
        Log.e("ss", "" + ss);
    }

    /**
     * Reuses the shared dialog when one exists; otherwise it creates and shows a new one. Either
     * way, phoneLoginResult can dismiss it without a null check.
     */
    private void phoneLogin() {
        if (loadingProgressDialog != null) {
            loadingProgressDialog.show();
        }else{
            loadingProgressDialog = LoadingProgressDialog.show(LoginActivity.this, "正在登录...", true);
        }
        final String phone = userPhone.getText().toString().trim();
        UserSPManager.saveVlaueByKey(Parameters.PHONE, phone);
        Map<String, Object> map = new HashMap<>();
        map.put("phone", userPhone.getText().toString().trim());
        Map<String, Object> mapJson = new HashMap<>();
        mapJson.put("data", gson.toJson(map));

        new CommonHttp(LoginActivity.this).postAsync(Constant.PHONE_LOGIN,mapJson,"phoneLoginResult");

    }

    /**
     * Parses resultData into LoginModel and picks one of three routes by which fields are
     * non-blank: a complete account, a license without a WeChat link, or no usable account.
     */
    private void phoneLoginResult(boolean flag,String msg,String resultData,String methodName){
        if(flag){
            loadingProgressDialog.dismiss();
            userInfo = gson.fromJson(resultData, modelType);
            // A complete account needs a non-blank union id, auto id and business license image.
            // Only then is the profile saved and the order screen opened.
            if (userInfo != null && StringUtil.isNotBlank(userInfo.getUnionId()) && StringUtil.isNotBlank(userInfo.getAutoId()) && StringUtil.isNotBlank(userInfo.getBusinessLicenseImg())) {
                UserSPManager.saveVlaueByKey(Parameters.WX_UNIOND, userInfo.getUnionId());
                UserSPManager.saveVlaueByKey(Parameters.WX_OPNEID, userInfo.getOpenPlatformId());
                UserSPManager.saveVlaueByKey(Parameters.USER_ID, userInfo.getAutoId());
                UserSPManager.saveVlaueByKey(Parameters.SUPPLIERCODE, userInfo.getSupplierCode());
                UserSPManager.saveVlaueByKey(Parameters.STATUS, userInfo.getStatus());
                UserSPManager.saveVlaueByKey(Parameters.SUPPLIER_NAME, userInfo.getSupplierName());
                UserSPManager.saveVlaueByKey(Parameters.COMPANY_NAME, userInfo.getSupplierDepartment());
                UserSPManager.saveVlaueByKey(Parameters.PHONE, userInfo.getPhone());
                UserSPManager.saveVlaueByKey(Parameters.REALNAME, userInfo.getRealName());
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, OrderInputActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intentTo(intent);
                // Closes the login screen after a full login, so it does not stay behind the order
                // screen.
                closeActivity();
            } else if (userInfo != null && !StringUtil.isBlank(userInfo.getBusinessLicenseImg())) {
                // Only a blank union id leads on to registration. If the union id is present but
                // the auto id is blank, no screen opens and the user stays here.
                if (StringUtil.isBlank(userInfo.getUnionId())) {
                    UserSPManager.saveVlaueByKey(Parameters.WX_UNIOND, "");
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, RegistActivity.class);
                    intent.putExtra(Parameters.LOGIN_METHOD, Parameters.REGIST_NOY_WX);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intentTo(intent);
                }
            } else {
                // Reached when the reply parses to null or has no license image; registration
                // opens with Parameters.NO_REGIST_PHONE.
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, RegistActivity.class);
                intent.putExtra(Parameters.LOGIN_METHOD, Parameters.NO_REGIST_PHONE);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intentTo(intent);
            }
        }else{
            // On failure the dialog is closed and no message is shown.
            loadingProgressDialog.dismiss();
        }

    }

    /**
     * Each DAO_JI_SHI message counts the button down one second and schedules the next tick.
     */
    private class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DAO_JI_SHI:
                    time--;
                    // The tap shows "60s", and ticks show "59s" down to "0s". The 61st tick makes
                    // time -1, which resets the counter, shows the retry label and restores the
                    // click listener, about 61 seconds after the tap.
                    if(time >= 0){
                        getCode.setText(time + "s");
                        loginHandler.sendEmptyMessageDelayed(DAO_JI_SHI,1000);
                    }else{
                        loginHandler.removeCallbacksAndMessages(null);
                        time = 60;
                        getCode.setText("重新获取");
                        getCode.setOnClickListener(LoginActivity.this);
                    }


                    break;
                default:
                    break;
            }
        }
    }
}
