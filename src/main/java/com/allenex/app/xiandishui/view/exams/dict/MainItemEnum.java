/*
 * Defines four exam categories, each constant overriding getId and getName to return a fixed
 * numeric ID and a display name. The IDs (33, 4, 35, 34) do not follow declaration order, so
 * ordinal() is not a substitute for getId(). getValue maps a raw ID back to a name.
 */
package com.allenex.app.xiandishui.view.exams.dict;

/**
 * 大考类型枚举类
 */
public enum  MainItemEnum implements BaseEnum {

    MAIN_TYPE_NENGLIPINGGU {
        @Override
        public int getId() {
            return 33;
        }

        @Override
        public String getName() {
            return "能力评估";
        }
    },
    MAIN_TYPE_LINIANZHENTI {
        @Override
        public int getId() {
            return 4;
        }

        @Override
        public String getName() {
            return "历年真题";
        }
    },
    MAIN_TYPE_GAOPINKAODIAN{
        @Override
        public int getId() {
            return 35;
        }

        @Override
        public String getName() {
            return "高频考点";
        }
    },
    MAIN_TYPE_ZHISHIDIANLIANXI{
        @Override
        public int getId() {
            return 34;
        }

        @Override
        public String getName() {
            return "知识点练习";
        }
    };

    /**
     * Looks up the display name for a numeric ID with a switch whose cases repeat each constant's
     * getId value, so a new constant or changed ID must be added here too. For example, key 4
     * returns MAIN_TYPE_LINIANZHENTI's name, while any unmatched key, such as 0, falls to default
     * and returns the empty string rather than null.
     */
    public static String getValue(int key){
        String value="";
        switch (key){
            case 34:
                value=MainItemEnum.MAIN_TYPE_ZHISHIDIANLIANXI.getName();
                break;
            case 4:
                value=MainItemEnum.MAIN_TYPE_LINIANZHENTI.getName();
                break;
            case 35:
                value=MainItemEnum.MAIN_TYPE_GAOPINKAODIAN.getName();
                break;
            case 33:
                value=MainItemEnum.MAIN_TYPE_NENGLIPINGGU.getName();
                break;
            default:
        }
        return value;
    }

}
