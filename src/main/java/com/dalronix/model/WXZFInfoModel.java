/*
 * The answer to placing an order: the created order together with the signature pieces for a
 * WeChat payment request, readable only through getters. The nested WxappSing is static, so it
 * exists without an outer instance.
 */
package com.dalronix.model;

/**
 * 下单结果：订单与微信支付签名信息
 */
public class WXZFInfoModel {
    private OrderModel orders;
    private WxappSing wxappSing;

    public OrderModel getOrders() {
        return orders;
    }

    public WxappSing getWxappSing() {
        return wxappSing;
    }

    public static class WxappSing {
        private String prepayid;
        private String noncestr;
        /**
         * timestamp is text, not a number; no conversion happens here.
         */
        private String timestamp;
        private String sign;

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
