package com.dorlavex.yaokansdk.callback;

import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;

/**
 * Receives every result of the SDK.
 */
public interface YaokanSDKListener {
    /**
     * ykMessage may be null; the example's listener allows for that.
     */
    void onReceiveMsg(MsgType msgType, YkMessage ykMessage);
}
