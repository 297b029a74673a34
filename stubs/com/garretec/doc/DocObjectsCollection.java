// Stand-in for the recognition engine (an outside native SDK): the objects of one tag on one
// frame; it serves as its own slice and iterator.
package com.garretec.doc;

import java.util.ArrayList;

public class DocObjectsCollection {
    public final String tag;
    public final int frameID;
    public final ArrayList<DocBasicObject> objects = new ArrayList<>();

    public DocObjectsCollection(String tag, int frameID) {
        this.tag = tag;
        this.frameID = frameID;
    }

    public DocObjectsCollection GetObjectsCollection() {
        return this;
    }

    public DocObjectsCollection GetMutableObjectsCollection() {
        return this;
    }

    public int GetFrameID() {
        return frameID;
    }

    public int GetObjectsCount() {
        return objects.size();
    }

    public DocBasicObject MutableBasicObjectsBegin() {
        return objects.get(0);
    }
}
