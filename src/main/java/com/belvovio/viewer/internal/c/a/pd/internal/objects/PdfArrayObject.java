/*
 * Carries a RectangleF2 matrix, an array of PdfObject items and a type name for a PdfObject built
 * from a GuideItem; the matrix passes through Clone() on set and get.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;

/**
 * Represents the array object.
 */
public class PdfArrayObject extends PdfObject {

    private RectangleF2 matrix = new RectangleF2();
    private PdfObject[] items;
    private String typeName;

    public PdfArrayObject(final GuideItem item) {
        super(item);
    }

    public RectangleF2 getMatrix() {
        return this.matrix.Clone();
    }

    public void setMatrix(final RectangleF2 value) {
        this.matrix = value.Clone();
    }

    public PdfObject[] getItems() {
        return this.items;
    }

    public void setItems(final PdfObject[] value) {
        // Stores the caller's array itself, so later changes to its slots show through getItems;
        // null is accepted.
        this.items = value;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public void setTypeName(final String value) {
        this.typeName = value;
    }
}
