/* Stand-in for the game's native engine libFEngineNDK, which is not rebuilt here.
 * Each FNative call that the Java side makes reports itself and its arguments
 * through android.util.Log with tag FEngineNDK. It draws nothing and keeps no game. */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "FEngineNDK"), (*env)->NewStringUTF(env, text));
}

static void touch(JNIEnv *env, const char *name, jfloat x, jfloat y, jint idx)
{
	char text[96];
	snprintf(text, sizeof text, "%s %g %g %d", name, x, y, idx);
	report(env, text);
}

#define FNATIVE(name) JNIEXPORT void JNICALL Java_com_rentevo_aqua_globalfree_FNative_##name

FNATIVE(Init)(JNIEnv *env, jclass c, jint width, jint height)
{
	char text[64];
	snprintf(text, sizeof text, "Init %d %d", width, height);
	report(env, text);
}
FNATIVE(CallPaymentFunction)(JNIEnv *env, jclass c, jint index)
{
	char text[64];
	snprintf(text, sizeof text, "CallPaymentFunction %d", index);
	report(env, text);
}
FNATIVE(Rendering)(JNIEnv *env, jclass c) { report(env, "Rendering"); }
FNATIVE(OnPause)(JNIEnv *env, jclass c) { report(env, "OnPause"); }
FNATIVE(OnResume)(JNIEnv *env, jclass c) { report(env, "OnResume"); }
FNATIVE(OnDestroy)(JNIEnv *env, jclass c) { report(env, "OnDestroy"); }
FNATIVE(TouchBegan)(JNIEnv *env, jclass c, jfloat x, jfloat y, jint idx) { touch(env, "TouchBegan", x, y, idx); }
FNATIVE(TouchMoved)(JNIEnv *env, jclass c, jfloat x, jfloat y, jint idx) { touch(env, "TouchMoved", x, y, idx); }
FNATIVE(TouchEnded)(JNIEnv *env, jclass c, jfloat x, jfloat y, jint idx) { touch(env, "TouchEnded", x, y, idx); }
FNATIVE(TouchCanceled)(JNIEnv *env, jclass c, jfloat x, jfloat y, jint idx) { touch(env, "TouchCanceled", x, y, idx); }
