/*
 * Draws a ring with a progress arc and a centred number, all recomputed in onDraw from the view's
 * current size. Each setter stores its value and calls invalidate, so the next draw uses it.
 * Stroke widths scale with screen density, and text size follows the ring size.
 */
package com.allenex.app.xiandishui.view.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：底环上画出 value / maxValue 的弧，中间显示数值
 */
public class CircleProgressView extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float maxValue = 100f;
    private float value;
    private String unit = "";
    private boolean showUnit = true;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(10 * density);
        rimPaint.setColor(Color.parseColor("#DDE6EE"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(10 * density);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.parseColor("#1E88E5"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setShowUnit(boolean showUnit) {
        this.showUnit = showUnit;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = barPaint.getStrokeWidth();
        // Subtracting the stroke keeps the thick edge inside the view. Example: a 200x160 view
        // with a 20 px stroke gets a 140 px square whose top-left corner is at (30, 10).
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        bounds.set(left, top, left + size, top + size);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // value is capped at maxValue, and a max of 0 or less draws no arc. The arc starts at -90,
        // the top of the ring. Example: value 30 and max 120 sweep 90 degrees.
        float sweep = maxValue > 0 ? Math.min(value, maxValue) / maxValue * 360 : 0;
        canvas.drawArc(bounds, -90, sweep, false, barPaint);
        textPaint.setTextSize(size / 4);
        // The text shows the rounded value even when it exceeds maxValue; for example, 150.6 shows
        // 151.
        String text = Math.round(value) + (showUnit ? unit : "");
        // Subtracting half of descent plus ascent moves the baseline so the glyphs are centred
        // vertically.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
