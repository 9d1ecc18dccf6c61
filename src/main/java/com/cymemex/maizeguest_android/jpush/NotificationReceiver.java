/*
 * Receives JPush broadcasts and one app-defined shop-list broadcast, and turns custom push
 * messages into system notifications or an in-app ad. onReceive dispatches on the intent action.
 * Most actions are only logged; a connection-up change stores the registration id, the shop-list
 * action fills the static shopListMap, and a custom message goes to processCustomMessage. That
 * method checks the saved "Process" value: on "0" it parses NotificationType from the extras JSON
 * and builds a notification through createNotification, gated by the "push", "vibrate" and "sound"
 * settings that getPushSettingWithKey reads; otherwise it may show a promotion ad over the current
 * activity. New-order notifications keep per-shop counts and ids in preferences as JSON arrays
 * through getData1/saveData1 and getData2/saveData2, so each shop reuses one notification slot.
 */
package com.cymemex.maizeguest_android.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.utils.DateUtils;
import com.cymemex.maizeguest_android.utils.PushAdServerHelper;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.welcome.WelcomeActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Registered as a broadcast receiver; every instance shares the static shop map, ID counter and
 * notification manager, so state outlives a single onReceive call for the life of the process.
 */
public class NotificationReceiver extends BroadcastReceiver {

    // Notification Type
    public static final int NTNewOrder = 1;             // 1->通知有新订单
    /**
     * These values are compared with the integer under NotificationTypeKey in the push extras;
     * type 2 has no case in processCustomMessage, so it falls to the default branch like any
     * unlisted value.
     */
    public static final int NTDishWillArrived = 2;      // 2->通知饭菜将要到达
    public static final int NTNewDeliveTask = 3;        // 3->通知有新的配送单
    public static final int NTPromotionActivitiesTask = 4;    // 4->通知有优惠活动
    public static final int NTOTHERLOGINTask = 5;    // 5->通知账号在其他机登录

    private static final String TAG = "JPush";

    /**
     * Non-static inner class, so every instance is bound to an enclosing NotificationReceiver; it
     * holds the type as a String, while processCustomMessage reads the type as an int straight
     * from JSON.
     */
    public class NotificationPayload implements Serializable {

        private String notificationType;

        public String getNotificationType() {
            return notificationType;
        }

        public void setNotificationType(String notificationType) {
            this.notificationType = notificationType;
        }
    }

    /**
     * Carries the same fields that ShopIDKey and ShopNameKey name in the extras JSON of a
     * new-order message.
     */
    public class NewOrderNotificationPayload extends NotificationPayload {

        private String shopID;
        private String shopName;

        public String getShopID() {
            return shopID;
        }

        public void setShopID(String shopID) {
            this.shopID = shopID;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }
    }

    /**
     * Keys read from the extras JSON of a custom message.
     */
    private static final String NotificationTypeKey = "NotificationType";
    private static final String ShopIDKey = "ShopID";
    private static final String ShopNameKey = "ShopName";

    /**
     * Static, so it resets to 100 whenever the process restarts; ids that saved shops still hold
     * are skipped.
     */
    private static int notificationIDCounter = 100;

    /**
     * Static and reassigned from the context at the start of each custom-message path, before any
     * notify call uses it.
     */
    public static NotificationManager notificationManager; //通知

    private SoundPool soundPool = null;

    // 商铺列表
    public static final String RetriveShopListAction = "com.cymemex.maizeguest_android.jpush.RETRIVE_SHOPLIST";
    /**
     * Extra holding a JSON array string of shop objects; each needs "TargetId", and getShopName
     * later reads "Name" from them.
     */
    public static final String ShopListExtra = "shopListJsonString";
    /**
     * Keyed by each shop's TargetId; entries are only added or replaced, never removed here, so
     * shops from earlier lists stay until the process ends.
     */
    private static HashMap<String, JSONObject> shopListMap = new HashMap<String, JSONObject>();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle reads every extra with the getter matching its type, so the log shows all
        // values.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        }
        else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            processCustomMessage(context, bundle);

        }
        else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // The values below are only logged; this action builds no notification of its own.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            String title =bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            Log.d(TAG, " title : " + title);
            String message =bundle.getString(JPushInterface.EXTRA_ALERT);
            Log.d(TAG, "message : " + message);
            String extras =bundle.getString(JPushInterface.EXTRA_EXTRA);
            Log.d(TAG, "extras : " + extras);

        }
        else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

        }
        else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is absent, so a missing flag never stores a
            // registration id.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.e(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            if (connected) {
                // 获取Registration Id
                String regID = JPushInterface.getRegistrationID(context);
                // Overwritten each time the connection comes up, so the stored token is the latest
                // id the SDK reports.
                SharedPreferencesUtil.leaveData(context, "jpushDeviceToken", regID);
            }
        } else if (RetriveShopListAction.equals(intent.getAction())) {
            String shopListJsonString = intent.getStringExtra(ShopListExtra);

            // Example: '[{"TargetId":"7","Name":"A"}]' adds key "7" mapped to that object. If an
            // element fails to parse, the catch ends the loop, but entries stored before it stay
            // in the map.
            JSONTokener jsonParser = new JSONTokener(shopListJsonString);
            JSONArray shopList = null;
            try {
                shopList = (JSONArray) jsonParser.nextValue();
                for(int i = 0; i < shopList.length(); i++) {

                    JSONObject dataObject = shopList.getJSONObject(i);
                    String targetID = dataObject.getString("TargetId");
                    // A repeated TargetId replaces the earlier object, so the latest list wins for
                    // that shop.
                    shopListMap.put(targetID, dataObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // The notification id and connection flag are stored as int and boolean; reading them with
        // getString would give null, so each is read with its own getter.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    // 处理自定义消息：在后台时发出通知，在前台时弹出推送广告
    private void processCustomMessage(Context context, Bundle bundle) {
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // A value of "0" selects the system-notification path; any other value selects the in-app
        // ad path.
        String nowPosition = SharedPreferencesUtil.gainData(context,"Process");
        if (nowPosition.equals("0")) {
            try {
                notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                // Stays 0 when the extras are absent, empty or the text "null", so the switch
                // falls to the default branch and posts a generic notification.
                int notificationType = 0;

                JSONObject o = null;
                if (extras != null && !extras.equals("") && !extras.equals("null")) {
                    o = (JSONObject) new JSONTokener(extras).nextValue();
                    // A missing NotificationType throws JSONException, which the outer catch
                    // absorbs, so no notification is posted at all.
                    notificationType = o.getInt(NotificationTypeKey);
                    // Stored as text, e.g. type 4 becomes "4".
                    SharedPreferencesUtil.leaveData(context, "pushNotificationType", notificationType+"");
                }
                switch (notificationType) {

                    // 新订单
                    case NTNewOrder:
                        if (!extras.equals("")) {
                            String shopID = o.getString(ShopIDKey);
                            // Returns null only when ShopName is absent, which triggers a lookup
                            // in shopListMap; a present but empty name skips the lookup and gets
                            // the fixed title below.
                            String shopName = o.optString(ShopNameKey, null);
                            if (shopName == null) {
                                shopName = getShopName(shopID);
                            }
                            if (shopName == null || shopName.equals("")) {
                                shopName = "新订单提示";
                            }

                            String key = shopID;
                            // Per-shop counter persisted across messages. Example: saved {"7":2}
                            // and a new order for shop "7" gives 3, which is written back at once.
                            HashMap<String, Integer> notificationNumMap = getData1(context);
                            Integer notificationNum = notificationNumMap.get(key);
                            if (notificationNum == null)   {
                                notificationNum = 1;
                            } else {
                                notificationNum += 1;
                            }
                            notificationNumMap.put(key, notificationNum);
                            saveData1(context, notificationNumMap);

                            SharedPreferencesUtil.leaveData(context, "pushshopID", shopID);
                            Intent notificationIntent = new Intent(context, WelcomeActivity.class);
                            // The tap opens WelcomeActivity; this branch puts no extras on the
                            // intent.
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                            Notification notification = createNotification(context, shopName, message, notificationType, R.drawable.ic_launcher, 1, pendingIntent);

                            // A shop that already has an id keeps it, so each new order for that
                            // shop replaces its previous notification instead of adding another.
                            HashMap<String, Integer> notificationIDMap = getData2(context);
                            Integer notificationID = notificationIDMap.get(key);
                            if (notificationID == null) {
                                // Skips ids already held by other shops. Example: counter 100 with
                                // saved {"5":100,"6":101} tries 100 and 101, assigns 102, and
                                // leaves the counter at 103.
                                do {
                                    notificationID = notificationIDCounter++;
                                } while (notificationIDMap.containsValue(notificationID));
                                notificationIDMap.put(key, notificationID);
                                saveData2(context, notificationIDMap);
                            }

                            // The count and id above are saved even when the "push" setting is
                            // off; only posting depends on it.
                            if (getPushSettingWithKey(context, "push")) {
                                notificationManager.notify(notificationID, notification);
                            }
                        }
                        break;
                    // 新配送单
                    case NTNewDeliveTask:
                        if (!extras.equals("")) {
                            Intent notificationIntent = new Intent(context, WelcomeActivity.class);

                            // The result is not kept; a missing ShopID throws JSONException here,
                            // so no delivery notification is posted.
                            o.getString(ShopIDKey);
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                            Notification notification = createNotification(context, "玉米客", message, notificationType, R.drawable.ic_launcher, 0, pendingIntent);

                            if (getPushSettingWithKey(context, "push")) {
                                // Id 0 is shared by the delivery, promotion, other-login and
                                // default branches, so each replaces whatever is in that slot;
                                // new-order ids start at 100 and sit in separate slots.
                                notificationManager.notify(0, notification);
                            }
                        }
                        break;
                    // 促销活动
                    case NTPromotionActivitiesTask:
                        // ImageUrl is required; if it is missing, the catch ends processing before
                        // anything is stored or posted.
                        String imageUrl = o.getString("ImageUrl");
                        SharedPreferencesUtil.leaveData(context, "pushAdImageUrl", imageUrl);
                        SharedPreferencesUtil.leaveData(context, "pushAdImage", imageUrl);
                        SharedPreferencesUtil.leaveData(context, "pushAdMessage", message);

                        Intent notificationIntent = new Intent(context, WelcomeActivity.class);
                        // Only this branch passes the type on to WelcomeActivity.
                        notificationIntent.putExtra(NotificationTypeKey, notificationType);
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                        Notification notification = createNotification(context, "玉米客", message, notificationType, R.drawable.ic_launcher, 0, pendingIntent);
                        if (getPushSettingWithKey(context, "push")) {
                            notificationManager.notify(0, notification);
                        }
                        break;
                    //账号在其他机登录
                    case NTOTHERLOGINTask:
                        String NewLoginDeviceName = o.getString("NewLoginDeviceName");

                        // Built from the receive time and the reported device name, then saved for
                        // later display; the posted notification itself shows the pushed message.
                        String notifyStr = "您的玉米客户账号已于"+DateUtils.getCurrentDate()+"在其他地方登录。登录设备是\""+NewLoginDeviceName+"\"，请注意账号安全。" +
                                "如果不是您的操作，可能是密码泄露，请及时修改密码。";
                        SharedPreferencesUtil.leaveData(context, "NewLoginDeviceName", notifyStr);
                        // Logout state is cleared before the notification and regardless of the
                        // "push" setting: clients removed, login flag "0", head image emptied,
                        // home page marked for refresh.
                        DishOrderClient.deleteCusDishClient1();
                        DishOrderClient.deleteDeliverDishClient1();
                        SharedPreferencesUtil.leaveData(context,"isLogin","0");
                        SharedPreferencesUtil.leaveData(context, "HeadImg", "");
                        MyApplication.refreshHomePage = true;

                        Intent notificationIntent1 = new Intent(context, WelcomeActivity.class);
                        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 0, notificationIntent1, 0);
                        Notification notification1 = createNotification(context, "玉米客", message, notificationType, R.drawable.ic_launcher, 0, pendingIntent1);
                        if (getPushSettingWithKey(context, "push")) {
                            notificationManager.notify(0, notification1);
                        }
                        break;
                    default:
                        // Go to WelcomeActivity
                        Intent defaultIntent = new Intent(context, WelcomeActivity.class);
                        PendingIntent defaultPendingIntent = PendingIntent.getActivity(context, 0, defaultIntent, 0);
                        Notification defaultNotification = createNotification(context, "玉米客", message, notificationType, R.drawable.ic_launcher, 0, defaultPendingIntent);

                        if (getPushSettingWithKey(context, "push")) {
                            notificationManager.notify(0, defaultNotification);
                        }
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Skipped while WelcomeActivity is current; only promotion messages act here, and the
            // current activity must be a BaseActivity for the ad view cast to succeed.
            if (!(MyApplication.clientActivity instanceof WelcomeActivity)) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (extras != null && !extras.equals("")) {
                    try {
                        JSONObject o = (JSONObject) new JSONTokener(extras).nextValue();
                        int messageType = o.getInt(NotificationTypeKey);
                        if (messageType == NTPromotionActivitiesTask) {
                            String ImageUrl = o.getString("ImageUrl");
                            // Uses the current activity as the context for storing the URL.
                            SharedPreferencesUtil.leaveData(MyApplication.clientActivity, "pushAdImageUrl", ImageUrl);
                            PushAdServerHelper.pushAdView((BaseActivity) MyApplication.clientActivity, message, ImageUrl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    // 每个商铺的通知数量
    private HashMap<String, Integer> getData1(Context context) {
        // Returns an empty map when nothing is saved or the text fails to parse; entries parsed
        // before a failing element are kept. Example: '[{"storeId":"7","notificationNum":2}]'
        // gives {"7":2}.
        String dataStr = SharedPreferencesUtil.gainData(context, "notificationNums");
        HashMap<String, Integer> data = new HashMap<String, Integer>();
        try {
            if (dataStr != null) {
                JSONArray notificationIdsArray = new JSONArray(dataStr);
                for(int i = 0; i<notificationIdsArray.length(); i++){
                    JSONObject notificationIdsObject = notificationIdsArray.getJSONObject(i);
                    String storeId = notificationIdsObject.getString("storeId");
                    int notificationNums = notificationIdsObject.getInt("notificationNum");
                    data.put(storeId, notificationNums);
                }
                return data;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Rewrites the whole stored array from the map, so entries left out of the map are dropped
     * from storage; element order follows HashMap iteration.
     */
    public static void saveData1(Context context, HashMap<String, Integer> listData) {
        JSONArray notificationIdsArray = new JSONArray();
        Iterator<Map.Entry<String,Integer>> iter = listData.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String,Integer> entry = iter.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            JSONObject notificationObject = new JSONObject();
            try {
                notificationObject.put("storeId", key);
                notificationObject.put("notificationNum", value);
                notificationIdsArray.put(notificationObject);
                } catch (JSONException e) {
              e.printStackTrace();
            }
        }
        SharedPreferencesUtil.leaveData(context, "notificationNums", notificationIdsArray.toString());
    }

    // 每个商铺的通知ID
    public static HashMap<String, Integer> getData2(Context context) {
        String dataStr = SharedPreferencesUtil.gainData(context, "notificationIds");
        HashMap<String, Integer> data = new HashMap<String, Integer>();
        try {
            if (dataStr != null) {
                JSONArray notificationIdsArray = new JSONArray(dataStr);
                for(int i = 0; i<notificationIdsArray.length(); i++){
                    JSONObject notificationIdsObject = notificationIdsArray.getJSONObject(i);
                    String storeId = notificationIdsObject.getString("storeId");
                    int notificationID = notificationIdsObject.getInt("notificationID");
                    data.put(storeId, notificationID);
                }
                return data;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Mirror of saveData1 under the "notificationIds" key; the stored text replaces any previous
     * array.
     */
    public static void saveData2(Context context, HashMap<String, Integer> listData) {
        JSONArray notificationIdsArray = new JSONArray();
        Iterator<Map.Entry<String,Integer>> iter = listData.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String,Integer> entry = iter.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            JSONObject notificationObject = new JSONObject();
            try {
                notificationObject.put("storeId", key);
                notificationObject.put("notificationID", value);
                notificationIdsArray.put(notificationObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SharedPreferencesUtil.leaveData(context, "notificationIds", notificationIdsArray.toString());
    }

    /**
     * number sets the count shown with the notification; callers pass 1 for new orders and 0
     * otherwise.
     */
    private Notification createNotification(Context context, String title, String content, int notificationType, int smallIconID, int number, PendingIntent contentIntent) {
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(smallIconID)
                .setContentIntent(contentIntent)
                .setNumber(number)
                .build();
        // Plain assignment replaces any flags the builder set, leaving only auto-cancel, so a tap
        // dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // 振动
        if (getPushSettingWithKey(context,"vibrate")) {
            // Assignment leaves vibration as the only default, so default sound and lights are not
            // applied; the explicit sound below is used instead.
            notification.defaults = Notification.DEFAULT_VIBRATE;
        } else {
            notification.vibrate = null;
        }

        // 声音
        if (getPushSettingWithKey(context, "sound")) {
            if (notificationType == NTNewOrder) {
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.newmsgs);
            } else {
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.btn);
            }
        } else {
            notification.sound = null;
        }

        return notification;
    }

    // 根据shopID从商铺列表中获取对应的ShopName
    private String getShopName(String shopID) {
        // Linear scan comparing each stored TargetId with shopID; returns null when no shop
        // matches or the match lacks "Name".
        Iterator<Map.Entry<String,JSONObject>> iter = shopListMap.entrySet().iterator();
        while (iter.hasNext()) {

            Map.Entry<String,JSONObject> entry = iter.next();
            String key = entry.getKey();
            JSONObject val = entry.getValue();
            String targetID = null;
            try {
                targetID = val.getString("TargetId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (targetID != null && targetID.length() != 0) {
                if (targetID.equals(shopID)) {
                    try {
                        String shopName = val.getString("Name");
                        return shopName;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    // 获得当前Key对应的推送设置
    private Boolean getPushSettingWithKey(Context context, String Key) {
        // "1", an empty value or the text "null" count as enabled, so a setting never saved reads
        // as on; any other value, such as "0", reads as off.
        if (SharedPreferencesUtil.gainData(context,Key).equals("1")
                ||SharedPreferencesUtil.gainData(context,Key).equals("")
                ||SharedPreferencesUtil.gainData(context,Key).equals("null")){
            return true;
        }
        return false;
    }
}
