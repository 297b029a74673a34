/*
 * Meant to run off the UI thread. It fills a fresh settings queue, builds a session and processes
 * getImage(), and stores the settings and session on the activity so the activity can reach them
 * during processing. The first object's corners, or any exception's message, become
 * activity.statusText. A UI-thread task then shows that text.
 */
package tasks;

import android.view.View;

import com.garretec.code.R;
import com.garretec.common.Image;
import com.garretec.common.Point;
import com.garretec.common.Polygon;
import com.garretec.doc.DocProcessingArguments;
import com.garretec.doc.DocProcessingSettings;
import com.garretec.doc.DocResult;
import com.garretec.doc.DocSession;
import com.garretec.vision.CropActivity;

/**
 * Runs the engine session with the activity's processor queued for "document" and reports the
 * document's corners.
 */
public class RecognitionTask implements Runnable {
    public final CropActivity activity;

    public RecognitionTask(CropActivity activity) {
        this.activity = activity;
    }

    /**
     * The default reads activity.image when run() calls it; subclasses override this because run()
     * is final.
     */
    public Image getImage() {
        return activity.image;
    }

    @Override
    public final void run() {
        try {
            activity.processingSettings = new DocProcessingSettings();
            activity.processingSettings.PushRoutine(activity.processor, new DocProcessingArguments("document"));
            activity.session = new DocSession(activity.processingSettings);
            DocResult result = activity.session.Process(getImage());
            // Always takes the first collection's first object without checking its tag; if
            // anything in this chain fails, the catch below turns it into the status text.
            Polygon polygon = result.GetMutableGraphicalStructure().MutableObjectsCollectionsBegin().GetMutableObjectsCollection().MutableBasicObjectsBegin().GetMutableBasicObject().GetMutableBaseObjectInfo().GetMutableGeometry();
            StringBuilder text = new StringBuilder("Document:");
            for (int i = 0; i < polygon.GetPointsCount(); i++) {
                Point point = polygon.GetPoint(i);
                // Math.round returns a long, so 3000.0 prints as 3000, giving for example
                // "Document: 0,0 3000,0 3000,93 0,93".
                text.append(' ').append(Math.round(point.getX()))
                        .append(',').append(Math.round(point.getY()));
            }
            activity.statusText = text.toString();
        } catch (Exception e) {
            activity.statusText = e.getMessage();
        }
        // This sits outside the try, so it runs after both outcomes; the posted task reads the
        // statusText written above on this thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                activity.findViewById(R.id.retry).setEnabled(true);
                activity.showToast(activity.statusText);
            }
        });
    }
}
