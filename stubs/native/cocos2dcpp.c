/* Stand-in for the game's native library libcocos2dcpp.so: it logs what the game is told. */
#include <jni.h>
#include <stdio.h>

static void tell(JNIEnv *env, const char *what, jint s) {
	char msg[40];
	snprintf(msg, sizeof msg, "%s(%d)", what, s);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, msg));
}

JNIEXPORT void JNICALL Java_com_brivetia_smartbrain_SmartBrain_returnForShare(JNIEnv *env, jclass c, jint s) {
	tell(env, "returnForShare", s);
}

JNIEXPORT void JNICALL Java_com_brivetia_smartbrain_SmartBrain_returnForPurchase(JNIEnv *env, jclass c, jint s) {
	tell(env, "returnForPurchase", s);
}
