package com.dorlavex.yaokansdk.model.e;

/**
 * Names of the screens the SDK can refer to; the constant names are the values callers compare
 * against.
 */
public enum Page {
    /**主页*/
    HomePageAct,
    /**遥控页*/
    HomePageFrg,
    /**自定义遥控页*/
    HomePageFrgV4,
    /**配网页*/
    SmartConfig,
    /**
     * The only constant without a doc comment; its name is all the code gives.
     */
    PageDeviceInfo;
}
