// Stand-in for the FancyCoverFlow library's FancyCoverFlow: a Gallery that draws its unselected items smaller,
// faded (Gallery's own setUnselectedAlpha), less saturated and turned, as set.
package com.fancycoverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class FancyCoverFlow extends Gallery {

    private float unselectedSaturation = 1f;
    private float unselectedScale = 1f;
    private float scaleDownGravity = 0.5f;
    private int maxRotation;
    /**
     * Left at Integer.MAX_VALUE, the offset divided by it is near 0, so items are hardly turned in
     * this stub; FancyCoverFlow instead treats this value as automatic and takes the distance from
     * the widths.
     */
    private int actionDistance = Integer.MAX_VALUE;
    private final Camera camera = new Camera();
    private final Paint saturationPaint = new Paint();

    public FancyCoverFlow(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    /** 1 keeps the colours, 0 draws unselected items in grey. */
    public void setUnselectedSaturation(float saturation) {
        unselectedSaturation = saturation;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        saturationPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
        invalidate();
    }

    public void setUnselectedScale(float scale) {
        unselectedScale = scale;
        invalidate();
    }

    /** Where a shrunk item stays: 0 at the top edge, 0.5 centred, 1 at the bottom edge. */
    public void setScaleDownGravity(float gravity) {
        scaleDownGravity = gravity;
        invalidate();
    }

    /** Degrees an unselected item is turned about its vertical axis once it is actionDistance from the centre. */
    public void setMaxRotation(int degrees) {
        maxRotation = degrees;
        invalidate();
    }

    public void setActionDistance(int distance) {
        actionDistance = distance;
        invalidate();
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        super.getChildStaticTransformation(child, t);
        if (child == getSelectedView()) return true;
        float pivotX = child.getWidth() / 2f;
        float pivotY = child.getHeight() * scaleDownGravity;
        Matrix matrix = t.getMatrix();
        if (maxRotation != 0) {
            float offset = (child.getLeft() + pivotX) - getWidth() / 2f;
            float share = Math.max(-1f, Math.min(1f, offset / actionDistance));
            camera.save();
            camera.rotateY(-maxRotation * share);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }
        // Every unselected item gets the full scale here, whatever its distance, and the selected
        // item gets none; FancyCoverFlow scales each item by an amount that grows with its
        // distance from the centre, up to actionDistance.
        matrix.postScale(unselectedScale, unselectedScale, pivotX, pivotY);
        t.setTransformationType(Transformation.TYPE_BOTH);
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (unselectedSaturation == 1f || child == getSelectedView()) return super.drawChild(canvas, child, drawingTime);
        int layer = canvas.saveLayer(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), saturationPaint);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(layer);
        return more;
    }

    public static class LayoutParams extends Gallery.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
