/*
 * Renders a question's options in a ListView. getView chooses HTML text or a WebView for each
 * option, works out chosen and correct states from the question's answerLocal and realAnswer,
 * colours the letter badge, writes stored choices back into the list's checked items and reports
 * each row's height to heightListener.
 */
package com.allenex.app.xiandishui.view.exams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.exams.bean.Option;
import com.allenex.app.xiandishui.view.exams.bean.Question;
import com.allenex.app.xiandishui.view.exams.common.Constants;
import com.allenex.app.xiandishui.view.exams.dict.ExamTypeEnum;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import java.util.Arrays;
import java.util.List;

/**
 * 试题选项：选项字母和内容，已选的选项高亮；解析模式下标出正确答案和答错的选项。
 * 位置即 id（stable ids），列表的 getCheckedItemIds 由此得到所选选项的下标。
 * 每行布局完成后回报其高度
 */
public class OptionAdapter extends BaseAdapter {
    /**
     * Position maps to a letter by index, so at most seven options can be shown; an eighth row
     * would throw StringIndexOutOfBoundsException in charAt.
     */
    private static final String LETTERS = "ABCDEFG";
    private Context context;
    private List<Option> options;
    private ListView lv;
    private int index;
    private Question question;
    private heightListener listener;

    public interface heightListener {
        void onheightChange(int height, int position);
    }

    public OptionAdapter(Context context, List<Option> options, ListView lv, int index, Question question, heightListener listener) {
        this.context = context;
        this.options = options;
        this.lv = lv;
        this.index = index;
        this.question = question;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row on every call means each row carries exactly one layout listener; reusing
        // convertView would add another listener per bind.
        View row = LayoutInflater.from(context).inflate(R.layout.exam_option_item, parent, false);
        Option option = options.get(position);
        TextView name = (TextView) row.findViewById(R.id.tv_option_name);
        HtmlTextView content = (HtmlTextView) row.findViewById(R.id.tv_option_content);
        WebView webContent = (WebView) row.findViewById(R.id.wv_option_content);
        name.setText(String.valueOf(LETTERS.charAt(position)));
        if ("1".equals(option.getShowWebView())) {
            webContent.loadDataWithBaseURL("", option.getOptionContent(), "text/html", "utf-8", "");
            webContent.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        } else {
            content.setHtmlFromString(option.getOptionContent(), new HtmlTextView.RemoteImageGetter());
        }
        boolean chosen = isChosen(position);
        // 续做或重建的页面：把已有的作答选回列表中，下一次点击才不会丢掉之前的选择
        if (chosen && lv.getChoiceMode() != AbsListView.CHOICE_MODE_NONE && !lv.isItemChecked(position)) {
            lv.setItemChecked(position, true);
        }
        int tag = SharedPrefHelper.getInstance().getExamTag();
        // Review mode means the report or original-question screen, read from the shared
        // preference tag on every bind.
        boolean review = tag == Constants.EXAM_TAG_REPORT || tag == Constants.EXAM_ORIGINAL_QUESTION;
        int background = R.drawable.exam_option_normal;
        // Order matters: in review a correct option is marked right even if chosen, a chosen wrong
        // one is marked wrong, and outside review a choice is just highlighted. E.g. review, real
        // "A,C", answer "A,B": A right, B wrong, C right, D normal.
        if (review && isRight(position)) {
            background = R.drawable.exam_option_right;
        } else if (review && chosen) {
            background = R.drawable.exam_option_wrong;
        } else if (chosen) {
            background = R.drawable.exam_option_checked;
        }
        name.setBackgroundResource(background);
        name.setTextColor(context.getResources().getColor(background == R.drawable.exam_option_normal ? R.color.black : R.color.white));
        row.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Fires only when the height differs from the previous layout, which includes the
                // first layout from 0, so repeated same-size passes are not reported.
                if (listener != null && bottom - top != oldBottom - oldTop) {
                    listener.onheightChange(bottom - top, position);
                }
            }
        });
        return row;
    }

    /**
     * 本地作答是否选了这一项：判断题为 1/2，其他题为以逗号分隔的选项字母（或选项名）
     */
    private boolean isChosen(int position) {
        String answer = question.getAnswerLocal();
        if (answer == null || answer.trim().isEmpty()) {
            return false;
        }
        // Judgment answers are stored as "1" or "2", so the first row matches "1" and the second
        // "2".
        if (question.getChoiceType() == ExamTypeEnum.EXAM_TYPE_PANDUAN.getId()) {
            return answer.trim().equals(String.valueOf(position + 1));
        }
        // Commas and whitespace both separate entries, so "A, C" and "A C" each give [A, C]; an
        // entry matches by letter or by the option's own name.
        List<String> chosen = Arrays.asList(answer.split("[,\\s]+"));
        return chosen.contains(String.valueOf(LETTERS.charAt(position))) || chosen.contains(options.get(position).getName());
    }

    /**
     * 正确答案是否含这一项：判断题 Y 为第一项、N 为第二项
     */
    private boolean isRight(int position) {
        // A null real answer becomes empty, which matches no row.
        String real = question.getRealAnswer() == null ? "" : question.getRealAnswer().trim();
        if (question.getChoiceType() == ExamTypeEnum.EXAM_TYPE_PANDUAN.getId()) {
            return real.equals(position == 0 ? "Y" : "N");
        }
        // For non-judgment types the answer lists letters only, e.g. "B,D" marks rows 1 and 3.
        return Arrays.asList(real.split("[,\\s]+")).contains(String.valueOf(LETTERS.charAt(position)));
    }
}
