/*
 * Describes a shape's placement and turns it into matrices: location, size, rotation angle and
 * horizontal and vertical flips. getRenderMatrix takes the translation from getTranslation and
 * appends the flip-and-rotate matrix from getRotationMatrix. Subclasses change the translation,
 * scale factors and local coordinates by overriding methods that here return 1 or x and y. scale
 * and translate change the stored location and size directly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.transform2;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Angle;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;

public class Transform2 {
    private boolean flipH;
    private double height;
    private Angle angle = new Angle();
    private boolean flipV;
    private double width;
    private double x;
    private double y;

    public SizeF2 getSize() {
        return new SizeF2((float) getWidth(), (float) getHeight());
    }

    public Matrix2 getTranslation() {
        return new Matrix2(1, 0, 0, 1, (float) getX(), (float) getY());
    }

    public Matrix2 getRenderMatrix() {
        Matrix2 matrix = getTranslation();
        matrix.append(getRotationMatrix(), 1);
        return matrix;
    }

    // flips and rotates around the center of the transform
    public Matrix2 getRotationMatrix() {
        Matrix2 matrix = new Matrix2();

        PointF2 center = getCenter().copy();
        matrix.translate(-center.getX(), -center.getY(), 1);
        matrix.scale(isFlipH() ? -1 : 1, isFlipV() ? -1 : 1, 1);
        matrix.rotate((float) getAngle().getCosine(), 1);
        matrix.translate(center.getX(), center.getY(), 1);
        return matrix;
    }

    /**
     * Scales about the center, so the center stays put. Example: x 0, y 0, width 100, height 50
     * scaled by 2 gives location (-50, -25), size 200 by 100 and the same center (50, 25).
     */
    public void scale(double locx, double locy) {
        Matrix2 matrix = new Matrix2();

        PointF2 center = getCenter().copy();
        matrix.translate(-center.getX(), -center.getY(), 1);
        matrix.scale((float) locx, (float) locy, 1);
        matrix.translate(center.getX(), center.getY(), 1);

        setLocation(matrix.transformPoint(getLocation().copy()).copy());
        width *= locx;
        height *= locy;
    }

    public void translate(float dx, float dy) {
        // Only the location moves; size, angle and flips are untouched.
        x += dx;
        y += dy;
    }

    public Transform2 copy() {
        Transform2 copy = new Transform2();
        // copy is declared as Transform2 here, so the call reaches copyTo(Transform2).
        // ScaledTransform overrides copy to reach its own fields.
        copyTo(copy);
        return copy;
    }

    protected void copyTo(Transform2 copy) {
        copy.flipH = flipH;
        copy.height = height;
        // The copy refers to the same Angle instance as the original.
        copy.angle = angle;
        copy.flipV = flipV;
        copy.width = width;
        copy.x = x;
        copy.y = y;
    }

    public boolean isFlipH() {
        return flipH;
    }

    public void setFlipH(boolean flipH) {
        this.flipH = flipH;
    }

    public boolean isFlipV() {
        return flipV;
    }

    public void setFlipV(boolean flipV) {
        this.flipV = flipV;
    }

    public Angle getAngle() {
        return angle;
    }

    public void setAngle(Angle angle) {
        this.angle = angle;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public PointF2 getLocation() {
        return new PointF2((float) getX(), (float) getY());
    }

    public void setLocation(PointF2 location) {
        setX(location.getX());
        setY(location.getY());
    }

    /**
     * Ignores angle and flips; TransformBounds.getCornerBounds gives the rotated extent.
     */
    public Rectangle2 getBounds() {
        return new Rectangle2((float) getX(), (float) getY(), (float) getWidth(), (float) getHeight());
    }

    /**
     * TransformState pivots its matrices about this point and subtracts it from a center to get
     * back a location.
     */
    public PointF2 getHalfSize() {
        return new PointF2((float) (getWidth() / 2), (float) (getHeight() / 2));
    }

    public PointF2 getCenter() {
        return new PointF2((float) (getX() + getWidth() / 2), (float) (getY() + getHeight() / 2));
    }

    /**
     * Neutral factors for an unscaled transform. ScaledTransform returns bounds size over child
     * extent, which TransformState.applyScale multiplies into its extents.
     */
    public float getScaleFactorX() {
        return 1;
    }

    public float getScaleFactorY() {
        return 1;
    }

    /**
     * Location relative to a parent's child offset; without one it is just x and y.
     */
    public double getLocalX() {
        return getX();
    }

    public double getLocalY() {
        return getY();
    }
}
