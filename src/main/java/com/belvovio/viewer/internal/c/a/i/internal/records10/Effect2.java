/*
 * Holds a position, a width, a point list, an index array with its count, a style and a transform.
 * The paths object is created with the record and no code here replaces it, so callers change it
 * in place through getPaths or copyPathsTo.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records10;

import com.belvovio.viewer.internal.bytes.PointF2;

public class Effect2 extends ArchiveException {
    /**
     Gets or sets a x

     */
    private int x;

    public final int getX() {
        return x;
    }

    public final void setX(int value) {
        x = value;
    }

    /**
     Gets or sets a y

     */
    private int y;

    public final int getY() {
        return y;
    }

    public final void setY(int value) {
        y = value;
    }

    private int width;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    /**
     Gets or sets a path

     */
    private PointF2 paths = new PointF2();

    public final PointF2 getPaths() {
        return paths;
    }

    /**
     * The record's own paths object is passed as the target of value.copyTo, so value must not be
     * null.
     */
    public final void copyPathsTo(PointF2 value) {
        value.copyTo(paths);
    }

    /**
     Gets or sets a count

     */
    private int count;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    /**
     Gets or sets a indices

     */
    private int[] indices;

    public final int[] getIndices() {
        return indices;
    }

    /**
     * count follows the array length, so three indices set count to 3. A null array throws
     * NullPointerException after indices has been cleared, which leaves count at its old value.
     * Calling setCount on its own can make count differ from the array length.
     */
    public final void setIndices(int[] value) {
        indices = value;
        count = value.length;
    }

    private GraphicsState style;

    public final GraphicsState getStyle() {
        return style;
    }

    public final void setStyle(GraphicsState value) {
        style = value;
    }

    /**
     Gets or sets a transform

     */
    private Transform2 transform;

    public final Transform2 getTransform() {
        return transform;
    }

    public final void setTransform(Transform2 value) {
        transform = value;
    }
}
