/*
 * Holds four references for a chart layout on top of AbstractLayoutBase: a BaseElementWrapper, a
 * CustomColorList, and two DrawingContainer values, one for the body and one for the header. Each
 * has a plain getter and setter.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.BaseElementWrapper;
import com.belvovio.viewer.internal.c.a.s.c.elements.CustomColorList;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class ChartSettings extends AbstractLayoutBase {

    private BaseElementWrapper attributes;
    private CustomColorList extension;
    /**
     * The body and header share the DrawingContainer type. Each setter stores the reference it is
     * given without checks, so the caller and this object share the same instance.
     */
    private DrawingContainer bodyFormat;
    private DrawingContainer headerFormat;

    public BaseElementWrapper getAttributes() {
        return attributes;
    }

    public void setAttributes(BaseElementWrapper attributes) {
        this.attributes = attributes;
    }

    public CustomColorList getExtension() {
        return extension;
    }

    public void setExtension(CustomColorList extension) {
        this.extension = extension;
    }

    public DrawingContainer getBodyFormat() {
        return bodyFormat;
    }

    public void setBodyFormat(DrawingContainer bodyFormat) {
        this.bodyFormat = bodyFormat;
    }

    public DrawingContainer getHeaderFormat() {
        return headerFormat;
    }

    public void setHeaderFormat(DrawingContainer headerFormat) {
        this.headerFormat = headerFormat;
    }
}
