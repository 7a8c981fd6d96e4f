/*
 * A WebViewClient that reads the asset dsbridge2.js once, in its constructor. Each time a page
 * finishes loading, it runs the script by passing it to loadUrl as a javascript: URL.
 */
package com.dorlavex.yaokansdk.utils;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class YkWebClient extends WebViewClient {
    String jsStr = "";
    Context context;

    public YkWebClient(Context context) {
        this.context = context;
        try {
            // Copies the asset through a 1 KB buffer until read reports no more bytes, then
            // decodes with the platform default charset. An IOException is printed and leaves
            // jsStr at its initial value.
            InputStream in = context.getAssets().open("dsbridge2.js");
            byte[] buff = new byte[1024];
            ByteArrayOutputStream fromFile = new ByteArrayOutputStream();

            while (true) {
                int numRead = in.read(buff);
                if (numRead <= 0) {
                    break;
                } else {
                    fromFile.write(buff, 0, numRead);
                }
            }

            jsStr = fromFile.toString();
            in.close();
            fromFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.loadUrl("javascript:" + jsStr);
    }
}
