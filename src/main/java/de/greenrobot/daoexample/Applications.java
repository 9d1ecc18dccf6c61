/*
 * Plain entity with two nullable strings, which ApplicationsDao maps to the APP_ID and APP_NAME
 * columns. The empty constructor and the setters let a DAO fill an existing instance.
 */
package de.greenrobot.daoexample;

/**
 * 本地数据库，存储用户添加到侧栏的小程序
 * Entity mapped to table "APPLICATIONS".
 */
public class Applications {

    private String app_id;
    private String app_name;

    public Applications() {
    }

    public Applications(String app_id, String app_name) {
        this.app_id = app_id;
        this.app_name = app_name;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

}
