/*
 * Holds name, label and description strings for a PdfObject built from a GuideItem. All three
 * start null and are stored and returned as given, with no trimming or checking, so empty and null
 * strings pass through unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;

/**
 * Represents the text entry object.
 */
public class TextEntry extends PdfObject {

    private String name;
    private String label;
    private String description;

    public TextEntry(final GuideItem item) {
        super(item);
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String value) {
        this.name = value;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(final String value) {
        this.label = value;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(final String value) {
        this.description = value;
    }
}
