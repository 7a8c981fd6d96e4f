package com.dorlavex.yaokansdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.os.Looper;

import com.dorlavex.yaokansdk.callback.YaokanSDKListener;
import com.dorlavex.yaokansdk.esptouch.EsptouchTask;
import com.dorlavex.yaokansdk.hosts.Hosts;
import com.dorlavex.yaokansdk.hosts.HubStandIn;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Test helper: the SDK as a new process has it, initialized with this test's app, and a listener whose
 * messages a test waits for.
 */
class Sdk {
    /**
     * Each hub gets a random MAC and did, so hubs from different tests do not meet on the broker.
     */
    private static final Random random = new Random();

    /**
     * Robolectric keeps the SDK's static state from test to test: it is put back first.
     */
    static Application start() {
        WANManager wan = WANManager.instanceWANManager();
        if (wan != null) {
            // Forcible disconnect with quiesce 0 and a 1000 ms timeout, sending no disconnect
            // packet. It throws when there is no client link, which is ignored.
            try {
                ((MqttAsyncClient) get(wan, "client")).disconnectForcibly(0, 1000, false);
            } catch (Exception e) {
                // not connected
            }
        }
        // With no instance, the next init builds a new WANManager.
        setStatic(WANManager.class, "instance", null);
        setStatic(Yaokan.class, "isInitial", false);
        Yaokan yaokan = Yaokan.instance();
        // Set-up timers are made once and kept by the SDK.
        for (CountDownTimer timer : new CountDownTimer[]{yaokan.apCountDownTimer, yaokan.countDownTimer, yaokan.count, yaokan.paramCount}) {
            if (timer != null) timer.cancel();
        }
        yaokan.apCountDownTimer = null;
        yaokan.countDownTimer = null;
        yaokan.count = null;
        yaokan.paramCount = null;
        // Any set-up left from the last test is stopped. Waits up to 10 s for reGroup to end so
        // its ports are free.
        if (yaokan.mEsptouchTask != null) yaokan.mEsptouchTask.interrupt();
        yaokan.stopHotPointConfig();
        if (yaokan.reGroup != null) yaokan.reGroup.terminationFuture().awaitUninterruptibly(10000);
        if (LANManager.instanceLANManager() != null) LANManager.instanceLANManager().reset();
        yaokan.isApConfig = false;
        Yaokan.isSmartConfig = false;
        Yaokan.BROADCAST_HOST = "127.0.0.1";
        EsptouchTask.targetAddress = "127.0.0.1";
        yaokan.removeAllSdkListener();
        yaokan.isInit = false;
        yaokan.setConfigMac("", "");
        // Cleared so nothing from an earlier test's init remains.
        Yaokan.HOST = "";
        Yaokan.PORT = 0;
        Application app = RuntimeEnvironment.getApplication();
        // Last, after every field has been put back.
        Yaokan.initialize(app);
        return app;
    }

    /**
     * start(), the stand-in hosts, and init as an app calls it; waits for Init.
     */
    static Inbox init() throws Exception {
        Application app = start();
        Hosts.start();
        Inbox inbox = new Inbox();
        Yaokan.instance().init(app, "test-app", "test-secret");
        // Init must report code 0.
        assertEquals(0, inbox.await(MsgType.Init).getCode());
        return inbox;
    }

    /**
     * A new hub, online on the broker.
     */
    static HubStandIn hub() throws Exception {
        Hosts.start();
        // The MAC is masked to 48 bits, so it is always 12 uppercase hex digits. A negative long
        // prints as its 64-bit two's complement, so the did is always 16 digits.
        return new HubStandIn(String.format("%012X", random.nextLong() & 0xffffffffffffL),
                String.format("%016x", random.nextLong()), "YKK-1013").online();
    }

    /**
     * init(), the hub stored as the first device, and the recorded WanService started as Android would;
     * waits for the link and the hub's DeviceOnline.
     */
    static Inbox online(HubStandIn hub) throws Exception {
        Inbox inbox = init();
        // Stored after Init and before the service starts, the order an app follows.
        Yaokan.instance().inputYkDeviceToDB(device(hub));
        startService();
        inbox.await(MsgType.YkCloudConnected);
        assertEquals(hub.mac, ((YkDevice) inbox.await(MsgType.DeviceOnline).getData()).getMac());
        return inbox;
    }

    /**
     * The hub as an app hands it to the SDK.
     */
    static YkDevice device(HubStandIn hub) {
        YkDevice device = new YkDevice();
        device.setDid(hub.did);
        device.setMac(hub.mac);
        device.setName(hub.type);
        return device;
    }

    /**
     * Starts the WanService that the SDK asked for, as Android does; a later start goes to the same service.
     */
    static ServiceController<WanService> startService() {
        // Takes the oldest recorded start request, and fails if it is not for WanService.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WanService.class.getName(), intent.getComponent().getClassName());
        // startId 1; a later start on the same controller uses the next id, as LinkTest does with
        // 2.
        return Robolectric.buildService(WanService.class, intent).create().startCommand(0, 1);
    }

    /**
     * The phone's Wi-Fi as it reports it, to the app and to the activity, with this machine as its gateway.
     */
    static void onWifi(Activity activity, String ssid, String bssid, int frequency) {
        // Set on both the app and the activity, each with its own WifiManager.
        for (Context context : new Context[]{RuntimeEnvironment.getApplication(), activity}) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setBSSID(bssid);
            shadowOf(info).setFrequency(frequency);
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            shadowOf(wifi).setConnectionInfo(info);
            DhcpInfo dhcp = new DhcpInfo();
            // Read low byte first, 0x0100007f is 127.0.0.1.
            dhcp.gateway = 0x0100007f;
            shadowOf(wifi).setDhcpInfo(dhcp);
        }
    }

    static Object get(Object object, String name) throws ReflectiveOperationException {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    static void setStatic(Class<?> c, String name, Object value) {
        try {
            Field field = c.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every message the SDK sends to the app; await takes the first of a type out.
     */
    static class Inbox implements YaokanSDKListener {
        final List<Object[]> messages = new ArrayList<>();

        Inbox() {
            // Registered when built, so it sees only messages sent after construction; make it
            // before the call under test.
            Yaokan.instance().addSdkListener(this);
        }

        @Override
        public void onReceiveMsg(MsgType msgType, YkMessage ykMessage) {
            // Locked because messages arrive on SDK threads as well as the main looper.
            synchronized (messages) {
                messages.add(new Object[]{msgType, ykMessage});
            }
        }

        /**
         * The first message of this type, while the main looper runs; fails after 20 s.
         */
        YkMessage await(MsgType type) {
            // Polls every 10 ms for 20 s. Each try runs the main looper first, so posted messages
            // get delivered.
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                Object[] message = take(type);
                if (message != null) return (YkMessage) message[1];
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            fail("no " + type);
            // Never reached, since fail throws.
            return null;
        }

        /**
         * Runs what the main looper holds, then whether a message of this type came.
         */
        boolean has(MsgType type) {
            // Unlike await, this removes nothing.
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (messages) {
                for (Object[] message : messages) {
                    if (message[0] == type) return true;
                }
            }
            return false;
        }

        private Object[] take(MsgType type) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (messages) {
                for (Iterator<Object[]> it = messages.iterator(); it.hasNext(); ) {
                    Object[] message = it.next();
                    if (message[0] == type) {
                        // Removed, so the next await of the same type gets the next message.
                        it.remove();
                        return message;
                    }
                }
            }
            return null;
        }
    }
}
