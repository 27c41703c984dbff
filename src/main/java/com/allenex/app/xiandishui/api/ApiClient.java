/*
 * Runs API requests on BaseConfigure's background executor and reports each outcome to the
 * caller's Handler. getData sends a GET and saveData sends the task's params as a form-encoded
 * POST. Both go through execute, which calls request on the worker thread and sends a Message
 * back. A non-2xx status or any IOException becomes the failure message with what 0, so a task id
 * of 0 cannot be told apart from a failure.
 */
package com.allenex.app.xiandishui.api;

import android.os.Handler;

import com.allenex.app.core.util.BaseConfigure;
import com.allenex.app.core.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 后台线程访问服务器；成功时 msg.what 为任务 id、msg.obj 为返回的字符串，失败时 msg.what 为 0、
 * msg.arg1 为任务 id
 */
public class ApiClient {
    /**
     * Connect and read timeouts in milliseconds, so 15 seconds each.
     */
    private static final int TIMEOUT = 15000;

    public static void getData(final Task task, final Handler handler) {
        execute(task, handler, false);
    }

    public static void saveData(final Task task, final Handler handler) {
        execute(task, handler, true);
    }

    private static void execute(final Task task, final Handler handler, final boolean post) {
        BaseConfigure.LIMITED_TASK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = request(task, post);
                    // The message targets this handler, so the reply is handled on the handler's
                    // own thread.
                    handler.obtainMessage(task.getTaskId(), body).sendToTarget();
                } catch (IOException e) {
                    LogUtils.d("请求失败 " + task.getUrl() + " " + e);
                    // MalformedURLException is an IOException, so a bad URL also ends up here.
                    handler.obtainMessage(0, task.getTaskId(), 0, "网络错误").sendToTarget();
                }
            }
        });
    }

    /**
     * Opens the connection, writes the form body for a POST, checks the status and reads the whole
     * response as UTF-8; disconnect runs in finally on every path.
     */
    private static String request(Task task, boolean post) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            if (post) {
                // The body bytes are UTF-8, which matches the charset declared in Content-Type.
                byte[] form = encode(task.getParams()).getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form);
                out.close();
            }
            // Integer division groups statuses by hundreds: 200 and 204 give 2 and pass, while 304
            // gives 3 and 404 gives 4, and both are thrown as IOException.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until -1 (end of stream), so the whole body is held in memory as one string.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Joins key=value pairs with '&', URL-encoding each side, in the map's iteration order; for
     * example {a: "x y"} becomes a=x+y. Null params give an empty body, and a null value is sent
     * as an empty one.
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
