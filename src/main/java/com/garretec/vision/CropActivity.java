/*
 * Shows a loaded photo, runs recognition off the UI thread, and lets the user drag four corner
 * handles to adjust the detected document outline before recognition goes on. onStart builds the
 * handles once, loads and shrinks the image, shows the busy state and starts one of two
 * recognition tasks. ExternalProcessor.Process places the handles from the detected polygon on the
 * UI thread, re-enables the buttons, then blocks on confirmSignal until Apply, Back or onDestroy
 * releases it. After that it either clears the routine queue (cancelled) or writes the handle
 * centres, scaled back to image pixels, into the object's geometry. imageScale is set inside
 * Process and read by scalePolygon, so scalePolygon only gives real image coordinates after
 * Process has run.
 */
package com.garretec.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import base.BaseActivity;

import com.garretec.code.R;
import com.garretec.common.Image;
import com.garretec.common.Point;
import com.garretec.common.Polygon;
import com.garretec.common.Size;
import com.garretec.doc.DocBasicObject;
import com.garretec.doc.DocExternalProcessorInterface;
import com.garretec.doc.DocGraphicalStructure;
import com.garretec.doc.DocProcessingArguments;
import com.garretec.doc.DocProcessingSettings;
import com.garretec.doc.DocResult;
import com.garretec.doc.DocSession;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import tasks.AlternateRecognitionTask;
import tasks.RecognitionTask;

import data.ImageManager;
import data.RecognitionConfig;
import data.SettingsStore;

public class CropActivity extends BaseActivity {
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Image pixels per on-screen pixel of the photo view. For example, a 3000-pixel-wide image in
     * a 1000-pixel-wide view gives 3.0. It stays 0 until Process sets it.
     */
    public float imageScale = 0;
    public String lastTag;
    /**
     * Set by Back and onDestroy just before they release confirmSignal, and read by Process after
     * acquire. Nothing resets it to false.
     */
    public boolean cancelled = false;
    /**
     * Starts with no permits, so acquire in Process waits for a release. Each Apply, Back or
     * destroy adds one permit, and a later acquire consumes it.
     */
    public final Semaphore confirmSignal = new Semaphore(0);
    public DocSession session;
    public String statusText;
    public DocProcessingSettings processingSettings;
    public Image image;
    /**
     * Index i is paired with polygon point i, both in Process and in scalePolygon. The list is
     * empty until onStart has built the four handles.
     */
    public final ArrayList<ImageView> cornerViews = new ArrayList<>();
    public final ExternalProcessor processor;

    /**
     * Converts handle centres from view coordinates to image pixels by multiplying by imageScale.
     * For example, centre (100, 50) at scale 3 becomes (300, 150). Only the first min(handles,
     * polygon points) points are written; any others keep their values.
     */
    public static void scalePolygon(CropActivity activity, Polygon destination) {
        ArrayList<PointF> points = activity.collectCornerPoints();
        for (int i = 0; i < Math.min(points.size(), destination.GetPointsCount()); i++) {
            destination.SetPoint(i, new Point(
                    points.get(i).x * activity.imageScale,
                    points.get(i).y * activity.imageScale));
        }
    }

    /**
     * Moves a handle by the finger's displacement from the point where it grabbed the handle. The
     * origins are per-gesture state, so each handle gets its own instance.
     */
    public final class DragTouchListener implements View.OnTouchListener {
        public final PointF viewOrigin = new PointF();
        public final PointF touchOrigin = new PointF();

        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            CropView cropView = findViewById(R.id.polygon);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchOrigin.x = event.getX();
                    touchOrigin.y = event.getY();
                    viewOrigin.x = view.getX();
                    viewOrigin.y = view.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // event.getX is relative to the handle, which itself moves. Storing the
                    // accepted position back into viewOrigin makes each move add only the finger's
                    // offset from the grab point inside the handle.
                    float newX = viewOrigin.x + event.getX() - touchOrigin.x;
                    float newY = viewOrigin.y + event.getY() - touchOrigin.y;
                    // The handle's top-left corner must stay strictly inside the crop view. A move
                    // to x = 0, or to x equal to the view width, is dropped and the handle stays
                    // put.
                    if (newX < cropView.getWidth() &&
                            newY < cropView.getHeight() &&
                            newX > 0 &&
                            newY > 0) {
                        view.setX(newX);
                        view.setY(newY);
                        viewOrigin.x = newX;
                        viewOrigin.y = newY;
                    }
                    // The outline is rebuilt even when the move was rejected.
                    cropView.points = collectCornerPoints();
                    cropView.invalidate();
                    break;
            }
            // Returning true consumes ACTION_DOWN, so the handle keeps receiving the MOVE events
            // of the gesture.
            return true;
        }
    }

    public final class ExternalProcessor extends DocExternalProcessorInterface {
        @Override
        public final void Process(
                DocResult result,
                DocProcessingSettings settings,
                DocProcessingArguments args) {
            // Read once, so the UI runnable and the step after the wait use the same value.
            boolean correctCoordinates = SettingsStore.getBoolean(
                    getApplicationContext(),
                    "correctCoordinates");
            // The tag argument picks the objects collection whose frame ID selects the view image.
            // The edited geometry is the first basic object of the first collection.
            String tag = args.GetTagArgument(0);
            DocGraphicalStructure gs = result.GetMutableGraphicalStructure();
            Log.e("CropActivity", String.format("External process with argument: %s", tag));
            int frameID = gs.ObjectsCollectionsSlice(tag).GetObjectsCollection().GetFrameID();
            Image image = gs.GetViewsCollection().GetView(frameID).GetImage();
            DocBasicObject object = gs.MutableObjectsCollectionsBegin().GetMutableObjectsCollection().MutableBasicObjectsBegin().GetMutableBasicObject();
            Polygon polygon = object.GetMutableBaseObjectInfo().GetMutableGeometry();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageView photoContainer = findViewById(R.id.photo);
                    // Needs the photo view to be laid out already; a width of 0 would make the
                    // scale infinite.
                    imageScale = (float) image.GetWidth() / photoContainer.getWidth();
                    if (correctCoordinates) {
                        // At most four points are used, because only four handles exist.
                        for (int i = 0; i < Math.min(4, polygon.GetPointsCount()); i++) {
                            float x = (float) polygon.GetPoint(i).getX() / imageScale;
                            float y = (float) polygon.GetPoint(i).getY() / imageScale;
                            ImageView cornerView = cornerViews.get(i);
                            // Centres the handle on the point. For example, image point (900, 600)
                            // at scale 3 is (300, 200) in the view, so a 40-pixel-wide handle gets
                            // setX 280.
                            cornerView.setX(x - cornerView.getWidth() / 2);
                            cornerView.setY(y - cornerView.getHeight() / 2);
                            cornerView.setOnTouchListener(new DragTouchListener());
                            cornerView.setVisibility(View.VISIBLE);
                            cornerView.invalidate();
                        }
                        CropView cropView = findViewById(R.id.polygon);
                        cropView.points = collectCornerPoints();
                        cropView.invalidate();
                    }
                    // Undoes showLoading, so the user can now Apply, Back or Retry while this
                    // thread waits.
                    findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                    findViewById(R.id.apply).setEnabled(true);
                    findViewById(R.id.back).setEnabled(true);
                    findViewById(R.id.retry).setEnabled(true);
                }
            });

            try {
                // Block until the user applies the crop or goes back
                confirmSignal.acquire();
                if (cancelled) {
                    // On cancel the settings' routine queue is cleared and the geometry is left as
                    // detected.
                    settings.RoutinesQueueClear();
                } else {
                    if (correctCoordinates) {
                        // Handle centres are mapped back to image pixels using the imageScale
                        // computed above.
                        scalePolygon(CropActivity.this, polygon);
                        object.GetMutableBaseObjectInfo().SetGeometry(polygon);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Busy state again while processing continues after the user's choice.
                        showLoading();
                    }
                });
            } catch (InterruptedException e) {
                // If interrupted, nothing is applied and the buttons stay enabled.
                e.printStackTrace();
            }
        }
    }

    public CropActivity() {
        // The processor is an inner class, so it reads and writes this activity's fields and
        // views.
        this.processor = new ExternalProcessor();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Set up once: a return to the screen keeps its handles, image and recognition thread.
        if (!cornerViews.isEmpty())
            return;
        try {
            ConstraintLayout frameZone = findViewById(R.id.frameZone);
            // Four handles, hidden until Process positions them on the detected corners.
            for (int i = 0; i < 4; i++) {
                ImageView cornerView = new ImageView(getApplicationContext());
                cornerView.setImageResource(R.drawable.circle);
                cornerView.setLayoutParams(
                        new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT));
                cornerView.setVisibility(View.INVISIBLE);
                cornerViews.add(cornerView);
                frameZone.addView(cornerView);
            }

            loadImage();
            showLoading();
            // Mode 1 selects RecognitionTask and any other value selects AlternateRecognitionTask.
            // Either one receives this activity.
            if (RecognitionConfig.instance.mode == 1) {
                Thread thread = new Thread(new RecognitionTask(this));
                thread.start();
            } else {
                Thread thread = new Thread(new AlternateRecognitionTask(this));
                thread.start();
            }
        } catch (Exception e) {
            // Handles already added stay in the list, so a failed setup is not retried on a later
            // onStart.
            showToast(e.getMessage());
        }
    }

    /**
     * Decodes the shared file buffer, rotates it a quarter turn if flagged, and caps the width at
     * 3000 while keeping the aspect ratio. For example, 4000×3000 becomes 3000×2250 (integer
     * division). The same Image is both shown and kept in the image field.
     */
    public final void loadImage() {
        ImageManager manager = ImageManager.instance;
        image = Image.FromFileBuffer(manager.fileBuffer);
        if (manager.needsRotation)
            image.Rotate90(1);
        int width = image.GetWidth();
        int height = image.GetHeight();
        int IMG_RESIZE_WIDTH = 3000;
        if (width > IMG_RESIZE_WIDTH) {
            int new_height = IMG_RESIZE_WIDTH * height / width;
            image.Resize(new Size(IMG_RESIZE_WIDTH, new_height));
        }
        // The displayed bitmap is made by round-tripping the image through its base64 encoding.
        byte[] byteArray = Base64.decode(image.GetBase64String().GetCStr(), Base64.DEFAULT);
        Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        ImageView imageView = findViewById(R.id.photo);
        imageView.setImageBitmap(bmp);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        Button applyButton = findViewById(R.id.apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                synchronized (this) {
                    confirmSignal.release();
                }
            }
        });
        Button retryButton = findViewById(R.id.retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                synchronized (this) {
                    // Finishing leads to onDestroy, which releases a waiting recognition thread as
                    // cancelled.
                    finish();
                }
            }
        });
        ImageButton backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                synchronized (this) {
                    // cancelled must be set before the release, or Process could wake up and apply
                    // the geometry.
                    cancelled = true;
                    confirmSignal.release();
                }
            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A recognition thread still waiting in Process goes on as after Back, so it ends.
        cancelled = true;
        confirmSignal.release();
    }

    /**
     * Shows the spinner and disables all three buttons. The UI runnable in Process reverses this.
     */
    public final void showLoading() {
        ProgressBar progressBar = findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        findViewById(R.id.apply).setEnabled(false);
        findViewById(R.id.back).setEnabled(false);
        findViewById(R.id.retry).setEnabled(false);
    }

    /**
     * Handle centres in the frame's coordinates, in cornerViews order. Half sizes use integer
     * division, and the list is empty before onStart.
     */
    public final ArrayList<PointF> collectCornerPoints() {
        ArrayList<PointF> cornerPoints = new ArrayList<>();
        for (ImageView cornerView : cornerViews) {
            cornerPoints.add(new PointF(
                    cornerView.getX() + cornerView.getWidth() / 2,
                    cornerView.getY() + cornerView.getHeight() / 2));
        }
        return cornerPoints;
    }

    public final void showToast(String message) {
        Context context = getApplicationContext();
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // The short toast is centred on screen both ways.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }
}
