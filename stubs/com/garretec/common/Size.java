// Stand-in for the recognition engine (an outside native SDK): size.
package com.garretec.common;

public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
