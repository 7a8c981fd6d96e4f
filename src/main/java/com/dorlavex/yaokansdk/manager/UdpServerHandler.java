package com.dorlavex.yaokansdk.manager;

import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;
import io.netty.util.CharsetUtil;

/**
 * Receives the hub's answer to a hot spot set-up; one holding "mac" is handed on as WiFiStatus code 88.
 */
public class UdpServerHandler extends SimpleChannelInboundHandler<DatagramPacket> {

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket packet) {
        // The text is copied out of the datagram before the handler releases the packet.
        String text = packet.content().toString(CharsetUtil.UTF_8);
        LogU.i(MsgType.Lan.name(), text);
        // A plain substring test: any datagram containing "mac" passes, and its whole text becomes
        // the message.
        if (text.contains("mac")) {
            Yaokan.instance().onBBC(MsgType.WiFiStatus, new YkMessage(88, text, null), null);
        }
    }
}
