/*
 * Holds the server hosts and endpoint paths used by the app's requests as static string constants.
 * Each host falls back to a fixed address unless the system property maizeguest.server is set;
 * when it is set, ImageUrl, baseUrl, baseUrl1 and baseUrl58 all point at that one host. The values
 * are computed once, when the class initializes, so setting the property afterwards changes
 * nothing. Paths starting with a slash are rooted at the host, while those without one only form a
 * full path once joined to a prefix ending in a slash, such as RetailWebBaseUrl or
 * TakeoutWebBaseUrl.
 */
package com.cymemex.maizeguest_android.http;

public class IService {
    public static final String ImageUrl = "http://" + System.getProperty("maizeguest.server", "203.0.113.10");
    public static final String baseUrl = "http://" + System.getProperty("maizeguest.server", "203.0.113.10");
    /**
     * baseUrl1 and baseUrl58 differ from baseUrl only in their default address, so an override
     * makes all three identical.
     */
    public static final String baseUrl1 = "http://" + System.getProperty("maizeguest.server", "203.0.113.1");
    public static final String baseUrl58 = "http://" + System.getProperty("maizeguest.server", "203.0.113.58");
    /**
     * Unlike the others, the update URL defaults to a separate download host and takes the
     * property's host, plus /download/android, only when the property is present.
     */
    public static final String updateUrl = System.getProperty("maizeguest.server") == null ? "http://www.update.example/download/android"
            : "http://" + System.getProperty("maizeguest.server") + "/download/android";


    /**
     * This value has no scheme, just the host itself, so it cannot stand in for a full URL without
     * a scheme being added.
     */
    public static final String baseDishServerUrl = System.getProperty("maizeguest.server", "203.0.113.10");

    /*************************************************Dish URLs************************************************/

    /**
     * 零售服务相关代码
     */

    //商家相关
    public static final String RetailWebBaseUrl = "/RetailApi/";

    public static final String GetInnerAdUrl = "Advertise/GetInnerAd";//获取优惠列表
    public static final String AddCollectUrl = "Collect/Add";//添加收藏
    public static final String DeleteCollectUrl = "Collect/Delete";//删除收藏
    public static final String GetCollectDishUrl = "Collect/GetCollectDish";//获取收藏菜品
    public static final String GetCollectStoreUrl = "V2/Collect/GetCollectStore";//获取收藏店铺
    public static final String GetDishPageUrl = "V3/Dish/GetDishPage";//分页获取菜品
    public static final String GetDishTypesUrl = "V2/DishType/GetDishTypes";//获取菜品分类信息
    public static final String GetFlavorListUrl = "Flavor/GetFlavorList";//获取菜品风味类型
    /**
     * This is the same path as GetInnerAdUrl, so hot products and the offer list call one
     * endpoint.
     */
    public static final String GetHotleUrl = "Advertise/GetInnerAd";//获取热销产品
    /**
     * The version segment is part of the path string, so targeting another API version means using
     * another constant, as with this V3 entry and the V4 one below.
     */
    public static final String GetStorePageUrlV3 = "V3/Store/GetStorePage";//获取商家信息
    public static final String GetStorePageUrlV4 = "V4/Store/GetStorePage";//获取商家信息V4
    public static final String GetStoreIntegralUrl = "Customer/GetStoreIntegral";//获取商家积分
    public static final String GetDelivePriceUrl = "Order/GetDelivePrice";//获取商家配送费
    public static final String GetStoreSuggestListUrl = "Suggest/GetStoreSuggestList";//获取商家留言列表
    public static final String GetStoreDishesUrl = "V3/Dish/GetStoreDishes";//获取商家菜单
    public static final String GetSuggestStoresUrl = "Suggest/GetSuggestStores";//	获取留言店铺列表
    public static final String IsStoreAvailableUrl = "Store/IsStoreAvailable";//检查店铺是否可用
    public static final String LoginByCodeUrl = "System/LoginByCode";//通过access code登录
    /**
     * Unlike its neighbours, this path is rooted at /PhoneApi/, so prefixing it with
     * RetailWebBaseUrl would produce a doubled path.
     */
    public static final String LoginOutUrl = "/PhoneApi/System/Logout";//退出登录
    public static final String GetStoreDetailUrl = "Store/GetStoreDetail";//弹出店铺详细信息 备注:登录状态
    public static final String GetStoreDetailNoLoginUrl = "Store/GetStoreDetailNoLogin";//弹出店铺详细信息 备注:未登录状态
    public static final String CommentUrl = "Suggest/Comment";//留言评论
    public static final String IndexLoginUrl = "System/Index";//用户登录
    public static final String SetUseAddressUrl = "/PhoneApi/UserAddress/SetUseAddress";//设置使用地址
    public static final String DeleteAddressUrl = "/PhoneApi/UserAddress/Delete";//删除配送地址信息
    public static final String CreateAddressUrl = "/PhoneApi/UserAddress/Create";//新建配送地址信息
    public static final String GetAddressListUrl = "/PhoneApi/UserAddress/GetAdressList";//获取配送地址列表
    public static final String LoginUrl = "/PhoneApi/System/Login";//登录接口
    public static final String DownloadAdvImageUrl = "/PhoneApi/StartPage/DownloadAdvImage";//下载广告图
    public static final String CheckAdvImagesUrl = "/PhoneApi/StartPage/CheckAdvImages";//检查广告图
    public static final String GetAdUrl = "/PhoneApi/Ad/GetHomeAd";//首页顶部广告
    public static final String GetProductionsUrl = "/PhoneApi/Phone/GetProductions";//获取所有的权限信息
    public static final String GetAccountInfoUrl = "/PhoneApi/User/GetAccountInfo";//获取特定的会员信息
    public static final String RegisterUrl = "/PhoneApi/System/Registy";//注册接口
    public static final String CheckAccountUrl = "/PhoneApi/System/CheckAccount";//检查账号是否有效

    //订单相关
    public static final String CreateOrderUrl = "V2/Order/Create";//创建订单
    public static final String GetUnProcessOrderUrl = "Order/GetUnProcessOrderItem";//获取未处理的订单
    public static final String GetUnSignOrderUrl = "Order/GetUnSignOrderPage";//获取未签收订单
    public static final String GetOtherOrderUrl = "Order/GetOtherOrderPage";//获取其他的订单
    public static final String GetOrderItemsUrl = "Order/GetOrderItems";//获取点餐后的订单
    public static final String GetOrderDetailUrl = "Order/GetOrderItemDetail";//	获取订单详细信息
    public static final String SignOrderItemUrl = "Order/SignOrderItem";//	用户确认签收
    /**
     * The order section mixes rooted /PhoneApi/ paths with relative Order/ and Customer/ paths, so
     * each one has to be joined according to its own leading slash.
     */
    public static final String GetNotifyConfigUrl = "/PhoneApi/Notify/GetNotifyConfig";//获取消息设置内容
    public static final String SetNotifyConfigUrl = "/PhoneApi/Notify/SetNotifyConfig";//设置消息是否推送
    public static final String GetIntegralListUrl = "Customer/GetIntegralList";//积分获得历史
    public static final String CancelDishUrl = "Order/CancelDish";//取消单个菜品
    public static final String GetIntegralExchangeUrl = "Customer/GetIntegralExchange";//获取积分兑换列表
    public static final String GetIntegralRuleUrl = "Customer/GetIntegralRule";//用户点餐获取积分说明
    public static final String GetSignPasswordUrl = "/PhoneApi/User/getSignPassword";//获取设置密码状态
    public static final String SetSignPasswordUrl = "/PhoneApi/User/SetSignPassword";//设置安全密码
    public static final String GetOrderItemsWaitByIdUrl = baseUrl + "/cateringapi/order/GetOrderItemsWaitById"; //获取点餐后的订单
    public static final String ChangeDishUrl = "v3/Order/ChangeDish"; //点餐取消和添加菜品


    //我的相关
    public static final String UpdatePasswordUrl = "/PhoneApi/User/UpdatePassword";//修改密码
    public static final String ApplyAuditUrl = "/PhoneApi/User/ApplyAduit";//申请审核
    public static final String ResetPasswordUrl = "/PhoneApi/System/ResetPassword";//重置密码
    public static final String SendUpdatePasswordValidCodeUrl = "/PhoneApi/User/SendUpdatePasswordValidCode";//发送短信
    public static final String ChangePhoneUrl = "/PhoneApi/User/ChangePhone";//更换手机号
    public static final String CheckNewPhoneUrl = "/PhoneApi/User/CheckNewPhone";//检查新手机号是否已经存在
    public static final String SendForgetPasswordValidUrl = "/PhoneApi/System/SendForgetPasswordValid";//发送验证码
    public static final String GetSMSUrl = "/PhoneApi/System/SendValidCode";//用户注册发送验证码
    public static final String CheckingPhoneUrl = "/PhoneApi/System/CheckTelPhone";//检查手机号是否存在
    public static final String SetAccountInfoUrl = "/PhoneApi/User/SetAccountInfo";//修改会员信息
    public static final String CheckForgetPasswordValidUrl = "/PhoneApi/System/CheckForgetPasswordValid";//检查忘记密码短信验证是否有效

    //首页
    public static final String ApkLastVersionUrl = "/PhoneApi/App/GetApkLastVersion"; //获取最新的app版本
    public static final String TrailsRecordUrl = "/PhoneApi/TrailsRecord/Add";//添加搜索内容

    //点餐
    public static final String AcceptCancelUrl = "Order/AcceptCancel";
    public static final String AgreeChangeDishUrl = "Order/AgreeChangeDish";


    /**
     * 外卖服务相关代码
     */
    public static final String TakeoutWebBaseUrl = "/CateringApi/";

    //绑定userId与Token
    public static final String SetDeviceToken = "/PhoneApi/User/SetIOSToken";


    //轮播广告位获取
    public static final String GetHomeAdImagesUrl = "Advertise/GetHomeAdImages";

    //外卖订单的支持
    public static final String SupportOrderItemUrl = "Order/SupportOrderItem";
    public static final String SupportOrderItemsUrl = "Order/SupportOrderItems";

}
