package com.belvovio.viewer.internal.c.a.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;

/**
 * Represents the name object.
 */
public class PdfNameObject extends PdfBaseObject {

    /**
     * The name accessors are final, so subclasses cannot override them, unlike the index
     * accessors.
     */
    private String name;
    /**
     * index starts at 0 and takes any int, negative included.
     */
    private int index;

    public PdfNameObject(final GuideItem item) {
        super(item);
    }

    /**
     * Gets the name.
     */
    public final String getName() {
        return this.name;
    }

    /**
     * Sets the name.
     */
    public final void setName(final String value) {
        this.name = value;
    }

    /**
     * Gets the index.
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * Sets the index.
     */
    public void setIndex(final int value) {
        this.index = value;
    }
}
