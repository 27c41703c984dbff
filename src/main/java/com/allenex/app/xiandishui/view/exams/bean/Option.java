/*
 * Holds one choice of a question; it is Serializable so it can be serialized along with the
 * Question that lists it.
 */
package com.allenex.app.xiandishui.view.exams.bean;

import java.io.Serializable;

/**
 * 选项：name 为选项字母（判断题为 1/2），optionContent 为选项内容(HTML)，showWebView 为 "1" 时用 WebView 显示
 */
public class Option implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String optionContent;
    /**
     * OptionAdapter compares it with the exact string "1"; any other value, null included, renders
     * through HtmlTextView.
     */
    private String showWebView;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOptionContent() {
        return optionContent;
    }

    public void setOptionContent(String optionContent) {
        this.optionContent = optionContent;
    }

    public String getShowWebView() {
        return showWebView;
    }

    public void setShowWebView(String showWebView) {
        this.showWebView = showWebView;
    }
}
