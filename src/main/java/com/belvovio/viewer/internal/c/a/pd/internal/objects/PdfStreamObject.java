/*
 * Holds a RectangleF2 rect, a text string and a raw byte array for a PdfObject built from a
 * GuideItem; rect passes through Clone() on set and get, while text and data are kept as given.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;

/**
 * Represents the PDF stream object.
 */
public class PdfStreamObject extends PdfObject {

    private RectangleF2 rect = new RectangleF2();
    private String text;
    private byte[] data;

    public PdfStreamObject(final GuideItem item) {
        super(item);
    }

    public RectangleF2 getRect() {
        return this.rect.Clone();
    }

    public void setRect(final RectangleF2 value) {
        this.rect = value.Clone();
    }

    public String getText() {
        return this.text;
    }

    public void setText(final String value) {
        this.text = value;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(final byte[] value) {
        // The byte array is stored by reference, so writes to it after this call show through
        // getData.
        this.data = value;
    }
}
