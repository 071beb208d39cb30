/*
 * Plain holder for a WeChat user profile plus autoId. Every field is a nullable string with a
 * getter and a setter, and nothing is checked or derived. The fields are set and read
 * independently of each other.
 */
package com.dalronix.model;

/**
 * 微信用户信息
 */
public class UserModel {
    private String openPlatformId;
    private String sex;
    private String language;
    private String city;
    private String province;
    private String country;
    private String headimgurl;
    private String unionid;
    /**
     * Its name equals the value of Parameters.USER_ID.
     */
    private String autoId;

    public String getOpenPlatformId() {
        return openPlatformId;
    }

    public void setOpenPlatformId(String openPlatformId) {
        this.openPlatformId = openPlatformId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getAutoId() {
        return autoId;
    }

    public void setAutoId(String autoId) {
        this.autoId = autoId;
    }
}
