/*
 * Extends the base transform with a second rectangle, the child extent (scaleX, scaleY) at offset
 * (offsetX, offsetY), and maps that child space onto the shape bounds. getTranslation scales by
 * bounds size over child extent and shifts so the child offset lands on the bounds location. The
 * scale and translate overrides keep the child rectangle in step with the bounds. After
 * resetToBounds the translation is identity; TransformState calls it once its delta matrix is
 * built.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.transform2;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

public class ScaledTransform extends Transform2 {
    private double scaleY;
    private double scaleX;
    private double offsetX;
    private double offsetY;

    /**
     * Scales between two centers: the child-extent center from getCenter2 goes to the origin, is
     * scaled by dx and dy (used as factors), then is placed at the bounds center.
     */
    public Matrix2 mapPoint(double dx, double dy) {
        Matrix2 result = new Matrix2();

        PointF2 center = getCenter2().copy();
        PointF2 baseCenter = getCenter().copy();
        result.translate(-center.getX(), -center.getY(), 1);
        result.scale((float) dx, (float) dy, 1);
        result.translate(baseCenter.getX(), baseCenter.getY(), 1);
        return result;
    }

    @Override
    public Matrix2 getRenderMatrix() {
        Matrix2 matrix = getTranslation();
        matrix.append(getRotationMatrix(), 1);
        return matrix;
    }

    @Override
    public Matrix2 getTranslation() {
        float sy = computeScaleY();
        float sx = computeScaleX();

        // Example: x 100, width 200, child width 400 and offsetX 50 give sx 0.5 and 100 - 0.5*50 =
        // 75, so child x 50 maps to 100 and child x 450 maps to 300. The variable ddy holds this
        // horizontal value.
        float ddy = (float) (getX() - sx * getOffsetX());
        float ddx = (float) (getY() - sy * getOffsetY());

        return new Matrix2(sx, 0, 0, sy, ddy, ddx);
    }

    private float computeScaleY() {
        // Falls back to 1 when either size is zero, so an empty bounds or child extent never
        // divides by zero.
        return getHeight() == 0 || getScaleY() == 0 ? 1 : (float) (getHeight() / getScaleY());
    }

    private float computeScaleX() {
        return getWidth() == 0 || getScaleX() == 0 ? 1 : (float) (getWidth() / getScaleX());
    }

    /**
     * Afterwards computeScaleX/Y return 1 for non-zero sizes and the offsets in getTranslation
     * become x - x = 0, so the matrix is identity and getLocalX/Y return 0.
     */
    public void resetToBounds() {
        setScaleX(getWidth());
        setScaleY(getHeight());
        setOffsetX(getX());
        setOffsetY(getY());
    }

    @Override
    public void scale(double locx, double locy) {
        super.scale(locx, locy);

        Matrix2 matrix = new Matrix2();

        PointF2 base = getCenter().copy();
        matrix.translate(-base.getX(), -base.getY(), 1);
        matrix.scale((float) locx, (float) locy, 1);
        matrix.translate(base.getX(), base.getY(), 1);

        // super.scale leaves the center where it was, so the offset is scaled about the same point
        // as the bounds.
        setOffset(matrix.transformPoint(getOffset().copy()).copy());
        scaleX *= locx;
        scaleY *= locy;
    }

    @Override
    public Transform2 copy() {
        ScaledTransform copy = new ScaledTransform();
        // This resolves to the ScaledTransform overload of copyTo because copy is declared as
        // ScaledTransform. That overload copies the base fields too.
        copyTo(copy);
        return copy;
    }

    @Override
    public void translate(float dx, float dy) {
        super.translate(dx, dy);
        // Moving the offset together with the location keeps getLocalX/Y unchanged.
        offsetX += dx;
        offsetY += dy;
    }


    protected void copyTo(ScaledTransform copy) {
        super.copyTo(copy);

        copy.scaleY = scaleY;
        copy.scaleX = scaleX;
        copy.offsetX = offsetX;
        copy.offsetY = offsetY;
    }

    public double getScaleX() {
        return scaleX;
    }

    public void setScaleX(double scaleX) {
        this.scaleX = scaleX;
    }

    public double getScaleY() {
        return scaleY;
    }

    public void setScaleY(double scaleY) {
        this.scaleY = scaleY;
    }

    public PointF2 getOffset() {
        return new PointF2((float) getOffsetX(), (float) getOffsetY());
    }

    public void setOffset(PointF2 offset) {
        setOffsetX(offset.getX());
        setOffsetY(offset.getY());
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public double getLocalX() {
        return getX() - getOffsetX();
    }

    @Override
    public double getLocalY() {
        return getY() - getOffsetY();
    }

    @Override
    public float getScaleFactorX() {
        return 1 * computeScaleX();
    }

    @Override
    public float getScaleFactorY() {
        return 1 * computeScaleY();
    }

    public PointF2 getCenter2() {
        return new PointF2((float) (getOffsetX() + getScaleX() / 2), (float) (getOffsetY() + getScaleY() / 2));
    }
}
