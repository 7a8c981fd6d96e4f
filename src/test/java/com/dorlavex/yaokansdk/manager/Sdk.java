package com.dorlavex.yaokansdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorlavex.yaokansdk.callback.YaokanSDKListener;
import com.dorlavex.yaokansdk.hosts.Hosts;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: the SDK as a new process has it, initialized with this test's app, and a listener whose
 * messages a test waits for.
 */
class Sdk {

    /**
     * Robolectric keeps the SDK's static state from test to test: it is put back first.
     */
    static Application start() {
        WANManager wan = WANManager.instanceWANManager();
        if (wan != null) wan.disconnect();
        setStatic(WANManager.class, "instance", null);
        setStatic(Yaokan.class, "isInitial", false);
        Yaokan yaokan = Yaokan.instance();
        yaokan.removeAllSdkListener();
        yaokan.isInit = false;
        yaokan.setConfigMac("", "");
        Yaokan.HOST = "";
        Yaokan.PORT = 0;
        Application app = RuntimeEnvironment.getApplication();
        Yaokan.initialize(app);
        return app;
    }

    /**
     * start(), the stand-in hosts, and init as an app calls it; waits for Init.
     */
    static Inbox init() throws IOException {
        Application app = start();
        Hosts.start();
        Inbox inbox = new Inbox();
        Yaokan.instance().init(app, "test-app", "test-secret");
        assertEquals(0, inbox.await(MsgType.Init).getCode());
        return inbox;
    }

    static void setStatic(Class<?> c, String name, Object value) {
        try {
            Field field = c.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every message the SDK sends to the app, in order.
     */
    static class Inbox implements YaokanSDKListener {
        final LinkedBlockingQueue<Object[]> queue = new LinkedBlockingQueue<>();

        Inbox() {
            Yaokan.instance().addSdkListener(this);
        }

        @Override
        public void onReceiveMsg(MsgType msgType, YkMessage ykMessage) {
            queue.add(new Object[]{msgType, ykMessage});
        }

        /**
         * The next message of this type, skipping others, while the main looper runs; fails after 20 s.
         */
        YkMessage await(MsgType type) {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Object[] next;
                try {
                    next = queue.poll(20, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                if (next != null && next[0] == type) return (YkMessage) next[1];
            }
            fail("no " + type);
            return null;
        }
    }
}
