/*
 * Holds a page, an anchor node and a style together. Only the source can be changed after
 * construction.
 */
package com.belvovio.viewer.internal.layout6;

public class LinkDescriptor {
    private PageInfo source;
    private ValueConverter3 style;
    private LayoutNode anchor;

    LinkDescriptor(PageInfo source, LayoutNode anchor, ValueConverter3 style) {
        setSource(source);
        setAnchor(anchor);
        setStyle(style);
    }

    public final void setSource(PageInfo value) {
        source = value;
    }

    private void setStyle(ValueConverter3 value) {
        style = value;
    }

    private void setAnchor(LayoutNode value) {
        anchor = value;
    }
}
