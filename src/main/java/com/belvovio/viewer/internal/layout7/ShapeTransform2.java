/*
 * Shape geometry that also keeps a reference size and an offset. Scale ratios are the current size
 * divided by the reference size. Scaling moves the offset about the center point, and translation
 * shifts the offset along with the shape. Points pass to and from the matrix packed into one long:
 * x is stored as the float bits in the low 32 bits, and y is read through GeometryMath.unpackY.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.codecs.document.words.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.codecs.document.words.internal.Matrix3;

class ShapeTransform2 extends ShapeGeometry {

    private double originalWidth;
    private double originalHeight;

    private double offsetX;
    private double offsetY;

    /**
     * Builds a matrix that moves computeCenter to the origin, scales, and then moves the origin to
     * getCenterPoint, so the shape is scaled about its reference center.
     */
    final Matrix3 toMatrix(double scaleX, double scaleY) {
        Matrix3 m = new Matrix3();
        long center3d = computeCenter();
        long centerPoint3d = getCenterPoint();

        m.translate(-Float.intBitsToFloat((int) center3d),
                -GeometryMath.unpackY(center3d), 1);
        m.scale((float) scaleX, (float) scaleY, 1);
        m.translate(Float.intBitsToFloat((int) centerPoint3d),
                GeometryMath.unpackY(centerPoint3d), 1);
        return m;
    }

    // Remembers the current size and position
    final void captureSize() {
        originalWidth = getWidth();
        originalHeight = getHeight();
        offsetX = getX();
        offsetY = getY();
    }

    // Scales around the center point and moves the offset accordingly
    @Override
    final void scale(double scaleX, double scaleY) {
        // The base scaling runs first, so the center point read next is the one after scaling. The
        // offset is then scaled about that point, and the reference size grows by the same
        // factors.
        super.scale(scaleX, scaleY);
        Matrix3 m = new Matrix3();
        long centerPoint3d = getCenterPoint();
        m.translate(-Float.intBitsToFloat((int) centerPoint3d),
                -GeometryMath.unpackY(centerPoint3d), 1);
        m.scale((float) scaleX, (float) scaleY, 1);
        m.translate(Float.intBitsToFloat((int) centerPoint3d),
                GeometryMath.unpackY(centerPoint3d), 1);
        unpackOffset(m.transformPoint(packOffset()));

        originalWidth *= scaleX;
        originalHeight *= scaleY;
    }

    // Creates a copy
    @Override
    final ShapeGeometry copy() {
        ShapeTransform2 newCopy = new ShapeTransform2();
        copyTo(newCopy);
        return newCopy;
    }

    @Override
    final void translate(float x, float y) {
        super.translate(x, y);
        // The offset follows each translation so that computeCenter stays aligned with the moved
        // shape.
        offsetX += x;
        offsetY += y;
    }

    /**
     * Copies the base geometry first and then the reference size and offset, so a copy keeps the
     * same scale ratios and center.
     */
    private void copyTo(ShapeTransform2 newCopy) {
        super.copyTo(newCopy);
        newCopy.originalHeight = originalHeight;
        newCopy.originalWidth = originalWidth;
        newCopy.offsetX = offsetX;
        newCopy.offsetY = offsetY;
    }

    final double getOriginalWidth() {
        return originalWidth;
    }

    final void setOriginalWidth(double value) {
        originalWidth = value;
    }

    final double getOriginalHeight() {
        return originalHeight;
    }

    final void setOriginalHeight(double value) {
        originalHeight = value;
    }

    private long packOffset() {
        return GeometryMath.pack((float) offsetX, (float) offsetY);
    }

    private void unpackOffset(long point) {
        offsetX = Float.intBitsToFloat((int) point);
        offsetY = GeometryMath.unpackY(point);
    }

    final double getOffsetX() {
        return offsetX;
    }

    final void setOffsetX(double value) {
        offsetX = value;
    }

    final double getOffsetY() {
        return offsetY;
    }

    final void setOffsetY(double value) {
        offsetY = value;
    }


    private float heightRatio() {
        if (DoubleComparer.isZero(getHeight()) || DoubleComparer.isZero(originalHeight))
            return 1.0f;
        return (float) (getHeight() / originalHeight);
    }

    /**
     * Ratio of current to reference width; for example, 200 over 100 gives 2. A zero on either
     * side gives 1 instead of a division by zero.
     */
    private float widthRatio() {
        if (DoubleComparer.isZero(getWidth()) || DoubleComparer.isZero(originalWidth))
            return 1.0f;
        return (float) (getWidth() / originalWidth);
    }

    @Override
    final float getScaleX() {
        return widthRatio();
    }

    @Override
    final float getScaleY() {
        return heightRatio();
    }

    /**
     * Finds the center of the reference box placed at the offset, using the current size for any
     * reference dimension that is zero. For example, offset (10, 20), reference width 100 and
     * reference height 0 with current height 40 give (60, 40).
     */
    final long computeCenter() {
        double width;
        if (originalWidth == 0.0)
            width = getWidth();
        else
            width = originalWidth;
        double height;
        if (originalHeight == 0.0)
            height = getHeight();
        else
            height = originalHeight;
        return GeometryMath.pack((float) (offsetX + (width / 2.0)),
                (float) (offsetY + (height / 2.0)));
    }
}
