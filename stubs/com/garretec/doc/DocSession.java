// Stand-in for the recognition engine (an outside native SDK): its whole recognition is one
// document on the image's corners.
package com.garretec.doc;

import com.garretec.common.Image;
import com.garretec.common.Point;
import com.garretec.common.Polygon;

public class DocSession {
    public final DocProcessingSettings settings;

    public DocSession(DocProcessingSettings settings) {
        this.settings = settings;
    }

    public DocResult Process(Image image) {
        DocResult result = new DocResult();
        DocGraphicalStructure structure = result.GetMutableGraphicalStructure();
        structure.views.add(new DocView(image));
        DocObjectsCollection collection = new DocObjectsCollection("document", 0);
        collection.objects.add(new DocBasicObject(new Polygon(
                new Point(0, 0),
                new Point(image.GetWidth(), 0),
                new Point(image.GetWidth(), image.GetHeight()),
                new Point(0, image.GetHeight()))));
        structure.collections.add(collection);
        while (!settings.processors.isEmpty()) {
            settings.processors.poll().Process(result, settings, settings.arguments.poll());
        }
        return result;
    }
}
