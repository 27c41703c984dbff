/*
 * Adapter that shows the answer options of an anti-cheating question as bare TextViews, one row
 * per VedioQuestionSelection. getView rebuilds each row's text and colors from the option's value,
 * content and isChecked flag.
 */
package com.allenex.app.xiandishui.view.play.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.view.play.bean.CourseVedioQuestion.VedioQuestionSelection;

import java.util.List;

/**
 * 防作弊题目的选项列表：每行“选项. 内容”，选中的行着色
 */
public class AnitCheatingAdapter extends BaseAdapter {
    private Context context;
    private List<VedioQuestionSelection> selections;

    public AnitCheatingAdapter(Context context, List<VedioQuestionSelection> selections, Object tag) {
        this.context = context;
        this.selections = selections;
    }

    @Override
    public int getCount() {
        // A null option list counts as zero rows, so the list simply stays empty.
        return selections == null ? 0 : selections.size();
    }

    @Override
    public Object getItem(int i) {
        return selections.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view is reused as-is. The cast holds because this adapter only ever hands out
        // TextViews.
        TextView textView = view == null ? new TextView(context) : (TextView) view;
        VedioQuestionSelection selection = selections.get(i);
        // Padding is given in raw pixels, so the row size follows screen density.
        textView.setPadding(24, 20, 24, 20);
        textView.setTextSize(15);
        textView.setText(selection.getOptionValue() + ". " + selection.getOptionContent());
        // Only isChecked == 1 marks the row. Any other value, for example 0, draws black text on
        // white.
        boolean checked = selection.getIsChecked() == 1;
        textView.setTextColor(checked ? Color.WHITE : Color.BLACK);
        // Both colors are set on every call, because a recycled row may still carry the previous
        // option's checked look.
        textView.setBackgroundColor(checked ? context.getResources().getColor(R.color.blue_normal) : Color.WHITE);
        return textView;
    }
}
