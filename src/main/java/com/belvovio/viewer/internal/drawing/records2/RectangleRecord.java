/*
 * Holds left, top and right integers, a point array, a short offset array, a count and a fill
 * colour for one command. The large flag is read from flag 15 of the base. The arrays and colour
 * are stored by reference, and none of the values are checked against each other.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.codepages.PointF2;

public final class RectangleRecord extends CommandBase {
    /**
     * Plain integers with no range check; nothing links them to the items array.
     */
    private int left;
    private int top;
    private int right;

    private PointF2[] items;
    /**
     * The offsets array is independent of items, and its length is never compared with count.
     */
    private short[] offsets;
    private int count;

    private ColorValue fillColor;

    public RectangleRecord(BaseRecord record) {
        super(record);
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int value) {
        left = value;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int value) {
        top = value;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int value) {
        right = value;
    }

    public PointF2[] getItems() {
        return items;
    }

    public void setItems(PointF2[] value) {
        items = value;
    }

    public short[] getOffsets() {
        return offsets;
    }

    public void setOffsets(short[] value) {
        offsets = value;
    }

    public boolean isLarge() {
        // Read from the base on each call, not cached.
        return isFlagSet(15);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public ColorValue getFillColor() {
        return fillColor;
    }

    public void setFillColor(ColorValue value) {
        fillColor = value;
    }
}
