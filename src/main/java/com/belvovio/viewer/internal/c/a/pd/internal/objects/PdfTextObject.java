/*
 * Holds title and subject strings and a float scale for a PdfObject built from a GuideItem, each
 * stored and returned as given. Scale starts at 0 and is not range-checked, so zero or negative
 * values are kept.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;

/**
 * Represents the text object.
 */
public class PdfTextObject extends PdfObject {

    private String title;
    private String subject;
    private float scale;

    public PdfTextObject(final GuideItem item) {
        super(item);
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(final String value) {
        this.title = value;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(final String value) {
        this.subject = value;
    }

    public float getScale() {
        return this.scale;
    }

    public void setScale(final float value) {
        this.scale = value;
    }
}
