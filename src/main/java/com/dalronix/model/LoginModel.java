/*
 * Mutable holder for a supplier account's login and profile data: fourteen String fields, each
 * with a getter and a setter that only read or assign the field. There is no validation,
 * defaulting or copying. Every field stays null until set, and a setter keeps null or blank input
 * as given.
 */
package com.dalronix.model;

public class LoginModel {

    /**
     * Kept as a String like every field here; UserSPManager stores a value under the same key
     * name, autoId, also as a string.
     */
    private String autoId;
    private String publicPlatformId;
    private String unionId;//联合登录id
    private String openPlatformId;//微信或其他平台id
    private String domainId;//所属事业部
    private String supplierName;//供应商名称
    private String supplierType;//供应商类型
    private String supplierDepartment;
    private String supplierCode;//供应商Code
    private String phone;//联系人电话，可空
    private String realName;
    private String businessLicenseImg;//营业执照图片，可空
    private String shopImg;//店铺图片，可空
    /**
     * Plain text with no fixed set of values in this class, so callers must compare it as a
     * String.
     */
    private String status;

    public String getAutoId() {
        return autoId;
    }

    public void setAutoId(String autoId) {
        this.autoId = autoId;
    }

    public String getPublicPlatformId() {
        return publicPlatformId;
    }

    public void setPublicPlatformId(String publicPlatformId) {
        this.publicPlatformId = publicPlatformId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getOpenPlatformId() {
        return openPlatformId;
    }

    /**
     * openPlatformId and unionId match preference key names in UserSPManager, though that class
     * fills them from UserModel rather than from this class.
     */
    public void setOpenPlatformId(String openPlatformId) {
        this.openPlatformId = openPlatformId;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getSupplierType() {
        return supplierType;
    }

    public void setSupplierType(String supplierType) {
        this.supplierType = supplierType;
    }

    public String getSupplierDepartment() {
        return supplierDepartment;
    }

    public void setSupplierDepartment(String supplierDepartment) {
        this.supplierDepartment = supplierDepartment;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getBusinessLicenseImg() {
        return businessLicenseImg;
    }

    public void setBusinessLicenseImg(String businessLicenseImg) {
        this.businessLicenseImg = businessLicenseImg;
    }

    public String getShopImg() {
        return shopImg;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
