/*
 * Shows the image fitted to the view until a pinch, then switches to a matrix it edits itself. The
 * first pinch copies the fitted matrix into the shared matrix field and sets the scale type to
 * MATRIX. Later pinches scale that matrix around the fingers, and one-finger drags move it, but
 * only in MATRIX mode. A double tap returns to FIT_CENTER, and the next pinch starts again from
 * the fitted matrix.
 */
package cn.brivotro.core.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its image fitted and lets it be zoomed with two fingers and moved with
 * one; a double tap fits it again.
 */
public class ZoomImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                startMatrix();
                // Zoom has no lower or upper bound; each event multiplies the matrix by the
                // detector's step factor around the focus point.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Before any pinch the fitted layout owns the image, so drags are ignored.
                if (getScaleType() != ScaleType.MATRIX) {
                    return false;
                }
                // dx and dy are the distance scrolled since the last event, which is opposite to
                // the finger's movement, so negating them makes the image follow the finger.
                matrix.postTranslate(-dx, -dy);
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setScaleType(ScaleType.FIT_CENTER);
                return true;
            }
        });
    }

    /** Takes over the fitted image's matrix the first time the image is zoomed. */
    private void startMatrix() {
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true claims the gesture from its down event on, so both detectors receive the
        // later move events.
        return true;
    }
}
