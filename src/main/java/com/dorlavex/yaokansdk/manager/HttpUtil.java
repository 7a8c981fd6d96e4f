/*
 * Performs blocking, signed POST and GET calls and returns the trimmed response text. Each method
 * takes name=value strings and builds the request from them. The signature input is appsecret,
 * then the accepted values in list order, then the current Unix time in seconds; it is passed
 * through E.c, and the result and the time go to HttpClient.getBuilder. On any exception the
 * caller gets an empty string. The failure is instead described as a JSON BaseResult, stored as a
 * crash log and reported through Yaokan.instance().onBBC with code -1.
 */
package com.dorlavex.yaokansdk.manager;

import com.google.gson.Gson;
import com.dorlavex.yaokansdk.model.BaseResult;
import com.dorlavex.yaokansdk.model.HttpError;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.utils.DBUtils;
import com.dorlavex.yaokansdk.utils.Logger;
import com.dorlavex.yaokansdk.utils.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtil {

    public String postMethod(final String URL, final List<String> datas, String appsecret) {
        String result = null;
        Logger.e("HTTPQQ", URL);
        FormBody.Builder builder = new FormBody.Builder();
        StringBuffer buffer = new StringBuffer();
        buffer.append(appsecret);
        if (!Utility.isEmpty(datas)) {
            for (String d : datas) {
                if (!Utility.isEmpty(d)) {
                    String[] s = d.split("=");
                    // Only entries that split into exactly two parts are used, both as form fields
                    // and in the signature. Entries such as "a=" (split drops the trailing empty
                    // part) or "a=b=c" are skipped but still logged.
                    if (s.length == 2) {
                        if (s[0].equals("token")) {
                            // For token, the value is taken by removing the "token=" text from the
                            // whole entry rather than from the split part.
                            String value = d.replace("token=", "");
                            builder.add(s[0], value);
                            buffer.append(value);
                        } else {
                            builder.add(s[0], s[1]);
                            buffer.append(s[1]);
                        }

                    }
                    Logger.e(d);
                }
            }
        }
        // Seconds since the epoch are appended last; e.g. appsecret "S" with entries "a=1" and
        // "b=2" at time 1000 gives the signature input "S121000".
        String ts = (System.currentTimeMillis() / 1000) + "";
        buffer.append(ts);
        String sign = new E().c(buffer.toString());
        FormBody reqBody = builder.build();
        Request request = HttpClient.getBuilder(URL, ts, sign)
                .post(reqBody)
                .build();

        // execute blocks this thread until a response arrives or the shared client's timeout
        // fires.
        try {
            Response response = HttpClient.getClient().newCall(request).execute();
            String r = HttpClient.getOkString(response);
            result = r;
            Logger.d("httplog.example", "url:" + URL + " r:" + r);
            response.body().close();
        } catch (Exception e) {
            // Timeouts and refused connections get fixed messages; any other exception uses its
            // own message.
            if (e instanceof SocketTimeoutException) {
                result = new Gson().toJson(new BaseResult("请求超时"));
            } else if (e instanceof ConnectException) {
                result = new Gson().toJson(new BaseResult("连接异常"));
            } else {
                result = new Gson().toJson(new BaseResult(e.getMessage()));
            }
            DBUtils.saveCrashLog("Http", new Gson().toJson(new HttpError(URL, e.getMessage())));
            YkMessage m = new YkMessage(-1, result);
            Yaokan.instance().onBBC(MsgType.Other, m, null);
            // The failure JSON only reaches onBBC; the return value becomes empty, so callers
            // detect failure by an empty string.
            result = "";
            Logger.d("http.exception", e.getMessage());
        }
        return result;
    }

    public String getMethod(String URL, final List<String> datas, String appsecret) {
        String result = null;
        Logger.e("HTTPQQ", URL);
        StringBuffer buffer = new StringBuffer();
        buffer.append(appsecret);
        if (!Utility.isEmpty(datas)) {
            int i = 0;
            // Each non-empty entry is appended to the URL verbatim and joined by "&", e.g. "a=1"
            // and "b=2" give URL?a=1&b=2. A list holding only empty entries leaves a bare trailing
            // "?".
            URL += "?";
            for (String d : datas) {
                if (!Utility.isEmpty(d)) {
                    if (i != 0)
                        URL += "&";
                    URL += d;
                    String[] s = d.split("=");
                    // Unlike the URL, the signature takes only the values of two-part entries, so
                    // an entry like "a=" goes into the query but is not signed.
                    if (s.length == 2) {
                        buffer.append(s[1]);
                    }
                    i++;
                    Logger.e(d);
                }
            }
        }
        String ts = (System.currentTimeMillis() / 1000) + "";
        buffer.append(ts);
        String sign = new E().c(buffer.toString());
        Request request = HttpClient.getBuilder(URL, ts, sign)
                .get()
                .build();

        try {

            Response response = HttpClient.getClient().newCall(request).execute();
            String r = HttpClient.getOkString(response);
            result = r;
            Logger.d("httplog.example", "url:" + URL + " r:" + r);
            response.body().close();
        } catch (Exception e) {
            if (e instanceof SocketTimeoutException) {
                result = new Gson().toJson(new BaseResult("请求超时"));
            } else if (e instanceof ConnectException) {
                result = new Gson().toJson(new BaseResult("连接异常"));
            } else {
                result = new Gson().toJson(new BaseResult(e.getMessage()));
            }
            Logger.d("http.exception", e.getMessage());
            DBUtils.saveCrashLog("Http", new Gson().toJson(new HttpError(URL, e.getMessage())));
            YkMessage m = new YkMessage(-1, result);
            Yaokan.instance().onBBC(MsgType.Other, m, null);
            // As in postMethod, callers receive an empty string, and the failure text goes only to
            // onBBC.
            result = "";
        }
        return result;
    }

    /**
     * Performs the same chunked gzip inflation as HttpClient.unzip, as an instance method.
     */
    public byte[] unzip(byte[] data) throws IOException {
        InputStream is = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer, 0, 1024)) != -1) {
            baos.write(buffer, 0, len);
        }
        baos.close();
        is.close();
        return baos.toByteArray();
    }
}
