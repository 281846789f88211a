/*
 * Holds an array of PdfObject entries, a Rectangle2 transform and a string key for a PdfObject
 * built from a GuideItem. Unlike the matrix, attributes and rect fields of the sibling classes,
 * this rectangle is a Rectangle2 rather than a RectangleF2. The transform passes through Clone()
 * on set and get; entries and key are kept as given.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;

/**
 * Represents the resource object.
 */
public class PdfResourceObject extends PdfObject {

    private PdfObject[] entries;
    private Rectangle2 transform = new Rectangle2();
    private String key;

    public PdfResourceObject(final GuideItem item) {
        super(item);
    }

    /**
     * Gets the entries.
     */
    public PdfObject[] getEntries() {
        return this.entries;
    }

    /**
     * Sets the entries.
     */
    public void setEntries(final PdfObject[] value) {
        // The array reference is kept, so changes to the caller's array show through getEntries.
        this.entries = value;
    }

    /**
     * Gets the transform.
     */
    public Rectangle2 getTransform() {
        return this.transform.Clone();
    }

    /**
     * Sets the transform.
     */
    public void setTransform(final Rectangle2 value) {
        this.transform = value.Clone();
    }

    /**
     * Gets the key.
     */
    public String getKey() {
        return this.key;
    }

    /**
     * Sets the key.
     */
    public void setKey(final String value) {
        this.key = value;
    }
}
