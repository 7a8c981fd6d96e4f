package com.dorlavex.yaokansdk.model.e;

/**
 * Tags the kind of callback the SDK delivers. Receivers tell events apart by the constant, so
 * renaming or removing one breaks every switch on it.
 */
public enum MsgType {
    /** sdk初始化 */
    Init,
    /** 局域网查询数据回调 */
    Lan,
    /** 设备一键配网返回数据 */
   SmartConfigResult,
    /** 设备开始配网返回数据 */
    StartSmartConfig,
    /** 设备停止配网返回数据 */
    CancelSmartConfig,
    /** 获取OTA版本列表返回数据 */
    otaVersion,
    /** 开始OTA操作返回数据 */
    otaStart,
    /** OTA进度返回数据 */
    otaResult,
    /** 获取设备信息返回数据 */
    DeviceInfo,
    /** 获取设备状态为在线信息返回数据 */
    DeviceOnline,
    /** 获取设备状态为离线信息返回数据 */
    DeviceOffline,
    /** 七彩表 */
    Other,
    /** 品类 */
    Types,
    /** 省份 */
    Province,
    /** 城市 */
    City,
    /** 运营商 */
    Provider,
    /** 品牌 */
    Brands,
    /** 具体品牌 */
    Rcs,
    /** 初始匹配*/
    Matching,
    /**二次二进制匹配*/
    SecondMatching,
    /** 红外空调查询 */
    RemoteInfo,
    /** web接口发送指令返回 */
    SendCodeResponse,
    /** web接口转发MQTT报文 */
    RemoteLink,
    /**学习失败 */
    StudyError,
    /**本地遥控器学习成功 */
    StudySuccess,

    /** 品牌更更新开始 */
    UpdateStart,
    /** 品牌更更新成功 */
    UpdateSuc,
    /** 品牌更更新失败 */
    UpdateFail,
    /** 品牌更更新进度 */
    UpdateProgress,
    /** 通断器指令操作状态 */
    CtrlStatus,
    /** 输入的品牌错误*/
    InputRcError,
    /** 输入的品类错误*/
    InputDeviceError,
    /**射频成功*/
    RfUploadSuccess,
    /**射频失败*/
    RfUploadFail,
    /**设备没有初始化*/
    NotInit,
    /**did为空*/
    EmptyDid,
    /**rid为空*/
    EmptyRid,
    /**cmd为空*/
    EmptyCmd,
    /**mac为空*/
    EmptyMac,
    /**下发注册失败*/
    DownloadCode,
    /**获取苹果设备列表*/
    AppleCtrlList,
    /**SoftAp配网开始*/
    SoftApConfigStart,
    /**SoftAp配网结果*/
    SoftApConfigResult,
    /** wifi通道状态 */
    WiFiStatus,
    /** 删除接入苹果设备后的返回 */
    DelAppleCtrl,
    /** 语音控制板版本号 */
    voiceVersion,
    /** 语音控制设置结果 */
    setVoiceResult,
    /** 通断器配网wifi不在范围内 */
    WifiNotFind,
    /** 配网结果超时判断 */
    ConfigTake,
    /** 获取Ota版本号失败 */
    getOtaVersionFail,
    /** 跳转wifi */
    SwitchWifi,
    /** 下发指定 */
    SendToDevice,
    /**地点列表*/
    PlaceList,
    /**爱丽丝列表*/
    AliceList,
    /**房间刷新*/
    RoomUpdate,
    /**绑定异步返回结果*/
    MpeBindResult,
    /**热点配网通用回调*/
    HotPointStart,
    /**上报当前mpe状态*/
    MpeStatusReport,
    /**获取设备的模号和版本号*/
    GetConfigParam,
    /**获取热点列表*/
    HotPointConfigResult,
    /**热点配网或者读取设备信息*/
    ParamConfigResult,
    /**开始热点配网或者读取设备信息*/
    ParamConfigStart,
    /**与云端服务连接成功*/
    YkCloudConnected,
    /**与云端服务断开连接*/
    YkCloudDisconnected;
}
