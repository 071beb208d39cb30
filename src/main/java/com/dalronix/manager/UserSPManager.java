/*
 * Reads and writes the logged-in user's profile in the private SharedPreferences file UserInfo.
 * saveLogin stores a UserModel field by field, getCurrentUser rebuilds one from the same keys, and
 * ClearLogin blanks them. The generic getters and setters give typed access to any other key in
 * the same file. Every write calls commit, which writes to disk synchronously before returning.
 */
package com.dalronix.manager;

import android.app.Activity;
import android.content.SharedPreferences;

import com.dalronix.model.UserModel;
import com.dalronix.util.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @description :用户信息存储
 */

public class UserSPManager {
    /**
     * Opened once, when the class is first loaded, from the context that UIUtils.getContext
     * returns, so that context must exist before any method here runs.
     */
    private static final SharedPreferences spLogin =
            UIUtils.getContext().getSharedPreferences("UserInfo",
                    Activity.MODE_PRIVATE);
    public static final String OPENID="openPlatformId";
    public static final String SEX="sex";
    public static final String LANGUAGE="language";
    public static final String CITY="city";
    public static final String PROVINCE="province";
    public static final String COUNTRY="country";
    public static final String HEADIMGURL="headimgurl";
    public static final String UNIONID="unionId";
    public static final String USERID="autoId";
    public static void saveLogin(UserModel loginModel){
        Map<String,String> map=new HashMap<>();
        map.put(OPENID,loginModel.getOpenPlatformId());
        map.put(SEX,loginModel.getSex());
        map.put(LANGUAGE,loginModel.getLanguage());
        map.put(CITY,loginModel.getCity());
        map.put(PROVINCE,loginModel.getProvince());
        map.put(COUNTRY,loginModel.getCountry());
        map.put(HEADIMGURL,loginModel.getHeadimgurl());
        map.put(UNIONID,loginModel.getUnionid());
        // Each key gets its own editor and commit, so this makes eight synchronous writes. A null
        // getter value makes putString remove that key, which then reads back as the empty string.
        // USERID is not written here.
        for(String key:map.keySet()){
            spLogin.edit().putString(key,map.get(key)).commit();
        }
    }

    public static UserModel getCurrentUser(){
        UserModel model=new UserModel();
        model.setOpenPlatformId(getVlaueByKey(OPENID));
        model.setSex(getVlaueByKey(SEX));
        model.setLanguage(getVlaueByKey(LANGUAGE));
        model.setCity(getVlaueByKey(CITY));
        model.setProvince(getVlaueByKey(PROVINCE));
        model.setCountry(getVlaueByKey(COUNTRY));
        model.setHeadimgurl(getVlaueByKey(HEADIMGURL));
        model.setUnionid(getVlaueByKey(UNIONID));
        model.setAutoId(getVlaueByKey(USERID));
        return model;
    }

    /**
     * Returns the empty string for a missing key, so callers cannot tell an absent value from a
     * cleared one.
     */
    public static String getVlaueByKey(String key){
        return spLogin.getString(key,"");
    }

    public static int getIntValueByKey(String key){
        return spLogin.getInt(key,0);
    }

    public static long getLongValueByKey(String key){
        return spLogin.getLong(key,0);
    }

    public static void saveVlaueByKey(String key,String value){
        spLogin.edit().putString(key,value).commit();
    }

    public static void saveIntVlaueByKey(String key,int value){
        spLogin.edit().putInt(key,value).commit();
    }

    public static void saveLongVlaueByKey(String key,long value){
        spLogin.edit().putLong(key,value).commit();
    }

    public static void ClearLogin(){
        // Writes empty strings rather than removing keys, which reads the same through
        // getVlaueByKey. Keys outside these nine, such as the supplierCode read in
        // ChooseCarActivity, keep their values.
        spLogin.edit().putString(OPENID,"").commit();
        spLogin.edit().putString(SEX,"").commit();
        spLogin.edit().putString(LANGUAGE,"").commit();
        spLogin.edit().putString(CITY,"").commit();
        spLogin.edit().putString(PROVINCE,"").commit();
        spLogin.edit().putString(COUNTRY,"").commit();
        spLogin.edit().putString(HEADIMGURL,"").commit();
        spLogin.edit().putString(UNIONID,"").commit();
        spLogin.edit().putString(USERID,"").commit();
    }
}
