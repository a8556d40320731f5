/* Stand-in for the game's native code: logs the uid that nativeLogin gives it (tag "game"). */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_obdero_platform_Platform_nativeLogin(JNIEnv *env, jobject platform, jstring uid) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "game"), uid);
}
