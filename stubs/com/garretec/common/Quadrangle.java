// Stand-in for the recognition engine (an outside native SDK): quadrangle.
package com.garretec.common;

public class Quadrangle extends Polygon {
    public Quadrangle(Point p0, Point p1, Point p2, Point p3) {
        super(p0, p1, p2, p3);
    }
}
