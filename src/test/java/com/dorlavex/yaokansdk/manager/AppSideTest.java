/*
 * Robolectric tests of the app-facing side of the SDK: the dialog helpers, the screens the SDK
 * opens in the UI library, the script its web client injects, and how the Yaokan singleton passes
 * messages to listeners. Each test begins from Sdk.start(), whose Application is where started
 * activities and assets are read.
 */
package com.dorlavex.yaokansdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.dorlavex.yaokansdk.callback.YaokanSDKListener;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.utils.DlgUtils;
import com.dorlavex.yaokansdk.utils.YkWebClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppSideTest {
    private final Yaokan yaokan = Yaokan.instance();
    private Application app;

    @Before
    public void setUp() {
        app = Sdk.start();
    }

    @Test
    public void dialogs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogInterface.OnClickListener ok = (dialog, which) -> {
        };
        // The five overloads: message only; with a title; title and one listener; title and two
        // listeners; one listener and a cancelable flag, false here.
        AlertDialog[] dialogs = {
                (AlertDialog) DlgUtils.createDefDlg(activity, "msg"),
                (AlertDialog) DlgUtils.createDefDlg(activity, "title", "msg"),
                (AlertDialog) DlgUtils.createDefDlg(activity, "title", "msg", ok),
                (AlertDialog) DlgUtils.createDefDlg(activity, "title", "msg", ok, ok),
                (AlertDialog) DlgUtils.createDefDlg(activity, "title", "msg", ok, false)};
        // Every overload shows its dialog at once, carries the message and labels the positive
        // button with the Chinese word for OK.
        for (AlertDialog dialog : dialogs) {
            assertTrue(dialog.isShowing());
            assertEquals("msg", shadowOf(dialog).getMessage().toString());
            assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        }
        assertEquals("title", shadowOf(dialogs[1]).getTitle().toString());
        // Only the two-listener overload gets a negative button, labelled with the Chinese word
        // for No.
        assertEquals("否", dialogs[3].getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Dialogs are cancelable by default; only the last overload's false argument turns that
        // off.
        assertTrue(shadowOf(dialogs[2]).isCancelable());
        assertFalse(shadowOf(dialogs[4]).isCancelable());
    }

    @Test
    public void theUiLibrarysScreens() {
        List<MsgType> seen = new ArrayList<>();
        // Records the type of every message broadcast to listeners.
        yaokan.addSdkListener((msgType, ykMessage) -> seen.add(msgType));
        yaokan.createCtrl(true);
        // Before init, createCtrl starts no screen and broadcasts a single NotInit message.
        assertEquals("[NotInit]", seen.toString());

        // Setting the flag alone is enough for createCtrl to go ahead here.
        yaokan.isInit = true;
        yaokan.createCtrl(true);
        Intent select = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dorlavex.yaokanui.SelectDeviceActivity", select.getComponent().getClassName());
        assertTrue(select.getBooleanExtra("isRf", false));
        // The intent is started from the application rather than from an activity, which Android
        // allows only with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((select.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The uuid passed in arrives unchanged as the detail screen's uuid extra.
        yaokan.toUiSdkRcDetail("0123");
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dorlavex.yaokanui.RcActivity", detail.getComponent().getClassName());
        assertEquals("0123", detail.getStringExtra("uuid"));
    }

    @Test
    public void theWebClientInjectsTheBridgeAfterEachPage() throws Exception {
        String script;
        // Reads the bridge script from the app's assets; the window.dsBridge check shows the right
        // file was read.
        try (InputStream in = app.getAssets().open("dsbridge2.js")) {
            script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(script.contains("window.dsBridge"));
        WebView webView = new WebView(app);
        YkWebClient client = new YkWebClient(app);
        // When a page finishes, the client loads the whole script into that WebView as a
        // javascript: URL, so the bridge is set up again on every page.
        client.onPageFinished(webView, "https://example.invalid/a");
        assertEquals("javascript:" + script, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void listeners() {
        final List<String> calls = new ArrayList<>();
        YaokanSDKListener first = (msgType, ykMessage) -> calls.add("first");
        YaokanSDKListener second = (msgType, ykMessage) -> calls.add("second");
        yaokan.addSdkListener(first);
        // Adding the same listener twice keeps one entry, so first is called once; the callback
        // passed to onBBC runs after all listeners.
        yaokan.addSdkListener(first);
        yaokan.addSdkListener(second);
        yaokan.onBBC(MsgType.Other, new YkMessage(0, ""), (msgType, ykMessage) -> calls.add("call"));
        assertEquals("[first, second, call]", calls.toString());
        yaokan.removeSdkListener(first);
        // A null callback is accepted and skipped.
        yaokan.onBBC(MsgType.Other, new YkMessage(0, ""), null);
        assertEquals("[first, second, call, second]", calls.toString());
        yaokan.removeAllSdkListener();
        yaokan.onBBC(MsgType.Other, new YkMessage(0, ""), null);
        // After removeAllSdkListener nothing is called, so the list stays at four.
        assertEquals(4, calls.size());

        // A listener that goes when its message comes leaves the others theirs.
        yaokan.addSdkListener(new YaokanSDKListener() {
            @Override
            public void onReceiveMsg(MsgType msgType, YkMessage ykMessage) {
                yaokan.removeSdkListener(this);
            }
        });
        yaokan.addSdkListener(first);
        yaokan.addSdkListener(second);
        yaokan.onBBC(MsgType.Other, new YkMessage(0, ""), null);
        // Had the removal shifted the list during dispatch, first would have been skipped and only
        // second recorded.
        assertEquals("[first, second, call, second, first, second]", calls.toString());
    }
}
