/*
 * Stand-in for the Esptouch smart-config library (outside code that can't be had here): own code written from
 * the SDK's calls. It sends the Wi-Fi credentials over UDP and gathers the hubs' answers.
 */
package com.dorlavex.yaokansdk.esptouch;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sends [ssid length][ssid][6 bssid bytes][password length][password] to port 7001 of the target every
 * 500 ms, and listens on port 18266 for the hubs' answers: 6 bytes of MAC and 4 bytes of IPv4 address.
 * It ends when the expected number of hubs answered, after 60 s, or when interrupted.
 */
public class EsptouchTask {
    /**
     * Where the credentials go; a broadcast on a phone, this machine in tests.
     */
    public static String targetAddress = "255.255.255.255";
    static final int TARGET_PORT = 7001;
    static final int LISTEN_PORT = 18266;
    static final long TIMEOUT = 60000;

    private final byte[] packet;
    private boolean broadcast = true;
    private IEsptouchListener listener;
    private volatile boolean interrupted;
    private volatile DatagramSocket socket;

    /**
     * The credentials go out as one UDP payload, unlike the Esptouch library, which encodes them
     * in the lengths of a series of UDP packets.
     */
    public EsptouchTask(byte[] ssid, byte[] bssid, byte[] pwd, Context context) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ssid.length);
        out.write(ssid, 0, ssid.length);
        out.write(bssid, 0, bssid.length);
        out.write(pwd.length);
        out.write(pwd, 0, pwd.length);
        packet = out.toByteArray();
    }

    public void setPackageBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    public void setEsptouchListener(IEsptouchListener listener) {
        this.listener = listener;
    }

    /**
     * Ends the run and lets its port go at once.
     */
    public void interrupt() {
        interrupted = true;
        DatagramSocket listening = socket;
        if (listening != null) listening.close();
    }

    /**
     * The hubs that answered, or one unsuccessful result when none did; null when port 18266 is taken.
     */
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        List<IEsptouchResult> results = new ArrayList<>();
        try {
            socket = new DatagramSocket(LISTEN_PORT);
        } catch (SocketException e) {
            return null;
        }
        try {
            socket.setBroadcast(broadcast);
            socket.setSoTimeout(500);
            DatagramPacket out = new DatagramPacket(packet, packet.length, InetAddress.getByName(targetAddress), TARGET_PORT);
            byte[] buf = new byte[64];
            long end = System.currentTimeMillis() + TIMEOUT;
            // A count of 0 or less ends at once with one unsuccessful result; the Esptouch library
            // takes it as no limit.
            while (!interrupted && results.size() < expectTaskResultCount && System.currentTimeMillis() < end) {
                socket.send(out);
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(in);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                if (in.getLength() < 10) continue;
                Result result = new Result(true, false, hex(Arrays.copyOfRange(buf, 0, 6)),
                        InetAddress.getByAddress(Arrays.copyOfRange(buf, 6, 10)));
                if (results.contains(result)) continue;
                results.add(result);
                if (listener != null) listener.onEsptouchResultAdded(result);
            }
        } catch (IOException e) {
            // the send failed or the run was interrupted: it ends with what was gathered
        } finally {
            socket.close();
        }
        if (results.isEmpty()) results.add(new Result(false, interrupted, null, null));
        return results;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    static class Result implements IEsptouchResult {
        private final boolean suc;
        private final boolean cancelled;
        private final String bssid;
        private final InetAddress address;

        Result(boolean suc, boolean cancelled, String bssid, InetAddress address) {
            this.suc = suc;
            this.cancelled = cancelled;
            this.bssid = bssid;
            this.address = address;
        }

        public boolean isSuc() {
            return suc;
        }

        public String getBssid() {
            return bssid;
        }

        public InetAddress getInetAddress() {
            return address;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Result && bssid != null && bssid.equals(((Result) o).bssid);
        }

        @Override
        public int hashCode() {
            return bssid == null ? 0 : bssid.hashCode();
        }
    }
}
