/* Stand-in for the renderer (EGL), which has no library on a Robolectric host: the native calls
 * of EGLImpl (and the GLImpl it makes) that the frame swap reaches. No display is ever current.
 * Loaded with -agentpath: the JVM looks up native methods in agent libraries for every class
 * loader, and these classes stay outside Robolectric's sandbox, where no shadow reaches them. */
#include <jni.h>

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved) { return 0; }
JNIEXPORT void JNICALL Java_com_google_android_gles_1jni_EGLImpl__1nativeClassInit(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_google_android_gles_1jni_GLImpl__1nativeClassInit(JNIEnv *env, jclass c) {}
JNIEXPORT jlong JNICALL Java_com_google_android_gles_1jni_EGLImpl__1eglGetCurrentDisplay(JNIEnv *env, jobject egl) { return 0; }
