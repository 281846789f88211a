/*
 * Extends PdfBaseObject with four string slots and an array of child PdfObject values, all stored
 * and returned as given. The strings and the children array start null, so a read before any set
 * returns null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;

/**
 * Represents the form object.
 */
public class PdfFormObject extends PdfBaseObject {

    private String first;
    private String second;
    private String third;
    private String fourth;
    private PdfObject[] children;

    public PdfFormObject(final GuideItem item) {
        super(item);
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(final String value) {
        this.first = value;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(final String value) {
        this.second = value;
    }

    public String getThird() {
        return third;
    }

    public void setThird(final String value) {
        this.third = value;
    }

    public String getFourth() {
        return fourth;
    }

    public void setFourth(final String value) {
        this.fourth = value;
    }

    public PdfObject[] getChildren() {
        return children;
    }

    /**
     * The array reference is kept, not its contents, so the form sees later changes made to the
     * caller's array.
     */
    public void setChildren(final PdfObject[] value) {
        this.children = value;
    }
}
