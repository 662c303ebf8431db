/*
 * Stand-in for the native VoCon recognizer libraries that RecognitionWrapper loads (a speech
 * engine not served anywhere). Built as libsinglethreadrec_basic; the other eleven libraries it
 * names are built empty from stubs/native/empty.c. Each native method forwards to the static
 * method of the same name and signature in the Java class standin.VoCon.
 */
#include <jni.h>

#define PREFIX(name) Java_com_obvotix_voicerecognition_RecognitionWrapper_##name

static jmethodID method(JNIEnv *env, jclass *cls, const char *name, const char *sig) {
    *cls = (*env)->FindClass(env, "standin/VoCon");
    return *cls ? (*env)->GetStaticMethodID(env, *cls, name, sig) : NULL;
}

#define CALL(ret, Type, name, sig, ...) \
    jclass cls; jmethodID m = method(env, &cls, name, sig); \
    if (!m) return (ret) 0; \
    return (*env)->CallStatic##Type##Method(env, cls, m, ##__VA_ARGS__);

JNIEXPORT jint JNICALL PREFIX(prepareRecognizer)(JNIEnv *env, jclass c, jstring config, jstring model, jstring grammar, jint frame, jint buffers) {
    CALL(jint, Int, "prepareRecognizer", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;II)I", config, model, grammar, frame, buffers)
}
JNIEXPORT jint JNICALL PREFIX(destroyRecognizer)(JNIEnv *env, jclass c) {
    CALL(jint, Int, "destroyRecognizer", "()I")
}
JNIEXPORT jint JNICALL PREFIX(loadGrammar)(JNIEnv *env, jclass c, jstring path) {
    CALL(jint, Int, "loadGrammar", "(Ljava/lang/String;)I", path)
}
JNIEXPORT jint JNICALL PREFIX(removeGrammar)(JNIEnv *env, jclass c) {
    CALL(jint, Int, "removeGrammar", "()I")
}
JNIEXPORT jint JNICALL PREFIX(startRecognition)(JNIEnv *env, jclass c, jstring ext) {
    CALL(jint, Int, "startRecognition", "(Ljava/lang/String;)I", ext)
}
JNIEXPORT void JNICALL PREFIX(stopRecognition)(JNIEnv *env, jclass c) {
    jclass cls; jmethodID m = method(env, &cls, "stopRecognition", "()V");
    if (m) (*env)->CallStaticVoidMethod(env, cls, m);
}
JNIEXPORT jlong JNICALL PREFIX(getRecognitionConfidence)(JNIEnv *env, jclass c) {
    CALL(jlong, Long, "getRecognitionConfidence", "()J")
}
JNIEXPORT jlong JNICALL PREFIX(getRecognitionScore)(JNIEnv *env, jclass c) {
    CALL(jlong, Long, "getRecognitionScore", "()J")
}
JNIEXPORT jlong JNICALL PREFIX(getConfLevels)(JNIEnv *env, jclass c, jint position) {
    CALL(jlong, Long, "getConfLevels", "(I)J", position)
}
JNIEXPORT jint JNICALL PREFIX(getConfLevelsCount)(JNIEnv *env, jclass c) {
    CALL(jint, Int, "getConfLevelsCount", "()I")
}
JNIEXPORT jstring JNICALL PREFIX(getRecognitionResult)(JNIEnv *env, jclass c) {
    CALL(jstring, Object, "getRecognitionResult", "()Ljava/lang/String;")
}
JNIEXPORT jint JNICALL PREFIX(setParameter)(JNIEnv *env, jclass c, jlong id, jlong value) {
    CALL(jint, Int, "setParameter", "(JJ)I", id, value)
}
JNIEXPORT jint JNICALL PREFIX(getParameterValue)(JNIEnv *env, jclass c, jlong id) {
    CALL(jint, Int, "getParameterValue", "(J)I", id)
}
JNIEXPORT jlong JNICALL PREFIX(getSignalLevel)(JNIEnv *env, jclass c) {
    CALL(jlong, Long, "getSignalLevel", "()J")
}
JNIEXPORT jint JNICALL PREFIX(buildGrammar)(JNIEnv *env, jclass c, jstring bnf, jstring xlf, jstring out, jstring inAwl, jstring outAwl) {
    CALL(jint, Int, "buildGrammar", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", bnf, xlf, out, inAwl, outAwl)
}
