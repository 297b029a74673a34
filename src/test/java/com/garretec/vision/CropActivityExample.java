/*
 * Reads the photo from the property and drives the same build and paused helpers as the tests,
 * with no rotation and mode 1, but prints instead of asserting.
 */
package com.garretec.vision;

import android.graphics.PointF;
import android.view.View;

import com.garretec.code.R;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start under Robolectric: opens the crop screen on the photo file -Dphoto names, with
 * correctCoordinates on, and prints where the handles stand once recognition pauses.
 */
@RunWith(RobolectricTestRunner.class)
public class CropActivityExample {
    @Test
    public void start() throws Exception {
        // Without -Dphoto, getProperty gives null and Paths.get throws NullPointerException before
        // the screen is built.
        byte[] photo = Files.readAllBytes(Paths.get(System.getProperty("photo")));
        CropActivity activity = CropActivityTest.paused(CropActivityTest.build(photo, false, 1, true));
        // paused also returns when a toast shows, such as one for a failed decode, and then there
        // are no handles to report.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        View view = activity.findViewById(R.id.photo);
        System.out.println("Photo " + activity.image.GetWidth() + "x" + activity.image.GetHeight()
                + " shown at " + view.getWidth() + "x" + view.getHeight() + ", image scale " + activity.imageScale);
        // Centres are in view pixels: a 640x480 photo in a 320-wide view gives image scale 2 and a
        // far corner at 320, 240.
        for (PointF centre : activity.collectCornerPoints()) {
            System.out.println("Handle centre: " + centre.x + ", " + centre.y);
        }
    }
}
