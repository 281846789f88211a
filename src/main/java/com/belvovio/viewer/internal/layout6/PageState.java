/*
 * Mutable record describing one image or thumbnail state of a page: position, size, columns, page
 * count, layer, flags, payload bytes and rotation. Only page count has a getter here; every other
 * field is write-only from this type's view.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.drawing10.ArgbColor;

public final class PageState {
    private int pageIndex;
    private ArgbColor bounds = new ArgbColor();
    private ArgbColor clipRegion = new ArgbColor();
    private byte flags;
    private int layer;
    private double offsetX;
    private double offsetY;
    private double width;
    private double height;
    private int columns;
    private int pageCount;
    private byte[] payload;
    private DateValue attributes = new DateValue();
    private int rotation;

    /**
     * Rotation starts at 1, not 0, while every other number starts at zero.
     */
    public PageState() {
        setRotation(1);
    }

    public final void setPageIndex(int value) {
        pageIndex = value;
    }

    void setBounds(ArgbColor value) {
        // Stores value.duplicate() rather than the argument itself, so a null argument throws
        // NullPointerException. setClipRegion and setAttributes follow the same pattern, using
        // duplicate and copy.
        bounds = value.duplicate();
    }

    public final void setFlags(byte value) {
        flags = value;
    }

    void setClipRegion(ArgbColor value) {
        clipRegion = value.duplicate();
    }

    public final void setLayer(int value) {
        layer = value;
    }

    public final void setOffsetX(double value) {
        offsetX = value;
    }

    public final void setOffsetY(double value) {
        offsetY = value;
    }

    public final void setColumns(int value) {
        columns = value;
    }

    final void setPayload(byte[] value) {
        // Keeps the caller's array reference as given.
        payload = value;
    }

    public final int getPageCount() {
        return pageCount;
    }

    public final void setPageCount(int value) {
        pageCount = value;
    }

    void setAttributes(DateValue value) {
        attributes = value.copy();
    }

    final void setRotation(int value) {
        rotation = value;
    }

    public final void setWidth(double value) {
        width = value;
    }

    public final void setHeight(double value) {
        height = value;
    }
}
