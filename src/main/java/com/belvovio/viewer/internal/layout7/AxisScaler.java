package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.Matrix3;

/**
 * Scales a shape and adjusts its first children.
 */
final class AxisScaler {
    
    /**
     * Shape, which will be scaled.
     */
    private DrawingShape target;
    
    /**
     * Scaling mode.
     */
    private int mode;
    
    /**
     * x scale factor, which was applied to target previous time.
     */
    private float zoomX;
    
    /**
     * y scale factor, which was applied to target previous time.
     */
    private float zoomY;

    /**
     * Initializes an instance of {@link AxisScaler} with the shape, which will be scaled, and initial x and y scale
     * factors.
     *
     * @param shape Shape, which will be scaled.
     * @param zoomX x scale factor.
     * @param zoomY y scale factor.
     * @param mode  Scaling mode.
     */
    AxisScaler(DrawingShape shape, float zoomX, float zoomY, int mode) {
        this.target = shape;
        this.zoomX = zoomX;
        this.zoomY = zoomY;
        this.mode = mode;
    }

    /**
     * Sets the zoom of the target.
     *
     * @param scaleX New x scale factor.
     * @param scaleY New y scale factor.
     */
    final void setZoom(float scaleX, float scaleY) {
        // Only the x zoom is compared, so a change in y alone is ignored.
        if (DoubleComparer.areEqual(this.zoomX, scaleX)) {
            return;
        }

        if (this.target.getTransform() == null) {
            this.target.setTransform(new Matrix3());
        }

        // Modes 1 and 4 scale the first child horizontally and shift the second child. Other modes
        // scale the whole target.
        switch (this.mode) {
            case 1:
            case 4:
                this.scaleX(scaleX);
                this.shiftX(scaleX);
                break;
            default:
                this.scaleY(scaleX, scaleY);
                break;
        }

        // zoomX is updated only after the helpers, because they compute factors from the previous
        // zoom.
        this.zoomX = scaleX;
    }

    /**
     * Zoom on x axis, which has been applied to target previous time.
     *
     * @return Zoom on x axis, which has been applied to target previous time.
     */
    final float getScaleX() {
        return this.zoomX;
    }

    /**
     * Zoom on y axis, which has been applied to target previous time.
     *
     * @return Zoom on y axis, which has been applied to target previous time.
     */
    final float getScaleY() {
        return this.zoomY;
    }

    /**
     * Gets the target which is scaled.
     *
     * @return target which is scaled.
     */
    final DrawingShape getTarget() {
        return this.target;
    }

    /**
     * Scales the target and keeps the stroke width of its first child.
     */
    private void scaleY(float scaleX, float scaleY) {
        DecorationRenderer renderer = ArchiveUtil.safeCast(this.target.getChild(0), DecorationRenderer.class);
        if (renderer == null) {
            return;
        }

        // Factors are relative to the previous zoom, so going from 2 to 3 gives 1.5. A previous
        // zoom of 0 makes the factor infinite or NaN.
        float factorX = scaleX / this.zoomX;
        float factorY = scaleY / this.zoomY;
        this.target.getTransform().scale(factorX, factorY, 0);
        // zoomY changes only here. When there is no decoration child it stays as it was, although
        // setZoom still updates zoomX.
        this.zoomY = scaleY;
        if (renderer.getStroke() != null) {
            // Dividing by the x factor offsets the target's scaling; width 3 at factor 1.5 becomes
            // 2.
            renderer.getStroke().setWidth(renderer.getStroke().getWidth() / factorX);
        }
    }

    /**
     * Scales the first child horizontally.
     */
    private void scaleX(float scaleX) {
        DecorationRenderer renderer = ArchiveUtil.safeCast(this.target.getChild(0), DecorationRenderer.class);
        if (renderer == null) {
            return;
        }

        if (renderer.getTransform() == null) {
            renderer.setTransform(new Matrix3());
        }

        float factor = scaleX / this.zoomX;
        // Only the child's transform is scaled; the target's transform is left as it is.
        renderer.getTransform().scale(factor, 1, 0);
    }

    /**
     * Shifts the second child by half of the x zoom change.
     */
    private void shiftX(float scaleX) {
        // With fewer than two children nothing is shifted.
        if (this.target.getCount() < 2) {
            return;
        }

        DecorationRenderer renderer = ArchiveUtil.safeCast(this.target.getChild(1), DecorationRenderer.class);
        if (renderer == null) {
            return;
        }

        if (renderer.getTransform() == null) {
            renderer.setTransform(new Matrix3());
        }

        // The shift is half the absolute zoom change, so going from 2 to 3 shifts by 0.5.
        float offset = (scaleX - this.zoomX) / 2;
        renderer.getTransform().translate(offset, 0, 0);
    }
}
