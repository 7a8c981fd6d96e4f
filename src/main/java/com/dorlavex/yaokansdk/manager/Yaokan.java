/*
 * Keeps one process-wide object that fronts an Android SDK for infrared and RF remote-control
 * devices. It fetches the host and port, runs the phone side of three device network setups, sends
 * cloud requests on worker threads, stores devices and remotes in LitePal and sends commands
 * through WANManager. Every result, from any thread, passes through onBBC. onBBC gives setup-time
 * Wi-Fi status to the running setup and hands the rest to registered listeners. initialize and
 * then init must run first: init fills HOST, PORT and isInit, which the register codes, the cloud
 * address and the request methods read. Each setup flow keeps a busy flag and a reusable timeout
 * timer.
 */
package com.dorlavex.yaokansdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlavex.litepal.LitePal;
import com.dorlavex.litepal.tablemanager.Connector;
import com.dorlavex.yaokansdk.callback.NetStateChangeObserver;
import com.dorlavex.yaokansdk.callback.YaokanSDKListener;
import com.dorlavex.yaokansdk.esptouch.EsptouchTask;
import com.dorlavex.yaokansdk.esptouch.IEsptouchListener;
import com.dorlavex.yaokansdk.esptouch.IEsptouchResult;
import com.dorlavex.yaokansdk.esptouch.util.ByteUtil;
import com.dorlavex.yaokansdk.esptouch.util.TouchNetUtil;
import com.dorlavex.yaokansdk.model.AirOrder;
import com.dorlavex.yaokansdk.model.ApReturn;
import com.dorlavex.yaokansdk.model.Area;
import com.dorlavex.yaokansdk.model.AreaResult;
import com.dorlavex.yaokansdk.model.BaseR;
import com.dorlavex.yaokansdk.model.BigAppleStudy;
import com.dorlavex.yaokansdk.model.BigAppleTreaty;
import com.dorlavex.yaokansdk.model.BrandResult;
import com.dorlavex.yaokansdk.model.CrashLog;
import com.dorlavex.yaokansdk.model.DeviceTypeResult;
import com.dorlavex.yaokansdk.model.DidResult;
import com.dorlavex.yaokansdk.model.HardRcStatus;
import com.dorlavex.yaokansdk.model.HotPointConfigResult;
import com.dorlavex.yaokansdk.model.InitR;
import com.dorlavex.yaokansdk.model.JsonDevice;
import com.dorlavex.yaokansdk.model.KeyStatus;
import com.dorlavex.yaokansdk.model.KeyValue;
import com.dorlavex.yaokansdk.model.MatchingData;
import com.dorlavex.yaokansdk.model.MatchingResult;
import com.dorlavex.yaokansdk.model.NetworkType;
import com.dorlavex.yaokansdk.model.OperatorResult;
import com.dorlavex.yaokansdk.model.Operators;
import com.dorlavex.yaokansdk.model.Order;
import com.dorlavex.yaokansdk.model.RcCmd;
import com.dorlavex.yaokansdk.model.ReceiveMode;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.Room;
import com.dorlavex.yaokansdk.model.SmartConfigResult;
import com.dorlavex.yaokansdk.model.SoftApConfig;
import com.dorlavex.yaokansdk.model.SoftApConfigResult;
import com.dorlavex.yaokansdk.model.SoftApRegister;
import com.dorlavex.yaokansdk.model.StudyResult;
import com.dorlavex.yaokansdk.model.Swing;
import com.dorlavex.yaokansdk.model.WhereBean;
import com.dorlavex.yaokansdk.model.WifiBean;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.ErrorCode;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.netlib.NetThread;
import com.dorlavex.yaokansdk.utils.AppFrontBackHelper;
import com.dorlavex.yaokansdk.utils.DBUtils;
import com.dorlavex.yaokansdk.utils.JsonUtil;
import com.dorlavex.yaokansdk.utils.Logger;
import com.dorlavex.yaokansdk.utils.WifiSupport;
import com.dorlavex.yk.YKTools;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;
import io.netty.util.CharsetUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NetStateChangeObserver; once startService registers this object, a lost network marks
 * every cached cloud device offline through onNetDisconnected.
 */
public class Yaokan implements NetStateChangeObserver {
    public static final String TAG = Yaokan.class.getName();
    /**
     * Built once when the class loads, so instance() always hands out this same object and never
     * null.
     */
    private static final Yaokan mInstance = new Yaokan();
    /**
     * APP_ID and APP_SECRET stay empty until init stores the checked values passed to it.
     */
    public static String APP_ID = "";
    public static String APP_SECRET = "";
    /**
     * Set by both initialize and init. startService, saveRc, the activity launchers and the Wi-Fi
     * joins inside onBBC read it, so one of those calls must come first.
     */
    private static Application app;
    /**
     * Created in init. The did requests of all setup flows and every cloud query go through it, so
     * none of them may run before init.
     */
    YkanIRInterfaceImpl imp;
    /**
     * Copy-on-write, so onBBC can walk the list from worker threads while listeners are added or
     * removed, without a ConcurrentModificationException.
     */
    List<YaokanSDKListener> sdkListenerList = new CopyOnWriteArrayList<>();
    public static final String SDK_VERSION = "5.2.6";
    public static final String RELEASE_DATA = "2020.09.21_1025";
    /**
     * HOST and PORT are filled from the init response on a worker thread. getRegisterCode returns
     * an empty code while HOST is empty, and getMUrl builds the cloud address from both.
     */
    static String HOST = "";
    static int PORT = 0;
    /**
     * Flipped by the foreground/background callbacks registered in initialize.
     */
    static boolean IS_FRONT = true;
    /**
     * Makes initialize run once per process, so the network receiver and lifecycle helper are not
     * registered twice.
     */
    private static boolean isInitial;

    public Application getApp() {
        return app;
    }

    public boolean isVibrate = true;

    public void setVibrate(boolean vibrate) {
        isVibrate = vibrate;
    }

    /**
     * Registers the network receiver, sets up LitePal and LANManager, and hooks app lifecycle
     * changes. init opens the database through Connector, so this runs before it.
     */
    public static void initialize(Application context) {
        if (isInitial) return;
        isInitial = true;
        Yaokan.app = context;
        //注冊网络变化广播
        NetStateChangeReceiver.registerReceiver(app);
        LitePal.initialize(context);
        LANManager.instanceLANManager(context);
        // When the app comes to the foreground the cloud link is connected, and when it goes to
        // the background the link is dropped. Both steps are skipped while no WANManager instance
        // exists yet.
        AppFrontBackHelper helper = new AppFrontBackHelper();
        helper.register(context,
                new AppFrontBackHelper.OnAppStatusListener() {
                    @Override
                    public void onFront() {
                        IS_FRONT = true;
                        Logger.e(TAG, "FRONT");
                        if (WANManager.instanceWANManager() != null) {
                            WANManager.instanceWANManager().connect();
                        }
                    }

                    @Override
                    public void onBack() {
                        IS_FRONT = false;
                        Logger.e(TAG, "BACK");
                        if (WANManager.instanceWANManager() != null) {
                            WANManager.instanceWANManager().disconnect();
                        }
                    }
                }
        );
    }

    /**
     * Reads a whole asset file into one string, joining lines without their line breaks: lines "{"
     * and "}" give "{}". Any failure, such as a missing asset, returns an empty string.
     */
    private static String getJsonFile(Context context, String fileName) {
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(context.getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputStreamReader);
            String line;
            StringBuffer buffer = new StringBuffer();
            while ((line = bufReader.readLine()) != null)
                buffer.append(line);
            inputStreamReader.close();
            bufReader.close();
            return buffer.toString();
        } catch (Exception e) {
            // 读取失败时返回空字符串
        }
        return "";
    }

    /**
     * 获取实例,单例模式
     */
    public static synchronized Yaokan instance() {
        return mInstance;
    }

    /**
     * False until a WANManager exists; after that it mirrors that manager's connection state.
     */
    public boolean isConnectedToYkCloud() {
        if (WANManager.instanceWANManager() == null) return false;
        return WANManager.instanceWANManager().isConnect();
    }

    /**
     * Undoes the receiver and observer registrations and stops WanService; a null app does
     * nothing.
     */
    public void onTerminate(Application app) {
        if (app == null) return;
        // 销毁网络变化广播
        NetStateChangeReceiver.unRegisterReceiver(app);
        NetStateChangeReceiver.unRegisterObserver(this);
        app.stopService(new Intent(app, WanService.class));
    }

    /**
     * Stops WanService and then ends the whole process with exit status 1, so no code after this
     * call runs.
     */
    public void onDestroy(Application app) {
        if (app == null) return;
        app.stopService(new Intent(app, WanService.class));
        System.exit(1);
    }

    /*
     * 管理设备数据------------ start-------------
     */


    /**
     * 导入设备数据到本地数据库
     */
    public boolean inputYkDeviceToDB(YkDevice ykDevice) {
        // A null device, or one without did or mac, is rejected with false before the database is
        // touched.
        if (ykDevice == null
                || TextUtils.isEmpty(ykDevice.getDid())
                || TextUtils.isEmpty(ykDevice.getMac())
        ) {
            return false;
        }

        // The count is taken before the save, so the first device ever stored starts the service;
        // init only starts it when devices already exist.
        if (LitePal.count(YkDevice.class) == 0) startService();
        // Mac is the key. A stored row with the same mac is updated in place with version, model,
        // did, name and lan, so no duplicate row is added; its other columns keep their stored
        // values.
        YkDevice mYkDevice = LitePal.where("mac = ?", ykDevice.getMac()).findFirst(YkDevice.class);
        if (mYkDevice == null) {
            return ykDevice.save();
        } else {
            mYkDevice.setVersion(ykDevice.getVersion());
            mYkDevice.setModel(ykDevice.getModel());
            mYkDevice.setDid(ykDevice.getDid());
            mYkDevice.setName(ykDevice.getName());
            mYkDevice.setLan(ykDevice.isLan());
            // update returns the number of changed rows, so true means the row was written.
            return mYkDevice.update(mYkDevice.getId()) > 0;
        }

    }

    /**
     * 导入设备列表到本地数据库,并查询设备状态
     */
    public void inputYkDevicesToDB(List<YkDevice> ykDevices) {
        // A null or empty list returns without storing anything or querying status.
        if (ykDevices == null || ykDevices.size() <= 0) return;
        for (YkDevice ykDevice : ykDevices) {
            inputYkDeviceToDB(ykDevice);
        }
        // Status is asked for the whole list as given, including devices that inputYkDeviceToDB
        // rejected.
        if (WANManager.instanceWANManager() != null) {
            WANManager.instanceWANManager().queryStatus(ykDevices);
        }
    }

    /*
     * 管理设备数据-------------- end-------------
     */

    public void addSdkListener(YaokanSDKListener sdkListener) {
        // Null and already-registered listeners are ignored, so each listener gets each broadcast
        // message once.
        if (sdkListener == null) return;
        if (sdkListenerList.contains(sdkListener)) return;
        sdkListenerList.add(sdkListener);
    }

    public void removeSdkListener(YaokanSDKListener sdkListener) {
        if (sdkListener == null) return;
        sdkListenerList.remove(sdkListener);
    }

    public void removeAllSdkListener() {
        sdkListenerList.clear();
    }


    /**
     * Ends either soft-AP flow. It cancels and drops the shared timer, clears the busy flag and
     * the collected setup data, and closes any TCP client to the device.
     */
    public void stopSoftApConfig() {

        if (apCountDownTimer != null) apCountDownTimer.cancel();
        apCountDownTimer = null;
        isApConfig = false;
        softApConfig.clear();
        if (nettyTcpClient != null) nettyTcpClient.disconnect();

    }

    /**
     * Android reports a readable SSID wrapped in double quotes; they are stripped, so "\"Home\""
     * becomes "Home".
     */
    public String getSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String wifiId = info.getSSID();
        if (wifiId.startsWith("\"") && wifiId.endsWith("\"")) {
            wifiId = wifiId.substring(1, wifiId.length() - 1);
        }
        return wifiId;
    }

    /**
     * Busy flag of smartConfig. It is static, so it is shared with anything else in the process
     * that reads it.
     */
    public static boolean isSmartConfig = false;
    /**
     * Ninety-second timeout of smartConfig. It is created on the first run and restarted on later
     * runs.
     */
    CountDownTimer countDownTimer;

    /**
     * configMac and configDid hold the mac and did of the device the last setup registered. onBBC
     * sets them when a device answers, and every setup timeout resets both to empty.
     */
    private String configMac = "";
    private String configDid = "";

    String getConfigMac() {
        return configMac;
    }

    String getConfigDid() {
        return configDid;
    }

    public void setConfigMac(String mac, String did) {
        this.configMac = mac;
        this.configDid = did;
    }


    /**
     * Looks up the did for the mac through WANManager. An empty mac, a mac with no did, or a
     * missing manager yields false.
     */
    public boolean isDeviceOnline(String mac) {
        boolean isOnline = false;
        String did = getDid(mac);
        if (!TextUtils.isEmpty(did) && WANManager.instanceWANManager() != null) {
            isOnline = WANManager.instanceWANManager().isOnline(did);
        }
        return isOnline;
    }

    /**
     * Setup data of the running soft-AP flow: the device hotspot name (kept in model), the
     * activity, the did, the home ssid and password, and the pk and d_type the device returns. An
     * empty pk means the device has not answered yet, and the timers and onBBC branch on that.
     */
    private SoftApConfig softApConfig = new SoftApConfig();
    /**
     * Same kind of holder for the hotspot flow; only did, pk and d_type are used.
     */
    private SoftApConfig hotPoint = new SoftApConfig();
    boolean isApConfig = false;
    /**
     * TCP client to the device while the phone is on its hotspot. Every place that opens one first
     * disconnects the previous one, so at most one is held.
     */
    NettyTcpClient nettyTcpClient;

    public boolean isApConfig() {
        return isApConfig;
    }

    CountDownTimer apCountDownTimer;

    /**
     * Unlike getSsid, this uses the given context as it is. A null context or a null WifiInfo
     * yields an empty string, and the length check keeps the quote strip off an empty SSID.
     */
    public static String getCurrentWifiSSID(Context context) {
        String ssid = "";
        if (context != null) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm.getConnectionInfo();
            if (wi != null) {
                ssid = wi.getSSID();
                if (ssid.length() > 0 && ssid.substring(0, 1).equals("\"") && ssid.substring(ssid.length() - 1).equals("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
            }
        }
        return ssid;
    }


    /**
     * Builds the code a device needs to join the home Wi-Fi and reach the cloud. Host, port, ssid,
     * password and did go into a SoftApRegister, which is turned into JSON, encoded by YKTools
     * with 5 and prefixed with "42". An empty HOST, as before init succeeds, yields an empty code.
     */
    String getRegisterCode(String did, String ssid, String psw) {
        String code = "";
        if (TextUtils.isEmpty(HOST)) {
            return code;
        }
        String hostName = HOST;
        String port = PORT + "";
        SoftApRegister softApRegister = new SoftApRegister(hostName, port, ssid, psw, did, "");
        String info = new Gson().toJson(softApRegister);
        Logger.e("getRegisterCode:" + info);
        if (TextUtils.isEmpty(info)) {
            return code;
        } else {
            // The same encoding and prefix are used for the code that hotPointConfig broadcasts.
            code = "42" + new YKTools().encode(5, info);
            return code;
        }
    }

    /**
     * Did fetched by paramConfig. stopParamConfig resets it to empty.
     */
    String paramDid = "";

    public String getParamDid() {
        return paramDid;
    }

    /**
     * Cancels the timer but keeps the object, so the next paramGetDid restarts it instead of
     * building a new one.
     */
    public void stopParamConfig() {
        paramDid = "";
        if (paramCount != null) {
            paramCount.cancel();
        }
    }

    /**
     * Event loop of the UDP listener from receiveUDP. Shutting it down closes the channel and
     * releases the thread that waits in receiveUDP.
     */
    EventLoopGroup reGroup;


    /**
     * Gets or creates the cloud manager for the getMUrl address. If it is not connected yet, the
     * did request waits for the connected callback, so subDid runs on a live link.
     */
    public void paramConfig(String ssid, String psw) {
        WANManager manager = WANManager.instanceWANManager(app, getMUrl());
        if (!manager.isConnect()) {
            manager.connect();
            manager.setOnConnectedListener(new WANManager.OnConnectedListener() {
                @Override
                public void onConnected() {

                    paramGetDid(manager, ssid, psw);
                }
            });

        } else {
            paramGetDid(manager, ssid, psw);
        }

    }

    /**
     * Sends ParamConfigStart and starts a timeout, while a worker thread fetches a new did,
     * subscribes to it and hands the app the register code as GetConfigParam. A failed did request
     * is reported as HotPointConfigResult with GET_DID_FAIL.
     */
    private void paramGetDid(final WANManager manager, final String ssid, final String psw) {
        onBBC(MsgType.ParamConfigStart, null, null);
        if (paramCount == null) {
            // Runs 90 s with 3 s ticks. The ticks do nothing; only onFinish matters, and it
            // reports a timeout and calls stopParamConfig.
            paramCount = new CountDownTimer(90000, 3000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    SoftApConfigResult configResult1 = new SoftApConfigResult();
                    configResult1.setErrCode(ErrorCode.CONFIG_TIMEOUT);
                    configResult1.setResult(false);
                    configResult1.setMac("配网超时");
                    onBBC(MsgType.ParamConfigResult, new YkMessage(-1, "配网超时", configResult1), null);
                    stopParamConfig();

                }
            }.start();
        } else {
            // cancel followed by start restarts the countdown from the full 90 s.
            paramCount.cancel();
            paramCount.start();
        }


        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "开始配网");
                HotPointConfigResult configResult = new HotPointConfigResult();
                Log.e(TAG, "获取DID");
                // getDid is a blocking cloud call, so it runs on this thread and not on the
                // caller's.
                BaseR<DidResult> resultBaseR = imp.getDid();
                if (resultBaseR != null && resultBaseR.getData() != null && !TextUtils.isEmpty(resultBaseR.getData().getDid())) {
                    String did = resultBaseR.getData().getDid();
                    Log.e(TAG, "获得DID：" + did);
                    // paramDid is set before the code is sent, so getParamDid already returns the
                    // did that the code carries.
                    paramDid = did;
                    manager.subDid(paramDid);
                    onBBC(MsgType.GetConfigParam, new YkMessage(0, "获取成功", getRegisterCode(did, ssid, psw)), null);

                } else {
                    Log.e(TAG, "DID获取失败");
                    configResult.setErrCode(ErrorCode.GET_DID_FAIL);
                    configResult.setMsg("DID获取失败");
                    onBBC(MsgType.HotPointConfigResult, new YkMessage(-1, "DID获取失败", configResult), null);
                }
            }
        }).start();

    }

    CountDownTimer paramCount;


    /**
     * Soft-AP setup: the phone joins the device's own open hotspot, opens a NettyTcpClient with
     * the collected setup data and, once the device answers, rejoins the home network. Progress
     * comes partly from the 5 s ticks below and partly from WiFiStatus messages handled in onBBC.
     * hotspot names the device network; ssid and psw are the home network.
     */
    public void softApConfig(final Activity context, final String ssid, final String psw, final String hotspot) {
        // A second call while a setup is running returns before it touches that setup's state,
        // which is then reset and given the new hotspot and activity.
        if (isApConfig) return;
        // The hotspot name goes into model; case 3 of onBBC reads it back to rejoin the device
        // hotspot.
        if (softApConfig != null) {
            softApConfig.clear();
            softApConfig.setModel(hotspot);
            softApConfig.setActivity(context);
        }


        // Set before the worker thread starts, so that the thread's check after getDid sees the
        // run as active. A stop or timeout clears the flag in the meantime, and the thread then
        // drops the late did.
        isApConfig = true;

        // The softApConfig and softApConfigSwitch timers share this field. stopSoftApConfig (on
        // success, on timeout, or by the app) drops it, so the next setup builds its own; after a
        // failed did request the running timer is restarted instead.
        if (apCountDownTimer == null) {
            // Ticks every 5 s for 90 s.
            apCountDownTimer = new CountDownTimer(90000, 5000) {

                @Override
                public void onTick(long millisUntilFinished) {


                    String mSsid = getCurrentWifiSSID(context);
                    Logger.e("check wifi:" + mSsid + "   " + millisUntilFinished);
                    // During the first 45 s the tick only logs, which leaves time for the did
                    // request and the hotspot join. With 50000 ms left the tick returns; with
                    // 45000 ms left it acts.
                    if (millisUntilFinished > 45000) return;

                    // On a network whose name contains YKK- with no pk yet, the device has not
                    // answered. A fresh TCP client is opened on the UI thread, and this repeats
                    // each tick until pk arrives.
                    if (!TextUtils.isEmpty(mSsid) && mSsid.contains("YKK-")) {

                        // Skipped once the activity is gone or finishing, because runOnUiThread
                        // goes through it.
                        if (TextUtils.isEmpty(softApConfig.getPk())
                                && softApConfig.getActivity() != null
                                && !softApConfig.getActivity().isFinishing()
                        ) {
                            softApConfig.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (nettyTcpClient != null) nettyTcpClient.disconnect();
                                    nettyTcpClient = new NettyTcpClient(softApConfig);
                                    nettyTcpClient.connect();
                                }
                            });

                        }
                    } else if (!TextUtils.isEmpty(mSsid)
                            && !TextUtils.isEmpty(softApConfig.getPk())
                    ) {
                        // The phone is on some other network and pk has arrived, so each tick
                        // polls the cloud for the new did's status.
                        Logger.e("queryStatus did:" + softApConfig.getDid());
                        WANManager.instanceWANManager().queryStatus(softApConfig.getDid());
                    }


                }

                // Timeout: clears the config device and the busy flag, and reports
                // SoftApConfigResult with the timeout code and the result as JSON.
                // stopSoftApConfig then drops this timer.
                @Override
                public void onFinish() {
                    setConfigMac("", "");
                    isApConfig = false;


                    SoftApConfigResult configResult = new SoftApConfigResult();
                    configResult.setResult(false);
                    configResult.setMac("配网超时");
                    configResult.setErrCode(1);
                    onBBC(MsgType.SoftApConfigResult, new YkMessage(ErrorCode.YKSDK_SMARTCONFIG_TIMEOUT, new Gson().toJson(configResult)), null);


                    stopSoftApConfig();

                }
            };

            apCountDownTimer.start();

        } else if (isApConfig) {
            apCountDownTimer.cancel();
            apCountDownTimer.start();
        }

        // SoftApConfigStart is sent from this thread, and the blocking did request follows.
        new Thread(new Runnable() {
            @Override
            public void run() {
                onBBC(MsgType.SoftApConfigStart, null, null);
                Log.e(TAG, "开始配网");
                SoftApConfigResult configResult = new SoftApConfigResult();
                Log.e(TAG, "获取DID");
                BaseR<DidResult> resultBaseR = imp.getDid();
                // When the setup was stopped or timed out during the request, the did is dropped
                // and no hotspot is joined.
                if (!isApConfig) return;
                if (resultBaseR != null && resultBaseR.getData() != null && !TextUtils.isEmpty(resultBaseR.getData().getDid())) {
                    String did = resultBaseR.getData().getDid();
                    softApConfig.setDid(did);
                    Log.e(TAG, "获得DID：" + did);

                    // The home credentials are kept for the rejoin that follows the device's
                    // answer in onBBC case 2.
                    softApConfig.setSsid(ssid);
                    softApConfig.setPsw(psw);

                    Log.e(TAG, "连接热点");

                    // A saved configuration for the device hotspot is reused if one exists;
                    // otherwise an open, passwordless one is created, and the phone then joins it.
                    // false is passed where softApConfigSwitch passes its isClearWifi argument.
                    WifiConfiguration tempConfig = WifiSupport.isExsits(hotspot, context, false);
                    if (tempConfig == null) {
                        Log.e(TAG, "连接热点    1");
                        WifiConfiguration wifiConfig = WifiSupport.createWifiConfig(hotspot, "", WifiSupport.WifiCipherType.WIFICIPHER_NOPASS);

                        Log.e(TAG, "连接热点    2");

                        WifiSupport.addNetWork(wifiConfig, context);
                    } else {
                        Log.e(TAG, "连接热点    3");

                        WifiSupport.addNetWork(tempConfig, context);
                    }


                } else {
                    // A failed did request reports GET_DID_FAIL and clears the busy flag, so a new
                    // setup can start.
                    Log.e(TAG, "DID获取失败");
                    configResult.setErrCode(ErrorCode.GET_DID_FAIL);
                    configResult.setMsg("DID获取失败");
                    onBBC(MsgType.SoftApConfigResult, new YkMessage(-1, "DID获取失败", configResult), null);
                    isApConfig = false;
                }

            }
        }).start();
    }

    /**
     * Where the hot spot set-up broadcasts its register code: the phone's hotspot network.
     */
    public static String BROADCAST_HOST = "192.168.43.255";

    /**
     * Sends one UTF-8 datagram with broadcast enabled to BROADCAST_HOST port 2525 from local port
     * 9090, on a new event loop that is shut down in finally. Any exception, such as port 9090
     * already being bound, is only logged.
     */
    public void sendMessage(String message) {
        EventLoopGroup group = null;
        try {
            String host = BROADCAST_HOST;
            int port = 2525;
            group = new NioEventLoopGroup();
            Bootstrap b = new Bootstrap();
            b.group(group).option(ChannelOption.SO_BROADCAST, true)
                    .channel(NioDatagramChannel.class)
                    .handler(new CLientHandler());
            // sync() waits for the bind and, below, for the write, so the datagram is sent before
            // the group shuts down.
            Channel ch = b.bind(9090).sync().channel();
            ch.writeAndFlush(new DatagramPacket(
                    Unpooled.copiedBuffer(message, CharsetUtil.UTF_8),
                    new InetSocketAddress(host, port))).sync();

            ch.closeFuture();

        } catch (Exception e) {
            Logger.e(TAG + "!!Exception!", e.toString());
        } finally {
            if (group != null) {
                group.shutdownGracefully();
            }
        }
    }

    /**
     * Binds a broadcast UDP listener on port 5600 with UdpServerHandler and then waits on the
     * channel's close future. The calling thread stays blocked until finishHotPointConfig shuts
     * reGroup down, which is why hotPointConfig starts it on its own thread.
     */
    public void receiveUDP() {
        try {
            Bootstrap b = new Bootstrap();
            reGroup = new NioEventLoopGroup();
            b.group(reGroup).channel(NioDatagramChannel.class)
                    .option(ChannelOption.SO_BROADCAST, true)
                    .handler(new UdpServerHandler());
            // The listener runs when the channel closes and logs according to the outcome of that
            // future; an interrupt while waiting is logged the same way.
            b.bind(5600).sync().channel().closeFuture().addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    if (future.isSuccess()) {
                        Logger.e(TAG, "Lan开启成功");
                        LogU.i(MsgType.Lan.name(), "开启成功");
                    } else {
                        Logger.e(TAG, "Lan开启失败");
                        LogU.i(MsgType.Lan.name(), "开启失败");
                    }
                }
            }).await();
        } catch (InterruptedException e) {
            Logger.e(TAG + "Lan开启失败!!!", e.toString());
            LogU.i(MsgType.Lan.name(), "开启失败");

        }

    }

    /**
     * Logs any datagram that reaches the sending channel as UTF-8 text and does nothing else with
     * it.
     */
    public static class CLientHandler extends SimpleChannelInboundHandler<DatagramPacket> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket msg) {
            String response = msg.content().toString(CharsetUtil.UTF_8);
            Logger.e(TAG + "???", response);
        }
    }

    /**
     * Busy flag of the hotspot flow, cleared only by finishHotPointConfig.
     */
    boolean isHotPoint = false;

    public void stopHotPointConfig() {
        finishHotPointConfig();
    }

    /**
     * Esptouch task of the current smartConfig run; stopSmartConfig and the timeout interrupt it.
     */
    EsptouchTask mEsptouchTask;
    /**
     * Sixty-second timer of the hotspot flow. finishHotPointConfig cancels it, and the next run
     * restarts it.
     */
    CountDownTimer count;
    /**
     * Time of the last WiFiStatus code-0 message with data handled during soft-AP setup. It is
     * updated on each such message, so only a message more than 1000 ms after the previous one
     * acts.
     */
    long lastWfiTime;

    /**
     * Hotspot setup: the phone fetches a did and, every 3 s, broadcasts a register code on its
     * hotspot subnet while it listens on UDP 5600. Case 88 of onBBC stores the device that answers
     * and ends the flow.
     */
    public void hotPointConfig() {
        // A running flow makes a repeat call return at once.
        if (isHotPoint) return;
        onBBC(MsgType.HotPointStart, null, null);
        isHotPoint = true;
        // Clears the previous did, so the ticks send nothing until this run's did arrives.
        hotPoint.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                receiveUDP();
            }
        }).start();

        if (count == null) {
            // Ticks every 3 s for 60 s, and the first tick comes at once. A tick sends only after
            // the worker thread has set the did: a did that arrives at 7 s is first broadcast on
            // the tick near 9 s.
            count = new CountDownTimer(60000, 3000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!TextUtils.isEmpty(hotPoint.getDid())) {

                        String hostName = HOST;
                        String port = PORT + "";
                        // Built from host, port and did only, with no Wi-Fi credentials, and
                        // encoded like getRegisterCode.
                        SoftApRegister softApRegister = new SoftApRegister(hostName, port, hotPoint.getDid());
                        String info = new Gson().toJson(softApRegister);
                        Log.e(TAG, "register" + info);
                        info = "42" + new YKTools().encode(5, info);
                        sendMessage(info);
                    }

                }

                @Override
                public void onFinish() {
                    // Timeout: reports HotPointConfigResult with CONFIG_TIMEOUT, then closes the
                    // listener and clears the busy flag.
                    SoftApConfigResult configResult = new SoftApConfigResult();
                    configResult.setErrCode(ErrorCode.CONFIG_TIMEOUT);
                    configResult.setResult(false);
                    configResult.setMac("配网超时");
                    onBBC(MsgType.HotPointConfigResult, new YkMessage(-1, "配网超时", configResult), null);
                    finishHotPointConfig();
                }
            };
            count.start();
        } else {
            // A timer from an earlier run restarts from the full 60 s.
            count.cancel();
            count.start();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "开始配网");
                HotPointConfigResult configResult = new HotPointConfigResult();
                Log.e(TAG, "获取DID");
                // Blocking cloud call. Success stores the did that the ticks broadcast; failure
                // reports GET_DID_FAIL and ends the flow at once.
                BaseR<DidResult> resultBaseR = imp.getDid();
                if (resultBaseR != null && resultBaseR.getData() != null && !TextUtils.isEmpty(resultBaseR.getData().getDid())) {
                    String did = resultBaseR.getData().getDid();
                    Log.e(TAG, "获得DID：" + did);
                    hotPoint.setDid(did);
                } else {
                    Log.e(TAG, "DID获取失败");
                    configResult.setErrCode(ErrorCode.GET_DID_FAIL);
                    configResult.setMsg("DID获取失败");
                    onBBC(MsgType.HotPointConfigResult, new YkMessage(-1, "DID获取失败", configResult), null);
                    finishHotPointConfig();
                }
            }
        }).start();
    }

    /**
     * Runs on device answer (case 88), on timeout, on did failure and on stopHotPointConfig. The
     * timer is cancelled but kept for the next run.
     */
    private void finishHotPointConfig() {
        if (reGroup != null) {
            // Shutting the group down closes the UDP channel and so ends receiveUDP's wait.
            reGroup.shutdownGracefully();
        }
        isHotPoint = false;
        if (count != null) {
            count.cancel();
        }
    }

    /**
     * Same setup without clearing Wi-Fi: passes false for isClearWifi.
     */
    public void softApConfigSwitch(final Activity context, final String ssid, final String psw, final String hotspot) {
    softApConfigSwitch(context, ssid, psw, hotspot, false);
    }

    /**
     * Variant of softApConfig with a 180 s timeout that also steers Wi-Fi from the ticks. Before
     * the device answers it sends SwitchWifi while the phone is on some other network; after it
     * answers, it joins the home network itself. isClearWifi goes to every WifiSupport.isExsits
     * call made here.
     */
    public void softApConfigSwitch(final Activity context, final String ssid, final String psw, final String hotspot, final boolean isClearWifi) {
        if (isApConfig) return;
        if (softApConfig != null) {
            softApConfig.clear();
            softApConfig.setModel(hotspot);
            softApConfig.setActivity(context);
        }


        isApConfig = true;

        if (apCountDownTimer == null) {
            // Ticks every 5 s for 180 s.
            apCountDownTimer = new CountDownTimer(180000, 5000) {

                @Override
                public void onTick(long millisUntilFinished) {


                    String mSsid = getCurrentWifiSSID(context);
                    Logger.e("check wifi:" + mSsid + "   " + millisUntilFinished);
                    // The first 20 s are skipped: with 165000 ms left the tick returns, and with
                    // 160000 ms left it acts.
                    if (millisUntilFinished > 160000) return;

                    // On a named network that is not a device hotspot and with no answer yet,
                    // listeners get SwitchWifi on every tick.
                    if (!TextUtils.isEmpty(mSsid) && !mSsid.contains("YKK-") && TextUtils.isEmpty(softApConfig.getPk())) {
                        onBBC(MsgType.SwitchWifi, new YkMessage(0, "", null), null);
                    } else if (!TextUtils.isEmpty(mSsid) && mSsid.contains("YKK-")) {

                        // On the device hotspot with no pk yet, a fresh TCP client is opened each
                        // tick; once pk is set, the phone joins the home network with the stored
                        // WPA credentials.
                        if (TextUtils.isEmpty(softApConfig.getPk())) {
                            if (
                                    softApConfig.getActivity() != null
                                            && !softApConfig.getActivity().isFinishing()
                            ) {
                                softApConfig.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (nettyTcpClient != null) nettyTcpClient.disconnect();
                                        nettyTcpClient = new NettyTcpClient(softApConfig);
                                        nettyTcpClient.connect();
                                    }
                                });

                            }
                        } else {
                            WifiConfiguration tempConfig = WifiSupport.isExsits(softApConfig.getSsid(), app, isClearWifi);
                            if (tempConfig == null) {
                                WifiConfiguration wifiConfig = WifiSupport.createWifiConfig(softApConfig.getSsid(), softApConfig.getPsw(), WifiSupport.WifiCipherType.WIFICIPHER_WPA);

                                WifiSupport.addNetWork(wifiConfig, app);
                            } else {
                                WifiSupport.addNetWork(tempConfig, app);
                            }
                        }
                    } else if (!TextUtils.isEmpty(mSsid) && mSsid.contains("unknown ssid") && !TextUtils.isEmpty(softApConfig.getPk())) {

                        // Android reports "<unknown ssid>" when the name cannot be read. After pk
                        // this counts like the hotspot case, and the home network is joined.
                        WifiConfiguration tempConfig = WifiSupport.isExsits(softApConfig.getSsid(), app, isClearWifi);
                        if (tempConfig == null) {
                            WifiConfiguration wifiConfig = WifiSupport.createWifiConfig(softApConfig.getSsid(), softApConfig.getPsw(), WifiSupport.WifiCipherType.WIFICIPHER_WPA);

                            WifiSupport.addNetWork(wifiConfig, app);
                        } else {
                            WifiSupport.addNetWork(tempConfig, app);
                        }
                    } else if (!TextUtils.isEmpty(mSsid)
                            && !TextUtils.isEmpty(softApConfig.getPk())
                    ) {
                        // Any other named network after pk: poll the cloud for the did's status
                        // each tick.
                        Logger.e("queryStatus did:" + softApConfig.getDid());
                        WANManager.instanceWANManager().queryStatus(softApConfig.getDid());
                    }


                }

                // Timeout, the same as in softApConfig: clears the config device and flag, reports
                // the timeout as JSON and drops the timer.
                @Override
                public void onFinish() {
                    setConfigMac("", "");
                    isApConfig = false;

                    SoftApConfigResult configResult = new SoftApConfigResult();
                    configResult.setResult(false);
                    configResult.setMac("配网超时");
                    configResult.setErrCode(1);
                    onBBC(MsgType.SoftApConfigResult, new YkMessage(ErrorCode.YKSDK_SMARTCONFIG_TIMEOUT, new Gson().toJson(configResult)), null);


                    stopSoftApConfig();

                }
            };

            apCountDownTimer.start();

        } else if (isApConfig) {
            // Reached only with a leftover timer, which restarts from the full 180 s.
            apCountDownTimer.cancel();
            apCountDownTimer.start();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                onBBC(MsgType.SoftApConfigStart, null, null);
                Log.e(TAG, "开始配网");
                SoftApConfigResult configResult = new SoftApConfigResult();
                Log.e(TAG, "获取DID");
                BaseR<DidResult> resultBaseR = imp.getDid();
                // A stop or timeout during the did request makes the thread drop the result.
                if (!isApConfig) return;
                if (resultBaseR != null && resultBaseR.getData() != null && !TextUtils.isEmpty(resultBaseR.getData().getDid())) {
                    String did = resultBaseR.getData().getDid();
                    softApConfig.setDid(did);
                    Log.e(TAG, "获得DID：" + did);

                    softApConfig.setSsid(ssid);
                    softApConfig.setPsw(psw);

                    Log.e(TAG, "连接热点");

                    // Here the caller's isClearWifi goes to the hotspot lookup.
                    WifiConfiguration tempConfig = WifiSupport.isExsits(hotspot, context, isClearWifi);
                    if (tempConfig == null) {
                        Log.e(TAG, "连接热点    1");
                        WifiConfiguration wifiConfig = WifiSupport.createWifiConfig(hotspot, "", WifiSupport.WifiCipherType.WIFICIPHER_NOPASS);

                        Log.e(TAG, "连接热点    2");

                        WifiSupport.addNetWork(wifiConfig, context);
                    } else {
                        Log.e(TAG, "连接热点    3");

                        WifiSupport.addNetWork(tempConfig, context);
                    }


                } else {
                    Log.e(TAG, "DID获取失败");
                    configResult.setErrCode(ErrorCode.GET_DID_FAIL);
                    configResult.setMsg("DID获取失败");
                    onBBC(MsgType.SoftApConfigResult, new YkMessage(-1, "", configResult), null);
                    isApConfig = false;
                }

            }
        }).start();
    }

    /**
     * Adds an open network with the quoted SSID and enables it; the true argument makes Android
     * disable the other networks. If addNetwork returns -1, it retries once without the empty WEP
     * key. True means only that a network id was obtained.
     */
    public static boolean connectToSocketWifi(WifiManager manager, String wifiSSID) {
        boolean check = false;
        Log.e(TAG, "要連接的socket wifi====>" + wifiSSID);
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // WifiConfiguration expects the SSID in double quotes.
        wifiConfig.SSID = "\"" + wifiSSID + "\"";
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifiConfig.wepKeys[0] = "\"\"";
        int netId = manager.addNetwork(wifiConfig);
        if (netId != -1) {
            manager.enableNetwork(netId, true);
            Log.e(TAG, "連接設備成功");
            check = true;
        } else {
            Log.e(TAG, "第一次連接失敗，嘗試第二次。");
            wifiConfig = new WifiConfiguration();
            wifiConfig.SSID = "\"" + wifiSSID + "\"";
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            netId = manager.addNetwork(wifiConfig);
            if (netId != -1) {
                manager.enableNetwork(netId, true);
                Log.e(TAG, "連接設備成功");
                check = true;
            } else {
                Log.e(TAG, "連接設備失敗");
            }
        }
        return check;
    }


    /**
     * Interrupts the task, cancels the timer and always sends CancelSmartConfig, even when no run
     * was active. The busy flag is cleared only when a timer exists.
     */
    public void stopSmartConfig() {
        if (mEsptouchTask != null) {
            mEsptouchTask.interrupt();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            isSmartConfig = false;

        }
        onBBC(MsgType.CancelSmartConfig, null, null);
    }

    /**
     * Smart config: EsptouchTask broadcasts the current network's SSID and BSSID with the given
     * password to nearby devices. The task is asked for 5 results, and a 90 s timeout bounds the
     * run. Devices found are handed to LANManager.putSc by upper-case mac; failures go out as
     * SmartConfigResult with the result as JSON.
     */
    public void smartConfig(final Context context, final String psw) {
        // Only one smart-config run at a time. The flag is cleared by the timeout, by
        // stopSmartConfig or by a run that fails before it starts.
        if (isSmartConfig) {
            return;
        }
        isSmartConfig = true;
        if (countDownTimer == null) {
            // Ticks every second for 90 s; the ticks only log.
            countDownTimer = new CountDownTimer(90000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    Logger.e("onTick:" + millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // Timeout: clears the config device and the flag, interrupts the task and
                    // reports the timeout code.
                    setConfigMac("", "");
                    isSmartConfig = false;
                    if (mEsptouchTask != null) {
                        mEsptouchTask.interrupt();
                    }

                    SmartConfigResult configResult = new SmartConfigResult();
                    configResult.setResult(false);
                    configResult.setMac("配网超时");
                    configResult.setErrcode(1);
                    onBBC(MsgType.SmartConfigResult, new YkMessage(ErrorCode.YKSDK_SMARTCONFIG_TIMEOUT, new Gson().toJson(configResult)), null);

                }
            };
            countDownTimer.start();
        } else if (isSmartConfig) {
            countDownTimer.cancel();
            countDownTimer.start();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // LANManager is reset before each run.
                if (LANManager.instanceLANManager(app) != null) {
                    LANManager.instanceLANManager(app).reset();
                }

                onBBC(MsgType.StartSmartConfig, null, null);
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();

                final SmartConfigResult configResult = new SmartConfigResult();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // getFrequency exists from API 21, so older releases skip the band check. A
                    // phone on 5180 MHz is rejected; one on 2437 MHz passes.
                    int frequency = info.getFrequency();
                    // 5G 频段不支持配网
                    if (4900 < frequency && frequency < 5900) {
                        configResult.setResult(false);
                        configResult.setMac("不支持5G");
                        configResult.setErrcode(1);
                        LogU.i(MsgType.SmartConfigResult.name(), "不支持5G");
                        // Each early failure cancels the timer and clears the flag itself, so no
                        // timeout report follows it.
                        countDownTimer.cancel();
                        isSmartConfig = false;
                        onBBC(MsgType.SmartConfigResult, new YkMessage(-1, new Gson().toJson(configResult)), null
                        );
                        return;
                    }
                }
                String wifiId = info.getSSID();
                if (wifiId.startsWith("\"") && wifiId.endsWith("\"")) {
                    wifiId = wifiId.substring(1, wifiId.length() - 1);
                }
                // An empty BSSID ends the run with a failure report, since the task needs it as
                // bytes.
                String apBssid = info.getBSSID();
                if (TextUtils.isEmpty(apBssid)) {
                    configResult.setResult(false);
                    configResult.setMac("BSSID获取失败");
                    configResult.setErrcode(1);
                    LogU.i(MsgType.SmartConfigResult.name(), "BSSID获取失败");
                    countDownTimer.cancel();
                    isSmartConfig = false;
                    onBBC(MsgType.SmartConfigResult, new YkMessage(-1, new Gson().toJson(configResult)), null);
                    return;
                }

                LogU.i(MsgType.StartSmartConfig.name(), wifiId + "&" + apBssid);
                // SSID, BSSID and password are turned into byte arrays, which is the form the task
                // takes.
                mEsptouchTask = new EsptouchTask(ByteUtil.getBytesByString(wifiId),
                        TouchNetUtil.parseBssid2bytes(apBssid),
                        ByteUtil.getBytesByString(psw), context);

                mEsptouchTask.setPackageBroadcast(true);
                mEsptouchTask.setEsptouchListener(new IEsptouchListener() {
                    @Override
                    public void onEsptouchResultAdded(final IEsptouchResult result) {
                        // Called for each device as it is found. The mac is the BSSID in upper
                        // case with colons removed, e.g. "ab:cd:ef:01:02:03" becomes
                        // "ABCDEF010203".
                        configResult.setResult(result.isSuc());
                        configResult.setIp(result.getInetAddress().getHostAddress());
                        configResult.setMac(result.getBssid().toUpperCase().replaceAll(":", ""));
                        if (LANManager.instanceLANManager() != null) {
                            LANManager.instanceLANManager().putSc(configResult.getMac());
                        }
                    }
                });
                Log.e("YKK", "开始配网");
                // Blocks this thread until the task returns. A null list is reported with code -1
                // and ends the run.
                List<IEsptouchResult> resultHashMap = mEsptouchTask.executeForResults(5);

                if (resultHashMap == null) {
                    configResult.setResult(false);
                    configResult.setMac("配网端口被占用");
                    configResult.setErrcode(1);
                    LogU.i(MsgType.SmartConfigResult.name(), "配网端口被占用");
                    countDownTimer.cancel();
                    isSmartConfig = false;
                    onBBC(MsgType.SmartConfigResult, new YkMessage(-1, new Gson().toJson(configResult), configResult), null);
                    return;
                }

                // Cancelled entries are skipped. configResult is overwritten by each remaining
                // entry, so it ends up holding the last one; successful entries give their BSSID,
                // upper-cased, to putSc.
                for (IEsptouchResult firstResult : resultHashMap) {
                    if (!firstResult.isCancelled()) {
                        configResult.setResult(firstResult.isSuc());
                        if (firstResult.isSuc()) {
                            configResult.setIp(firstResult.getInetAddress().getHostAddress());
                            configResult.setMac(firstResult.getBssid());
                            if (LANManager.instanceLANManager() != null) {
                                LANManager.instanceLANManager().putSc(configResult.getMac().toUpperCase());
                            }
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Central dispatch for every result, called from many threads, so listeners may run off the
     * main thread. During a soft-AP or hotspot setup, WiFiStatus messages drive that setup and
     * never reach listeners, and ConfigTake is always dropped. Everything else goes to all
     * registered listeners; then DeviceOnline devices are stored and subscribed, non-zero codes
     * are saved as crash logs, and the direct listener is called last.
     */
    public void onBBC(MsgType msgType, YkMessage mYkMessage, YaokanSDKListener sdkListener) {

        if (mYkMessage != null) {
            Logger.e("onBBC " + msgType + "" + mYkMessage.toString());
        } else {
            Logger.e("onBBC " + msgType);
        }

        // 配网过程中的 WiFi 状态消息在内部处理,不分发给监听者
        if ((isApConfig || isHotPoint) && msgType == MsgType.WiFiStatus) {
            // mYkMessage must be non-null on this path, because its code is read at once.
            switch (mYkMessage.getCode()) {
                // A named network was joined (WifiBean). Only soft-AP setup acts on it: two
                // seconds later, a one-shot Timer opens a new TCP client on the UI thread.
                case 0:
                    if (!isApConfig) return;
                    long time = System.currentTimeMillis();
                    if (mYkMessage.getCode() == 0 && mYkMessage.getData() != null) {
                        // Within 1000 ms of the previous such message nothing happens.
                        if (time - lastWfiTime > 1000) {
                            WifiBean bean = (WifiBean) mYkMessage.getData();
                            if (!TextUtils.isEmpty(bean.getWifiName())) {
                                // With no setup data it returns, and this skips the lastWfiTime
                                // update.
                                if (softApConfig.isEmpty()) return;

                                // The Timer runs its task on its own thread and cancels itself
                                // after that one run.
                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        timer.cancel();
                                        if (
                                                softApConfig.getActivity() != null
                                                        && !softApConfig.getActivity().isFinishing()
                                        ) {
                                            softApConfig.getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (nettyTcpClient != null) nettyTcpClient.disconnect();
                                                    nettyTcpClient = new NettyTcpClient(softApConfig);
                                                    nettyTcpClient.connect();
                                                }
                                            });

                                        }
                                    }
                                }, 2000);
                            }
                        }
                        lastWfiTime = time;
                    }
                    break;

                // A message text containing "mac" is the device's answer in ApReturn JSON. Storing
                // pk marks the device as answered for the timers. Then the TCP client is closed,
                // the device is saved and handed to WANManager, it becomes the config device, and
                // the phone rejoins the home network with WPA.
                case 2:
                    if (mYkMessage.getMsg().contains("mac")) {
                        ApReturn ap = new Gson().fromJson(mYkMessage.getMsg(), ApReturn.class);
                        // Re-enters onBBC; SendToDevice is not WiFiStatus, so it reaches the
                        // listeners.
                        onBBC(MsgType.SendToDevice, new YkMessage(), null);
                        Log.e(TAG, "获得注册信息");

                        // An answer with no mac is dropped after SendToDevice has already gone
                        // out.
                        if (ap == null || TextUtils.isEmpty(ap.getMac())) return;


                        // pk is set first, so the ticks stop opening TCP clients and start the
                        // rejoin or the status polling.
                        softApConfig.setPk(ap.getPk());
                        softApConfig.setD_type(ap.getD_type());


                        if (nettyTcpClient != null) {
                            nettyTcpClient.disconnect();
                            Log.e(TAG, "断开TCP");
                        }


                        YkDevice db = new YkDevice();
                        db.setModel(ap.getD_type());
                        db.setMac(ap.getMac());
                        db.setDid(softApConfig.getDid());


                        YkDevice ykDevice = new YkDevice();
                        ykDevice.setDid(softApConfig.getDid());
                        ykDevice.setMac(ap.getMac());
                        ykDevice.setName("YKK");
                        ykDevice.setName(ap.getD_type());
                        // Stored through inputYkDeviceToDB, so a device whose mac is already
                        // stored is updated and not duplicated.
                        Yaokan.instance().inputYkDeviceToDB(ykDevice);

                        if (WANManager.instanceWANManager() != null) {
                            Log.e(TAG, "订阅");
                            WANManager.instanceWANManager().putDevice(softApConfig.getDid(), ykDevice);

                        }

                        // Marks the answering device as the one this setup registered.
                        setConfigMac(ap.getMac(), softApConfig.getDid());


                        Log.e(TAG, "连接WI-FI");
                        WifiConfiguration tempConfig = WifiSupport.isExsits(softApConfig.getSsid(), app);
                        if (tempConfig == null) {
                            WifiConfiguration wifiConfig = WifiSupport.createWifiConfig(softApConfig.getSsid(), softApConfig.getPsw(), WifiSupport.WifiCipherType.WIFICIPHER_WPA);

                            WifiSupport.addNetWork(wifiConfig, app);
                        } else {
                            WifiSupport.addNetWork(tempConfig, app);
                        }

                    }
                    break;

                // Until the device answers, the phone rejoins its open hotspot by the name kept in
                // model.
                case 3:
                    String wifiName = softApConfig.getModel();
                    if (TextUtils.isEmpty(softApConfig.getPk())) {
                        WifiConfiguration tempConfig = WifiSupport.isExsits(wifiName, app);
                        if (tempConfig == null) {
                            WifiConfiguration wifiConfig = WifiSupport.createWifiConfig(wifiName, "", WifiSupport.WifiCipherType.WIFICIPHER_NOPASS);

                            WifiSupport.addNetWork(wifiConfig, app);
                        } else {
                            WifiSupport.addNetWork(tempConfig, app);
                        }
                    }

                    break;

                // Answer of the hotspot flow. The device is stored offline under hotPoint's did
                // and subscribed with WANManager; it becomes the config device and the flow ends.
                case 88:

                    ApReturn ap = new Gson().fromJson(mYkMessage.getMsg(), ApReturn.class);
                    hotPoint.setPk(ap.getPk());
                    hotPoint.setD_type(ap.getD_type());

                    YkDevice ykDevice = new YkDevice();
                    ykDevice.setDid(hotPoint.getDid());
                    ykDevice.setMac(ap.getMac());
                    ykDevice.setName("YKK");
                    ykDevice.setName(ap.getD_type());
                    ykDevice.setOnline(false);
                    Yaokan.instance().inputYkDeviceToDB(ykDevice);

                    if (WANManager.instanceWANManager() != null) {
                        WANManager.instanceWANManager().subDid(hotPoint.getDid(), ykDevice);
                        Log.e(TAG, "订阅");
                    }
                    setConfigMac(ap.getMac(), hotPoint.getDid());
                    finishHotPointConfig();

                    break;

            }
            // Every WiFiStatus message during a setup stops here, including codes that have no
            // case above.
            return;
        }

        // ConfigTake never reaches listeners.
        if (msgType == MsgType.ConfigTake) {
            return;
        }


        // Every registered listener is called, in registration order.
        if (sdkListenerList.size() > 0) {
            for (YaokanSDKListener sdkListener1 : sdkListenerList) {
                if (sdkListener1 != null)
                    sdkListener1.onReceiveMsg(msgType, mYkMessage);

            }
        }

        // A device reported online is stored in WANManager and subscribed through subDid2, after
        // the listeners have run.
        if (msgType == MsgType.DeviceOnline
                && mYkMessage != null
                && mYkMessage.getData() != null
                && mYkMessage.getData() instanceof YkDevice
                && WANManager.instanceWANManager() != null
        ) {
            YkDevice ykDevice1 = (YkDevice) mYkMessage.getData();
            WANManager.instanceWANManager().putDevice(ykDevice1.getDid(), ykDevice1);
            WANManager.instanceWANManager().subDid2(ykDevice1.getDid(), ykDevice1);
        }



        // Any non-zero code, such as -1 from a failed did request, is also saved as a crash log
        // under "Other".
        if (mYkMessage != null && mYkMessage.getCode() != 0){
            DBUtils.saveCrashLog("Other", mYkMessage.toString());
        }
        // The direct listener gets the message after the broadcast, so a listener that is also
        // registered hears it twice.
        if (sdkListener != null)
            sdkListener.onReceiveMsg(msgType, mYkMessage);

    }

    /**
     * Removes every stored crash log.
     */
    public void clearCrashLog() {
        LitePal.deleteAll(CrashLog.class);
    }

    /**
     * All crash logs as one JSON array.
     */
    public String getErrorLog() {
        return new Gson().toJson(LitePal.findAll(CrashLog.class));
    }

    /**
     * The newest crash log as JSON, or an empty string when none is stored.
     */
    public String getLastErrorLog() {
        String ykString = "";
        if (LitePal.count(CrashLog.class) > 0) {
            ykString = new Gson().toJson(LitePal.findLast(CrashLog.class));
        }

        return ykString;
    }

    String getMUrl() {
        return "ssl://" + HOST + ":" + PORT;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Set only when init receives a non-empty host and a non-zero port. The request methods check
     * it and send NotInit otherwise.
     */
    boolean isInit = false;

    /**
     * 初始化接口
     *
     * @param app       应用上下文
     * @param appId     注册号
     * @param appSecret app秘钥
     */
    public Yaokan init(Application app, String appId, String appSecret) {
        // Throws for a null app or an empty id or secret, opens the database, stores the
        // credentials and creates the cloud client. It returns before the server answers, so
        // callers wait for the Init message before using the methods that check isInit.
        if (app == null) {
            throw new RuntimeException("Context不能为空");
        }

        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("appId不能为空");
        }

        if (TextUtils.isEmpty(appSecret)) {
            throw new RuntimeException("appSecret不能为空");
        }

        Connector.getDatabase();
        APP_ID = appId;
        APP_SECRET = appSecret;
        imp = new YkanIRInterfaceImpl();

        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        BaseR<InitR> baseR = imp.init(appId);
                        if (baseR != null && baseR.getData() != null) {
                            PORT = baseR.getData().getPort();
                            HOST = baseR.getData().getHost();

                            // An empty host or a zero port counts as a failed request.
                            if (TextUtils.isEmpty(HOST) || PORT == 0) {
                                onBBC(MsgType.Init, new YkMessage(ErrorCode.DATA_REQUEST_ERROR, ErrorCode.S_DATA_REQUEST_ERROR), null);
                            } else {
                                // The service starts here only when devices are already stored;
                                // otherwise inputYkDeviceToDB starts it with the first device.
                                if (hasYkDevice()) startService();
                                isInit = true;
                                onBBC(MsgType.Init, new YkMessage(0, ""), null);
                            }


                        } else {
                            // The failure pattern shared with the request methods: no data with a
                            // non-zero code goes to the request's own message type, code 0 without
                            // data goes to Other, and a null response sends nothing. Code 5 goes
                            // to Init, code 0 to Other.
                            if (baseR != null && baseR.getErrorCode() != 0) {
                                onBBC(MsgType.Init, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                            } else if (baseR != null && baseR.getErrorCode() != -2) {
                                onBBC(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                            }
                        }
                    }
                }
        ).start();

        Yaokan.app = app;
        return this;
    }

    /**
     * True when at least one device is stored locally.
     */
    private boolean hasYkDevice() {
        List<YkDevice> dbDevices = instance().exportDeviceListFromDB();
        if (dbDevices == null || dbDevices.size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 打开遥控器创建页面
     *
     * @param isRf true:打开射频创建 false:打开红外创建
     */
    public void createCtrl(boolean isRf) {
        // Opens the remote creation screen by class name. FLAG_ACTIVITY_NEW_TASK is needed because
        // the start comes from the application context, not from an activity.
        if (!isInit) {
            onBBC(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("isRf", isRf);
        intent.setClassName(app, "com.dorlavex.yaokanui.SelectDeviceActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    /**
     * 打开遥控器详情页面
     */
    public void toUiSdkRcDetail(String uuid) {
        // Opens the remote detail screen for the uuid, with no isInit check.
        Intent intent = new Intent();
        intent.putExtra("uuid", uuid);
        intent.setClassName(app, "com.dorlavex.yaokanui.RcActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    /**
     * 查询指定遥控器详情,结果通过 RemoteInfo 消息返回
     *
     * @param rid 遥控器id
     * @param tid 遥控器类别
     */
    public void remoteInfo(String rid, int tid) {
        // The server's RemoteCtrl becomes the data of a RemoteInfo message; failures follow the
        // pattern described in init.
        if (!isInit) {
            onBBC(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        BaseR<RemoteCtrl> baseR = imp.remoteInfo(rid, tid);
                        if (baseR != null && baseR.getData() != null) {

                            YkMessage resultBase = new YkMessage(baseR.getErrorCode(), baseR.getMessage());

                            RemoteCtrl mRemoteCtrl = baseR.getData();

                            resultBase.setData(mRemoteCtrl);
                            onBBC(MsgType.RemoteInfo, resultBase, null);
                        } else {
                            if (baseR != null && baseR.getErrorCode() != 0) {
                                onBBC(MsgType.RemoteInfo, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                            } else if (baseR != null && baseR.getErrorCode() != -2) {
                                onBBC(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                            }
                        }
                    }
                }
        ).start();
    }

    /**
     * 根据类型获取电器名称列表,结果通过 AliceList 消息返回
     *
     * @param tid 遥控器类别
     */
    public void aliceList(int tid) {
        // Every KeyValue's value list is flattened into one list of names, in the map's iteration
        // order: {a:[x,y], b:[z]} gives x, y, z if a comes first.
        if (!isInit) {
            onBBC(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        BaseR<HashMap<String, KeyValue>> baseR = imp.getAliceList(tid);
                        if (baseR != null && baseR.getData() != null) {
                            HashMap<String, KeyValue> mHashMap = null;
                            List<String> list = new ArrayList<>();
                            try {
                                mHashMap = baseR.getData();
                                if (mHashMap != null && mHashMap.size() > 0) {
                                    Set<Map.Entry<String, KeyValue>> entrySet = mHashMap.entrySet(); // 将map中的键值对映射关系存入Set集合
                                    List<Map.Entry<String, KeyValue>> entryList = new ArrayList(entrySet); // 将set集合转换为List集合
                                    Iterator<Map.Entry<String, KeyValue>> iter = entryList.iterator();
                                    while (iter.hasNext()) {
                                        Map.Entry<String, KeyValue> entry = iter.next();
                                        for (String keyValue : entry.getValue().getValue()) {
                                            list.add(keyValue);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // 解析失败时返回已收集的名称
                            }

                            YkMessage resultBase = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                            resultBase.setData(list);
                            onBBC(MsgType.AliceList, resultBase, null);

                        } else {
                            if (baseR != null && baseR.getErrorCode() != 0) {
                                onBBC(MsgType.AliceList, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                            } else if (baseR != null && baseR.getErrorCode() != -2) {
                                onBBC(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                            }
                        }
                    }
                }
        ).start();
    }

    /**
     * 获取房间位置列表,结果通过 PlaceList 消息返回
     */
    public void placeList() {
        // The room list from the server is passed on as it is, as PlaceList data.
        if (!isInit) {
            onBBC(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        BaseR<List<Room>> baseR = imp.getPlaceList();
                        if (baseR != null && baseR.getData() != null) {
                            YkMessage resultBase = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                            resultBase.setData(baseR.getData());
                            onBBC(MsgType.PlaceList, resultBase, null);
                        } else {
                            if (baseR != null && baseR.getErrorCode() != 0) {
                                onBBC(MsgType.PlaceList, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                            } else if (baseR != null && baseR.getErrorCode() != -2) {
                                onBBC(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                            }
                        }
                    }
                }
        ).start();
    }

    /**
     * 获取匹配遥控器列表,结果通过 Matching 消息返回
     */
    public void getMatchingResult(int tid, int bid) {
        // The matching entries are copied into a new list and sent as Matching.
        if (!isInit) {
            onBBC(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }

        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        BaseR<MatchingResult> baseR = imp.getMatchingResult(tid, bid);
                        if (baseR != null && baseR.getData() != null) {
                            YkMessage resultBase = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                            List<MatchingData> list = new ArrayList<>();
                            for (MatchingData area : baseR.getData().getResult()) {
                                list.add(area);
                            }
                            resultBase.setData(list);
                            onBBC(MsgType.Matching, resultBase, null);
                        } else {
                            if (baseR != null && baseR.getErrorCode() != 0) {
                                onBBC(MsgType.Matching, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                            } else if (baseR != null && baseR.getErrorCode() != -2) {
                                onBBC(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                            }
                        }
                    }
                }
        ).start();
    }

    /**
     * Same request with an empty deviceId.
     */
    public void getRfMatchingResult(String mac, int tid, int bid) {
        getRfMatchingResult(mac, tid, bid, "");
    }

    /**
     * Passes tid as a string to WANManager; nothing is sent when no manager exists.
     */
    public void queryMpeStatus(String mac, String deviceId, String did, int tid) {
        if (WANManager.instanceWANManager() != null) {
            WANManager.instanceWANManager().mpeStatusQuery(mac, deviceId, did, String.valueOf(tid));
        }
    }

    /**
     * The matched RF remote is reported as RemoteInfo, the same type that remoteInfo uses.
     */
    public void getRfMatchingResult(String mac, int tid, int bid, String deviceId) {
        if (!isInit) {
            onBBC(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        BaseR<RemoteCtrl> baseR = imp.getRemoteMatched(mac, tid, bid, deviceId);
                        if (baseR != null && baseR.getData() != null) {
                            YkMessage resultBase = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                            resultBase.setData(baseR.getData());
                            onBBC(MsgType.RemoteInfo, resultBase, null);
                        } else {
                            if (baseR != null && baseR.getErrorCode() != 0) {
                                onBBC(MsgType.RemoteInfo, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                            } else if (baseR != null && baseR.getErrorCode() != -2) {
                                onBBC(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                            }
                        }
                    }
                }
        ).start();
    }

    /**
     * 获取二次匹配遥控器列表,结果通过 SecondMatching 消息返回
     *
     * @param tid 遥控器类型
     * @param bid 品牌ID
     * @param gid 分组ID
     */
    public void getMatchingResult(int tid, int bid, int gid) {

        // Same as the two-argument form but filtered by group and reported as SecondMatching.
        if (!isInit) {
            onBBC(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        BaseR<MatchingResult> baseR = imp.getMatchingResult(tid, bid, gid);
                        if (baseR != null && baseR.getData() != null) {
                            YkMessage resultBase = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                            List<MatchingData> list = new ArrayList<>();
                            for (MatchingData area : baseR.getData().getResult()) {
                                list.add(area);
                            }
                            resultBase.setData(list);
                            onBBC(MsgType.SecondMatching, resultBase, null);
                        } else {
                            if (baseR != null && baseR.getErrorCode() != 0) {
                                onBBC(MsgType.SecondMatching, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                            } else if (baseR != null && baseR.getErrorCode() != -2) {
                                onBBC(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                            }
                        }
                    }
                }
        ).start();
    }

    // ----------------------
    // 运营商信息列表
    // ----------------------
    public void getProvidersByAreaId(int id) {
        // The area id is sent as a string, and the operators come back as Provider.
        if (!isInit) {
            onBBC(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        BaseR<OperatorResult> baseR = imp.getProvidersByAreaId(id + "");
                        if (baseR != null && baseR.getData() != null) {
                            YkMessage resultBase = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                            List<Operators> list = new ArrayList<>();
                            for (Operators area : baseR.getData().getResult()) {
                                list.add(area);
                            }
                            resultBase.setData(list);
                            onBBC(MsgType.Provider, resultBase, null);
                        } else {
                            if (baseR != null && baseR.getErrorCode() != 0) {
                                onBBC(MsgType.Provider, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                            } else if (baseR != null && baseR.getErrorCode() != -2) {
                                onBBC(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                            }
                        }
                    }
                }
        ).start();
    }

    /**
     * 获取地区列表
     *
     * @param id 区域Id,0 时返回省份(Province),否则返回城市(City)
     */
    public void getArea(int id) {
        // The result list is copied before it is sent.
        if (!isInit) {
            onBBC(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        BaseR<AreaResult> baseR = imp.getAreas(id);
                        if (baseR != null && baseR.getData() != null) {
                            YkMessage resultBase = new YkMessage(baseR.getErrorCode(), baseR.getMessage());
                            List<Area> list = new ArrayList<>();
                            for (Area area : baseR.getData().getResult()) {
                                list.add(area);
                            }
                            resultBase.setData(list);
                            onBBC(id == 0 ? MsgType.Province : MsgType.City, resultBase, null);
                        } else {
                            if (baseR != null && baseR.getErrorCode() != 0) {
                                onBBC(id == 0 ? MsgType.Province : MsgType.City, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                            } else if (baseR != null && baseR.getErrorCode() != -2) {
                                onBBC(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                            }
                        }
                    }
                }
        ).start();
    }


    // -----------------------------------------------------
    // 品牌类型------------ start-------------
    // -----------------------------------------------------

    /**
     * 获取 遥控器类别 列表
     */
    public void getDeviceType() {
        // The server's type result is passed on as Types data.
        if (!isInit) {
            onBBC(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }

        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        BaseR<DeviceTypeResult> baseR = imp.getDeviceType();
                        if (baseR != null && baseR.getData() != null) {
                            YkMessage resultBase = new YkMessage(baseR.getErrorCode(), baseR.getMessage());

                            resultBase.setData(baseR.getData());
                            onBBC(MsgType.Types, resultBase, null);
                        } else {
                            if (baseR != null && baseR.getErrorCode() != 0) {
                                onBBC(MsgType.Types, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                            } else if (baseR != null && baseR.getErrorCode() != -2) {
                                onBBC(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                            }
                        }
                    }
                }
        ).start();
    }

    /**
     * 获取遥控器品牌
     */
    public void getBrandsByType(int tid) {
        // The brands for the type are passed on as Brands data.
        if (!isInit) {
            onBBC(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        BaseR<BrandResult> baseR = imp.getBrandsByType(tid);
                        if (baseR != null && baseR.getData() != null) {
                            YkMessage resultBase = new YkMessage(baseR.getErrorCode(), baseR.getMessage());

                            resultBase.setData(baseR.getData());
                            onBBC(MsgType.Brands, resultBase, null);
                        } else {
                            if (baseR != null && baseR.getErrorCode() != 0) {
                                onBBC(MsgType.Brands, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                            } else if (baseR != null && baseR.getErrorCode() != -2) {
                                onBBC(MsgType.Other, new YkMessage(baseR.getErrorCode(), baseR.getMessage()), null);
                            }
                        }
                    }
                }
        ).start();
    }


    // -----------------------------------------------------
    // 遥控器数据------------ start-------------
    // -----------------------------------------------------
    public RemoteCtrl getRcDataByUUID(String uuid) {
        // Loads the remote by uuid and attaches its commands ordered by stand_key descending. For
        // be_rc_type 7, the type sendAirCmd uses, initAirCmd is also called. Returns null when no
        // remote has that uuid.
        RemoteCtrl mRemoteCtrl = LitePal.where("uuid = ?", uuid).findFirst(RemoteCtrl.class);

        if (mRemoteCtrl != null) {
            List<RcCmd> rcCmdList = LitePal.where("uuid = ?", uuid).order("stand_key desc").find(RcCmd.class);
            mRemoteCtrl.setRcCmd(rcCmdList);
            if (mRemoteCtrl.getBe_rc_type() == 7) {
                mRemoteCtrl.initAirCmd();
            }
        }
        return mRemoteCtrl;
    }

    /**
     * The count check skips the query when no remote is stored.
     */
    boolean hasRidRc(String rid) {
        if (LitePal.count(RemoteCtrl.class) == 0) {
            return false;
        }

        RemoteCtrl mRemoteCtrl = LitePal.where("rid = ?", rid).findFirst(RemoteCtrl.class);

        if (mRemoteCtrl != null) return true;
        else return false;
    }

    public List<RemoteCtrl> getRcList() {
        return LitePal.findAll(RemoteCtrl.class);
    }

    /**
     * Remotes bound to the given device mac.
     */
    public List<RemoteCtrl> getRcList(String mac) {
        return LitePal.where("mac = ?", mac).find(RemoteCtrl.class);
    }

    /**
     * Makes one extra query per remote to attach its commands.
     */
    public List<RemoteCtrl> getRcDetailList() {
        List<RemoteCtrl> rcDetail = new ArrayList<>();

        List<RemoteCtrl> rcList = getRcList();
        if (rcList != null && rcList.size() > 0) {
            for (RemoteCtrl mRemoteCtrl : rcList) {
                rcDetail.add(getRcDataByUUID(mRemoteCtrl.getUuid()));
            }
        }

        return rcDetail;
    }


    /**
     * 空调控制
     */
    public void sendAirCmd(String did, String rid, Swing swing, boolean open) {
        // Fills one swing field and leaves the others as *. Vertical on gives "*_*_*_u1_*_*",
        // horizontal off "*_*_*_*_l0_*". A null swing sends nothing.
        if (!isInit) {
            onBBC(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }

        if (TextUtils.isEmpty(did)) {
            onBBC(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }

        if (TextUtils.isEmpty(rid)) {
            onBBC(MsgType.EmptyRid, new YkMessage(0, "Rid is empty"), null);
            return;
        }
        if (swing == null) return;
        String value;
        if (swing == Swing.Ver) {
            value = "*_*_*_" + (open ? "u1" : "u0") + "_*_*";
        } else {
            value = "*_*_*_*_" + (open ? "l1" : "l0") + "_*";
        }
        sendCmd(did, rid, value, 7);
    }

    /**
     * Maps the order to the six-field key described below; unknown values become empty fields.
     * cold, speed 2, temp 26, verticalOn and horizontalOff give "r_s2_26_u1_l0_p0"; an unknown
     * mode and speed with temp 24 give "__24___p0". A null order sends nothing.
     */
    public void sendAirCmd(String did, String rid, AirOrder airOrder) {
        if (!isInit) {
            onBBC(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }

        if (TextUtils.isEmpty(did)) {
            onBBC(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }

        if (TextUtils.isEmpty(rid)) {
            onBBC(MsgType.EmptyRid, new YkMessage(0, "Rid is empty"), null);
            return;
        }
        String value = "";
        String mode = "";
        String speed = "";
        String ver = "";
        String hor = "";

        String temp = airOrder == null || TextUtils.isEmpty(airOrder.getTemp()) ? "" : airOrder.getTemp();

        if (airOrder != null) {
            switch (airOrder.getMode()) {
                case "cold":
                    mode = "r";
                    break;

                case "hot":
                    mode = "h";
                    break;

                case "auto":
                    mode = "a";
                    break;

                case "dry":
                    mode = "d";
                    break;

                case "wind":
                    mode = "w";
                    break;
            }

            switch (airOrder.getSpeed()) {
                case "0":
                    speed = "s0";
                    break;

                case "1":
                    speed = "s1";
                    break;

                case "2":
                    speed = "s2";
                    break;

                case "3":
                    speed = "s3";
                    break;

                default:
                    speed = "";
                    break;
            }

            switch (airOrder.getVer()) {
                case "verticalOn":
                    ver = "u1";
                    break;

                case "verticalOff":
                    ver = "u0";
                    break;

                default:
                    ver = "";
                    break;
            }


            switch (airOrder.getHor()) {
                case "horizontalOn":
                    hor = "l1";
                    break;

                case "horizontalOff":
                    hor = "l0";
                    break;

                default:
                    hor = "";
                    break;
            }


            // 按键格式: 模式_风速_温度_上下扫风_左右扫风_p0
            value = mode + "_" + speed + "_" + temp + "_" + ver + "_" + hor + "_" + "p0";

            sendCmd(did, rid, value, 7);
        }
    }

    /**
     * No checks here; callers have validated, and WANManager must exist.
     */
    private void sendCmd(String did, String rid, String key, int type) {
        Order order = new Order(rid, key, type);
        WANManager.instanceWANManager().sendOrder(did, order);
    }

    /**
     * The older form without rf always sends an order that carries studyId.
     */
    @Deprecated
    public void sendCmd(String did, String rid, String key, int type, String studyId) {
        if (!isInit) {
            onBBC(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }

        if (TextUtils.isEmpty(did)) {
            onBBC(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }

        if (TextUtils.isEmpty(rid)) {
            onBBC(MsgType.EmptyRid, new YkMessage(0, "Rid is empty"), null);
            return;
        }

        Order order = new Order(rid, key, type, studyId);

        WANManager.instanceWANManager().sendOrder(did, order);
    }

    /**
     * The RF order is used only when both studyId and rf are non-null; otherwise a plain order
     * without them is sent.
     */
    public void sendCmd(String did, String rid, String key, int type, String studyId, String rf) {
        if (!isInit) {
            onBBC(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }

        if (TextUtils.isEmpty(did)) {
            onBBC(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }

        if (TextUtils.isEmpty(rid)) {
            onBBC(MsgType.EmptyRid, new YkMessage(0, "Rid is empty"), null);
            return;
        }

        if (studyId != null && rf != null) {
            Order order = new Order(rid, key, type, studyId, rf);
            WANManager.instanceWANManager().sendOrder(did, order);
        } else {
            sendCmd(did, rid, key, type);
        }
    }

    /**
     * Registers for network changes first, then starts WanService with the stored application.
     */
    private void startService() {
        netRegitster();
        app.startService(new Intent(app, WanService.class));
    }

    void netRegitster() {
        NetStateChangeReceiver.registerObserver(this);
    }

    /**
     * An empty list before init or while no WANManager exists; otherwise the manager's cloud
     * device list.
     */
    public List<YkDevice> getDeviceList() {
        if (!isInit) {
            return new ArrayList<>();
        }

        if (WANManager.instanceWANManager() == null) {
            return new ArrayList<>();
        }
        return WANManager.instanceWANManager().getWanDevices();
    }

    /**
     * 查询设备在远程服务的状态
     */
    public void loadDevices(List<YkDevice> ykDevices) {
        // Only NotInit is reported. A missing or disconnected manager is just logged, and nothing
        // is queried.
        if (!isInit) {
            Logger.e("SDK未初始化");
            onBBC(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return;
        }
        if (WANManager.instanceWANManager() == null) {
            Logger.e("远程链接未建立");
            return;
        }

        if (!WANManager.instanceWANManager().isConnect()) {
            Logger.e("远程链接未连接");
            return;
        }

        WANManager.instanceWANManager().queryStatus(ykDevices);
    }

    /**
     * 导出数据
     *
     * @return YkDevice 列表
     */
    public List<YkDevice> exportDeviceListFromDB() {

        // Every stored device row.
        return LitePal.findAll(YkDevice.class);
    }


    /**
     * 导出数据
     *
     * @return 设备列表的 JSON 字符串
     */
    public String exportDeviceListStringFromDB() {
        // Each device is reduced to did, mac, name and rf. With no devices the result is an empty
        // string, not "[]".
        String json = "";
        List<YkDevice> list = exportDeviceListFromDB();
        if (list != null && list.size() > 0) {
            List<JsonDevice> jsonDevices = new ArrayList<>();
            for (YkDevice ykDevice : list) {
                jsonDevices.add(new JsonDevice(ykDevice.getDid(), ykDevice.getMac(), ykDevice.getName(), ykDevice.getRf()));
            }


            json = new Gson().toJson(jsonDevices);
        }
        return json;
    }

    /**
     * 从 JSON 字符串导入设备列表到本地数据库
     */
    public void inputYkDevicesToDB(String ykStrings) {
        // A parse that fails or is empty is left to inputYkDevicesToDB, which returns on null or
        // empty.
        Type beanType = new TypeToken<List<YkDevice>>() {
        }.getType();//传递集合时

        List<YkDevice> ykDevices = JsonUtil.parseObjecta(ykStrings, beanType);

        inputYkDevicesToDB(ykDevices);
    }

    /**
     * 重置设备
     */
    public void resetApple(String mac, String did) {
        // The device is removed from WANManager before Driver.init is sent to it.
        if (TextUtils.isEmpty(mac)) {
            onBBC(MsgType.EmptyMac, new YkMessage(0, "Mac is empty"), null);
            return;
        }

        if (TextUtils.isEmpty(did)) {
            onBBC(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }

        if (WANManager.instanceWANManager() != null) {
            WANManager.instanceWANManager().delDevice(mac);
        }
        Driver driver = new Driver(mac, did);
        driver.init();
    }


    /**
     * 重置设备(AP 模式)
     */
    public void apReset(String mac, String did) {
        // Same checks and removal as resetApple, but then Driver.reset is sent.
        if (TextUtils.isEmpty(mac)) {
            onBBC(MsgType.EmptyMac, new YkMessage(0, "Mac is empty"), null);
            return;
        }

        if (TextUtils.isEmpty(did)) {
            onBBC(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }

        if (WANManager.instanceWANManager() != null) {
            WANManager.instanceWANManager().delDevice(mac);
        }
        Driver driver = new Driver(mac, did);
        driver.reset();
    }

    /**
     * 灯光测试
     */
    public void test(String did) {
        // Sends Driver.lightTest to the did.
        if (TextUtils.isEmpty(did)) {
            onBBC(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }
        Driver driver = new Driver(did);
        driver.lightTest();
    }

    /**
     * 设备信息
     */
    public void deviceInfo(String did) {
        // Sends the info request to the did.
        Driver driver = new Driver(did);
        driver.deviceInfo();
    }

    /**
     * 设备版本查询
     */
    public void checkDeviceVersion(String did) {
        // Sends the version check to the did.
        if (TextUtils.isEmpty(did)) {
            onBBC(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }

        Driver driver = new Driver(did);
        driver.checkVersion();
    }

    /**
     * 设置声音模式
     */
    public void setVoice(String did, String voice) {
        // Sends the voice setting to the did.
        Driver driver = new Driver(did);
        driver.setVoice(voice);
    }

    /**
     * 打开指示灯
     */
    public void lightOn(String did) {
        // Turns the light on through Driver.light(true).
        if (TextUtils.isEmpty(did)) {
            onBBC(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }
        Driver driver = new Driver(did);
        driver.light(true);
    }

    /**
     * 关闭指示灯
     */
    public void lightOff(String did) {
        // Turns the light off through Driver.light(false).
        if (TextUtils.isEmpty(did)) {
            onBBC(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }

        Driver driver = new Driver(did);
        driver.light(false);
    }

    /**
     * Sends Driver.update to the did.
     */
    public void updateDevice(String did) {
        if (TextUtils.isEmpty(did)) {
            onBBC(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }

        Driver driver = new Driver(did);
        driver.update();
    }

    /**
     * Sends Driver.updateVoice to the did.
     */
    public void updateVoice(String did) {
        if (TextUtils.isEmpty(did)) {
            onBBC(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }

        Driver driver = new Driver(did);
        driver.updateVoice();
    }

    /**
     * 删除遥控器
     */
    public void deleteRemoteByMac(String mac) {
        // Each remote of the mac is deleted together with its commands, both matched by uuid.
        List<RemoteCtrl> remoteCtrls = LitePal.where("mac = ?", mac).find(RemoteCtrl.class);

        if (remoteCtrls != null && remoteCtrls.size() > 0) {
            for (RemoteCtrl ctrl : remoteCtrls) {
                LitePal.deleteAll(RemoteCtrl.class, "uuid = ?", ctrl.getUuid());
                LitePal.deleteAll(RcCmd.class, "uuid = ?", ctrl.getUuid());
            }
        }
    }

    /**
     * 学习命令
     */
    public void study(String did, RemoteCtrl mRemoteCtrl, String key) {
        // Hands the remote and key to WANManager, then publishes the study code built from rid,
        // type and key. Nothing is sent when no manager exists.
        if (TextUtils.isEmpty(did)) {
            onBBC(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }
        if (WANManager.instanceWANManager() != null) {
            WANManager.instanceWANManager().setRemoteCtrl(mRemoteCtrl);
            WANManager.instanceWANManager().setKey(key);
            String code = new BigAppleStudy(mRemoteCtrl.getRid(), mRemoteCtrl.getBe_rc_type() + "", key).getStudyCode();
            WANManager.instanceWANManager().publishDown(did, code);
        }
    }

    /**
     * 停止学习码
     */
    public void stopStudyRf(String did, RemoteCtrl mRemoteCtrl) {
        // The stop request carries the remote's bid.
        if (TextUtils.isEmpty(did)) {
            onBBC(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }
        Driver driver = new Driver(did);
        driver.rfStop(mRemoteCtrl.getBid());
    }

    /**
     * 学习码
     */
    public void studyRf(String did, RemoteCtrl mRemoteCtrl, String key) {
        // Unlike study, the Driver request is sent even when no WANManager exists; only the remote
        // and key hand-off is skipped then.
        if (TextUtils.isEmpty(did)) {
            onBBC(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }
        if (WANManager.instanceWANManager() != null) {
            WANManager.instanceWANManager().setRemoteCtrl(mRemoteCtrl);
            WANManager.instanceWANManager().setKey(key);
        }
        Driver driver = new Driver(did);
        driver.rfStudyV2(mRemoteCtrl.getRf_body());
    }

    /**
     * 停止学习码
     */
    public void stopStudy(String did) {
        // Sends Driver.stopStudy to the did.
        if (TextUtils.isEmpty(did)) {
            onBBC(MsgType.EmptyDid, new YkMessage(0, "Did is empty"), null);
            return;
        }

        Driver driver = new Driver(did);
        driver.stopStudy();
    }

    /**
     * 删除设备
     */
    public void deleteDevice(String mac) {
        // Removes the device from WANManager first, then deletes its stored rows by mac.
        if (WANManager.instanceWANManager() != null) {
            WANManager.instanceWANManager().delDevice(mac);
        }

        LitePal.deleteAll(YkDevice.class, "mac =?", mac);
    }


    /**
     * 删除设备数据
     */
    public void deleteAllDevice(String did) {
        // Publishes a delete code with an empty rid and code "aa"; nothing is sent when no manager
        // exists.
        if (WANManager.instanceWANManager() != null) {
            BigAppleTreaty mBigAppleTreaty = new BigAppleTreaty();
            mBigAppleTreaty.setRid("");
            mBigAppleTreaty.setCode("aa");
            WANManager.instanceWANManager().publishDown(did, mBigAppleTreaty.getDelCode());
        }
    }

    /**
     * 删除所有遥控器
     */
    public void deleteAllRcDevice() {
        // Removes every remote and every command row.
        LitePal.deleteAll(RemoteCtrl.class);
        LitePal.deleteAll(RcCmd.class);
    }

    @Deprecated
    private void deleteRc(String rid) {
        LitePal.deleteAll(RemoteCtrl.class, "rid =?", rid);
        LitePal.deleteAll(RcCmd.class, "rid =?", rid);
        LitePal.deleteAll(KeyStatus.class, "rid =?", rid);
    }

    /**
     * Removes one remote and its commands by uuid.
     */
    public void deleteRcByUUID(String uuid) {
        LitePal.deleteAll(RemoteCtrl.class, "uuid =?", uuid);
        LitePal.deleteAll(RcCmd.class, "uuid =?", uuid);
    }

    /**
     * Gives the remote a fresh 32-character uuid, a random UUID without dashes, and saves every
     * command from getRcCmdAll under it. air_status_index goes into the private "ykk" preferences
     * keyed by that uuid; commit writes it at once. The remote itself is saved last.
     */
    public RemoteCtrl saveRc(RemoteCtrl mRemoteCtrl) {

        mRemoteCtrl.setUuid(UUID.randomUUID().toString().replaceAll("-", ""));
        if (mRemoteCtrl.getRcCmd() != null && mRemoteCtrl.getRcCmd().size() > 0) {

            for (RcCmd rcCmd : mRemoteCtrl.getRcCmdAll()) {
                rcCmd.setUuid(mRemoteCtrl.getUuid());
                rcCmd.save();
            }
        }
        if (!TextUtils.isEmpty(mRemoteCtrl.getAir_status_index())) {
            SharedPreferences preferences = app.getSharedPreferences("ykk", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(mRemoteCtrl.getUuid(), mRemoteCtrl.getAir_status_index()).commit();
        }

        mRemoteCtrl.save();

        return mRemoteCtrl;
    }

    /**
     * Exports one remote as a one-element JSON array and includes place. Any failure, such as an
     * unknown uuid, is logged and returns an empty string.
     */
    public String exportRcString(String uuid) {
        String json = "";
        if (!TextUtils.isEmpty(uuid)) {
            try {
                RemoteCtrl mRemoteCtrl = getRcDataByUUID(uuid);
                JSONArray jsonArray = new JSONArray();

                JSONObject object = new JSONObject();

                object.put("name", mRemoteCtrl.getName());
                if (!TextUtils.isEmpty(mRemoteCtrl.getProvider())) {
                    JSONObject proJsonObject = new JSONObject();
                    Operators operators = new Gson().fromJson(mRemoteCtrl.getProvider(), Operators.class);

                    proJsonObject.put("operatorId", operators.getId());
                    proJsonObject.put("operatorName", operators.getName());
                    proJsonObject.put("bid", operators.getBid());
                    proJsonObject.put("v", operators.getV());
                    proJsonObject.put("areaId", operators.getAreaId());

                    object.put("provider", proJsonObject);

                }
                object.put("rid", mRemoteCtrl.getRid());
                object.put("place", mRemoteCtrl.getPlace());
                object.put("rmodel", mRemoteCtrl.getRmodel());
                object.put("be_rmodel", mRemoteCtrl.getBe_rmodel());
                object.put("be_rc_type", mRemoteCtrl.getBe_rc_type());
                object.put("bid", mRemoteCtrl.getBid());
                object.put("mac", mRemoteCtrl.getMac());
                object.put("rf", mRemoteCtrl.getRf());
                object.put("rf_body", mRemoteCtrl.getRf_body());
                object.put("rc_command_type", mRemoteCtrl.getRc_command_type());
                // An empty study id is written as "0".
                object.put("study_id", TextUtils.isEmpty(mRemoteCtrl.getStudyId()) ? "0" : mRemoteCtrl.getStudyId());


                if (mRemoteCtrl.getBe_rc_type() == 7) {
                    if (!TextUtils.isEmpty(mRemoteCtrl.getAir_status_index())) {
                        object.put("air_status_index", mRemoteCtrl.getAir_status_index());
                    }
                    if (!TextUtils.isEmpty(mRemoteCtrl.getAirCmdString())) {
                        JSONObject cmdObj = new JSONObject(mRemoteCtrl.getAirCmdString());
                        object.putOpt("rc_command", cmdObj);
                    }
                } else if (mRemoteCtrl.getRcCmd() != null && mRemoteCtrl.getRcCmd().size() > 0) {
                    JSONObject cmdObj = new JSONObject();
                    for (RcCmd rcCmd : mRemoteCtrl.getRcCmdAll()) {
                        JSONObject in = new JSONObject();
                        in.put("name", rcCmd.getName());
                        in.put("value", rcCmd.getValue());
                        in.put("stand_key", rcCmd.getStand_key());
                        in.put("order_no", rcCmd.getOrder_no());
                        // Commands are keyed by value, and put replaces an existing key, so
                        // commands with the same value keep only the last.
                        cmdObj.put(rcCmd.getValue(), in);
                    }
                    object.put("rc_command", cmdObj);
                }
                jsonArray.put(object);
                json = jsonArray.toString();
            } catch (Exception e) {
                Log.e(TAG, "exportRcString:" + e.getMessage());

            }
        } else {
            Log.e(TAG, "uuid为空");
        }

        return json;
    }


    /**
     * Exports by the remote's uuid, so the row is read from the database again.
     */
    public String exportRcString(RemoteCtrl mRemoteCtrl) {
        return exportRcString(mRemoteCtrl.getUuid());
    }

    /**
     * 导出数据
     */
    public String exportRcString() {
        // Builds the array from every stored remote and skips those with nothing to export: an air
        // remote without an air command string, or any other remote with no commands. Three
        // remotes, one without commands, give two elements. An exception saves a crash log and
        // returns an empty string.
        String json = "";
        try {
            List<RemoteCtrl> rcList = getRcList();

            JSONArray jsonArray = new JSONArray();
            if (rcList != null && rcList.size() > 0) {
                for (RemoteCtrl mRemoteCtrl : rcList) {
                    JSONObject object = new JSONObject();

                    object.put("name", mRemoteCtrl.getName());
                    if (!TextUtils.isEmpty(mRemoteCtrl.getProvider())) {
                        JSONObject proJsonObject = new JSONObject();
                        Operators operators = new Gson().fromJson(mRemoteCtrl.getProvider(), Operators.class);

                        proJsonObject.put("operatorId", operators.getId());
                        proJsonObject.put("operatorName", operators.getName());
                        proJsonObject.put("bid", operators.getBid());
                        proJsonObject.put("v", operators.getV());
                        proJsonObject.put("areaId", operators.getAreaId());

                        object.put("provider", proJsonObject);

                    }
                    object.put("rid", mRemoteCtrl.getRid());
                    object.put("rmodel", mRemoteCtrl.getRmodel());
                    object.put("be_rmodel", mRemoteCtrl.getBe_rmodel());
                    object.put("be_rc_type", mRemoteCtrl.getBe_rc_type());
                    object.put("bid", mRemoteCtrl.getBid());
                    object.put("mac", mRemoteCtrl.getMac());
                    object.put("rf", mRemoteCtrl.getRf());
                    object.put("rf_body", mRemoteCtrl.getRf_body());
                    object.put("rc_command_type", mRemoteCtrl.getRc_command_type());
                    object.put("study_id", TextUtils.isEmpty(mRemoteCtrl.getStudyId()) ? "0" : mRemoteCtrl.getStudyId());


                    if (mRemoteCtrl.getBe_rc_type() == 7) {
                        if (!TextUtils.isEmpty(mRemoteCtrl.getAir_status_index())) {
                            object.put("air_status_index", mRemoteCtrl.getAir_status_index());
                        }
                        if (TextUtils.isEmpty(mRemoteCtrl.getAirCmdString())) continue;
                        JSONObject cmdObj = new JSONObject(mRemoteCtrl.getAirCmdString());
                        object.putOpt("rc_command", cmdObj);
                    } else {
                        // The remote is reloaded through getRcDataByUUID, which attaches its
                        // commands.
                        mRemoteCtrl = getRcDataByUUID(mRemoteCtrl.getUuid());
                        if (mRemoteCtrl.getRcCmd() == null || mRemoteCtrl.getRcCmd().size() == 0) {
                            Logger.e("!!!!null");
                            continue;
                        }
                        JSONObject cmdObj = new JSONObject();
                        for (RcCmd rcCmd : mRemoteCtrl.getRcCmdAll()) {
                            JSONObject in = new JSONObject();
                            in.put("name", rcCmd.getName());
                            in.put("value", rcCmd.getValue());
                            in.put("stand_key", rcCmd.getStand_key());
                            in.put("order_no", rcCmd.getOrder_no());
                            cmdObj.put(rcCmd.getValue(), in);
                        }
                        object.put("rc_command", cmdObj);
                    }

                    jsonArray.put(object);
                }
            }
            json = jsonArray.toString();
        } catch (Exception e) {
            DBUtils.saveCrashLog("exportRcString", e.getMessage());

        }
        return json;
    }

    /**
     * Writes the object's fields to the row with its id.
     */
    public void updateRc(RemoteCtrl mRemoteCtrl) {
        mRemoteCtrl.update(mRemoteCtrl.getId());
    }


    /**
     * 导入遥控器
     */
    public List<RemoteCtrl> inputRcString(String rcString) {
        // Each array element is paired by index with the Gson-parsed remote, merged by
        // RemoteCtrl.parseJs with the element wrapped as {"data": element}, and saved with a new
        // uuid. Returns the saved remotes, including those saved before an error.
        List<RemoteCtrl> rcs = new ArrayList<>();
        try {
            Type beanType = new TypeToken<List<RemoteCtrl>>() {
            }.getType();//传递集合时

            // Read as a JSON array first, so that text which is not one ends in InputRcError.
            JSONArray jsonArray = new JSONArray(rcString);
            List<RemoteCtrl> remoteCtrls = JsonUtil.parseObjecta(rcString, beanType);

            if (jsonArray != null && jsonArray.length() > 0 && remoteCtrls != null && remoteCtrls.size() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONObject jsonBase = new JSONObject();
                    jsonBase.put("data", object);
                    RemoteCtrl base = RemoteCtrl.parseJs(remoteCtrls.get(i), jsonBase);
                    rcs.add(saveRc(base));
                }
            }
        } catch (JSONException e) {
            instance().onBBC(MsgType.InputRcError, new YkMessage(-1, e.getMessage()), null);
            DBUtils.saveCrashLog("inputRcString", e.getMessage());
        }
        return rcs;
    }


    /**
     * Marks every cloud device not on LAN and offline, and sends DeviceOffline for each one.
     */
    @Override
    public void onNetDisconnected() {
        if (WANManager.instanceWANManager() != null) {
            List<YkDevice> ykDevices = WANManager.instanceWANManager().getWanDevices();
            if (ykDevices != null) {
                for (YkDevice ykDevice : ykDevices) {
                    ykDevice.setLan(false);
                    ykDevice.setOnline(false);
                    onBBC(MsgType.DeviceOffline, new YkMessage(0, "", ykDevice), null);
                }
            }
        }
    }

    /**
     * A reconnect needs no action here.
     */
    @Override
    public void onNetConnected(NetworkType networkType) {

    }

    /**
     * True only when the stored device's name contains "1013" or "DS16A"; an unknown mac or an
     * empty name gives false.
     */
    public boolean isNeedDownloadDevice(String mac) {
        YkDevice ykDevice = LitePal.where("mac = ?", mac).findFirst(YkDevice.class);
        if (ykDevice != null && !TextUtils.isEmpty(ykDevice.getName())) {
            if (ykDevice.getName().contains("1013") || ykDevice.getName().contains("DS16A")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 根据 mac 获取 did
     */
    public String getDid(String mac) {
        // An empty mac or a missing manager yields an empty did.
        String did = "";
        if (TextUtils.isEmpty(mac)) {
            return did;
        }
        if (WANManager.instanceWANManager() != null) {
            did = WANManager.instanceWANManager().getDid(mac);
        }
        return did;
    }

    /**
     * 修改房间信息
     */
    public void setRoomMsg(String did, WhereBean where) {
        // Publishes "58" followed by the room data as JSON.
        WANManager.instanceWANManager().publishDown(did, "58" + new Gson().toJson(where));
    }

    /**
     * Returns the same object at once, before the upload; mac and studyId are set and the remote
     * is saved only later, on the worker thread, followed by RfUploadSuccess. Before init it
     * returns null.
     */
    public RemoteCtrl uploadRfAndSave(String mac, RemoteCtrl mRemoteCtrl) {
        if (!isInit) {
            onBBC(MsgType.NotInit, new YkMessage(0, "SDK not initialized"), null);
            return null;
        }
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // The code set sent is an empty JSON object in Base64 with line breaks
                        // removed: "{}" becomes "e30=".
                        String codes = Base64.encodeToString("{}".getBytes(),
                                Base64.DEFAULT).replaceAll("\n", "");

                        String s_id = "";

                        BaseR<StudyResult> baseR = imp.uploadLearnRemote(mac, mRemoteCtrl, codes, s_id);
                        if (baseR != null && baseR.getData() != null) {
                            mRemoteCtrl.setMac(mac);
                            mRemoteCtrl.setStudyId(baseR.getData().getId());
                            saveRc(mRemoteCtrl);
                            onBBC(MsgType.RfUploadSuccess, new YkMessage(0, "", mRemoteCtrl), null);
                        } else {
                            onBBC(MsgType.RfUploadFail, new YkMessage(0, baseR != null ? baseR.getMessage() : ""), null);

                        }
                    }
                }
        ).start();
        return mRemoteCtrl;
    }

    /**
     * 下载遥控器码列表
     *
     * @param rid  遥控器id
     * @param type 遥控器类型
     */
    public void downloadCodeToDevice(String did, String rid, int type) {
        // Publishes the download code for the rid and type.
        BigAppleTreaty bigAppleTreaty = new BigAppleTreaty();
        bigAppleTreaty.setRid(rid);
        bigAppleTreaty.setType(type + "");
        WANManager.instanceWANManager().publishDown(did, bigAppleTreaty.getDownloadCode());
    }

    /**
     * 下载射频遥控器码列表
     *
     * @param rid  遥控器id
     * @param type 遥控器类型
     */
    public void downloadRFCodeToDevice(String did, String rid, int type) {
        // Same as downloadCodeToDevice with codelib_type "03" added.
        BigAppleTreaty bigAppleTreaty = new BigAppleTreaty();
        bigAppleTreaty.setRid(rid);
        bigAppleTreaty.setCodelib_type("03");
        bigAppleTreaty.setType(type + "");
        WANManager.instanceWANManager().publishDown(did, bigAppleTreaty.getDownloadCode());
    }

    /**
     * 查询设备内的遥控器列表
     */
    public void deviceCtrlList(String did, String start, int size) {
        // Publishes "53" followed by the start and size as JSON.
        String rd = new Gson().toJson(new HardRcStatus(start, size));
        WANManager.instanceWANManager().publishDown(did, "53" + rd);
    }

    /**
     * 删除设备中指定遥控器的码
     */

    public void deleteDeviceCode(String curDid, String rid) {

        // Publishes a delete code with code "01" for the rid, the same request as deleteDeviceRc.
        BigAppleTreaty mBigAppleTreaty = new BigAppleTreaty();
        mBigAppleTreaty.setRid(rid);
        mBigAppleTreaty.setCode("01");
        WANManager.instanceWANManager().publishDown(curDid, mBigAppleTreaty.getDelCode());
    }

    /**
     * 获取遥控器名称，通过R_id
     */

    public String getNameByRid(String rid) {
        // Place and name are joined with no separator: "Bedroom" and "TV" give "BedroomTV". Empty
        // when no remote has the rid.
        String name = "";
        RemoteCtrl ctrls = LitePal.where("rid = ?", rid).findFirst(RemoteCtrl.class);
        if (ctrls != null) {
            name = ctrls.getPlace() + ctrls.getName();
        }
        return name;
    }

    /**
     * 获取遥控器名称，通过study_id
     */
    public String getNameByStudyId(String rid) {
        // The rid argument is matched against the studyId column.
        String name = "";
        RemoteCtrl ctrls = LitePal.where("studyId = ?", rid).findFirst(RemoteCtrl.class);
        if (ctrls != null) {
            name = ctrls.getPlace() + ctrls.getName();
        }
        return name;
    }

    /**
     * 删除遥控码
     */

    public void deleteDeviceRc(String did, String rid) {
        // Publishes a delete code with code "01" for the rid.
        BigAppleTreaty mBigAppleTreaty = new BigAppleTreaty();
        mBigAppleTreaty.setRid(rid);
        mBigAppleTreaty.setCode("01");
        WANManager.instanceWANManager().publishDown(did, mBigAppleTreaty.getDelCode());
    }

    /**
     * The single NetThread that runs between onConfigResume and onConfigPause.
     */
    private NetThread netThread = null;

    /**
     * A leftover thread is told to quit before a new one starts, so at most one runs.
     */
    public void onConfigResume() {
        if (netThread != null) {
            Log.e(TAG, "netThread should be null!");
            netThread.submitQuit();
        }
        netThread = new NetThread(app);
        netThread.start();
    }

    /**
     * Asks the thread to quit and forgets it; a second call only logs.
     */
    public void onConfigPause() {
        if (netThread == null) {
            Log.e(TAG, "netThread should not be null!");
            return;
        }
        netThread.submitQuit();
        netThread = null;
    }

    /**
     * 判断是否需要下载(码库范围)
     */
    public boolean isNeedToDownload(RemoteCtrl mRemoteCtrl) {
        // True for RF remotes and for be_rc_type 7, 1, 2 or 6.
        if (mRemoteCtrl.isRf()
                || mRemoteCtrl.getBe_rc_type() == 7
                || mRemoteCtrl.getBe_rc_type() == 1
                || mRemoteCtrl.getBe_rc_type() == 2
                || mRemoteCtrl.getBe_rc_type() == 6
        ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否为射频类型
     */
    public boolean isRfType(int tid) {
        // True only for tid 21 to 25, 38, 41 and 42.
        if (tid == 21 || tid == 22 || tid == 23 || tid == 24 || tid == 25 || tid == 38 || tid == 41 || tid == 42) {
            return true;
        } else {
            return false;
        }
    }

    final String BED_ = "15FFAA010100";


    /**
     * Sends two messages to the device. First a receive-mode message on topic down/<did> at once;
     * then, after 600 ms, the encoded bind code built from Driver.YK_PRO, BED_, the mac and fixed
     * fields. tid 45 or 46 picks the last field; any other tid leaves it empty.
     */
    public void bindBedDevice(String mac, String did, int tid) {
        String short_ = "";
        switch (tid) {
            case 45:
                short_ = "002D";
                break;
            case 46:
                short_ = "002E";
                break;
        }

        String ysd = Driver.YK_PRO + BED_ + mac + "AAAAAAAAAAAA" + "3000" + short_;
        Logger.e(ysd);
        ReceiveMode receiveMode = new ReceiveMode(Driver.YK_PRO, "03");

        WANManager.instanceWANManager().publishMessage("down/" + did, "61" + new Gson().toJson(receiveMode));
        // The 300 ms ticks do nothing; the timer only delays the second publish by 600 ms after
        // the first.
        CountDownTimer count = new CountDownTimer(600, 300) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // int 10 plus a String concatenates, so the payload starts with "10" followed by
                // the encoded code.
                WANManager.instanceWANManager().publishDown(did, 10 + new YKTools().encode(5, ysd));
            }
        };
        count.start();
    }
}
