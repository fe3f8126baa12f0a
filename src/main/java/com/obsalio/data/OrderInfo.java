/*
 * Carries the game's order between screens as a Parcelable. The parcel constructor reads the
 * fields in exactly the order writeToParcel writes them: money, then the five strings, then
 * payType. A new field must therefore take the same position in both methods. productDesc and
 * payType have setters but no getters here, so they only travel inside the parcel.
 */
package com.obsalio.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The game's order as SDK7477.payment receives it, handed to the pay screens.
 */
public class OrderInfo implements Parcelable {

    private double money;
    private String serverId;
    private String outOrderId;
    private String goodsName;
    private String productDesc;
    private String param;
    private int payType;

    public OrderInfo() {
    }

    /**
     * Must mirror writeToParcel field for field. A mismatch shifts every later value and reads a
     * string's bytes as a double or an int.
     */
    protected OrderInfo(Parcel in) {
        money = in.readDouble();
        serverId = in.readString();
        outOrderId = in.readString();
        goodsName = in.readString();
        productDesc = in.readString();
        param = in.readString();
        payType = in.readInt();
    }

    /**
     * Parcelable requires this to rebuild single instances and arrays from a parcel.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so there are no special content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(money);
        dest.writeString(serverId);
        dest.writeString(outOrderId);
        dest.writeString(goodsName);
        dest.writeString(productDesc);
        dest.writeString(param);
        dest.writeInt(payType);
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /** The game's own order id (the productId given to SDK7477.payment). */
    public String getOutOrderId() {
        return outOrderId;
    }

    public void setOutOrderId(String outOrderId) {
        this.outOrderId = outOrderId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /** The game's extra info, sent back with the order. */
    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
