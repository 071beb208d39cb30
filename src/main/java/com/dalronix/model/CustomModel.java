/*
 * Parcelable carrier for an order being placed, with every value held as a string. It holds the
 * trip type, use time, flight number, two locations with an address and coordinates each, the
 * vehicle type and the price. Screens pass it in intents, and Android rebuilds it on the other
 * side through CREATOR and the Parcel constructor. Writing and reading go field by field in one
 * fixed order, and that order alone ties a written value to the field it returns to.
 */
package com.dalronix.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下单信息：行程、车型与价格，在下单的各页面间传递
 */
public class CustomModel implements Parcelable {
    private String patternType;
    private String useTime;
    private String filghtNumber;
    /**
     * The duse group: a detail address plus longitude and latitude, each kept as text rather than
     * a number.
     */
    private String duseLocationDetailAddress;
    private String duseLocationLongitude;
    private String duseLocationLatitude;
    /**
     * The same three values for the ause group.
     */
    private String auseLocationDetailAddress;
    private String auseLocationLongitude;
    private String auseLocationLatitude;
    private String vehicleType;
    /**
     * Price as text; nothing in this class checks its format.
     */
    private String price;

    /**
     * Empty constructor for building an order step by step with the setters; every field starts
     * null.
     */
    public CustomModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field on
     * one side only shifts every later value into the wrong field. Null strings survive the trip,
     * since writeString and readString carry null.
     */
    protected CustomModel(Parcel in) {
        patternType = in.readString();
        useTime = in.readString();
        filghtNumber = in.readString();
        duseLocationDetailAddress = in.readString();
        duseLocationLongitude = in.readString();
        duseLocationLatitude = in.readString();
        auseLocationDetailAddress = in.readString();
        auseLocationLongitude = in.readString();
        auseLocationLatitude = in.readString();
        vehicleType = in.readString();
        price = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not used: every field is a plain string, written the same way in every case.
        dest.writeString(patternType);
        dest.writeString(useTime);
        dest.writeString(filghtNumber);
        dest.writeString(duseLocationDetailAddress);
        dest.writeString(duseLocationLongitude);
        dest.writeString(duseLocationLatitude);
        dest.writeString(auseLocationDetailAddress);
        dest.writeString(auseLocationLongitude);
        dest.writeString(auseLocationLatitude);
        dest.writeString(vehicleType);
        dest.writeString(price);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR to rebuild the object, so it must keep that
     * name and stay public static final.
     */
    public static final Creator<CustomModel> CREATOR = new Creator<CustomModel>() {
        @Override
        public CustomModel createFromParcel(Parcel in) {
            return new CustomModel(in);
        }

        @Override
        public CustomModel[] newArray(int size) {
            // Backs parcelled arrays; the entries start null.
            return new CustomModel[size];
        }
    };

    public String getPatternType() {
        return patternType;
    }

    public void setPatternType(String patternType) {
        this.patternType = patternType;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getFilghtNumber() {
        return filghtNumber;
    }

    public void setFilghtNumber(String filghtNumber) {
        this.filghtNumber = filghtNumber;
    }

    public String getDuseLocationDetailAddress() {
        return duseLocationDetailAddress;
    }

    public void setDuseLocationDetailAddress(String duseLocationDetailAddress) {
        this.duseLocationDetailAddress = duseLocationDetailAddress;
    }

    public String getDuseLocationLongitude() {
        return duseLocationLongitude;
    }

    public void setDuseLocationLongitude(String duseLocationLongitude) {
        this.duseLocationLongitude = duseLocationLongitude;
    }

    public String getDuseLocationLatitude() {
        return duseLocationLatitude;
    }

    public void setDuseLocationLatitude(String duseLocationLatitude) {
        this.duseLocationLatitude = duseLocationLatitude;
    }

    public String getAuseLocationDetailAddress() {
        return auseLocationDetailAddress;
    }

    public void setAuseLocationDetailAddress(String auseLocationDetailAddress) {
        this.auseLocationDetailAddress = auseLocationDetailAddress;
    }

    public String getAuseLocationLongitude() {
        return auseLocationLongitude;
    }

    public void setAuseLocationLongitude(String auseLocationLongitude) {
        this.auseLocationLongitude = auseLocationLongitude;
    }

    public String getAuseLocationLatitude() {
        return auseLocationLatitude;
    }

    public void setAuseLocationLatitude(String auseLocationLatitude) {
        this.auseLocationLatitude = auseLocationLatitude;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
