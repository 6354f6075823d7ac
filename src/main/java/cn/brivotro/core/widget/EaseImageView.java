/*
 * Draws its image clipped to a circle or rounded rectangle, rebuilt on each onDraw from the fields
 * the setters change; each setter asks for a redraw. With shape type 1 or 2 the image is clipped
 * and the border is stroked along the same path. Any other type, including the default 0, draws as
 * a plain image view.
 */
package cn.brivotro.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view drawn in a shape: 1 a circle, 2 a rectangle with rounded corners of the set radius,
 * anything else the plain view; a border of the set width and colour goes around the shape.
 */
public class EaseImageView extends AppCompatImageView {

    private int shapeType;
    private int borderWidth;
    private int borderColor;
    private int radius;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public EaseImageView(Context context) {
        super(context);
    }

    public EaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeType != 1 && shapeType != 2) {
            super.onDraw(canvas);
            return;
        }
        // The stroke is centred on the path, so insetting by half its width keeps the border
        // inside the view; with width 100, height 80 and border 4 the rect is 2..98 by 2..78, and
        // the circle has radius 38 centred at 50,40.
        float inset = borderWidth / 2f;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        path.reset();
        if (shapeType == 1) {
            path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(rect.width(), rect.height()) / 2f, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        // Restoring before stroking lets the border's outer half draw beyond the clip.
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            canvas.drawPath(path, borderPaint);
        }
    }
}
