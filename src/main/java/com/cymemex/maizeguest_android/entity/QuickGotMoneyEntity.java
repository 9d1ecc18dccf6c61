/*
 * Holds one rider's payout summary as four Strings: a nickname, the deliverer id, an actual amount
 * and a delivery amount, each set and read on its own.
 */
package com.cymemex.maizeguest_android.entity;

public class  QuickGotMoneyEntity{
    private String nickName;
    private String deliverId;
    /**
     * actualAmount and deliveAmount are independent text values. Nothing here parses them or
     * checks one against the other, so any difference between them has to be computed by the
     * caller after parsing.
     */
    private String actualAmount;
    private String deliveAmount;

    public String getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    public String getDeliverId() {
        return deliverId;
    }

    public void setDeliverId(String deliverId) {
        this.deliverId = deliverId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getDeliveAmount() {
        return deliveAmount;
    }

    public void setDeliveAmount(String deliveAmount) {
        this.deliveAmount = deliveAmount;
    }
}
