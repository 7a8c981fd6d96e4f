/*
 * Stand-in for the vendor's native libyaokan behind com.dorlavex.yk.YKTools (which can't be had here).
 * encode: Base64 of the text with a line break every 76 characters; decode: its inverse, line breaks and other
 * characters outside the alphabet ignored.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const char ALPHABET[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static jstring base64_encode(JNIEnv *env, jstring text) {
    if (text == NULL) return NULL;
    const char *in = (*env)->GetStringUTFChars(env, text, NULL);
    size_t len = strlen(in);
    size_t chars = (len + 2) / 3 * 4;
    char *out = malloc(chars + chars / 76 + 1);
    size_t o = 0, written = 0;
    for (size_t i = 0; i < len; i += 3) {
        unsigned int n = (unsigned char) in[i] << 16;
        if (i + 1 < len) n |= (unsigned char) in[i + 1] << 8;
        if (i + 2 < len) n |= (unsigned char) in[i + 2];
        char quad[4] = {ALPHABET[(n >> 18) & 63], ALPHABET[(n >> 12) & 63],
                        i + 1 < len ? ALPHABET[(n >> 6) & 63] : '=', i + 2 < len ? ALPHABET[n & 63] : '='};
        for (int k = 0; k < 4; k++) {
            if (written > 0 && written % 76 == 0) out[o++] = '\n';
            out[o++] = quad[k];
            written++;
        }
    }
    out[o] = 0;
    (*env)->ReleaseStringUTFChars(env, text, in);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

static jstring base64_decode(JNIEnv *env, jstring code) {
    if (code == NULL) return NULL;
    const char *in = (*env)->GetStringUTFChars(env, code, NULL);
    size_t len = strlen(in);
    char *out = malloc(len + 1);
    size_t o = 0;
    unsigned int n = 0;
    int bits = 0;
    for (size_t i = 0; i < len && in[i] != '='; i++) {
        const char *p = in[i] ? strchr(ALPHABET, in[i]) : NULL;
        if (p == NULL) continue;
        n = (n << 6) | (unsigned int) (p - ALPHABET);
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            out[o++] = (char) ((n >> bits) & 0xff);
        }
    }
    out[o] = 0;
    (*env)->ReleaseStringUTFChars(env, code, in);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_dorlavex_yk_YKTools_encode(JNIEnv *env, jobject self, jint funcode, jstring code) {
    return base64_encode(env, code);
}

JNIEXPORT jstring JNICALL Java_com_dorlavex_yk_YKTools_decode(JNIEnv *env, jobject self, jint type, jstring code) {
    return base64_decode(env, code);
}
