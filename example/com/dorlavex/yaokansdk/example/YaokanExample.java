package com.dorlavex.yaokansdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dorlavex.yaokansdk.hosts.Hosts;
import com.dorlavex.yaokansdk.hosts.HubStandIn;
import com.dorlavex.yaokansdk.manager.WanService;
import com.dorlavex.yaokansdk.manager.Yaokan;
import com.dorlavex.yaokansdk.model.AirOrder;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's one short example: Robolectric plays Android, this class plays the app, and the stand-ins in
 * stubs/hosts play the vendor cloud, its broker and one hub. Run it with: mvn -B test -Dtest=YaokanExample
 */
@RunWith(RobolectricTestRunner.class)
public class YaokanExample {
    /**
     * Results arrive on whatever thread the SDK uses, so a blocking queue lets the test thread
     * poll for them in waitFor.
     */
    private final LinkedBlockingQueue<Object[]> inbox = new LinkedBlockingQueue<>();

    @Test
    public void run() throws Exception {
        // 1. The stand-ins, on 127.0.0.1: the cloud, its broker and one hub.
        Hosts.start();
        HubStandIn hub = new HubStandIn("A1B2C3D4E5F6", "0123456789abcdef", "YKK-1013").online();
        Yaokan.BROADCAST_HOST = "127.0.0.1";

        // 2. What an app does first: initialize, listen, init.
        Application app = RuntimeEnvironment.getApplication();
        Yaokan.initialize(app);
        Yaokan yaokan = Yaokan.instance();
        // The listener is added before init so the Init message cannot be missed.
        yaokan.addSdkListener((msgType, ykMessage) -> {
            System.out.println("<- " + msgType + " code=" + (ykMessage == null ? "" : ykMessage.getCode())
                    + " msg=" + (ykMessage == null ? "" : ykMessage.getMsg())
                    + " data=" + (ykMessage == null ? "" : new Gson().toJson(ykMessage.getData())));
            // Every message is queued, not only awaited types; waitFor throws away any other type
            // it polls.
            inbox.add(new Object[]{msgType, ykMessage});
        });
        yaokan.init(app, "example-app", "example-secret");
        waitFor(MsgType.Init);

        // 3. The cloud's catalogue: device types, air conditioner brands, one remote, kept on the phone.
        yaokan.getDeviceType();
        waitFor(MsgType.Types);
        yaokan.getBrandsByType(7);
        waitFor(MsgType.Brands);
        yaokan.remoteInfo("7001", 7);
        // The RemoteInfo data is a RemoteCtrl; the remote saveRc returns carries the uuid printed
        // below.
        RemoteCtrl remote = yaokan.saveRc((RemoteCtrl) waitFor(MsgType.RemoteInfo).getData());
        System.out.println("saved remote " + remote.getName() + " as " + remote.getUuid());

        // 4. The hub, stored on the phone; Android starts the service the SDK asks for.
        YkDevice device = new YkDevice();
        device.setDid(hub.did);
        device.setMac(hub.mac);
        device.setName(hub.type);
        yaokan.inputYkDeviceToDB(device);
        // Robolectric only records started services, so the intent the SDK asked for is taken here
        // and run by hand. WanService connects only once init has answered, which is why Init was
        // awaited first.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(WanService.class, service).create().startCommand(0, 1);
        waitFor(MsgType.DeviceOnline);

        // 5. A key to the air conditioner, and the hub's own information.
        yaokan.sendAirCmd(hub.did, remote.getRid(), new AirOrder("cold", "1", "26", "verticalOn", "horizontalOff"));
        waitFor(MsgType.CtrlStatus);
        yaokan.deviceInfo(hub.did);
        waitFor(MsgType.DeviceInfo);

        // 6. Done: the stand-ins stop.
        yaokan.onTerminate(app);
        hub.offline();
        Hosts.stop();
    }

    /**
     * The next message of this type, while the main looper runs (the SDK's callbacks and timers run there).
     */
    private YkMessage waitFor(MsgType type) throws InterruptedException {
        // 20 seconds in all; each idle turn waits at most 20 ms, so roughly 1000 turns before
        // giving up.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Callbacks posted to the main looper run only when the test idles it; without this
            // the awaited message may never be queued.
            shadowOf(Looper.getMainLooper()).idle();
            Object[] message = inbox.poll(20, TimeUnit.MILLISECONDS);
            // Other types are dropped, so waiting for a type that has already gone by times out.
            if (message != null && message[0] == type) return (YkMessage) message[1];
        }
        throw new IllegalStateException("no " + type);
    }
}
