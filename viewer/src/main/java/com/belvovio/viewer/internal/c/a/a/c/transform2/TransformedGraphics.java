/*
 * Applies a fixed affine transform to every coordinate of a path before forwarding the call to
 * another PathSink, so callers draw in their own space while the target receives transformed
 * points.
 */
package com.belvovio.viewer.internal.c.a.a.c.transform2;

import com.belvovio.viewer.internal.render.path.PathSink;

import java.awt.geom.AffineTransform;

public class TransformedGraphics implements PathSink {
    private final PathSink target;

    /**
     * The six matrix entries are copied as floats when the wrapper is built, so later changes to
     * the AffineTransform do not reach this sink.
     */
    private final float scaleX;
    private final float shearX;
    private final float shearY;
    private final float scaleY;
    private final float translateX;
    private final float translateY;

    public TransformedGraphics(PathSink target, AffineTransform transform) {
        this.target = target;

        this.scaleX = (float)transform.getScaleX();
        this.shearX = (float)transform.getShearX();
        this.shearY = (float)transform.getShearY();
        this.scaleY = (float)transform.getScaleY();
        this.translateX = (float)transform.getTranslateX();
        this.translateY = (float)transform.getTranslateY();
    }

    /**
     * Maps (x, y) to (x·scaleX + y·shearX + translateX, x·shearY + y·scaleY + translateY). For
     * example, scale 2, no shear and translation (10, 5) send (3, 4) to (16, 13).
     */
    public void moveTo2(float x, float y) {
        this.target.moveTo2(x * this.scaleX + y * this.shearX + this.translateX,
                x * this.shearY + y * this.scaleY + this.translateY);
    }

    public void lineTo2(float x, float y) {
        this.target.lineTo2(x * this.scaleX + y * this.shearX + this.translateX,
                x * this.shearY + y * this.scaleY + this.translateY);
    }

    /**
     * Control points go through the same mapping as the end point, which keeps the curve's shape
     * under the affine transform.
     */
    public void quadTo2(float controlX, float controlY, float x, float y) {
        this.target.quadTo2(controlX * this.scaleX + controlY * this.shearX + this.translateX,
                controlX * this.shearY + controlY * this.scaleY + this.translateY,
                x * this.scaleX + y * this.shearX + this.translateX,
                x * this.shearY + y * this.scaleY + this.translateY);
    }

    public void curveTo2(float controlX, float controlY, float control2X, float control2Y, float x, float y) {
        this.target.curveTo2(controlX * this.scaleX + controlY * this.shearX + this.translateX,
                controlX * this.shearY + controlY * this.scaleY + this.translateY,

                control2X * this.scaleX + control2Y * this.shearX + this.translateX,
                control2X * this.shearY + control2Y * this.scaleY + this.translateY,

                x * this.scaleX + y * this.shearX + this.translateX,
                x * this.shearY + y * this.scaleY + this.translateY);
    }

    /**
     * Closing and finishing carry no coordinates and pass straight through.
     */
    public void closePath2() {
        this.target.closePath2();
    }

    public void finish() {
        this.target.finish();
    }
}
