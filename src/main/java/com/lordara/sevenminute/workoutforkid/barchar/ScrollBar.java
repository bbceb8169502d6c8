package com.lordara.sevenminute.workoutforkid.barchar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrolling bar chart. Each label gets a fixed-width slot with a bar of time done and
 * a bar of time paused side by side, both scaled to the largest value of the two lists, and the
 * label under them.
 */
public class ScrollBar extends HorizontalScrollView {
    private static final int COLOR_DO = Color.rgb(76, 175, 80);
    private static final int COLOR_PAUSE = Color.rgb(255, 152, 0);
    private static final int SLOT_DP = 56;
    private static final int DEFAULT_HEIGHT_DP = 220;

    private List<String> horizontalList = new ArrayList<>();
    private List<Float> verticalList = new ArrayList<>();
    private List<Float> verticalListPause = new ArrayList<>();
    private BarView barView;

    public ScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        barView = new BarView(context);
        addView(barView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHorizontalList(List<String> horizontalList) {
        this.horizontalList = horizontalList;
        barView.requestLayout();
        barView.invalidate();
    }

    public void setVerticalList(List<Float> verticalList) {
        this.verticalList = verticalList;
        barView.invalidate();
    }

    public void setVerticalListPause(List<Float> verticalListPause) {
        this.verticalListPause = verticalListPause;
        barView.invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class BarView extends View {
        private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BarView(Context context) {
            super(context);
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = (int) (horizontalList.size() * dp(SLOT_DP));
            // With fillViewport the view is stretched to the screen when there are few labels.
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY)
                width = Math.max(width, MeasureSpec.getSize(widthMeasureSpec));
            setMeasuredDimension(width, resolveSize((int) dp(DEFAULT_HEIGHT_DP), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float max = 0;
            for (int i = 0; i < horizontalList.size(); i++)
                max = Math.max(max, Math.max(verticalList.get(i), verticalListPause.get(i)));
            if (max <= 0)
                max = 1;

            float slot = dp(SLOT_DP);
            float barWidth = slot / 4;
            float labelHeight = textPaint.getTextSize() + dp(8);
            float bottom = getHeight() - labelHeight;
            float chartHeight = bottom - dp(8);
            for (int i = 0; i < horizontalList.size(); i++) {
                float center = i * slot + slot / 2;
                barPaint.setColor(COLOR_DO);
                canvas.drawRect(center - barWidth, bottom - verticalList.get(i) / max * chartHeight, center, bottom, barPaint);
                barPaint.setColor(COLOR_PAUSE);
                canvas.drawRect(center, bottom - verticalListPause.get(i) / max * chartHeight, center + barWidth, bottom, barPaint);
                canvas.drawText(horizontalList.get(i), center, getHeight() - dp(6), textPaint);
            }
        }
    }
}
