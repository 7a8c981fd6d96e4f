/*
 * Stand-in for a Wi-Fi infrared/RF hub (a device, which can't be had here). It connects to the broker as a hub
 * does, keeps its presence on status/<did> (retained, with the same offline status as its last will) and answers
 * status/query, prints and keeps what it receives on down/<did>, and answers on up/<did>: "2301" with its
 * encoded info, "2101" with its versions, "2102" and "4302" with update progress, "44" with the volume set,
 * "55{" with a learnt IR code, "1201" or a "15" frame ending in 01 with a learnt RF code (a stop, ending in
 * 00, gets none), "51{", "54{" and "53{" by holding, deleting and listing downloaded remotes, "58{" with the
 * room, "10" with a bed hub's binding, a bed hub's status query with its status, and an air conditioner's
 * command with the status it leaves.
 */
package com.dorlavex.yaokansdk.hosts;

import com.dorlavex.yk.YKTools;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HubStandIn {
    public final String mac;
    /**
     * The did the cloud gave the hub; a new hub gets it when it is set up.
     */
    public volatile String did;
    public final String type;
    /**
     * What a version check answers; a test may set "get ota version fail".
     */
    public volatile String otaVersion = "1.0.9";
    private final List<String> received = new ArrayList<>();
    /**
     * The code downloads the hub holds, each [rid, device type]; a remote downloaded twice is held twice.
     */
    private final List<String[]> remotes = new ArrayList<>();
    private final Map<String, String[]> airStatus = new LinkedHashMap<>();
    private final ScheduledExecutorService replies = Executors.newSingleThreadScheduledExecutor();
    private MqttAsyncClient client;
    private ServerSocket softAp;
    private DatagramSocket hotspot;
    private DatagramSocket smartConfig;
    private int learnt;

    public HubStandIn(String mac, String did, String type) {
        this.mac = mac;
        this.did = did;
        this.type = type;
    }

    private String status(boolean online) {
        JsonObject status = new JsonObject();
        status.addProperty("did", did);
        status.addProperty("online", online);
        return status.toString();
    }

    /**
     * Connects to the broker and announces itself online.
     */
    public HubStandIn online() throws MqttException {
        client = new MqttAsyncClient(Hosts.brokerUrl(), "hub_" + did, new MemoryPersistence());
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                final String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
                replies.execute(() -> receive(topic, payload));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        options.setWill("status/" + did, status(false).getBytes(StandardCharsets.UTF_8), 1, true);
        client.connect(options).waitForCompletion(10000);
        client.subscribe(new String[]{"down/" + did, "status/query"}, new int[]{1, 1}).waitForCompletion(10000);
        publish("status/" + did, status(true), true);
        return this;
    }

    /**
     * Drops the link without a goodbye, as a hub that loses power: the broker sends its last will.
     */
    public void offline() throws MqttException {
        stopSetUp();
        if (client == null) return;
        client.disconnectForcibly(0, 1000, false);
        client.close();
        client = null;
    }

    /**
     * Waits to be set up, on 127.0.0.1: SoftAP (a register line on TCP 8266, answered on the same link),
     * hot spot (the register code on UDP 2525, answered to the sender's port 5600) and smart config (the
     * Wi-Fi credentials on UDP 7001, answered with its MAC and address). Once registered it goes online with
     * the did it was given.
     */
    public HubStandIn awaitSetUp() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        softAp = new ServerSocket(8266, 5, loopback);
        hotspot = new DatagramSocket(2525, loopback);
        smartConfig = new DatagramSocket(7001, loopback);
        new Thread(() -> {
            try (Socket socket = softAp.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line = in.readLine();
                receive("setup", line);
                Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                out.write(register(line) + "\n");
                out.flush();
                in.readLine();
            } catch (IOException e) {
                // set-up ended
            }
        }).start();
        new Thread(() -> {
            try {
                byte[] buf = new byte[2048];
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                hotspot.receive(packet);
                String code = new String(buf, 0, packet.getLength(), StandardCharsets.UTF_8);
                receive("setup", code);
                byte[] answer = register(code).getBytes(StandardCharsets.UTF_8);
                hotspot.send(new DatagramPacket(answer, answer.length, packet.getAddress(), 5600));
            } catch (IOException e) {
                // set-up ended
            }
        }).start();
        new Thread(() -> {
            try {
                byte[] buf = new byte[512];
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                smartConfig.receive(packet);
                int ssidLength = buf[0] & 0xff;
                int pswLength = buf[1 + ssidLength + 6] & 0xff;
                StringBuilder bssid = new StringBuilder();
                for (int i = 0; i < 6; i++) bssid.append(String.format(i == 0 ? "%02x" : ":%02x", buf[1 + ssidLength + i] & 0xff));
                receive("setup", "smartconfig ssid=" + new String(buf, 1, ssidLength, StandardCharsets.UTF_8) + " bssid=" + bssid
                        + " psw=" + new String(buf, 1 + ssidLength + 7, pswLength, StandardCharsets.UTF_8));
                byte[] answer = new byte[10];
                for (int i = 0; i < 6; i++) answer[i] = (byte) Integer.parseInt(mac.substring(2 * i, 2 * i + 2), 16);
                System.arraycopy(packet.getAddress().getAddress(), 0, answer, 6, 4);
                smartConfig.send(new DatagramPacket(answer, answer.length, packet.getAddress(), packet.getPort()));
            } catch (IOException e) {
                // set-up ended
            }
        }).start();
        return this;
    }

    private void stopSetUp() {
        for (Closeable socket : new Closeable[]{softAp, hotspot, smartConfig}) {
            try {
                if (socket != null) socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /**
     * Reads a register code ("42" and the encoded register JSON), takes its did, answers with its mac, product
     * key and type, then goes online.
     */
    private String register(String code) {
        JsonObject register = JsonParser.parseString(new YKTools().decode(5, code.substring(2))).getAsJsonObject();
        did = register.get("did").getAsString();
        replies.schedule(() -> {
            try {
                stopSetUp();
                online();
            } catch (MqttException e) {
                System.out.println("[hub " + did + "] online failed: " + e);
            }
        }, 200, TimeUnit.MILLISECONDS);
        return "{\"mac\":\"" + mac + "\",\"pk\":\"pk-" + mac + "\",\"d_type\":\"" + type + "\"}";
    }

    private void publish(String topic, String payload, boolean retained) {
        try {
            client.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, retained);
        } catch (MqttException e) {
            System.out.println("[hub " + did + "] publish failed: " + e);
        }
    }

    private void answer(String payload) {
        publish("up/" + did, payload, false);
    }

    private void answer(String payload, long delayMs) {
        replies.schedule(() -> answer(payload), delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * The first thing received (on down/ or in set-up) that starts with prefix, waiting up to 10 s; null when
     * none came.
     */
    public String awaitReceived(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            String message = received(prefix);
            if (message != null) return message;
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * The first thing received that starts with prefix, or null.
     */
    public String received(String prefix) {
        synchronized (received) {
            for (String message : received) {
                if (message.startsWith(prefix)) return message;
            }
        }
        return null;
    }

    /**
     * The mDNS answer the hub multicasts on the LAN: a PTR from _yaokan._tcp.local to its instance
     * "&lt;mac&gt;._yaokan._tcp.local", and for that instance a TXT record (mac=, did=, type=), an SRV record
     * (port 8266) and an A record (127.0.0.1). Names after the first point back into the message.
     */
    public byte[] mdnsAnswer() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int field : new int[]{0, 0x8400, 0, 1, 0, 3}) u16(out, field);
        label(out, "_yaokan");
        label(out, "_tcp");
        label(out, "local");
        out.write(0);
        record(out, 12, 120);
        int instance = out.size() + 2;
        byte[] ptr = new byte[mac.length() + 3];
        ptr[0] = (byte) mac.length();
        System.arraycopy(mac.getBytes(StandardCharsets.UTF_8), 0, ptr, 1, mac.length());
        ptr[ptr.length - 2] = (byte) 0xc0;
        ptr[ptr.length - 1] = 12;
        rdata(out, ptr);
        ByteArrayOutputStream txt = new ByteArrayOutputStream();
        for (String text : new String[]{"mac=" + mac, "did=" + did, "type=" + type}) label(txt, text);
        u16(out, 0xc000 | instance);
        record(out, 16, 4500);
        rdata(out, txt.toByteArray());
        u16(out, 0xc000 | instance);
        record(out, 33, 120);
        rdata(out, new byte[]{0, 0, 0, 0, (byte) (8266 >> 8), (byte) (8266 & 0xff), (byte) 0xc0, (byte) instance});
        u16(out, 0xc000 | instance);
        record(out, 1, 120);
        rdata(out, new byte[]{127, 0, 0, 1});
        return out.toByteArray();
    }

    private static void u16(ByteArrayOutputStream out, int value) {
        out.write(value >> 8 & 0xff);
        out.write(value & 0xff);
    }

    private static void label(ByteArrayOutputStream out, String label) {
        byte[] bytes = label.getBytes(StandardCharsets.UTF_8);
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    /**
     * A record's type, class IN and time to live, after its name.
     */
    private static void record(ByteArrayOutputStream out, int type, int ttl) {
        u16(out, type);
        u16(out, 1);
        u16(out, ttl >> 16);
        u16(out, ttl & 0xffff);
    }

    private static void rdata(ByteArrayOutputStream out, byte[] data) {
        u16(out, data.length);
        out.write(data, 0, data.length);
    }

    public void clearReceived() {
        synchronized (received) {
            received.clear();
        }
    }

    /**
     * Reports its power use, as a smart plug hub does.
     */
    public void reportPower(double powerCon, int power) {
        JsonObject report = new JsonObject();
        report.addProperty("powerCon", powerCon);
        report.addProperty("power", power);
        answer(report.toString());
    }

    private void receive(String topic, String payload) {
        System.out.println("[hub " + did + "] " + topic + " " + payload);
        if ("status/query".equals(topic)) {
            if (payload.contains("\"" + did + "\"")) publish("status/" + did, status(true), true);
            return;
        }
        synchronized (received) {
            received.add(payload);
        }
        if ("setup".equals(topic)) return;
        if (payload.equals("2301")) {
            JsonObject info = new JsonObject();
            info.addProperty("mac", mac);
            info.addProperty("ip", "127.0.0.1");
            info.addProperty("signal", "-45");
            info.addProperty("version", "1.0.8");
            answer(new YKTools().encode(5, info.toString()));
        } else if (payload.equals("2101")) {
            answer("{\"mac\":\"" + mac + "\",\"version\":\"1.0.8\",\"otaversion\":\"" + otaVersion + "\"}");
        } else if (payload.equals("2102") || payload.equals("4302")) {
            answer("{\"download\":\"start\"}");
            answer("{\"download\":\"progress:50%\"}", 100);
            answer("{\"download\":\"sucess\"}", 200);
        } else if (payload.startsWith("44")) {
            answer("{\"type\":\"set_volume\",\"volume\":\"" + payload.substring(2) + "\"}");
        } else if (payload.startsWith("55{")) {
            answer("{\"type\":\"IR\",\"data\":\"01" + new YKTools().encode(5, "0600A1B2C3D4E5F6" + learnt++) + "\"}", 300);
        } else if (payload.equals("1201") || payload.startsWith("15") && new YKTools().decode(5, payload.substring(2)).endsWith("01")) {
            answer("{\"type\":\"433\",\"data\":\"03" + new YKTools().encode(5, "0600B1B2B3B4" + learnt++) + "\"}", 300);
        } else if (payload.startsWith("51{")) {
            JsonObject download = JsonParser.parseString(payload.substring(2)).getAsJsonObject();
            remotes.add(new String[]{download.get("rid").getAsString(), download.get("device_type").getAsString()});
            answer("{\"type\":\"downloadrid\",\"rid\":\"" + download.get("rid").getAsString() + "\"}");
        } else if (payload.startsWith("54{")) {
            JsonObject delete = JsonParser.parseString(payload.substring(2)).getAsJsonObject();
            String rid = delete.get("rid").getAsString();
            if ("aa".equals(delete.get("code").getAsString())) remotes.clear();
            else remotes.removeIf(remote -> remote[0].equals(rid));
            answer("{\"type\":\"delrid\",\"rid\":\"" + rid + "\"}");
        } else if (payload.startsWith("53{")) {
            JsonArray rows = new JsonArray();
            for (String[] remote : remotes) {
                JsonArray row = new JsonArray();
                row.add(remote[0]);
                row.add(0);
                row.add(Integer.parseInt(remote[1]));
                row.add(1);
                rows.add(row);
            }
            answer("{\"type\":\"readrid\",\"data\":" + rows + "}");
        } else if (payload.startsWith("58{")) {
            JsonObject room = JsonParser.parseString(payload.substring(2)).getAsJsonObject();
            room.addProperty("type", "updata");
            answer(room.toString());
        } else if (payload.startsWith("10")) {
            answer("{\"type\":\"MPE_BIND_RESULT\",\"mac\":\"" + mac + "\",\"result\":\"success\"}");
        } else if (payload.contains("\"endpoint_mac\"")) {
            JsonObject query = JsonParser.parseString(payload).getAsJsonObject();
            answer("{\"type\":\"MPE_STATUS_REPORT\",\"mac\":" + query.get("endpoint_mac")
                    + ",\"status\":{\"model\":1,\"s_duration\":2,\"light\":0,\"s_head\":5,\"s_leg\":20}}");
        } else if (payload.contains("\"cmd\":\"command\"")) {
            order(JsonParser.parseString(payload).getAsJsonObject());
        }
    }

    /**
     * An air conditioner's key changes its status, which the hub reports: "mode_speed_temp_ver_hor" with
     * "*" fields keeping what was set.
     */
    private void order(JsonObject order) {
        if (order.get("be_rc_type").getAsInt() != 7) return;
        String rid = order.get("rc_id").getAsString();
        String[] key = order.get("key").getAsString().split("_");
        String[] status = airStatus.containsKey(rid) ? airStatus.get(rid) : new String[]{"r", "s0", "26", "u0", "l0"};
        for (int i = 0; i < 5 && i < key.length; i++) {
            if (!"*".equals(key[i])) status[i] = key[i];
        }
        airStatus.put(rid, status);
        JsonArray report = new JsonArray();
        report.add(keyStatus("power", "1"));
        report.add(keyStatus("ac_status", String.join("_", status)));
        answer("{\"type\":\"report_status\",\"rc_id\":\"" + rid + "\",\"did\":\"" + did + "\",\"status\":" + report + "}");
    }

    private static JsonElement keyStatus(String key, String status) {
        JsonObject object = new JsonObject();
        object.addProperty("key", key);
        object.addProperty("status", status);
        return object;
    }
}
