package com.dorlavex.yaokansdk.netlib;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.dorlavex.yaokansdk.manager.LANManager;
import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.LanDevice;
import com.dorlavex.yaokansdk.netlib.dns.DNSMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Listens for mDNS traffic on one network thread. Commands are queued, then the socket is closed
 * so the blocked receive wakes up and handles them.
 */
public class NetThread extends Thread {
	public static final String TAG = NetThread.class.getName();
	private static final byte[] MDNS_ADDR = { (byte) 224, 0, 0, (byte) 251 };
	private static final int MDNS_PORT = 5353;
	/**
	 * Larger datagrams are cut off at 4096 bytes.
	 */
	private static final int BUFFER_SIZE = 4096;
	private NetworkInterface networkInterface;
	private InetAddress groupAddress;
	private volatile MulticastSocket multicastSocket;
	private NetUtil netUtil;
	OnReceivePacketListener onReceivePacketListener;

	public NetThread(Context context) {
		super("net");
		this.netUtil = new NetUtil(context);
	}

	private abstract static class Command {
	}

	private static class QueryCommand extends Command {
		public String host;

		public QueryCommand(String host) {
			this.host = host;
		}
	}

	private static class QuitCommand extends Command {
	}

	private void openSocket() throws IOException {
		multicastSocket = new MulticastSocket(MDNS_PORT);
		//最大路由数为2
		multicastSocket.setTimeToLive(2);
		//允许端口复用
		multicastSocket.setReuseAddress(true);
		// The interface must be set before joining the group, so the join and any sends use the
		// Wi-Fi or Ethernet link.
		multicastSocket.setNetworkInterface(networkInterface);
		multicastSocket.joinGroup(groupAddress);
	}

	/**
	 * Any setup failure ends the thread at once and lets the multicast lock go, so no packets are
	 * received and later queued commands are never handled.
	 */
	public void run() {
		Log.v(TAG, "starting network thread");
		Set<InetAddress> localAddresses = NetUtil.getLocalAddresses();
		WifiManager.MulticastLock multicastLock = null;
		try {
			networkInterface = netUtil.getFirstWifiOrEthernetInterface();
			if (networkInterface == null) {
				throw new IOException("Your WiFi is not enabled.");
			}

			groupAddress = InetAddress.getByAddress(MDNS_ADDR);
			// Without this lock Android may drop incoming multicast packets on Wi-Fi.
			multicastLock = netUtil.getWifiManager().createMulticastLock(
					"unmote");
			//只为当前客户端应用使用wifi提供多播权限
			multicastLock.acquire();

			openSocket();
		} catch (IOException e) {
			Log.e(TAG, "cannot initialize network.");
			if (multicastLock != null) multicastLock.release();
			return;
		}

		byte[] buf = new byte[BUFFER_SIZE];
		DatagramPacket pkt = new DatagramPacket(buf, BUFFER_SIZE);
		while (true) {

			// Busy-waits while AP config is running; the thread never blocks in this state and
			// uses CPU until the flag clears.
			if (Yaokan.instance().isApConfig()) {
				continue;
			}
			// The buffer is shared across loop turns, so it is cleared to stop bytes from the last
			// packet leaking into this one.
			Arrays.fill(buf, (byte) 0);

			try {
				// A command queued while there was no open socket to close is handled now.
				if (!commandQueue.isEmpty()) multicastSocket.close();
				multicastSocket.receive(pkt);
			} catch (IOException e) {
				// 提交命令时会关闭socket，使receive抛出异常，从而在此处理命令
				Command cmd = commandQueue.poll();
				// An empty queue means the socket failed or was closed with no command, so the
				// thread stops.
				if (cmd == null) {
					Log.e(TAG, "e1." + e.getMessage());
					multicastLock.release();
					return;
				}

				try {
					// The old socket was closed to wake up receive, so a new one is needed before
					// sending or receiving.
					openSocket();
				} catch (IOException e1) {
					Log.e(TAG, "e2.socket reopen: " + e1.getMessage());
					multicastLock.release();
					return;
				}

				if (cmd instanceof QueryCommand) {
					//如果发起了查询请求，则向所有订阅了该消息的设备请求查询一次
					try {
						query(((QueryCommand) cmd).host);
					} catch (IOException e1) {
						Log.e(TAG, "e3." + e1.getMessage());
					}
				} else if (cmd instanceof QuitCommand) {
					multicastSocket.close();
					multicastLock.release();
					multicastLock = null;
					Log.v(TAG, "stopping network thread");
					return;
				}
				continue;
			}

			InetAddress ia = pkt.getAddress();
			// Skips this host's own packets, such as echoes of our queries.
			if (localAddresses.contains(ia)) {
				continue;
			}

			DNSMessage msg;
			try {
				msg = new DNSMessage(pkt.getData(), pkt.getOffset(),
						pkt.getLength());
			} catch (Exception e) {
				Log.e(TAG, "e4." + e.getMessage());
				continue;
			}

			msg.toString();
			// Only replies that carry a MAC become LAN devices; every other mDNS packet is
			// ignored.
			if (!TextUtils.isEmpty(msg.getMac())) {
				LanDevice lanDevice = new LanDevice();
				lanDevice.setIp(pkt.getAddress().getHostAddress());
				// The port is fixed at 8266 and is not read from the packet.
				lanDevice.setPort("8266");
				lanDevice.setMac(msg.getMac());
				lanDevice.setDid(msg.getDid());
				lanDevice.setType(msg.getType());

				if(LANManager.instanceLANManager() != null) {
					LANManager.instanceLANManager().addDevices(lanDevice);
				}
			}
		}
	}

	private void query(String host) throws IOException {
		byte[] buf = new DNSMessage(host).serialize();
		DatagramPacket pkt = new DatagramPacket(buf, buf.length,
				InetAddress.getByAddress(MDNS_ADDR), MDNS_PORT);
		multicastSocket.send(pkt);
	}

	/**
	 * Concurrent queue, because submit calls come from other threads while run polls it.
	 */
	private Queue<Command> commandQueue = new ConcurrentLinkedQueue<Command>();

	/**
	 * Closing the socket is how the receive loop is woken up. Before the socket was first opened
	 * the command stays queued, and the loop handles it once it has a socket.
	 */
	public void submitQuery(String host) {

		commandQueue.offer(new QueryCommand(host));
		if (multicastSocket != null) {
			multicastSocket.close();
		}
	}

	/**
	 * The null check covers a quit that arrives before the socket was first opened. The command
	 * then stays queued until the loop has a socket.
	 */
	public void submitQuit() {
		commandQueue.offer(new QuitCommand());
		if (multicastSocket != null) {
			multicastSocket.close();
		}
	}
}
