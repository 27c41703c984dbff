/*
 * Immutable value that holds what ApiClient needs for one request: the id echoed back in the reply
 * message, the URL and optional form params.
 */
package com.allenex.app.xiandishui.api;

import java.util.Map;

/**
 * 一次请求：任务 id（回调的 msg.what）、地址和表单参数
 */
public class Task {
    private int taskId;
    private String url;
    private Map<String, String> params;

    public Task(int taskId, String url) {
        // With no params, ApiClient's POST encoding sends an empty body.
        this(taskId, url, null);
    }

    public Task(int taskId, String url, Map<String, String> params) {
        this.taskId = taskId;
        this.url = url;
        this.params = params;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
