/*
 * Draws stacked layers of quadrangle outlines that fade out over successive redraws. Each
 * FadingQuadrangle turns its four corners into four scaled line segments once, when it is
 * constructed. onDraw then lowers each paint's alpha by 20 and draws it, skipping outlines that
 * have reached zero. The view never removes layers and never invalidates itself, so fading
 * advances only as other code adds layers or triggers redraws.
 */
package com.garretec.vision;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.garretec.common.Quadrangle;

import java.util.LinkedList;
import java.util.Set;

public class PolygonView extends View {
    public final LinkedList<Set<FadingQuadrangle>> layers;

    public final class FadingQuadrangle {
        /**
         * Four segments of (x1, y1, x2, y2) in drawLines format: 0→1, 1→2, 2→3 and 3→0.
         */
        public final float[] lines = new float[16];
        public final Paint paint = new Paint();

        public FadingQuadrangle(Quadrangle q, float scale, int color) {
            lines[0] = (float) q.GetPoint(0).getX() * scale;
            lines[1] = (float) q.GetPoint(0).getY() * scale;
            lines[2] = (float) q.GetPoint(1).getX() * scale;
            lines[3] = (float) q.GetPoint(1).getY() * scale;

            lines[4] = (float) q.GetPoint(1).getX() * scale;
            lines[5] = (float) q.GetPoint(1).getY() * scale;
            lines[6] = (float) q.GetPoint(2).getX() * scale;
            lines[7] = (float) q.GetPoint(2).getY() * scale;

            lines[8] = (float) q.GetPoint(2).getX() * scale;
            lines[9] = (float) q.GetPoint(2).getY() * scale;
            lines[10] = (float) q.GetPoint(3).getX() * scale;
            lines[11] = (float) q.GetPoint(3).getY() * scale;

            lines[12] = (float) q.GetPoint(3).getX() * scale;
            lines[13] = (float) q.GetPoint(3).getY() * scale;
            lines[14] = (float) q.GetPoint(0).getX() * scale;
            lines[15] = (float) q.GetPoint(0).getY() * scale;

            // color is a colour resource ID, not a colour value.
            paint.setColor(getResources().getColor(color));
            paint.setStrokeWidth(4.0F);
        }
    }

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layers = new LinkedList<>();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e("PolygonView", "onDraw started");
        for (int i = 0, layersSize = layers.size(); i < layersSize; i++) {
            for (FadingQuadrangle quadrangle : layers.get(i)) {
                if (quadrangle.paint.getAlpha() > 0) {
                    // Alpha drops before drawing. With a fully opaque colour (alpha 255), the
                    // outline is drawn at 235, 215 and so on down to 15, then once at 0, and is
                    // skipped after that.
                    quadrangle.paint.setAlpha(Math.max(quadrangle.paint.getAlpha() - 20, 0));
                    canvas.drawLines(quadrangle.lines, quadrangle.paint);
                }
            }
        }
        Log.e("PolygonView", "onDraw finished");
    }
}
