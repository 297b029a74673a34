/*
 * Draws a closed outline through the points list, one line from each point to the next.
 * CropActivity replaces the list and calls invalidate whenever handles are placed or dragged.
 */
package com.garretec.vision;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.garretec.code.R;

import java.util.ArrayList;
import java.util.List;

import compat.ResourceHelper;

public class CropView extends View {
    public final Paint paint;
    public List<PointF> points;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.paint.setColor(ResourceHelper.getColor(context, R.color.setext));
        this.paint.setStrokeWidth(5);
        this.points = new ArrayList<>();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The modulo links the last point back to the first. A single point draws one zero-length
        // line, and an empty list draws nothing.
        for (int i = 0, count = points.size(); i < count; i++) {
            float x1 = points.get(i).x;
            float y1 = points.get(i).y;
            float x2 = points.get((i + 1) % count).x;
            float y2 = points.get((i + 1) % count).y;
            canvas.drawLine(
                    x1, y1,
                    x2, y2,
                    paint);
        }
    }
}
