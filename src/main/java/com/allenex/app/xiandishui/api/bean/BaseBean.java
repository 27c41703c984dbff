/*
 * Holds the server's outer reply: a result with a numeric code and a message, and a body kept as
 * untyped JSON to be parsed later into specific types.
 */
package com.allenex.app.xiandishui.api.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 服务器返回的外层结构 {"result":{"code":"1","msg":""},"body":{...}}
 */
public class BaseBean {
    private Result result;
    /**
     * Left as a JSONObject so that each caller can map it to its own bean.
     */
    private JSONObject body;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public JSONObject getBody() {
        return body;
    }

    public void setBody(JSONObject body) {
        this.body = body;
    }

    public static class Result {
        /**
         * fastjson converts a numeric string such as "1" into this int.
         */
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
