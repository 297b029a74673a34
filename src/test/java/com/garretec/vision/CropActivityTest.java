/*
 * Tests the crop screen under Robolectric. build sets every input the screen reads: the shared
 * photo bytes, the rotation flag, the recognition mode and the correctCoordinates preference. It
 * returns an unstarted controller, so no test relies on values another test left behind. paused
 * and awaitReport link the recognition thread to the main looper by polling with a 10-second
 * limit. Tests that click must call awaitReport, because the report toast is only posted from that
 * thread.
 */
package com.garretec.vision;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.garretec.code.R;
import com.garretec.doc.DocExternalProcessorInterface;
import com.garretec.doc.DocProcessingArguments;
import com.garretec.doc.DocProcessingSettings;
import com.garretec.doc.DocResult;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import data.ImageManager;
import data.RecognitionConfig;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // A new TYPE_INT_RGB image is all black; only its width and height matter to these tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.toByteArray();
    }

    /** The caller's part, then the screen. */
    static ActivityController<CropActivity> build(byte[] photo, boolean rotate, int mode, boolean correct) {
        ImageManager.instance.fileBuffer = photo;
        ImageManager.instance.needsRotation = rotate;
        RecognitionConfig.instance.mode = mode;
        // commit() writes synchronously, so the preference is stored before the activity is
        // created and reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("correctCoordinates", correct).commit();
        // The activity is not yet created; each test picks its own lifecycle steps or passes the
        // controller to paused.
        return Robolectric.buildActivity(CropActivity.class);
    }

    /**
     * Starts the screen and waits until the recognition thread blocks in the processor, then runs
     * its UI work; or until a toast shows.
     */
    static CropActivity paused(ActivityController<CropActivity> controller) throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible, so the views are
        // laid out before the wait starts.
        CropActivity activity = controller.setup().get();
        long deadline = System.currentTimeMillis() + 10000;
        // Either condition ends the wait, so a caller that expects the pause must still check the
        // screen; the assertion fails only after 10 seconds with neither.
        while (!activity.confirmSignal.hasQueuedThreads() && ShadowToast.getTextOfLatestToast() == null) {
            assertTrue("no pause", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
        }
        // Runs the main looper's pending tasks, so UI updates posted before the pause, such as
        // showing handles and enabling buttons, are in place for the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String awaitReport() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (ShadowToast.getTextOfLatestToast() == null) {
            assertTrue("no report", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
            // Idling inside the loop is required: the toast is posted from the recognition thread
            // through runOnUiThread and appears only when the main looper runs it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static void drag(View handle, float dx, float dy) {
        // (24, 24) is the handle's centre in its own coordinates; the note in
        // dragMovesHandleAndOutlineOnlyInsideCropView puts a handle centred on (40, 30) at left
        // edge 16. No ACTION_UP follows, so each drag is a new down and move.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 24, 24, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 24 + dx, 24 + dy, 0));
    }

    static String shownSize(CropActivity activity) {
        ImageView photo = activity.findViewById(R.id.photo);
        // The cast holds only while the photo view shows a BitmapDrawable.
        BitmapDrawable drawable = (BitmapDrawable) photo.getDrawable();
        return drawable.getBitmap().getWidth() + "x" + drawable.getBitmap().getHeight();
    }

    static void assertButtons(CropActivity activity, boolean enabled) {
        assertEquals(enabled, activity.findViewById(R.id.apply).isEnabled());
        assertEquals(enabled, activity.findViewById(R.id.back).isEnabled());
        assertEquals(enabled, activity.findViewById(R.id.retry).isEnabled());
        // The busy state is all three buttons disabled with progress visible; the idle state is
        // the reverse.
        assertEquals(enabled ? View.INVISIBLE : View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
    }

    static void assertHandles(CropActivity activity, int visibility) {
        assertEquals(4, activity.cornerViews.size());
        for (ImageView handle : activity.cornerViews) {
            assertEquals(visibility, handle.getVisibility());
            // Every handle must be a child of frameZone.
            assertSame(activity.findViewById(R.id.frameZone), handle.getParent());
        }
    }

    @Test
    public void opensOnPhoto() throws Exception {
        // Created and started but not resumed: the photo shows at its full 640x480 while the
        // screen stays busy with handles hidden, and a stop and restart must not change that.
        CropActivity activity = build(png(640, 480), false, 1, true).create().start().stop().start().get();
        assertEquals("640x480", shownSize(activity));
        assertHandles(activity, View.INVISIBLE);
        assertButtons(activity, false);
    }

    @Test
    public void capsWidthAfterRotation() throws Exception {
        // Width is capped at 3000 and height is scaled and truncated: 3200x100 gives 100*3000/3200
        // = 93.75, so 3000x93. Turning 100x3200 first gives 3200x100, while an unturned 100x3200
        // keeps its 3200 height, since only width is capped.
        assertEquals("3000x93", shownSize(build(png(3200, 100), false, 1, false).create().start().get()));
        assertEquals("3000x93", shownSize(build(png(100, 3200), true, 1, false).create().start().get()));
        assertEquals("100x3200", shownSize(build(png(100, 3200), false, 1, false).create().start().get()));
    }

    @Test
    public void emptyPhotoOnlyToasts() throws Exception {
        CropActivity activity = build(new byte[0], false, 1, true).create().start().get();
        assertEquals("Image buffer is empty", ShadowToast.getTextOfLatestToast());
        // The screen enters no busy state: apply stays enabled and only the empty-buffer message
        // appears.
        assertTrue(activity.findViewById(R.id.apply).isEnabled());
    }

    @Test
    public void recognisesInModeOneAndSettingOffKeepsGeometry() throws Exception {
        // Mode 1 with correction off: handles stay hidden though buttons are enabled. The report
        // gives the capped 3000x93 image's corners, because RecognitionTask uses the image the
        // screen holds.
        CropActivity activity = paused(build(png(3200, 100), false, 1, false));
        assertHandles(activity, View.INVISIBLE);
        assertButtons(activity, true);
        activity.findViewById(R.id.apply).performClick();
        assertEquals("Document: 0,0 3000,0 3000,93 0,93", awaitReport());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress).getVisibility());
        assertTrue(activity.findViewById(R.id.retry).isEnabled());
    }

    @Test
    public void recognisesOtherModesAtFullResolution() throws Exception {
        // Mode 0 selects AlternateRecognitionTask, which decodes and turns the bytes again without
        // the cap, so the turned 100x3200 photo reports as 3200x100.
        CropActivity activity = paused(build(png(100, 3200), true, 0, true));
        activity.findViewById(R.id.apply).performClick();
        assertEquals("Document: 0,0 3200,0 3200,100 0,100", awaitReport());
    }

    @Test
    public void showsHandlesOnCornersForCorrection() throws Exception {
        CropActivity activity = paused(build(png(640, 480), false, 1, true));
        // The 640-pixel photo fills a 320-pixel view, so imageScale is 2 and the corners land at
        // 320 and 240; the outline view holds the same points as the handle centres.
        assertEquals(320, activity.findViewById(R.id.photo).getWidth());
        assertEquals(2, activity.imageScale, 0);
        String corners = "[PointF(0.0, 0.0), PointF(320.0, 0.0), PointF(320.0, 240.0), PointF(0.0, 240.0)]";
        assertEquals(corners, activity.collectCornerPoints().toString());
        assertEquals(corners, ((CropView) activity.findViewById(R.id.polygon)).points.toString());
        assertHandles(activity, View.VISIBLE);
        assertButtons(activity, true);
    }

    @Test
    public void dragMovesHandleAndOutlineOnlyInsideCropView() throws Exception {
        CropActivity activity = paused(build(png(640, 480), false, 1, true));
        // Moving handle 0 by (40, 30) must move the outline's first point with it.
        drag(activity.cornerViews.get(0), 40, 30);
        assertEquals(new PointF(40, 30), ((CropView) activity.findViewById(R.id.polygon)).points.get(0));
        String before = activity.collectCornerPoints().toString();
        // Handle 0, centred on (40, 30), now stands at (16, 6): 16 less puts its left edge on 0.
        drag(activity.cornerViews.get(0), -16, 10);
        drag(activity.cornerViews.get(2), 100, -10);
        drag(activity.cornerViews.get(2), -10, 100);
        assertEquals(before, activity.collectCornerPoints().toString());
    }

    @Test
    public void applyWritesDraggedCorner() throws Exception {
        CropActivity activity = paused(build(png(640, 480), false, 1, true));
        drag(activity.cornerViews.get(0), 40, 30);
        activity.findViewById(R.id.apply).performClick();
        // View coordinates are scaled by imageScale 2: the dragged corner (40, 30) becomes 80,60,
        // while the other corners keep the full 640x480 photo's values.
        assertEquals("Document: 80,60 640,0 640,480 0,480", awaitReport());
    }

    @Test
    public void backKeepsFoundCornersAndClearsRoutines() throws Exception {
        CropActivity activity = paused(build(png(640, 480), false, 1, true));
        final boolean[] ran = {false};
        // This second routine is queued while paused; back must clear the queue so it never runs,
        // and must report the found corners regardless of the drag.
        activity.processingSettings.PushRoutine(new DocExternalProcessorInterface() {
            @Override
            public void Process(DocResult result, DocProcessingSettings settings, DocProcessingArguments args) {
                ran[0] = true;
            }
        }, new DocProcessingArguments("document"));
        drag(activity.cornerViews.get(0), 40, 30);
        activity.findViewById(R.id.back).performClick();
        assertEquals("Document: 0,0 640,0 640,480 0,480", awaitReport());
        assertFalse(ran[0]);
    }

    @Test
    public void retryClosesScreen() throws Exception {
        ActivityController<CropActivity> controller = build(png(640, 480), false, 1, true);
        CropActivity activity = paused(controller);
        activity.findViewById(R.id.retry).performClick();
        // Retry finishes the screen; destroying it afterwards must not stop the recognition thread
        // from posting its report toast.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        awaitReport();
    }
}
