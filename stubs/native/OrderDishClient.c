/*
 * Stands in for the native library libOrderDishClient (JNI) behind
 * com.cymemex.maizeguest_android.common.DishOrderClient: the dish-server client and two printing
 * computations. A thin shim: each native method the app calls forwards its arguments to the
 * same-named static method of the Java stand-in orderdishclient.OrderDishClientStandIn
 * (stubs/android/orderdishclient), which does the work. The class is looked up on every call
 * through the caller's class loader; nothing is cached.
 */
#include <jni.h>

#define STAND_IN "orderdishclient/OrderDishClientStandIn"
#define S "Ljava/lang/String;"
#define L "Ljava/util/List;"

/* Defines Java_..._DishOrderClient_<name>(params), calling the stand-in's <name> with sig. */
#define FORWARD(type, call, name, sig, params, ...) \
	JNIEXPORT type JNICALL Java_com_cymemex_maizeguest_1android_common_DishOrderClient_##name params { \
		jclass k = (*env)->FindClass(env, STAND_IN); \
		jmethodID m = k ? (*env)->GetStaticMethodID(env, k, #name, sig) : NULL; \
		return m ? (type) (*env)->call(env, k, m, ##__VA_ARGS__) : (type) 0; \
	}

FORWARD(jlong, CallStaticLongMethod, DOCreateClient, "()J", (JNIEnv *env, jclass self))
FORWARD(jlong, CallStaticLongMethod, DODestroyDishClient, "(J)J", (JNIEnv *env, jclass self, jlong c), c)
FORWARD(jboolean, CallStaticBooleanMethod, DOConnect, "(J" S "I)Z",
	(JNIEnv *env, jclass self, jlong c, jstring host, jint port), c, host, port)
FORWARD(jobjectArray, CallStaticObjectMethod, DOGetRequestPacket, "(JI)Ljava/lang/Object;",
	(JNIEnv *env, jclass self, jlong c, jint maxCount), c, maxCount)
FORWARD(jlong, CallStaticLongMethod, DOLogin, "(J" S S "I" S ")J",
	(JNIEnv *env, jclass self, jlong c, jstring a, jstring b, jint d, jstring e), c, a, b, d, e)
FORWARD(jlong, CallStaticLongMethod, DOSendHeartbeat, "(J)J", (JNIEnv *env, jclass self, jlong c), c)
FORWARD(jlong, CallStaticLongMethod, DOLogout, "(J)J", (JNIEnv *env, jclass self, jlong c), c)
FORWARD(jstring, CallStaticObjectMethod, DOSendShopsInfo, "(JLjava/util/HashMap;)" S,
	(JNIEnv *env, jclass self, jlong c, jobject a), c, a)
FORWARD(jlong, CallStaticLongMethod, DOGoInToTheShop, "(J" S ")J",
	(JNIEnv *env, jclass self, jlong c, jstring a), c, a)
FORWARD(jlong, CallStaticLongMethod, DOResponseDeliverOffer, "(J" S S S "I)J",
	(JNIEnv *env, jclass self, jlong c, jstring a, jstring b, jstring d, jint e), c, a, b, d, e)
FORWARD(jlong, CallStaticLongMethod, DOPrintOrder, "(J" S S S "F)J",
	(JNIEnv *env, jclass self, jlong c, jstring a, jstring b, jstring d, jfloat e), c, a, b, d, e)
FORWARD(jlong, CallStaticLongMethod, DOAcceptOrder, "(J" S S ")J",
	(JNIEnv *env, jclass self, jlong c, jstring a, jstring b), c, a, b)
FORWARD(jlong, CallStaticLongMethod, DOAcceptDeliveTask, "(J" L S ")J",
	(JNIEnv *env, jclass self, jlong c, jobject a, jstring b), c, a, b)
FORWARD(jlong, CallStaticLongMethod, DOAcceptOrderV2, "(J" S S S S ")J",
	(JNIEnv *env, jclass self, jlong c, jstring a, jstring b, jstring d, jstring e), c, a, b, d, e)
FORWARD(jlong, CallStaticLongMethod, DOAcceptMasterOrderByShop, "(J" S S S L "Z)J",
	(JNIEnv *env, jclass self, jlong c, jstring a, jstring b, jstring d, jobject e, jboolean f), c, a, b, d, e, f)
FORWARD(jlong, CallStaticLongMethod, DOCancelOrderByShop, "(J" S S S S S S ")J",
	(JNIEnv *env, jclass self, jlong c, jstring a, jstring b, jstring d, jstring e, jstring f, jstring g),
	c, a, b, d, e, f, g)
FORWARD(jlong, CallStaticLongMethod, DOCancelMasterOrderByShop, "(J" S S L S S S ")J",
	(JNIEnv *env, jclass self, jlong c, jstring a, jstring b, jobject d, jstring e, jstring f, jstring g),
	c, a, b, d, e, f, g)
FORWARD(jlong, CallStaticLongMethod, DOCancelOrderByShopWithDeliverID, "(J" S S S S S S S ")J",
	(JNIEnv *env, jclass self, jlong c, jstring a, jstring b, jstring d, jstring e, jstring f, jstring g, jstring h),
	c, a, b, d, e, f, g, h)
FORWARD(jlong, CallStaticLongMethod, DOExchangeOrderByShop, "(J" S S S S S S "I)J",
	(JNIEnv *env, jclass self, jlong c, jstring a, jstring b, jstring d, jstring e, jstring f, jstring g, jint h),
	c, a, b, d, e, f, g, h)
FORWARD(jlong, CallStaticLongMethod, DOExchangeDishByCus, "(J" S S S ")J",
	(JNIEnv *env, jclass self, jlong c, jstring a, jstring b, jstring d), c, a, b, d)
FORWARD(jlong, CallStaticLongMethod, DOCancelDishByCus, "(J" S S S ")J",
	(JNIEnv *env, jclass self, jlong c, jstring a, jstring b, jstring d), c, a, b, d)
FORWARD(jlong, CallStaticLongMethod, DOSignMoneyDidGot, "(J" S S ")J",
	(JNIEnv *env, jclass self, jlong c, jstring a, jstring b), c, a, b)
FORWARD(jlong, CallStaticLongMethod, DOQuickSignMoneyDidGot, "(J" S S ")J",
	(JNIEnv *env, jclass self, jlong c, jstring a, jstring b), c, a, b)
FORWARD(jlong, CallStaticLongMethod, DOReceivedDishesByCus, "(J" S S L L ")J",
	(JNIEnv *env, jclass self, jlong c, jstring a, jstring b, jobject d, jobject e), c, a, b, d, e)
FORWARD(jlong, CallStaticLongMethod, DONotifyShopSettingChanged, "(J" S S ")J",
	(JNIEnv *env, jclass self, jlong c, jstring a, jstring b), c, a, b)
FORWARD(jlong, CallStaticLongMethod, DONotifyPushSettingChanged, "(J" S "II)J",
	(JNIEnv *env, jclass self, jlong c, jstring a, jint b, jint d), c, a, b, d)
FORWARD(jlong, CallStaticLongMethod, DODishesArrivedNotify, "(J" S S L ")J",
	(JNIEnv *env, jclass self, jlong c, jstring a, jstring b, jobject d), c, a, b, d)
FORWARD(jlong, CallStaticLongMethod, DOMakeOrderNotify, "(J" L ")J",
	(JNIEnv *env, jclass self, jlong c, jobject a), c, a)
FORWARD(jlong, CallStaticLongMethod, DOMakeYMKDeliveTask, "(J" L S ")J",
	(JNIEnv *env, jclass self, jlong c, jobject a, jstring b), c, a, b)
FORWARD(jlong, CallStaticLongMethod, DOBindUserWithShopList, "(J" S L "I)J",
	(JNIEnv *env, jclass self, jlong c, jstring a, jobject b, jint d), c, a, b, d)
FORWARD(jstring, CallStaticObjectMethod, DOGenerateBarCodeData, "(" S "I)" S,
	(JNIEnv *env, jclass self, jstring a, jint b), a, b)
FORWARD(jbyteArray, CallStaticObjectMethod, DOProcessBitmapForPrinter, "([IIIII)[B",
	(JNIEnv *env, jclass self, jintArray a, jint b, jint d, jint e, jint f), a, b, d, e, f)
FORWARD(jlong, CallStaticLongMethod, DODeliveDishes, "(J" S "I" L ")J",
	(JNIEnv *env, jclass self, jlong c, jstring a, jint b, jobject d), c, a, b, d)
FORWARD(jlong, CallStaticLongMethod, DOReceivedDishesByDeliver, "(J" S S L ")J",
	(JNIEnv *env, jclass self, jlong c, jstring a, jstring b, jobject d), c, a, b, d)

JNIEXPORT void JNICALL Java_com_cymemex_maizeguest_1android_common_DishOrderClient_DODisconnect(JNIEnv *env, jclass self, jlong c) {
	jclass k = (*env)->FindClass(env, STAND_IN);
	jmethodID m = k ? (*env)->GetStaticMethodID(env, k, "DODisconnect", "(J)V") : NULL;
	if (m) {
		(*env)->CallStaticVoidMethod(env, k, m, c);
	}
}
