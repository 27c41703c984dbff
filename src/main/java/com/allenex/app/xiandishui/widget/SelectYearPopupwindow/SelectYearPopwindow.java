/*
 * Shows a year list in a focusable popup below an anchor view and keeps an arrow view selected
 * while the popup is open. The constructor builds the list, its adapter and the popup once.
 * showPop swaps in the adapter's data and current year before each show, and the dismiss listener
 * clears the arrow's selected state. Item clicks go straight to the listener passed in, with the
 * row position as the index into the year list.
 */
package com.allenex.app.xiandishui.widget.SelectYearPopupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.view.user.bean.YearInfo;

import java.util.List;

/**
 * 标题栏下方弹出的年份列表；点击的位置即 yearList 中的位置
 */
public class SelectYearPopwindow {
    private Context context;
    private View anchor;
    private View arrow;
    private PopupWindow popupWindow;
    /**
     * Created with the field so the constructor can attach it to the ListView. Its list stays null
     * until the first showPop, which gives a count of zero.
     */
    private YearAdapter adapter = new YearAdapter();

    public SelectYearPopwindow(Context context, View anchor, View arrow, AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.anchor = anchor;
        this.arrow = arrow;
        ListView listView = new ListView(context);
        listView.setBackgroundColor(context.getResources().getColor(R.color.white));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        // The popup is a third of the screen width in pixels, e.g. 360 on a 1080-pixel-wide
        // screen; the last argument makes it focusable.
        popupWindow = new PopupWindow(listView, context.getResources().getDisplayMetrics().widthPixels / 3,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background together with outside touchable lets a touch outside the popup dismiss it,
        // which in turn runs the dismiss listener.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SelectYearPopwindow.this.arrow.setSelected(false);
            }
        });
    }

    public void showPop(List<YearInfo> years, YearInfo current) {
        // The list is kept by reference, not copied, so changes made to it later appear after the
        // next notify.
        adapter.years = years;
        adapter.current = current;
        adapter.notifyDataSetChanged();
        arrow.setSelected(true);
        popupWindow.showAsDropDown(anchor);
    }

    public void dissmissPop() {
        // Dismisses only when showing, so calling this on a closed popup leaves the arrow's state
        // unchanged.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private class YearAdapter extends BaseAdapter {
        List<YearInfo> years;
        YearInfo current;

        @Override
        public int getCount() {
            return years == null ? 0 : years.size();
        }

        @Override
        public Object getItem(int position) {
            return years.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; padding and text size are set only when a new
            // TextView is created.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(context);
                // 12dp converted to pixels, e.g. 24 at density 2.0.
                int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
                textView.setPadding(padding, padding, padding, padding);
                textView.setTextSize(16);
            }
            YearInfo year = years.get(position);
            // A null or empty showYear falls back to yearName plus the year suffix, e.g. a
            // yearName of 2024 shows as 2024年.
            textView.setText(year.getShowYear() != null && !year.getShowYear().isEmpty()
                    ? year.getShowYear() : year.getYearName() + "年");
            // A row is highlighted when its yearName equals the current one. With no current year,
            // or a null yearName, every row is black.
            boolean selected = current != null && year.getYearName() != null
                    && year.getYearName().equals(current.getYearName());
            textView.setTextColor(context.getResources().getColor(selected ? R.color.color_primary : R.color.black));
            return textView;
        }
    }
}
