/*
 * Adds a RenderStyle owner and a RectangleF2 attributes value to PdfObject, and is the parent of
 * the form, line, link, name, number, list and quad objects in this package. The attributes pass
 * through Clone() on set and get and start as a new RectangleF2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.style2.RenderStyle;

/**
 * Represents the base document object.
 */
public class PdfBaseObject extends PdfObject {

    private RenderStyle owner;
    private RectangleF2 attributes = new RectangleF2();

    public PdfBaseObject(final GuideItem item) {
        super(item);
    }

    /**
     * Gets the owner.
     */
    public RenderStyle getOwner() {
        return owner;
    }

    /**
     * Sets the owner.
     */
    public void setOwner(final RenderStyle value) {
        // Stores the reference as given, null included, whereas attributes passes through Clone().
        this.owner = value;
    }

    /**
     * Gets the attributes.
     */
    public RectangleF2 getAttributes() {
        return this.attributes.Clone();
    }

    /**
     * Sets the attributes.
     */
    public void setAttributes(final RectangleF2 value) {
        this.attributes = value.Clone();
    }
}
