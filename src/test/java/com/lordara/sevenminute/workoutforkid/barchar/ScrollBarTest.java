/*
 * Checks ScrollBar's layout and drawing without a screen. Each chart is given labels plus done and
 * pause values, then measured and laid out at 100 by 300 pixels. Its first child is then either
 * measured for width or drawn into a canvas that records the calls instead of pixels.
 */
package com.lordara.sevenminute.workoutforkid.barchar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScrollBarTest {

    /** Records the bars and labels instead of drawing them. */
    private static class RecordingCanvas extends Canvas {
        /**
         * Holds one entry per drawRect call as left, top, right, bottom, in call order; colors
         * line up with it index by index.
         */
        final List<float[]> rects = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();
        final List<String> texts = new ArrayList<>();

        @Override
        public void drawRect(float l, float t, float r, float b, Paint paint) {
            rects.add(new float[]{l, t, r, b});
            colors.add(paint.getColor());
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }

    private static ScrollBar chart(List<String> labels, List<Float> done, List<Float> pause) {
        // A null attribute set builds the view as code would, without XML attributes.
        ScrollBar bar = new ScrollBar(RuntimeEnvironment.getApplication(), null);
        bar.setHorizontalList(labels);
        bar.setVerticalList(done);
        bar.setVerticalListPause(pause);
        // A fixed 100 × 300 size keeps widths and bar heights comparable across charts.
        bar.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        bar.layout(0, 0, 100, 300);
        return bar;
    }

    @Test
    public void contentWidthGrowsWithLabels() {
        List<Float> one = Arrays.asList(1f);
        // Width per label is constant: three labels already overflow the 100 px viewport, and six
        // make the content exactly twice as wide.
        int w3 = chart(Arrays.asList("1", "2", "3"), one, one).getChildAt(0).getMeasuredWidth();
        int w6 = chart(Arrays.asList("1", "2", "3", "4", "5", "6"), one, one).getChildAt(0).getMeasuredWidth();
        assertTrue(w3 > 100);
        assertEquals(2 * w3, w6);
    }

    @Test
    public void drawsDoneAndPauseBarsScaledToLargestOfBothLists() {
        View content = chart(Arrays.asList("5/3", "6/3"), Arrays.asList(10f, 20f), Arrays.asList(40f, 5f))
                .getChildAt(0);
        RecordingCanvas canvas = new RecordingCanvas();
        content.draw(canvas);

        // Labels are drawn once each, in list order.
        assertEquals(Arrays.asList("5/3", "6/3"), canvas.texts);
        // Each label gets a done bar and then a pause bar, as the color checks below confirm: bars
        // 0 and 2 share the done color, and bar 1 differs.
        assertEquals(4, canvas.rects.size());
        float[] h = new float[4];
        for (int i = 0; i < 4; i++) {
            // Height is bottom minus top, and every bar shares the first bar's bottom edge, so all
            // bars grow up from one baseline.
            h[i] = canvas.rects.get(i)[3] - canvas.rects.get(i)[1];
            assertEquals(canvas.rects.get(0)[3], canvas.rects.get(i)[3], 0.01f);
        }
        // done 10, pause 40, done 20, pause 5 against a max of 40
        assertEquals(4 * h[0], h[1], 0.01f);
        assertEquals(2 * h[0], h[2], 0.01f);
        assertEquals(h[0] / 2, h[3], 0.01f);
        assertNotEquals(canvas.colors.get(0), canvas.colors.get(1));
        assertEquals(canvas.colors.get(0), canvas.colors.get(2));
    }
}
