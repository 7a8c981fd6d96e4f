/*
 * Shares one lazily built OkHttp client and provides helpers for signed requests and response
 * decoding. getBuilder sets a User-Agent carrying the language, the app id, a fixed version, the
 * signature and the timestamp. getClient returns the shared client. getOkString turns a response
 * body into trimmed UTF-8 text, inflating it through unzip when the Content-Encoding header
 * mentions gzip.
 */
package com.dorlavex.yaokansdk.manager;

import com.dorlavex.yaokansdk.Contants;
import com.dorlavex.yaokansdk.utils.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {
    public static OkHttpClient client = null;

    /**
     * Any existing User-Agent is removed first, so only this semicolon-separated value is sent,
     * shaped like "Android YK; <language>;<app id>;1.0.0;<sign>;<ts>". Callers pass the timestamp
     * the signature was built from.
     */
    public static Request.Builder getBuilder(String url, String ts, String sign) {
        return new Request.Builder().url(url).removeHeader("User-Agent").addHeader("User-Agent",
                "Android YK; " + Contants.getAppLanguage() + ";" + Yaokan.APP_ID + ";" + "1.0.0" + ";" + sign + ";" + ts);
    }

    /**
     * Double-checked locking builds the client once, with a 10 second connect timeout and a 20
     * second read timeout; a client already assigned to the public field is returned unchanged.
     */
    public static OkHttpClient getClient() {
        if (client == null)
            synchronized (HttpClient.class) {
                if (client == null) {
                    // Default TLS certificate and hostname verification
                    client = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .build();
                }
            }
        return client;
    }

    /**
     * Both branches consume the body, so a response can be read only once; a missing
     * Content-Encoding header takes the plain branch.
     */
    public static String getOkString(Response r) throws IOException {
        byte[] nData = null;
        String resultValue = null;
        if (Utility.isEmpty(r.headers().get("Content-Encoding")) || !r.headers().get("Content-Encoding").contains("gzip")) {
            byte[] btData = r.body().string().getBytes();
            nData = btData;

            String outPut = new String(nData, "UTF-8");
            resultValue = outPut.trim();
        } else {
            byte[] btData = r.body().bytes();
            nData = unzip(btData);
            String outPut = new String(nData, "UTF-8");
            resultValue = outPut.trim();
        }
        return resultValue;
    }

    /**
     * Reads the gzip stream in 1024-byte chunks until read returns -1, then returns the inflated
     * bytes.
     */
    public static byte[] unzip(byte[] data) throws IOException {
        InputStream is = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = is.read(buffer, 0, 1024)) != -1) {
            baos.write(buffer, 0, len);
        }
        baos.close();
        is.close();
        return baos.toByteArray();
    }


}
