package com.cymemex.maizeguest_android.entity;

/**
 * 消息提醒设置转换类
 *
 */
public class NotifyPushSettingChanged {

}
