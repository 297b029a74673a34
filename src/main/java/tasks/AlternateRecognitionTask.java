/*
 * Keeps RecognitionTask's run() and changes only the image source: it decodes ImageManager's bytes
 * again on every run, ignores the activity's image and applies the rotation flag itself.
 */
package tasks;

import com.garretec.common.Image;
import com.garretec.vision.CropActivity;

import data.ImageManager;

/**
 * RecognitionTask on the photo turned as loadImage turns it but not capped, so the corners come
 * back in full-resolution pixels.
 */
public class AlternateRecognitionTask extends RecognitionTask {
    public AlternateRecognitionTask(CropActivity activity) {
        super(activity);
    }

    @Override
    public Image getImage() {
        ImageManager manager = ImageManager.instance;
        // A decode failure is thrown out of getImage into run()'s catch, which then reports the
        // exception's message instead of corners.
        Image image = Image.FromFileBuffer(manager.fileBuffer);
        if (manager.needsRotation)
            image.Rotate90(1);
        return image;
    }
}
