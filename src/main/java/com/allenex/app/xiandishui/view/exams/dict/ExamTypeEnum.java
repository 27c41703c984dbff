/*
 * Lists six question types, each constant overriding getId and getName with a fixed id from 1 to 6
 * and a display name. getValue turns a stored choiceType back into its name.
 */
package com.allenex.app.xiandishui.view.exams.dict;

/**
 * 试题题型枚举类；id 即试题的 choiceType
 */
public enum ExamTypeEnum implements BaseEnum {

    EXAM_TYPE_DANXUAN {
        @Override
        public int getId() {
            return 1;
        }

        @Override
        public String getName() {
            return "单选题";
        }
    },
    EXAM_TYPE_DUOXUAN {
        @Override
        public int getId() {
            return 2;
        }

        @Override
        public String getName() {
            return "多选题";
        }
    },
    /**
     * Id 3 is the type OptionAdapter treats apart, matching answers "1"/"2" and real answers
     * "Y"/"N".
     */
    EXAM_TYPE_PANDUAN {
        @Override
        public int getId() {
            return 3;
        }

        @Override
        public String getName() {
            return "判断题";
        }
    },
    EXAM_TYPE_BUDINGXIANG {
        @Override
        public int getId() {
            return 4;
        }

        @Override
        public String getName() {
            return "不定项选择题";
        }
    },
    EXAM_TYPE_JISUANDANXUANMOSHI {
        @Override
        public int getId() {
            return 5;
        }

        @Override
        public String getName() {
            return "计算题（单选）";
        }
    },
    EXAM_TYPE_ZHONGHEFENXI {
        @Override
        public int getId() {
            return 6;
        }

        @Override
        public String getName() {
            return "综合分析题";
        }
    };

    /**
     * 题型名称；未知的 id 返回空串
     */
    public static String getValue(int key) {
        // A linear scan over values(), which is fine for six entries; ids must stay unique since
        // the first match wins, and getValue(0) or getValue(7) returns the empty string.
        for (ExamTypeEnum type : values()) {
            if (type.getId() == key) {
                return type.getName();
            }
        }
        return "";
    }
}
