// Stand-in for the recognition engine (an outside native SDK): the views, one per frame, and the
// tagged objects collections; it serves as its own views collection.
package com.garretec.doc;

import java.util.ArrayList;

public class DocGraphicalStructure {
    public final ArrayList<DocView> views = new ArrayList<>();
    public final ArrayList<DocObjectsCollection> collections = new ArrayList<>();

    public DocObjectsCollection ObjectsCollectionsSlice(String tag) {
        for (DocObjectsCollection collection : collections) {
            if (collection.tag.equals(tag)) {
                return collection;
            }
        }
        return null;
    }

    public DocGraphicalStructure GetViewsCollection() {
        return this;
    }

    public DocView GetView(int frameID) {
        return views.get(frameID);
    }

    public DocObjectsCollection MutableObjectsCollectionsBegin() {
        return collections.get(0);
    }
}
