/*
 * Root of a study-log sync payload: the userCode plus one YearStr per course and year, each
 * listing its VideoStr entries.
 */
package com.allenex.app.xiandishui.view.play.bean;

import java.util.List;

/**
 * 学习记录同步的内容（listenStr）
 */
public class ListenStr {
    private String userCode;
    private List<YearStr> listenDtos;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public List<YearStr> getListenDtos() {
        return listenDtos;
    }

    public void setListenDtos(List<YearStr> listenDtos) {
        this.listenDtos = listenDtos;
    }
}
