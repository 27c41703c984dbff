package com.allenex.app.xiandishui.view.exams.dict;

/**
 * Contract for dictionary enums: a numeric id paired with a display name.
 */
public interface BaseEnum {

    /**
     * 获取枚举ID
     *
     * @return ID值
     */
    public int getId();

    /**
     * 获取枚举名称
     *
     * @return 名称值
     */
    public String getName();

}
