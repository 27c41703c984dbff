/*
 * Base class for list adapters that keeps the caller's context and list; subclasses supply
 * getView.
 */
package com.allenex.app.xiandishui.view.main.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有调用方的列表（同一引用），位置即 id
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> models;

    public MBaseAdapter(Context context) {
        this(context, null);
    }

    public MBaseAdapter(Context context, ArrayList<T> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        // A null list, as left by the one-argument constructor, shows as empty; getItem still
        // needs a non-null list.
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
