/*
 * Opens one TCP connection from the phone to the hub's set-up port and sends it a single register
 * line. connect reads the gateway address from the Wi-Fi DHCP data and builds a fresh event loop
 * group. Its pipeline splits input into UTF-8 lines before the handler. The shared listener writes
 * the register line when the status is success and turns every other status into a WiFiStatus
 * message. disconnect closes the channel and releases the group, and works whether or not connect
 * ran.
 */
package com.dorlavex.yaokansdk.manager;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.dorlavex.yaokansdk.model.SoftApConfig;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.sk.NettyClientHandler;
import com.dorlavex.yaokansdk.sk.NettyClientListener;
import com.dorlavex.yaokansdk.utils.Logger;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.CharsetUtil;

/**
 * The SoftAP set-up's TCP link to the hub: the phone is on the hub's hotspot, the hub is its gateway and
 * listens on port 8266. Once connected it sends the register line; when the link closes the SDK is told
 * (WiFiStatus code 3).
 */
public class NettyTcpClient {
    static final int PORT = 8266;
    private final SoftApConfig softApConfig;
    private EventLoopGroup group;
    private volatile Channel channel;
    private String host;

    public NettyTcpClient(SoftApConfig softApConfig) {
        this.softApConfig = softApConfig;
    }

    public void connect() {
        WifiManager wifiManager = (WifiManager) Yaokan.instance().getApp().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // formatIpAddress turns DHCP's int gateway into dotted text; on the hub's hotspot that
        // gateway is the hub.
        host = Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
        group = new NioEventLoopGroup();
        final NettyClientHandler handler = new NettyClientHandler(listener, 0, host, "");
        Bootstrap bootstrap = new Bootstrap().group(group).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // The channel is kept as soon as it is set up, before the connect
                        // completes, so the listener's writeAndFlush and disconnect can reach it.
                        channel = ch;
                        // A writer idle time of 5 seconds fires an IdleStateEvent after 5 seconds
                        // without writes; the handler later in the pipeline receives it.
                        ch.pipeline().addLast(new IdleStateHandler(0, 5, 0));
                        // Inbound bytes are cut at \n or \r\n; a line longer than 1024 bytes
                        // without a line end makes the decoder raise TooLongFrameException.
                        ch.pipeline().addLast(new LineBasedFrameDecoder(1024));
                        ch.pipeline().addLast(new StringDecoder(CharsetUtil.UTF_8));
                        ch.pipeline().addLast(new StringEncoder(CharsetUtil.UTF_8));
                        ch.pipeline().addLast(handler);
                    }
                });
        bootstrap.connect(host, PORT).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                // A successful connect is not handled here; the pipeline's handler is left to
                // report it.
                if (!future.isSuccess()) {
                    Logger.e("NettyTcpClient", "connect failed: " + future.cause());
                    // A failed connect is reported like a closed link, so the SDK still gets a
                    // code 3 message naming the host.
                    listener.onClientStatusConnectChanged(NettyClientListener.STATUS_CONNECT_CLOSED, 0, host);
                    // Releases the group made for this attempt; a later connect builds a new one.
                    group.shutdownGracefully();
                }
            }
        });
    }

    public void disconnect() {
        // The null checks let disconnect run before connect or after a failed one.
        if (channel != null) channel.close();
        if (group != null) group.shutdownGracefully();
    }

    private final NettyClientListener<String> listener = new NettyClientListener<String>() {
        @Override
        public void onMessageResponseClient(String msg, int index, String mac) {
            // Lines from the hub are only logged here.
            Logger.e("NettyTcpClient", msg);
        }

        @Override
        public void onClientStatusConnectChanged(int statusCode, int index, String host) {
            if (statusCode == STATUS_CONNECT_SUCCESS) {
                // The encoder breaks long output into lines; the hub reads one line.
                String code = Yaokan.instance().getRegisterCode(softApConfig.getDid(), softApConfig.getSsid(), softApConfig.getPsw());
                // Every CR and LF inside the code is removed and one \n appended, so "AB\r\nCD"
                // goes out as "ABCD\n".
                channel.writeAndFlush(code.replaceAll("\r", "").replaceAll("\n", "") + "\n");
            } else {
                // Any status other than success, including the failed connect above, becomes
                // WiFiStatus code 3 with the gateway host as the message.
                Yaokan.instance().onBBC(MsgType.WiFiStatus, new YkMessage(3, host, null), null);
            }
        }
    };
}
