/*
 * Shows knowledge points as plain TextViews numbered from 1, reusing convertView when it is
 * already a TextView and creating one otherwise.
 */
package com.allenex.app.xiandishui.view.exams.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 相关知识点：每行一个知识点
 */
public class RelevantPointAdapter extends BaseAdapter {
    private Context context;
    private List<String> points;

    public RelevantPointAdapter(Context context, List<String> points) {
        this.context = context;
        this.points = points;
    }

    @Override
    public int getCount() {
        // A null list would throw here; the adapter holds the caller's list, not a copy.
        return points.size();
    }

    @Override
    public Object getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Padding is in raw pixels, so it looks smaller on denser screens.
        text.setPadding(20, 10, 20, 10);
        text.setText((position + 1) + ". " + points.get(position));
        return text;
    }
}
