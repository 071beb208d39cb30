/*
 * Handles the result of a WeChat login request and turns it into an app login or an account bind.
 * onCreate hands the launching intent to the SDK, which calls onResp; on success the returned code
 * is exchanged for an access token and openid, then the user profile is fetched and saved. A
 * stored flag then picks bind or login, each posting to the app server through CommonHttp. Any
 * failure dismisses the loading dialog that LoginActivity shares statically and finishes this
 * activity.
 */
package com.dalronix.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dalronix.BaseActivity;
import com.dalronix.common.Constant;
import com.dalronix.common.Parameters;
import com.dalronix.http.CommonHttp;
import com.dalronix.library.util.StringUtil;
import com.dalronix.library.util.ToastUtil;
import com.dalronix.manager.UserSPManager;
import com.dalronix.model.LoginModel;
import com.dalronix.model.UserModel;
import com.dalronix.ui.LoginActivity;
import com.dalronix.ui.OrderInputActivity;
import com.dalronix.ui.RegistActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{

    /**
     * Created in onCreate with the app id; handleIntent uses it to dispatch to onReq or onResp.
     */
    private IWXAPI api;
    private BaseResp resp = null;
    private String code;
    /**
     * URL templates whose upper-case placeholders are replaced with URL-encoded values by
     * getCodeRequest and getUserInfo.
     */
    private String GetCodeRequest = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    private String GetUserInfo = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
    private UserModel userModel;
    private LoginModel loginModel;
    Gson gson = new GsonBuilder().create();
    /**
     * Gives Gson the target type when loginResult parses the server reply.
     */
    Type loginType = new TypeToken<LoginModel>() {}.getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.APP_ID_WX, false);
        // Must follow the createWXAPI call, since it routes this intent to the handler methods
        // below.
        api.handleIntent(getIntent(),this);
    }
    @Override
    public void onReq(BaseReq baseReq) {
        // The activity is only closed when the dialog exists; otherwise it stays open.
        if (LoginActivity.loadingProgressDialog != null){
            LoginActivity.loadingProgressDialog.dismiss();
            closeActivity();
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {//0, -2, -4  ,这些错误码需要到微信返回的信息里面看一下
        if (resp == null ){
            resp = baseResp;
        }
        // Denied, cancelled and any other unlisted code all end in closeLoading; only ERR_OK goes
        // on to the token request.
        switch (resp.errCode){
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                closeLoading();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                closeLoading();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Casting requires the response to be an auth response; any other type with ERR_OK
                // would throw a ClassCastException here.
                code = ((SendAuth.Resp) resp).code;//获取微信传回的code
                String get_access_token = getCodeRequest(code);
                AsyncHttpClient client = new AsyncHttpClient();
                // The reply must carry access_token and openid; if either is missing getString
                // throws, the catch closes the loading dialog and no profile is requested.
                client.post(get_access_token, new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            if(!response.equals("")){//判断获取的内容是否为空
                                String access_token = response.getString("access_token");
                                String openid = response.getString("openid");
                                String get_user_info_url = getUserInfo(access_token, openid);
                                getUserInfo(get_user_info_url);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            closeLoading();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        closeLoading();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        closeLoading();
                    }
                });
                break;
            default:
                closeLoading();
                break;
        }
    }

    // 关闭登录对话框和本页面
    private void closeLoading() {
        if (LoginActivity.loadingProgressDialog != null){
            LoginActivity.loadingProgressDialog.dismiss();
        }
        finish();
    }
    /**
     * Fills the profile URL by replacing its two placeholders with URL-encoded token and openid.
     */
    private String getUserInfo(String access_token,String openid){//填充URL
        GetUserInfo = GetUserInfo.replace("ACCESS_TOKEN", urlEnodeUTF8(access_token));
        GetUserInfo = GetUserInfo.replace("OPENID", urlEnodeUTF8(openid));
        return GetUserInfo;
    }
    /**
     * All eight profile fields are read with getString, so one missing field throws before
     * saveLogin and the flow ends in closeLoading with nothing stored.
     */
    private void getUserInfo(String user_info_url){//获取用户信息
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(user_info_url, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try{
                    userModel = new UserModel();
                    userModel.setOpenPlatformId( response.getString("openid"));
                    userModel.setHeadimgurl(     response.getString("headimgurl"));
                    userModel.setProvince(       response.getString("province"));
                    userModel.setUnionid(        response.getString("unionid"));
                    userModel.setLanguage(       response.getString("language"));
                    userModel.setCity(           response.getString("city"));
                    userModel.setCountry(        response.getString("country"));
                    userModel.setSex(            response.getString("sex"));
                    // Saved before branching, so the profile is stored whether bind or login
                    // follows.
                    UserSPManager.saveLogin(userModel);
                    // The stored bind-or-login value decides the branch; only an exact match with
                    // WX_BIND binds, and anything else, including no value, logs in.
                    if (Parameters.WX_BIND.equals(UserSPManager.getVlaueByKey(Parameters.WX_BIND_OR_LOGIN))){
                        bind();
                    }else {
                        login();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    closeLoading();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                closeLoading();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                closeLoading();
            }
        });
    }
    /**
     * Sends the stored phone with the new unionid and openid, serialized to JSON under the key
     * "data"; the string argument names bindResult.
     */
    private void bind(){
        Map<String, Object> params = new HashMap<>();
        params.put(Parameters.PHONE, UserSPManager.getVlaueByKey(Parameters.PHONE));
        params.put(Parameters.WX_UNIOND, userModel.getUnionid());
        params.put(Parameters.WX_OPNEID, userModel.getOpenPlatformId());
        Map<String, Object> json = new HashMap<>();
        json.put("data", gson.toJson(params));
        new CommonHttp(this).postAsync(Constant.UPDATE_WX_ID, json, "bindResult");
    }
    /**
     * Its name matches the string handed to postAsync in bind; on success the WeChat ids are
     * stored, on failure a toast is shown and the activity closes.
     */
    private void bindResult(boolean flag, String msg, String result, String rtFlg){
        if (flag){
            UserSPManager.saveVlaueByKey(Parameters.WX_UNIOND, userModel.getUnionid());
            UserSPManager.saveVlaueByKey(Parameters.WX_OPNEID, userModel.getOpenPlatformId());
            closeActivity();
        } else {
            ToastUtil.shortShow("绑定失败");
            closeLoading();
        }

    }
    /**
     * Asks the server to log in by unionid and openid, with the same "data" wrapping as bind; the
     * string argument names loginResult.
     */
    private void login(){
        Map<String, Object> params = new HashMap<>();
        params.put("unionId", userModel.getUnionid());
        params.put("openPlatformId",userModel.getOpenPlatformId());
        Map<String, Object> json = new HashMap<>();
        json.put("data", gson.toJson(params));
        new CommonHttp(this).postAsync(Constant.WECHAT_LOGIN, json, "loginResult");
    }
    private void loginResult(boolean flag, String msg, String result, String rtFlg){
        if (flag){
            loginModel = gson.fromJson(result, loginType);
            // Both phone and business licence image must be non-blank for a full login; for
            // example, a reply with a phone but a blank licence image, or a null parse result,
            // takes the registration branch.
            if (loginModel != null && StringUtil.isNotBlank(loginModel.getPhone()) && StringUtil.isNotBlank(loginModel.getBusinessLicenseImg())) {
                UserSPManager.saveVlaueByKey(Parameters.USER_ID, loginModel.getAutoId());
                UserSPManager.saveVlaueByKey(Parameters.WX_UNIOND, loginModel.getUnionId());
                UserSPManager.saveVlaueByKey(Parameters.WX_OPNEID,loginModel.getOpenPlatformId());
                UserSPManager.saveVlaueByKey(Parameters.PHONE,  loginModel.getPhone());
                UserSPManager.saveVlaueByKey(Parameters.COMPANY_NAME,  loginModel.getSupplierDepartment());
                UserSPManager.saveVlaueByKey(Parameters.SUPPLIER_NAME,  loginModel.getSupplierName());
                UserSPManager.saveVlaueByKey(Parameters.REALNAME,  loginModel.getRealName());
                UserSPManager.saveVlaueByKey("supplierCode",loginModel.getSupplierCode());
                UserSPManager.saveVlaueByKey("status",loginModel.getStatus());
                Intent intent = new Intent();
                // 设置你想要转向的activity
                intent.setClass(this, OrderInputActivity.class);
                // SINGLE_TOP with REORDER_TO_FRONT brings an existing OrderInputActivity forward
                // instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intentTo(intent);
                closeActivity();
            } else {
			    /*
			     * 跳转到预注册页面
			     */
                Intent i = new Intent();
                i.setClass(this, RegistActivity.class);
				// Tells RegistActivity that the user came from a WeChat login with no
				// registration.
				i.putExtra(Parameters.LOGIN_METHOD, Parameters.NO_REGIST_WX);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intentTo(i);
                closeActivity();
            }
        } else {
            ToastUtil.shortShow("登录失败");
            closeLoading();
        }

    }
    /**
     * Fills the token exchange URL with the app id, app secret and the code from onResp, each
     * URL-encoded.
     */
    private String getCodeRequest(String code){//填充URL
        GetCodeRequest = GetCodeRequest.replace("APPID", urlEnodeUTF8(Constant.APP_ID_WX));
        GetCodeRequest = GetCodeRequest.replace("SECRET", urlEnodeUTF8(Constant.APP_WX_SECRET));
        GetCodeRequest = GetCodeRequest.replace("CODE", urlEnodeUTF8(code));
        return GetCodeRequest;
    }
    /**
     * Example: "a b&c" becomes "a+b%26c". If encoding throws, the input comes back unchanged, and
     * a null input comes back as null.
     */
    private String urlEnodeUTF8(String str){//URL编码，失败时返回原字符串
        String result = str;
        try {
            result = URLEncoder.encode(str,"UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
