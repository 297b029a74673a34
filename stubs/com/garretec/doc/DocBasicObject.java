// Stand-in for the recognition engine (an outside native SDK): a basic object, its own iterator and info.
package com.garretec.doc;

import com.garretec.common.Polygon;

public class DocBasicObject {
    public Polygon geometry;

    public DocBasicObject(Polygon geometry) {
        this.geometry = geometry;
    }

    public DocBasicObject GetMutableBasicObject() {
        return this;
    }

    public DocBasicObject GetMutableBaseObjectInfo() {
        return this;
    }

    public Polygon GetMutableGeometry() {
        return geometry;
    }

    public void SetGeometry(Polygon geometry) {
        this.geometry = geometry;
    }
}
