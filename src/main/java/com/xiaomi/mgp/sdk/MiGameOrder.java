/*
 * Holds one payment order as eleven strings, a long creation time and an int channel id, set and
 * read through plain accessors. It moves across Parcel boundaries through writeToParcel and the
 * Parcel constructor, which must use the same field order. Equality and hashing use only orderId,
 * so two orders with the same id but different products or amounts compare equal.
 */
package com.xiaomi.mgp.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class MiGameOrder implements Parcelable {

    public static final int PAYING = 1;

    private String orderId;        //游戏订单号
    private long createtime;    //游戏订单创建日期（毫秒）
    private String productId;    //游戏商品ID
    private String productName;    //游戏商品名称
    private String productDesc;    //游戏商品描述
    /**
     * Kept as a string with no parsing or range check, so a value such as "6.00" passes through
     * unchanged.
     */
    private String quantity;    //游戏商品数量
    private String money;        //订单支付金额 单位为元
    private String extraInfo;    //游戏方自身的数据
    private String cpOrderId;    //游戏方生成的订单号
    private String cpTransparent;    //透传cp侧数据
    private String extension;    //游戏个性化定制数据
    private String currencyType;
    /**
     * Stays 0 until set; it is the last value written to and read from the parcel.
     */
    private int channelId;        //渠道id

    /**
     * Leaves every string null and both createtime and channelId at 0.
     */
    public MiGameOrder() {
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format. The Parcel constructor reads the same thirteen values in
        // the same sequence, so adding or moving a field needs the same change in both places, or
        // later fields are read as the wrong type.
        dest.writeString(this.orderId);
        dest.writeLong(this.createtime);
        dest.writeString(this.productId);
        dest.writeString(this.productName);
        dest.writeString(this.productDesc);
        dest.writeString(this.quantity);
        dest.writeString(this.money);
        dest.writeString(this.extraInfo);
        dest.writeString(this.cpOrderId);
        dest.writeString(this.cpTransparent);
        dest.writeString(this.extension);
        dest.writeString(this.currencyType);
        dest.writeInt(this.channelId);
    }

    /**
     * Reads in write order; strings written as null come back as null.
     */
    protected MiGameOrder(Parcel in) {
        this.orderId = in.readString();
        this.createtime = in.readLong();
        this.productId = in.readString();
        this.productName = in.readString();
        this.productDesc = in.readString();
        this.quantity = in.readString();
        this.money = in.readString();
        this.extraInfo = in.readString();
        this.cpOrderId = in.readString();
        this.cpTransparent = in.readString();
        this.extension = in.readString();
        this.currencyType = in.readString();
        this.channelId = in.readInt();
    }

    /**
     * The Parcelable mechanism finds this static field by name to rebuild instances;
     * createFromParcel delegates to the protected constructor.
     */
    public static final Creator<MiGameOrder> CREATOR = new Creator<MiGameOrder>() {
        @Override
        public MiGameOrder createFromParcel(Parcel source) {
            return new MiGameOrder(source);
        }

        @Override
        public MiGameOrder[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new MiGameOrder[size];
        }
    };

    /**
     * 设置游戏订单号
     *
     * @param orderId 游戏订单号
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * @return 返回游戏订单号
     */
    public String getOrderId() {
        return this.orderId;
    }

    /**
     * 设置游戏订单创建日期
     *
     * @param createtime 订单创建日期, 毫秒值
     */
    public void setCreatetime(long createtime) {
        // Stored as given, with no conversion between seconds and milliseconds.
        this.createtime = createtime;
    }

    /**
     * @return 返回游戏订单创建日期
     */
    public long getCreatetime() {
        return this.createtime;
    }

    /**
     * 设置游戏商品ID
     *
     * @param productId 游戏商品ID
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * @return 返回游戏商品ID
     */
    public String getProductId() {
        return this.productId;
    }

    /**
     * 设置游戏商品名称
     *
     * @param productName 游戏商品名称
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * @return 返回游戏商品名称
     */
    public String getProductName() {
        return this.productName;
    }

    /**
     * 设置游戏商品描述
     *
     * @param productDesc 游戏商品描述
     */
    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * @return 返回游戏商品描述
     */
    public String getProductDesc() {
        return this.productDesc;
    }

    /**
     * 设置购买数量
     *
     * @param quantity 购买数量
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * @return 返回购买数量
     */
    public String getQuantity() {
        return this.quantity;
    }

    /**
     * 设置支付金额 单位为元
     *
     * @param money 支付金额 单位为元
     */
    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * @return 返回支付金额 单位为元
     */
    public String getMoney() {
        return this.money;
    }

    /**
     * 设置游戏方自身的数据
     *
     * @param extraInfo 游戏方自身的数据
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * @return 返回游戏方自身的数据
     */
    public String getExtraInfo() {
        return this.extraInfo;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    /**
     * 设置游戏cp订单号
     *
     * @param cpOrderId cp订单id
     */
    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpTransparent() {
        return cpTransparent;
    }

    /**
     * 设置游戏透传cp侧数据
     *
     * @param cpTransparent 透传cp侧数据
     */
    public void setCpTransparent(String cpTransparent) {
        this.cpTransparent = cpTransparent;
    }

    /**
     * 获取游戏个性化定制数据
     *
     * @return 返回游戏个性化定制数据
     */
    public String getExtension() {
        return extension;
    }

    /**
     * 设置游戏个性化定制数据
     *
     * @param extension 个性化定制数据
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        // No format is enforced on the currency string.
        this.currencyType = currencyType;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain MiGameOrder, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        MiGameOrder order = (MiGameOrder) o;

        // Two orders that both have a null orderId are equal. Example: ids "A1" and "A1" with
        // money "6" and "30" still compare equal.
        return orderId != null ? orderId.equals(order.orderId) : order.orderId == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null orderId hashes to 0, so equal orders always share a hash, as
        // HashMap and HashSet need.
        return orderId != null ? orderId.hashCode() : 0;
    }

}
