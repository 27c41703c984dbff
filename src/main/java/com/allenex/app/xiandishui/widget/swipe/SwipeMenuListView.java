/*
 * A ListView whose rows slide left to reveal a row of buttons built by the SwipeMenuCreator.
 * setAdapter wraps the given adapter in MenuAdapter, which puts each row inside a MenuLayout
 * holding the content and its menu side by side. onInterceptTouchEvent records the touched row and
 * closes any open menu when the touch lands outside it. beginSwipe claims a mostly horizontal
 * drag, and onTouchEvent moves the row and on release snaps it open or shut through setMenuOffset.
 * setMenuOffset tracks the one open row in openLayout and reports open and close changes.
 */
package com.allenex.app.xiandishui.widget.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可侧滑的列表：行向左滑出该行的菜单（由 SwipeMenuCreator 建），超过菜单一半宽度松手即保持打开；
 * 点菜单项回调 OnMenuItemClickListener，返回 false 时关闭菜单。同一时间只有一行打开，
 * 点其他地方先关闭它。
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private OnMenuStateChangeListener onMenuStateChangeListener;

    /**
     * The row under the current gesture's down point, or null when that point is not on a
     * MenuLayout row.
     */
    private MenuLayout touchLayout;
    /**
     * The single row whose offset is above 0, or null. setMenuOffset and row recycling in getView
     * keep this in step.
     */
    private MenuLayout openLayout;
    private float downX;
    private float downY;
    /**
     * The touched row's offset at the down event, so a drag on an already open row continues from
     * where it is.
     */
    private int startOffset;
    private boolean swiping;
    /**
     * Set when the down event closed an open menu; the rest of that gesture is swallowed until it
     * ends.
     */
    private boolean closing;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        onSwipeListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        onMenuStateChangeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The list itself only ever sees the MenuAdapter wrapper; the app's adapter sits inside
        // it.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            // Off any row, pointToPosition gives INVALID_POSITION (-1), the index becomes
            // negative, getChildAt returns null and touchLayout becomes null.
            View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touchLayout = row instanceof MenuLayout ? (MenuLayout) row : null;
            // 点在打开的菜单之外：只关闭菜单
            closing = openLayout != null && (touchLayout != openLayout || downX < openLayout.getWidth() - openLayout.offset);
            if (closing) {
                setMenuOffset(openLayout, 0);
                // Returning true sends the rest of the gesture to onTouchEvent, which swallows it
                // while closing is set.
                return true;
            }
            startOffset = touchLayout == null ? 0 : touchLayout.offset;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && beginSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (closing) {
            // closing stays set through moves and clears on up or cancel, so the next gesture
            // starts normally.
            closing = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            return true;
        }
        // Until a swipe starts, events go to ListView for normal scrolling and clicks. Intercept
        // is not called for moves the list is already handling itself, so the swipe check is
        // repeated here.
        if (!swiping && !(action == MotionEvent.ACTION_MOVE && beginSwipe(ev))) {
            return super.onTouchEvent(ev);
        }
        // The row follows the finger from its start offset: an open 300-pixel menu dragged 100
        // pixels right goes to 200. setOffset clamps the value to 0..menuWidth.
        touchLayout.setOffset(startOffset + (int) (downX - ev.getX()));
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            // The row snaps open once past half the menu width: with a 300-pixel menu, an offset
            // of 160 opens it fully and 150 closes it.
            setMenuOffset(touchLayout, touchLayout.offset * 2 > touchLayout.menuWidth ? touchLayout.menuWidth : 0);
            if (onSwipeListener != null) {
                onSwipeListener.onSwipeEnd(touchLayout.position);
            }
        }
        return true;
    }

    /** 横向移动超过阈值且多于纵向时开始侧滑，列表本身放弃这次触摸 */
    private boolean beginSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // Rows with no menu items (menuWidth 0) never swipe. Otherwise the horizontal travel must
        // pass the touch slop and also be greater than the vertical travel.
        if (touchLayout == null || touchLayout.menuWidth == 0 || dx <= touchSlop || dx <= Math.abs(ev.getY() - downY)) {
            return false;
        }
        swiping = true;
        // A copy of the event turned into ACTION_CANCEL makes ListView drop its pending press and
        // scroll state; the copy is recycled afterwards.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        if (onSwipeListener != null) {
            onSwipeListener.onSwipeStart(touchLayout.position);
        }
        return true;
    }

    private void setMenuOffset(MenuLayout layout, int offset) {
        boolean wasOpen = layout == openLayout;
        layout.setOffset(offset);
        // Opening a row makes it openLayout. Closing clears openLayout only if it was this row, so
        // closing some other row leaves the recorded open row in place.
        openLayout = offset > 0 ? layout : (wasOpen ? null : openLayout);
        // The listener fires only when the open state changes: moving an open row from 300 to 200
        // reports nothing.
        if (onMenuStateChangeListener != null && offset > 0 != wasOpen) {
            if (offset > 0) {
                onMenuStateChangeListener.onMenuOpen(layout.position);
            } else {
                onMenuStateChangeListener.onMenuClose(layout.position);
            }
        }
    }

    /** 把每一行包进带菜单的行布局 */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Forwards the wrapped adapter's notifications, so the list refreshes when the app's
            // adapter changes.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuLayout layout;
            // A recycled row is reset to closed, and if it held the open menu that record is
            // dropped because it now shows another position. Its old content view is offered back
            // to the wrapped adapter for reuse.
            if (convertView instanceof MenuLayout) {
                layout = (MenuLayout) convertView;
                if (layout == openLayout) {
                    openLayout = null;
                }
                layout.setOffset(0);
                layout.setContent(adapter.getView(position, layout.content, layout));
            } else {
                // The creator is given no position, and a recycled row keeps the menu it was built
                // with, so every row gets the same kind of menu.
                layout = new MenuLayout(getContext());
                layout.setContent(adapter.getView(position, null, layout));
            }
            // Read by the menu click and swipe callbacks to report which item this row currently
            // shows.
            layout.position = position;
            return layout;
        }
    }

    /** 一行：内容在左，菜单紧接在内容右边，offset 为向左滑出的宽度 */
    private class MenuLayout extends ViewGroup {
        View content;
        final LinearLayout menuView;
        /**
         * The sum of the item widths in pixels, fixed when the row is built. It is both the
         * largest offset and the base of the half-width snap rule.
         */
        final int menuWidth;
        int offset;
        int position;

        MenuLayout(Context context) {
            super(context);
            SwipeMenu menu = new SwipeMenu();
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            menuView = new LinearLayout(context);
            int width = 0;
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                // Each button is as wide as its item's width and as tall as the row.
                menuView.addView(itemView(menu, i), new LinearLayout.LayoutParams(menu.getMenuItems().get(i).getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
                width += menu.getMenuItems().get(i).getWidth();
            }
            menuWidth = width;
            addView(menuView);
        }

        private TextView itemView(final SwipeMenu menu, final int index) {
            SwipeMenuItem item = menu.getMenuItems().get(index);
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setBackground(item.getBackground());
            view.setText(item.getTitle());
            view.setTextColor(item.getTitleColor());
            // A title size of 0 or less keeps the TextView's default size; a positive size is
            // applied in sp.
            if (item.getTitleSize() > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a click also closes the menu, but only if this row is
                    // the one recorded as open.
                    if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                        if (openLayout == MenuLayout.this) {
                            setMenuOffset(MenuLayout.this, 0);
                        }
                    }
                }
            });
            return view;
        }

        void setContent(View view) {
            if (view != content) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                // Inserted at index 0, so the content always comes before the menu, which the
                // constructor added first.
                addView(view, 0);
            }
        }

        void setOffset(int offset) {
            // Clamped to 0..menuWidth, e.g. -50 gives 0 and 400 gives 300 for a 300-pixel menu.
            // The children are then moved at once, without waiting for a layout pass.
            this.offset = Math.max(0, Math.min(menuWidth, offset));
            placeChildren();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The row takes the content's measured size. The menu is measured to exactly menuWidth
            // by the content's height, so the buttons match the row.
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));
            setMeasuredDimension(content.getMeasuredWidth(), content.getMeasuredHeight());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            placeChildren();
        }

        private void placeChildren() {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Both children shift left by the offset: with a width of 1080 and an offset of 300,
            // the content spans -300..780 and the menu spans 780..1080.
            content.layout(-offset, 0, width - offset, height);
            menuView.layout(width - offset, 0, width - offset + menuWidth, height);
        }
    }
}
