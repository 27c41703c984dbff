/*
 * Small string helpers for blank checks and for concatenation without a separator.
 */
package com.allenex.app.core.util;

/**
 * 字符串工具
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty; for example "  " trims to length 0.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 依次拼接，不加分隔符
     */
    public static String join(String[] parts) {
        StringBuilder sb = new StringBuilder();
        // parts must not be null; a null element is appended as the text "null".
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
