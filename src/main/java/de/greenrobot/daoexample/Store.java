/*
 * Plain data holder for one STORE row, with seven fields that are all nullable in Java. StoreDao
 * uses the getters when binding a row and the constructor or setters when reading one. store_id
 * maps to a NOT NULL column, so it must be set before the object is saved. check_state is the only
 * field that is not a String, and it is stored as 1 or 0.
 */
package de.greenrobot.daoexample;

/**
 * Entity mapped to table STORE.
 */
public class Store {

    private String store_id;
    private String store_name;
    private String send_free;
    private String qisong_free;
    private String points;
    private String used_points;
    /**
     * Three-state flag: null when the column holds NULL, otherwise true or false.
     */
    private Boolean check_state;

    public Store() {
    }

    /**
     * The argument order follows the STORE column order, which StoreDao.readEntity relies on when
     * it passes cursor columns by position.
     */
    public Store(String store_id, String store_name, String send_free, String qisong_free, String points, String used_points, Boolean check_state) {
        this.store_id = store_id;
        this.store_name = store_name;
        this.send_free = send_free;
        this.qisong_free = qisong_free;
        this.points = points;
        this.used_points = used_points;
        this.check_state = check_state;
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

    public String getSend_free() {
        return send_free;
    }

    public void setSend_free(String send_free) {
        this.send_free = send_free;
    }

    public String getQisong_free() {
        return qisong_free;
    }

    public void setQisong_free(String qisong_free) {
        this.qisong_free = qisong_free;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getUsed_points() {
        return used_points;
    }

    public void setUsed_points(String used_points) {
        this.used_points = used_points;
    }

    public Boolean getCheck_state() {
        return check_state;
    }

    public void setCheck_state(Boolean check_state) {
        this.check_state = check_state;
    }

}
