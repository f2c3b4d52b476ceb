// native-lib: the app's JNI library behind the static native methods of
// com.syrerix.delta.Global. Each method asks the service's server over HTTP:
//   GET <server>/<method>?code=..&mac=..&sn=..&model=..&hash=..[&arg=..]
// with the values of Global's static String fields of those names (null sent
// as empty), each URL-escaped. <server> is the Java system property
// "delta.server". The answer is the response body as a Java String, or null on
// any failure (property unset or empty, transfer error, status other than 2xx).

#include <jni.h>
#include <curl/curl.h>

#include <string>

namespace {

// Clears a pending Java exception; true if there was one.
bool failed(JNIEnv *env) {
    if (!env->ExceptionCheck()) return false;
    env->ExceptionClear();
    return true;
}

// A Java String as UTF-8 bytes (via String.getBytes("UTF-8"), not the
// modified UTF-8 of GetStringUTFChars). Null gives "".
std::string utf8(JNIEnv *env, jstring s) {
    if (s == nullptr) return std::string();
    jclass stringClass = env->FindClass("java/lang/String");
    if (stringClass == nullptr) { failed(env); return std::string(); }
    jmethodID getBytes = env->GetMethodID(stringClass, "getBytes", "(Ljava/lang/String;)[B");
    jstring charset = env->NewStringUTF("UTF-8");
    if (getBytes == nullptr || charset == nullptr) { failed(env); return std::string(); }
    jbyteArray bytes = (jbyteArray) env->CallObjectMethod(s, getBytes, charset);
    if (failed(env) || bytes == nullptr) return std::string();
    std::string out(env->GetArrayLength(bytes), '\0');
    env->GetByteArrayRegion(bytes, 0, (jsize) out.size(), reinterpret_cast<jbyte *>(&out[0]));
    env->DeleteLocalRef(bytes);
    env->DeleteLocalRef(charset);
    env->DeleteLocalRef(stringClass);
    return out;
}

// UTF-8 bytes as a Java String, built as new String(byte[], "UTF-8").
jstring jstringOf(JNIEnv *env, const std::string &text) {
    jclass stringClass = env->FindClass("java/lang/String");
    if (stringClass == nullptr) { failed(env); return nullptr; }
    jmethodID init = env->GetMethodID(stringClass, "<init>", "([BLjava/lang/String;)V");
    jbyteArray bytes = env->NewByteArray((jsize) text.size());
    jstring charset = env->NewStringUTF("UTF-8");
    if (init == nullptr || bytes == nullptr || charset == nullptr) { failed(env); return nullptr; }
    env->SetByteArrayRegion(bytes, 0, (jsize) text.size(), reinterpret_cast<const jbyte *>(text.data()));
    jstring result = (jstring) env->NewObject(stringClass, init, bytes, charset);
    if (failed(env)) return nullptr;
    return result;
}

// The value of the system property delta.server ("" when unset).
std::string serverUrl(JNIEnv *env) {
    jclass system = env->FindClass("java/lang/System");
    if (system == nullptr) { failed(env); return std::string(); }
    jmethodID getProperty = env->GetStaticMethodID(system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = env->NewStringUTF("delta.server");
    if (getProperty == nullptr || key == nullptr) { failed(env); return std::string(); }
    jstring value = (jstring) env->CallStaticObjectMethod(system, getProperty, key);
    if (failed(env)) return std::string();
    return utf8(env, value);
}

// The value of Global's static String field `name`, as UTF-8 ("" when null).
std::string field(JNIEnv *env, jclass global, const char *name) {
    jfieldID id = env->GetStaticFieldID(global, name, "Ljava/lang/String;");
    if (id == nullptr) { failed(env); return std::string(); }
    return utf8(env, (jstring) env->GetStaticObjectField(global, id));
}

size_t collect(char *data, size_t size, size_t count, void *target) {
    static_cast<std::string *>(target)->append(data, size * count);
    return size * count;
}

// The one request helper: GET <server>/<method>?<device fields>[&arg=<arg>],
// returning the body, or null on any failure.
jstring request(JNIEnv *env, jclass global, const char *method, const std::string *arg = nullptr) {
    std::string server = serverUrl(env);
    while (!server.empty() && server.back() == '/') server.pop_back();
    if (server.empty()) return nullptr;

    CURL *curl = curl_easy_init();
    if (curl == nullptr) return nullptr;

    std::string url = server + "/" + method;
    const char *names[] = {"code", "mac", "sn", "model", "hash"};
    char separator = '?';
    for (const char *name : names) {
        std::string value = field(env, global, name);
        char *escaped = curl_easy_escape(curl, value.data(), (int) value.size());
        url += separator;
        url += name;
        url += '=';
        if (escaped != nullptr) url += escaped;
        curl_free(escaped);
        separator = '&';
    }
    if (arg != nullptr) {
        char *escaped = curl_easy_escape(curl, arg->data(), (int) arg->size());
        url += "&arg=";
        if (escaped != nullptr) url += escaped;
        curl_free(escaped);
    }

    std::string body;
    curl_easy_setopt(curl, CURLOPT_URL, url.c_str());
    curl_easy_setopt(curl, CURLOPT_HTTPGET, 1L);
    curl_easy_setopt(curl, CURLOPT_WRITEFUNCTION, collect);
    curl_easy_setopt(curl, CURLOPT_WRITEDATA, &body);
    curl_easy_setopt(curl, CURLOPT_FOLLOWLOCATION, 1L);
    curl_easy_setopt(curl, CURLOPT_CONNECTTIMEOUT, 5L);
    curl_easy_setopt(curl, CURLOPT_TIMEOUT, 10L);
    curl_easy_setopt(curl, CURLOPT_NOSIGNAL, 1L);
    curl_easy_setopt(curl, CURLOPT_NOPROXY, "localhost,127.0.0.1,::1");
    CURLcode result = curl_easy_perform(curl);
    long status = 0;
    curl_easy_getinfo(curl, CURLINFO_RESPONSE_CODE, &status);
    curl_easy_cleanup(curl);

    if (result != CURLE_OK || status < 200 || status > 299) return nullptr;
    return jstringOf(env, body);
}

jstring request(JNIEnv *env, jclass global, const char *method, jint arg) {
    std::string text = std::to_string(arg);
    return request(env, global, method, &text);
}

jstring request(JNIEnv *env, jclass global, const char *method, jstring arg) {
    std::string text = utf8(env, arg);
    return request(env, global, method, &text);
}

} // namespace

extern "C" {

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *, void *) {
    curl_global_init(CURL_GLOBAL_DEFAULT);
    return JNI_VERSION_1_6;
}

JNIEXPORT jstring JNICALL Java_com_syrerix_delta_Global_getLogin(JNIEnv *env, jclass global) { return request(env, global, "getLogin"); }
JNIEXPORT jstring JNICALL Java_com_syrerix_delta_Global_getUpdate(JNIEnv *env, jclass global) { return request(env, global, "getUpdate"); }
JNIEXPORT jstring JNICALL Java_com_syrerix_delta_Global_getRestore(JNIEnv *env, jclass global) { return request(env, global, "getRestore"); }
JNIEXPORT jstring JNICALL Java_com_syrerix_delta_Global_getLiveCategories(JNIEnv *env, jclass global) { return request(env, global, "getLiveCategories"); }
JNIEXPORT jstring JNICALL Java_com_syrerix_delta_Global_getLiveStreams(JNIEnv *env, jclass global, jint arg) { return request(env, global, "getLiveStreams", arg); }
JNIEXPORT jstring JNICALL Java_com_syrerix_delta_Global_getLiveLink(JNIEnv *env, jclass global, jint arg) { return request(env, global, "getLiveLink", arg); }
JNIEXPORT jstring JNICALL Java_com_syrerix_delta_Global_getMovieCategories(JNIEnv *env, jclass global) { return request(env, global, "getMovieCategories"); }
JNIEXPORT jstring JNICALL Java_com_syrerix_delta_Global_getMovieStreams(JNIEnv *env, jclass global, jint arg) { return request(env, global, "getMovieStreams", arg); }
JNIEXPORT jstring JNICALL Java_com_syrerix_delta_Global_getMovieDetails(JNIEnv *env, jclass global, jint arg) { return request(env, global, "getMovieDetails", arg); }
JNIEXPORT jstring JNICALL Java_com_syrerix_delta_Global_getMovieLink(JNIEnv *env, jclass global, jint arg) { return request(env, global, "getMovieLink", arg); }
JNIEXPORT jstring JNICALL Java_com_syrerix_delta_Global_getSerieCategories(JNIEnv *env, jclass global) { return request(env, global, "getSerieCategories"); }
JNIEXPORT jstring JNICALL Java_com_syrerix_delta_Global_getSeries(JNIEnv *env, jclass global, jint arg) { return request(env, global, "getSeries", arg); }
JNIEXPORT jstring JNICALL Java_com_syrerix_delta_Global_getSerieDetails(JNIEnv *env, jclass global, jint arg) { return request(env, global, "getSerieDetails", arg); }
JNIEXPORT jstring JNICALL Java_com_syrerix_delta_Global_getSerieEpisodes(JNIEnv *env, jclass global, jint arg) { return request(env, global, "getSerieEpisodes", arg); }
JNIEXPORT jstring JNICALL Java_com_syrerix_delta_Global_getEpisodeLink(JNIEnv *env, jclass global, jint arg) { return request(env, global, "getEpisodeLink", arg); }
JNIEXPORT jstring JNICALL Java_com_syrerix_delta_Global_getLiveCatEpg(JNIEnv *env, jclass global, jint arg) { return request(env, global, "getLiveCatEpg", arg); }
JNIEXPORT jstring JNICALL Java_com_syrerix_delta_Global_getLiveStreamEpg(JNIEnv *env, jclass global, jint arg) { return request(env, global, "getLiveStreamEpg", arg); }
JNIEXPORT jstring JNICALL Java_com_syrerix_delta_Global_getBqtCategories(JNIEnv *env, jclass global, jstring arg) { return request(env, global, "getBqtCategories", arg); }

} // extern "C"
