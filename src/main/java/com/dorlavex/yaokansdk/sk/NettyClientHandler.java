/*
 * Handles one Netty client connection of string messages, tagged by an index, host and MAC fixed
 * at construction. Connect, disconnect and error events reach the NettyClientListener as status
 * codes with index and host; each received line reaches it with index and MAC. Channel activation
 * and lines containing mac are also forwarded to the Yaokan singleton, and writer-idle events
 * trigger a heartbeat line.
 */
package com.dorlavex.yaokansdk.sk;

import android.text.TextUtils;

import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.utils.Logger;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public class NettyClientHandler extends SimpleChannelInboundHandler<String> {
    private static final String TAG = "QAZQAZ NettyClientHandl";

    private NettyClientListener listener;

    private int index;

    private String host;

    private String mac;

    public NettyClientHandler(NettyClientListener listener, int index,
                              String host, String mac) {
        this.listener = listener;
        this.index = index;
        this.host = host;
        this.mac = mac;
    }

    /**
     * 写空闲时发送心跳
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt)
            throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent event = (IdleStateEvent) evt;
            // Only writer idleness sends a heartbeat; other idle states are ignored.
            if (event.state() == IdleState.WRITER_IDLE) {
                // 发送心跳
                ctx.channel().writeAndFlush(
                        "Y" + System.getProperty("line.separator"));
            }
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        // 初始化连接时
        Logger.e(TAG, "channelActive");
        listener.onClientStatusConnectChanged(
                NettyClientListener.STATUS_CONNECT_SUCCESS, index, host);
        if (Yaokan.instance() != null) {
            // Passes the MAC given at construction.
            YkMessage ykMessage = new YkMessage(4, mac, null);
            Yaokan.instance().onBBC(MsgType.ConfigTake, ykMessage, null);
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        // 断开连接时
        Logger.e(TAG, "channelInactive");
        listener.onClientStatusConnectChanged(NettyClientListener.STATUS_CONNECT_CLOSED, index, host);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, String msg) {
        // 客户端接收服务端数据回调
        Logger.e(TAG, "channelRead0 " + msg);
        // Every line reaches the listener; the check below is a plain substring test, so any line
        // containing mac is also broadcast.
        listener.onMessageResponseClient(msg, index, mac);
        if (!TextUtils.isEmpty(msg) && msg.contains("mac")) {
            if (Yaokan.instance() != null) {
                // The same line is broadcast twice, as WiFiStatus and then as ConfigTake.
                Yaokan.instance().onBBC(MsgType.WiFiStatus, new YkMessage(2, msg, null), null);
                Yaokan.instance().onBBC(MsgType.ConfigTake, new YkMessage(2, msg, null), null);
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        Logger.e(TAG, "exceptionCaught:" + cause.getMessage());
        // If the channel is still active, closing it fires channelInactive, which reports the
        // closed status a second time.
        listener.onClientStatusConnectChanged(NettyClientListener.STATUS_CONNECT_CLOSED, index, host);
        cause.printStackTrace();
        ctx.close();
    }

}
