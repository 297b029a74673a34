/*
 * Checks what CropView and PolygonView draw by passing their onDraw a Canvas that records each
 * line call as text, so no bitmap is read back. drawLine is forwarded to drawLines so both kinds
 * of call are recorded in one format. The list grows across every draw in a test, and JUnit gives
 * each test a new instance.
 */
package com.garretec.vision;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.garretec.code.R;
import com.garretec.common.Point;
import com.garretec.common.Quadrangle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics, so that a Paint's alpha is its colour's, as PolygonView's fading needs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class OutlineViewsTest {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Integer.toHexString of an ARGB int, so a nonzero alpha takes the first hex digits and
     * leading zeros are dropped.
     */
    final String colour = Integer.toHexString(context.getColor(R.color.setext));
    /** Each line drawn as its coordinates and the paint's colour. */
    final List<String> drawn = new ArrayList<>();
    final Canvas canvas = new Canvas() {
        @Override
        public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
            drawLines(new float[] {x0, y0, x1, y1}, paint);
        }

        @Override
        public void drawLines(float[] lines, Paint paint) {
            drawn.add(Arrays.toString(lines) + " " + Integer.toHexString(paint.getColor()));
        }
    };

    /**
     * Returns the shared list, so a second call in one test appends to the first call's lines.
     */
    List<String> drawCropView(PointF... points) {
        CropView view = new CropView(context, null);
        view.points = Arrays.asList(points);
        view.onDraw(canvas);
        return drawn;
    }

    @Test
    public void cropViewDrawsClosedOutline() {
        // Three points give three segments, the last closing the outline back to the first point.
        assertEquals(Arrays.asList(
                "[0.0, 0.0, 10.0, 0.0] " + colour,
                "[10.0, 0.0, 10.0, 5.0] " + colour,
                "[10.0, 5.0, 0.0, 0.0] " + colour),
                drawCropView(new PointF(0, 0), new PointF(10, 0), new PointF(10, 5)));
    }

    @Test
    public void cropViewWithOnePointOrNone() {
        assertEquals(Collections.emptyList(), drawCropView());
        // No points draw nothing, and one point draws a zero-length line from itself to itself;
        // the empty first call leaves the list empty for the second.
        assertEquals(Arrays.asList("[3.0, 4.0, 3.0, 4.0] " + colour), drawCropView(new PointF(3, 4)));
    }

    @Test
    public void polygonViewDrawsScaledQuadranglesFadingToOneDrawAtZero() {
        PolygonView view = new PolygonView(context, null);
        Quadrangle quadrangle = new Quadrangle(new Point(1, 1), new Point(2, 1), new Point(2, 2), new Point(1, 2));
        // Scale 2 maps the unit square at (1,1) to (2,2)-(4,4), drawn as one drawLines call of
        // four segments, 16 floats.
        view.layers.add(Collections.singleton(view.new FadingQuadrangle(quadrangle, 2, R.color.setext)));
        for (int draw = 0; draw < 14; draw++) {
            view.onDraw(canvas);
        }
        List<String> expected = new ArrayList<>();
        // Fourteen draws give thirteen entries: alpha 235 first, then 20 less per draw, -5 clamped
        // to 0 on the thirteenth, and nothing on the fourteenth.
        for (int alpha = 235; alpha >= -5; alpha -= 20) {
            expected.add("[2.0, 2.0, 4.0, 2.0, 4.0, 2.0, 4.0, 4.0, 4.0, 4.0, 2.0, 4.0, 2.0, 4.0, 2.0, 2.0] "
                    + Integer.toHexString(Math.max(alpha, 0) << 24 | context.getColor(R.color.setext) & 0xFFFFFF));
        }
        assertEquals(expected, drawn);
    }
}
