/*
 * Integer result codes used by the SDK: zero means success, negative values name failure kinds,
 * and one positive code marks an automatic network-setup timeout.
 */
package com.dorlavex.yaokansdk.model.e;

public class ErrorCode {

    /**
     * 成功
     */
    public static final int YKSDK_SUCC = 0;

    /**
     * 连接超时
     */
    public static final int CONFIG_TIMEOUT	= -8;

    /**
     * 查询did失败
     */
    public static final int GET_DID_FAIL	= -7;

    /**
     * 检测到设备处于热点配网模式，请继续配网
     */
    public static final int HOTSPOT_EMPTY	= -6;

    /**
     * 注册失败
     */
    public static final int HARD_REGISTER_ERROR	= -5;
    /**
     * 数据请求异常
     */
    public static final int DATA_REQUEST_ERROR	= -4;

    /**
     * Text paired with DATA_REQUEST_ERROR; it is the only code here given a message string.
     */
    public static final String S_DATA_REQUEST_ERROR	= "数据请求错误";
    /**
     * 下发注册失败
     */
    public static final int HARD_DOWNLOAD_CODE	= -3;

    /**
     * 其他异常
     */
    public static final int OTHER			= -2;

    /**
     * WIFI配网失败
     */
    public static final int WifiFail		= -1;

    /**
     * Positive unlike the other failures, so a sign test alone does not tell success from failure.
     */
    public static final int YKSDK_SMARTCONFIG_TIMEOUT = 1002;//SDK设备自动配网超时
}
