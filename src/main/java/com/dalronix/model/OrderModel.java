/*
 * Order data as the server describes it, all as strings. Only the two address fields can be set
 * through methods; the others have getters only. On an object made with new, those other fields
 * stay null unless something writes them directly. Renaming a field breaks its match with the
 * server's JSON key.
 */
package com.dalronix.model;

/**
 * 订单，字段名与服务器返回的 JSON 一致
 */
public class OrderModel {
    private String orderId;
    private String status;
    private String orderDriverStatus;
    private String useTime;
    private String patternType;
    private String vehicleType;
    private String price;
    private String customerName;
    private String customerMobile;
    private String filghtNumber;
    private String driverName;
    private String driverPhone;
    private String carColor;
    private String carBrand;
    private String vehiclePlateNumber;
    private String duseLocationAddress;
    private String auseLocationAddress;

    public String getOrderId() {
        return orderId;
    }

    public String getStatus() {
        return status;
    }

    public String getOrderDriverStatus() {
        return orderDriverStatus;
    }

    public String getUseTime() {
        return useTime;
    }

    public String getPatternType() {
        return patternType;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getPrice() {
        return price;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public String getFilghtNumber() {
        return filghtNumber;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public String getCarColor() {
        return carColor;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public String getVehiclePlateNumber() {
        return vehiclePlateNumber;
    }

    public String getDuseLocationAddress() {
        return duseLocationAddress;
    }

    /**
     * The two address fields are the only ones that can be changed after creation.
     */
    public void setDuseLocationAddress(String duseLocationAddress) {
        this.duseLocationAddress = duseLocationAddress;
    }

    public String getAuseLocationAddress() {
        return auseLocationAddress;
    }

    public void setAuseLocationAddress(String auseLocationAddress) {
        this.auseLocationAddress = auseLocationAddress;
    }
}
