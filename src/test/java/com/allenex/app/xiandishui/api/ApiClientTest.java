/*
 * Checks how ApiClient hands replies back: each reply is posted to the given handler on the main
 * looper with the task id as what and the raw JSON text as obj, and a failed connection arrives as
 * what 0. Each test collects copies of the handler's messages and spins the main looper with
 * TestSupport.idleUntil until the first one arrives.
 */
package com.allenex.app.xiandishui.api;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.allenex.app.xiandishui.TestSupport;
import com.allenex.app.xiandishui.api.bean.BaseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private final List<Message> messages = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A copy is stored because the looper recycles a Message once handleMessage returns,
            // which would clear what and obj before the assertions read them.
            messages.add(Message.obtain(msg));
        }
    };

    @Test
    public void postDeliversTheReplyUnderTheTaskId() throws Exception {
        StubServer server = StubServer.shared();
        // The echo route sends back the request method and the name parameter as the server read
        // it, so the test can see that saveData used POST and that a non-ASCII value with a space
        // and an ampersand arrived unchanged.
        server.route("/test/echo", request -> StubServer.Reply.ok(JSON.parseObject(
                "{\"method\":\"" + request.method + "\",\"name\":\"" + request.param("name") + "\"}")));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", "张三 & co");

        ApiClient.saveData(new Task(7, "http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/test/echo", params), handler);
        TestSupport.idleUntil(() -> !messages.isEmpty());

        assertEquals(7, messages.get(0).what);
        BaseBean bean = JSON.parseObject((String) messages.get(0).obj, BaseBean.class);
        assertEquals(1, bean.getResult().getCode());
        assertEquals("POST", bean.getBody().getString("method"));
        assertEquals("张三 & co", bean.getBody().getString("name"));
    }

    @Test
    public void failureIsWhatZero() throws Exception {
        // Starting a server and stopping it at once leaves a URL on a port nothing listens on, so
        // getData cannot connect.
        StubServer down = new StubServer();
        down.start(0);
        String url = "http://127.0.0.1:" + down.port() + "/test/echo";
        down.stop();

        ApiClient.getData(new Task(7, url), handler);
        TestSupport.idleUntil(() -> !messages.isEmpty());

        // On failure what is 0 rather than the task id 7, so a handler can tell failure apart from
        // a reply by what alone.
        assertEquals(0, messages.get(0).what);
    }
}
