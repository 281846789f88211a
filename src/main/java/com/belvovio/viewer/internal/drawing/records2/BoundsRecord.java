/*
 * Stores integer x and y values, a point array and a bounds rectangle for one command. Two flags
 * are read from the inherited record state.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.RectangleF2;

public final class BoundsRecord extends CommandBase {
    private int x;
    private int y;
    private RectangleF2 bounds;

    private PointF2[] items;

    public BoundsRecord(BaseRecord header) {
        super(header);

        bounds = new RectangleF2();
    }

    public boolean isFlagged() {
        return isFlagSet(14);
    }

    public byte getRecordKind()
    {
        return getKind();
    }

    public boolean isSmall() {
        return isFlagSet(11);
    }

    public int getX() {
        return this.x;
    }

    public void setX(int value) {
        this.x = value;
    }

    public int getY() {
        return this.y;
    }

    public void setY(int value) {
        this.y = value;
    }

    public RectangleF2 getBounds() {
        // Returns a copy, so callers cannot change the stored rectangle through the result.
        return bounds.copy();
    }

    public void setBounds(RectangleF2 value) {
        // Stores a copy of the argument, so later edits to the argument do not reach this record;
        // a null argument fails on the copy call.
        bounds = value.copy();
    }

    public PointF2[] getItems()
    {
        // The array is kept by reference, so the caller and this record share its elements.
        return items;
    }

    public void setItems(PointF2[] value)
    {
        items = value;
    }

}
