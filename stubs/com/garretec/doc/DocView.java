// Stand-in for the recognition engine (an outside native SDK): view of a frame.
package com.garretec.doc;

import com.garretec.common.Image;

public class DocView {
    public final Image image;

    public DocView(Image image) {
        this.image = image;
    }

    public Image GetImage() {
        return image;
    }
}
