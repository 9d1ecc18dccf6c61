/*
 * A data holder for one row of the DISH table, with 18 fields covering the store it belongs to,
 * the dish's naming, type, image and pricing, a count, taste, gift and packing data, and selection
 * and discount flags. Prices and counts such as Price, OriginalPrice, PackPrice and SupportCount
 * are kept as Strings, so any arithmetic needs parsing by the caller. Flags are boxed Booleans and
 * number is a boxed Integer, so each can be null. Field names mix naming styles, and the getters
 * and setters follow each field's name as written.
 */
package de.greenrobot.daoexample;

/**
 * Entity mapped to table "DISH".
 */
public class Dish {

    private String store_id;
    private String store_name;
    /**
     * Boxed Boolean, so null is possible besides true and false.
     */
    private Boolean check_state;
    private String Name;
    private Boolean IsDiscount;
    private String DishTypeId;
    private String Image;
    /**
     * Stored exactly as given; nothing here parses or checks the text.
     */
    private String Price;
    private String dishId;
    private String OriginalPrice;
    private String SupportCount;
    private String DishTypeName;
    /**
     * Boxed Integer; null is possible when no count was set.
     */
    private Integer number;
    /**
     * Kept as its own field alongside store_id; nothing in this class links the two values.
     */
    private String belongStoreId;
    private String PackPrice;
    private String gift;
    private String Taste;
    /**
     * Boxed, like the other flags, so it may be null.
     */
    private Boolean isPack;

    public Dish() {
    }

    /**
     * Arguments follow field declaration order, from store_id first to isPack last. Most
     * parameters are Strings, so passing two of them in swapped positions compiles without any
     * warning.
     */
    public Dish(String store_id, String store_name, Boolean check_state, String Name, Boolean IsDiscount, String DishTypeId, String Image, String Price, String dishId, String OriginalPrice, String SupportCount, String DishTypeName, Integer number, String belongStoreId, String PackPrice, String gift, String Taste, Boolean isPack) {
        this.store_id = store_id;
        this.store_name = store_name;
        this.check_state = check_state;
        this.Name = Name;
        this.IsDiscount = IsDiscount;
        this.DishTypeId = DishTypeId;
        this.Image = Image;
        this.Price = Price;
        this.dishId = dishId;
        this.OriginalPrice = OriginalPrice;
        this.SupportCount = SupportCount;
        this.DishTypeName = DishTypeName;
        this.number = number;
        this.belongStoreId = belongStoreId;
        this.PackPrice = PackPrice;
        this.gift = gift;
        this.Taste = Taste;
        this.isPack = isPack;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public Boolean getCheck_state() {
        return check_state;
    }

    public void setCheck_state(Boolean check_state) {
        this.check_state = check_state;
    }

    public String getName() {
        return Name;
    }

    /**
     * The parameter shares the field's capitalized name, so the this qualifier is needed to assign
     * the field.
     */
    public void setName(String Name) {
        this.Name = Name;
    }

    /**
     * Returns the boxed value, so a caller that writes if (dish.getIsDiscount()) gets a
     * NullPointerException when the flag was never set.
     */
    public Boolean getIsDiscount() {
        return IsDiscount;
    }

    public void setIsDiscount(Boolean IsDiscount) {
        this.IsDiscount = IsDiscount;
    }

    public String getDishTypeId() {
        return DishTypeId;
    }

    public void setDishTypeId(String DishTypeId) {
        this.DishTypeId = DishTypeId;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public String getPrice() {
        return Price;
    }

    /**
     * No parsing happens, so any text, including an empty string, is kept as given.
     */
    public void setPrice(String Price) {
        this.Price = Price;
    }

    public String getDishId() {
        return dishId;
    }

    public void setDishId(String dishId) {
        this.dishId = dishId;
    }

    public String getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(String OriginalPrice) {
        this.OriginalPrice = OriginalPrice;
    }

    public String getSupportCount() {
        return SupportCount;
    }

    public void setSupportCount(String SupportCount) {
        this.SupportCount = SupportCount;
    }

    public String getDishTypeName() {
        return DishTypeName;
    }

    public void setDishTypeName(String DishTypeName) {
        this.DishTypeName = DishTypeName;
    }

    /**
     * May return null; unboxing it into an int would throw.
     */
    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public String getBelongStoreId() {
        return belongStoreId;
    }

    public void setBelongStoreId(String belongStoreId) {
        this.belongStoreId = belongStoreId;
    }

    public String getPackPrice() {
        return PackPrice;
    }

    public void setPackPrice(String PackPrice) {
        this.PackPrice = PackPrice;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public String getTaste() {
        return Taste;
    }

    public void setTaste(String Taste) {
        this.Taste = Taste;
    }

    /**
     * Same null caveat as getIsDiscount when the result is used directly as a condition.
     */
    public Boolean getIsPack() {
        return isPack;
    }

    public void setIsPack(Boolean isPack) {
        this.isPack = isPack;
    }

}
