/*
 * Signs a request: the parameters are copied into a TreeMap so they come out sorted by name,
 * joined as name=value pairs separated by '&', and the UTF-8 bytes of that string are hashed with
 * MD5 into 32 lowercase hex characters.
 */
package com.allenex.app.xiandishui.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：按参数名排序后拼成 name=value&amp;... 再取 MD5（小写十六进制）
 */
public class CryptoUtil {

    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value signs as an empty one, so {b=null, a=1} gives "a=1&b=".
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
