/*
 * An ImageView drawn through its own Matrix, which pinch gestures scale about the fingers' focus
 * point. The total zoom is kept in a field and clamped between 1 and maxZoom. Each gesture step
 * posts only the ratio of new to old zoom, so the matrix scale follows the field.
 */
package mirora.videodownloaderforfaceb;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image the user pinch-zooms, from its own size up to the set maximum zoom.
 */
public class ZoomFunctionality extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float maxZoom = 3f;
    private float zoom = 1f;

    public ZoomFunctionality(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newZoom = Math.max(1f, Math.min(zoom * detector.getScaleFactor(), maxZoom));
                // Example: zoom 2.5, maxZoom 3, and a detector factor of 1.5 give 3.75, which is
                // clamped to 3, so the matrix is scaled by 3 / 2.5 = 1.2.
                float factor = newZoom / zoom;
                zoom = newZoom;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return true;
    }
}
