/*
 * Stand-in for the native library WelsaliaPlatform that CommUtils loads (System.loadLibrary).
 * It holds no key text: each getter returns a Java system property that the stub server's run
 * sets (stubs/server/stubserver/StubServer.java), or null when it is unset:
 *   getKey -> qt.key (local storage key), getJsonK -> qt.jsonKey (key before login),
 *   getCertK and getTestCertK -> qt.cert (the server certificate, PEM).
 * getSignInfo answers a text that matches no app signature, so verifySignature stays in force;
 * antiPtrace does nothing and answers an empty text.
 */
#include <jni.h>

static jstring property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, name));
}

JNIEXPORT jstring JNICALL Java_com_welsalia_quicktransfer_util_CommUtils_getKey(JNIEnv *env, jclass cls) {
    return property(env, "qt.key");
}

JNIEXPORT jstring JNICALL Java_com_welsalia_quicktransfer_util_CommUtils_getJsonK(JNIEnv *env, jclass cls) {
    return property(env, "qt.jsonKey");
}

JNIEXPORT jstring JNICALL Java_com_welsalia_quicktransfer_util_CommUtils_getCertK(JNIEnv *env, jclass cls) {
    return property(env, "qt.cert");
}

JNIEXPORT jstring JNICALL Java_com_welsalia_quicktransfer_util_CommUtils_getTestCertK(JNIEnv *env, jclass cls) {
    return property(env, "qt.cert");
}

JNIEXPORT jstring JNICALL Java_com_welsalia_quicktransfer_util_CommUtils_getSignInfo(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "no signature in the stand-in");
}

JNIEXPORT jstring JNICALL Java_com_welsalia_quicktransfer_util_CommUtils_antiPtrace(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}
