// Stand-in for the recognition engine (an outside native SDK): polygon.
package com.garretec.common;

import java.util.ArrayList;
import java.util.Arrays;

public class Polygon {
    public final ArrayList<Point> points;

    public Polygon(Point... points) {
        this.points = new ArrayList<>(Arrays.asList(points));
    }

    public int GetPointsCount() {
        return points.size();
    }

    public Point GetPoint(int index) {
        return points.get(index);
    }

    public void SetPoint(int index, Point point) {
        points.set(index, point);
    }
}
