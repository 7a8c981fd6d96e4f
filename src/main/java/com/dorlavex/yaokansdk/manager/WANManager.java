/*
 * Keeps the MQTT session with the cloud broker and an in-memory table of hubs keyed by did.
 * connect makes one client with a random app_ id. On each connect or reconnect, the callback loads
 * the stored devices as offline, subscribes their up and status topics and publishes one status
 * query for all of them. Arriving status messages change a kept device's online flag and report
 * the change through notify; up messages go to parseMsg. Commands are published as JSON with QoS 1
 * and are dropped while the link is down.
 */
package com.dorlavex.yaokansdk.manager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dorlavex.litepal.LitePal;
import com.dorlavex.yaokansdk.model.DidList;
import com.dorlavex.yaokansdk.model.DidResult;
import com.dorlavex.yaokansdk.model.MpeStatusQuery;
import com.dorlavex.yaokansdk.model.Order;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.utils.Logger;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The cloud link: an MQTT client of the broker init gave (ssl://HOST:PORT), reconnecting by itself.
 * Commands go to down/&lt;did&gt;; each hub answers on up/&lt;did&gt; and keeps its presence, retained, on
 * status/&lt;did&gt;. The devices it knows are kept by did.
 */
public class WANManager extends BaseManager {
    private static final String TAG = "WANManager";
    private static WANManager instance;

    /**
     * The broker URI is fixed by the first instanceWANManager(app, url) call; later calls with
     * another url or app still get that first instance unchanged.
     */
    private final String url;
    private MqttAsyncClient client;
    /**
     * Insertion order is kept, and replacing a did keeps its place, so getWanDevices lists devices
     * in the order they were first put; every access locks this map.
     */
    private final Map<String, YkDevice> devices = new LinkedHashMap<>();
    private OnConnectedListener onConnectedListener;
    /**
     * Lets the one-shot connected listener run on the main looper rather than on the MQTT client's
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WANManager(String url) {
        this.url = url;
    }

    public static WANManager instanceWANManager() {
        return instance;
    }

    public static synchronized WANManager instanceWANManager(Application app, String url) {
        if (instance == null) {
            instance = new WANManager(url);
            instance.ctx = app;
        }
        return instance;
    }

    public interface OnConnectedListener {
        void onConnected();
    }

    /**
     * Called once, on the main looper, when the link is next up.
     */
    public void setOnConnectedListener(OnConnectedListener onConnectedListener) {
        this.onConnectedListener = onConnectedListener;
    }

    public synchronized void connect() {
        try {
            if (client == null) {
                // The client id is app_ plus the 32 hex digits of a random UUID, so every process
                // gets its own id; in-flight QoS 1 messages are kept only in memory.
                client = new MqttAsyncClient(url, "app_" + UUID.randomUUID().toString().replace("-", ""), new MemoryPersistence());
                client.setCallback(callback);
            }
            if (client.isConnected()) return;
            MqttConnectOptions options = new MqttConnectOptions();
            // Automatic reconnect restores the link after connectionLost and calls connectComplete
            // again. A clean session makes the broker drop subscriptions, which is why
            // connectComplete subscribes again.
            options.setAutomaticReconnect(true);
            options.setCleanSession(true);
            // A connect times out after 10 seconds, and the client pings every 60 seconds.
            options.setConnectionTimeout(10);
            options.setKeepAliveInterval(60);
            // Asynchronous: this returns at once and success arrives in connectComplete; a failure
            // after this returns is not logged here.
            client.connect(options);
        } catch (MqttException e) {
            Logger.e(TAG, "connect: " + e);
        }
    }

    public synchronized void disconnect() {
        // Nothing happens when there was never a link or it is already down, so no
        // YkCloudDisconnected is sent then.
        if (client == null || !client.isConnected()) return;
        try {
            client.disconnect(null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // A deliberate disconnect is reported like a lost link, with code 0 and an
                    // empty message.
                    Yaokan.instance().onBBC(MsgType.YkCloudDisconnected, new YkMessage(0, ""), null);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Logger.e(TAG, "disconnect: " + exception);
                }
            });
        } catch (MqttException e) {
            Logger.e(TAG, "disconnect: " + e);
        }
    }

    public boolean isConnect() {
        return client != null && client.isConnected();
    }

    private final MqttCallbackExtended callback = new MqttCallbackExtended() {
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            // The stored devices are subscribed and asked for, then the app and a waiting caller are told.
            // Presence is not stored state: each stored device starts offline until the broker says otherwise.
            List<YkDevice> stored = LitePal.findAll(YkDevice.class);
            for (YkDevice device : stored) {
                device.setOnline(false);
                // putDevice replaces any kept object with this fresh database copy and subscribes
                // its topics.
                putDevice(device.getDid(), device);
            }
            // Sends one status/query covering every kept device, including ones not in the
            // database; the putDevice calls inside return at once for these same objects.
            queryStatus(getWanDevices());
            Yaokan.instance().onBBC(MsgType.YkCloudConnected, new YkMessage(0, ""), null);
            final OnConnectedListener listener = onConnectedListener;
            // Cleared before posting, so the listener runs after one connect only; later
            // reconnects do not call it.
            onConnectedListener = null;
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConnected();
                    }
                });
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            // Called only for an unexpected loss; a null cause gives an empty message.
            Yaokan.instance().onBBC(MsgType.YkCloudDisconnected, new YkMessage(0, cause == null ? "" : cause.getMessage()), null);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
            // The did is everything after the first slash, so topic up/123 gives did 123; a topic
            // with no slash is ignored.
            int slash = topic.indexOf('/');
            if (slash < 0) return;
            String did = topic.substring(slash + 1);
            // Any other topic prefix, such as down/, is ignored.
            if (topic.startsWith("status/")) {
                onStatus(did, payload);
            } else if (topic.startsWith("up/")) {
                parseMsg(did, topic, payload);
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    };

    /**
     * A known device whose presence changed is reported through notify.
     */
    private void onStatus(String did, String payload) {
        DidResult result;
        try {
            // Malformed JSON is logged and dropped; Gson returns null for an empty payload, which
            // the check below covers.
            result = gson.fromJson(payload, DidResult.class);
        } catch (Exception e) {
            Logger.e(TAG, "status: " + payload);
            return;
        }
        YkDevice device;
        synchronized (devices) {
            device = devices.get(did);
        }
        // Unknown dids, and a status equal to the kept one, produce no notify, so a repeated
        // retained status is reported once.
        if (result == null || device == null || device.isOnline() == result.getOnline()) return;
        device.setOnline(result.getOnline());
        notify(device, result.getOnline());
    }

    public void publishMessage(String topic, String msg) {
        if (!isConnect()) {
            Logger.e(TAG, "not connected, dropped " + topic + " " + msg);
            return;
        }
        try {
            // QoS 1 and not retained: the broker delivers at least once and keeps nothing for hubs
            // that subscribe later.
            client.publish(topic, msg.getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (MqttException e) {
            Logger.e(TAG, "publish: " + e);
        }
    }

    public void publishDown(String did, String msg) {
        publishMessage("down/" + did, msg);
    }

    private void subscribe(String did) {
        // Without a link nothing is subscribed and no error is raised; the did is still kept by
        // the caller.
        if (TextUtils.isEmpty(did) || !isConnect()) return;
        try {
            // Both topics are subscribed at QoS 1 in one request.
            client.subscribe(new String[]{"up/" + did, "status/" + did}, new int[]{1, 1});
        } catch (MqttException e) {
            Logger.e(TAG, "subscribe: " + e);
        }
    }

    public void subDid(String did) {
        // The subscription is requested before the query is published.
        subscribe(did);
        queryStatus(did);
    }

    public void subDid(String did, YkDevice device) {
        // Unlike subDid(did), the device is kept in the table, and putDevice does the subscribing.
        putDevice(did, device);
        queryStatus(did);
    }

    public void subDid2(String did, YkDevice device) {
        // Like subDid with a device, but sends no status query.
        putDevice(did, device);
    }

    /**
     * Keeps the device under its did and, while connected, subscribes its topics. The device already kept
     * under that did stays, so its presence is not asked again.
     */
    public void putDevice(String did, YkDevice device) {
        if (TextUtils.isEmpty(did) || device == null) return;
        synchronized (devices) {
            YkDevice kept = devices.get(did);
            // Passing the same object again returns before subscribing, so repeated calls for one
            // device do nothing.
            if (kept == device) return;
            // A replacement for a device kept as online under the same MAC is set online, so a hub
            // already reported online stays online when a fresh copy replaces it.
            if (kept != null && kept.isOnline() && TextUtils.equals(kept.getMac(), device.getMac())) {
                device.setOnline(true);
            }
            devices.put(did, device);
        }
        subscribe(did);
    }

    public void delDevice(String mac) {
        // The did is looked up by MAC, so an unknown MAC does nothing; the device leaves the table
        // even without a link, but unsubscribing needs one.
        String did = getDid(mac);
        if (TextUtils.isEmpty(did)) return;
        synchronized (devices) {
            devices.remove(did);
        }
        if (!isConnect()) return;
        try {
            client.unsubscribe(new String[]{"up/" + did, "status/" + did});
        } catch (MqttException e) {
            Logger.e(TAG, "unsubscribe: " + e);
        }
    }

    public void queryStatus(String did) {
        // Wraps the single did in a DidList and publishes it on status/query.
        publishMessage("status/query", gson.toJson(new DidList(did)));
    }

    public void queryStatus(List<YkDevice> devices) {
        // A null or empty list keeps nothing and sends no query.
        if (devices == null || devices.isEmpty()) return;
        for (YkDevice device : devices) {
            putDevice(device.getDid(), device);
        }
        publishMessage("status/query", gson.toJson(new DidList(devices)));
    }

    public List<YkDevice> getWanDevices() {
        synchronized (devices) {
            // A copy, so callers can iterate without holding the lock while the table changes.
            return new ArrayList<>(devices.values());
        }
    }

    public YkDevice getWanDevices(String did) {
        synchronized (devices) {
            return devices.get(did);
        }
    }

    /**
     * The MAC of the device with this did, or the did itself when none is known.
     */
    public String getMac(String did) {
        YkDevice device = getWanDevices(did);
        // For an unknown did such as "X", or a device with no MAC, the result is "X" itself.
        return device != null && !TextUtils.isEmpty(device.getMac()) ? device.getMac() : did;
    }

    public String getDid(String mac) {
        // A linear search over a copy of the table; the first device with an equal MAC wins, and
        // an empty or null mac always gives "".
        for (YkDevice device : getWanDevices()) {
            if (!TextUtils.isEmpty(mac) && mac.equals(device.getMac())) return device.getDid();
        }
        return "";
    }

    public boolean isOnline(String did) {
        YkDevice device = getWanDevices(did);
        // Unknown dids count as offline.
        return device != null && device.isOnline();
    }

    public void sendOrder(String did, Order order) {
        // The order is serialised with the shared gson and sent to down/<did>; it is dropped when
        // the link is down.
        publishDown(did, gson.toJson(order));
    }

    public void mpeStatusQuery(String mac, String deviceId, String did, String tid) {
        // The query's own JSON goes to down/<did>, so it needs the did as well as the MAC.
        publishDown(did, new MpeStatusQuery(mac, deviceId, did, tid).getJson());
    }
}
