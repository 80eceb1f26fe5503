/*
 * Plain holder filled through setters. Only orderId and desc have getters, so channelId,
 * createtime, productId and productName can be set here but not read back through this class.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

/**
 * Pay result handed to the game: the order and a description of the outcome.
 */
public class MIPayInfo {
    private int channelId;
    private long createtime;
    private String orderId;
    private String productId;
    private String productName;
    private String desc;

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
