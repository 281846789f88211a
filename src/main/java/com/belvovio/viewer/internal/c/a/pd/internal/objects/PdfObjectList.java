/*
 * Extends PdfBaseObject with an array of PdfObject items and minimum and maximum PointF2 values.
 * The two points pass through Clone() on set and get, while the items array is kept and returned
 * by reference.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;

/**
 * Represents the object list.
 */
public class PdfObjectList extends PdfBaseObject {

    private PdfObject[] items;
    /**
     * Nothing here checks that minimum lies below maximum or recomputes either point when items
     * change; callers set all three separately.
     */
    private PointF2 minimum = new PointF2();
    private PointF2 maximum = new PointF2();

    public PdfObjectList(final GuideItem item) {
        super(item);
    }

    /**
     * Gets the items.
     */
    public PdfObject[] getItems() {
        return this.items;
    }

    /**
     * Sets the items.
     */
    public void setItems(final PdfObject[] value) {

        // Null is accepted, and getItems then returns null.
        this.items = value;
    }

    /**
     * Gets the minimum.
     */
    public PointF2 getMinimum() {
        return this.minimum.Clone();
    }

    /**
     * Sets the minimum.
     */
    public void setMinimum(final PointF2 value) {
        this.minimum = value.Clone();
    }

    /**
     * Gets the maximum.
     */
    public PointF2 getMaximum() {
        return this.maximum.Clone();
    }

    /**
     * Sets the maximum.
     */
    public void setMaximum(final PointF2 value) {
        this.maximum = value.Clone();
    }
}
