/*
 * Extends PdfBaseObject with uri, target and base strings, each stored and returned as given, with
 * no parsing or joining. All three start null, and nothing here resolves uri against base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;

/**
 * Represents the link object.
 */
public class PdfLinkObject extends PdfBaseObject {

    private String uri;
    private String target;
    private String base;

    public PdfLinkObject(final GuideItem item) {
        super(item);
    }

    public String getUri() {
        return this.uri;
    }

    public void setUri(final String value) {
        // Any string, empty or null, is accepted unchanged.
        this.uri = value;
    }

    public String getTarget() {
        return this.target;
    }

    public void setTarget(final String value) {
        this.target = value;
    }

    public String getBase() {
        return this.base;
    }

    public void setBase(final String value) {
        this.base = value;
    }
}
