/*
 * Describes one store in a user's collection: store name and id, verification state, collection
 * time and id, and flags for delivery, discount, validity and being open. It also holds the
 * support count, opening time, logo, existence type and send price. Each accessor reads or writes
 * one field and nothing is parsed or derived, so Strings stay null and booleans false until set.
 */
package com.cymemex.maizeguest_android.entity;

/**
 * The fields have no access modifier, so any class in this package can read and write them
 * directly, bypassing the accessors.
 */
public class StoreCollectEntity {
    String StoreName;
    String StoreId;
    String VerifyState;
    String CollectTime;
    String CollectId;
    boolean IsDelive;
    String SupportCount;
    String OpenTime;
    boolean IsDiscount;
    String Logo;
    boolean IsValid;
    boolean IsOpen;
    /**
     * The type code is a String, so callers compare it with "0".equals(...) or "1".equals(...). An
     * unset value is null and matches neither.
     */
    String ExistenceType;//0 实体店 1 虚拟店
    /**
     * SendPrice is declared after its accessors; Java resolves the field regardless of where it
     * sits in the class.
     */
    public String getSendPrice() {
        return SendPrice;
    }

    public void setSendPrice(String sendPrice) {
        SendPrice = sendPrice;
    }

    String SendPrice;//配送金额

    /**
     * The boolean accessors keep the Is prefix, giving isIsDelive, isIsDiscount, isIsValid and
     * isIsOpen. Bean tools therefore see properties named isDelive, isDiscount, isValid and
     * isOpen.
     */
    public boolean isIsDelive() {
        return IsDelive;
    }

    public void setIsDelive(boolean isDelive) {
        IsDelive = isDelive;
    }

    public String getOpenTime() {
        return OpenTime;
    }

    public void setOpenTime(String openTime) {
        OpenTime = openTime;
    }

    public boolean isIsDiscount() {
        return IsDiscount;
    }

    public void setIsDiscount(boolean isDiscount) {
        IsDiscount = isDiscount;
    }

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String storeId) {
        StoreId = storeId;
    }

    public String getCollectTime() {
        return CollectTime;
    }

    public void setCollectTime(String collectTime) {
        CollectTime = collectTime;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getVerifyState() {
        return VerifyState;
    }

    public void setVerifyState(String verifyState) {
        VerifyState = verifyState;
    }

    public String getCollectId() {
        return CollectId;
    }

    public void setCollectId(String collectId) {
        CollectId = collectId;
    }

    public String getSupportCount() {
        return SupportCount;
    }

    public void setSupportCount(String supportCount) {
        SupportCount = supportCount;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public boolean isIsValid() {
        return IsValid;
    }

    public void setIsValid(boolean isValid) {
        IsValid = isValid;
    }

    public boolean isIsOpen() {
        return IsOpen;
    }

    public void setIsOpen(boolean isOpen) {
        IsOpen = isOpen;
    }

    public String getExistenceType() {
        return ExistenceType;
    }

    public void setExistenceType(String existenceType) {
        ExistenceType = existenceType;
    }
}
