/*
 * One entry of the price reply, holding a vehicle type code and a price as text. Default Gson
 * fills these fields from the JSON keys VehicleType and Price, matched exactly.
 */
package com.dalronix.model;

public class PriceListModel {
    private String VehicleType;
    private String Price;

    public String getVehicleType() {
        return VehicleType;
    }

    public void setVehicleType(String vehicleType) {
        VehicleType = vehicleType;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }
}
