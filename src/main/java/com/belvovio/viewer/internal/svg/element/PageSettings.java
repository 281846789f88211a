/*
 * Holds the metadata for one SVG page: name, title, label, page number, bounds and the root of its
 * element tree, plus static default page dimensions. copy() duplicates a page by sharing the
 * bounds object and deep-copying the element tree.
 */
package com.belvovio.viewer.internal.svg.element;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class PageSettings {

    /**
     * These are public, static and mutable, so a change here is seen by every caller of the
     * default getters.
     */
    public static float defaultWidth = 768;
    public static float defaultHeight = 1024;

    private String name = Strings.EMPTY;
    private String title = Strings.EMPTY;
    public String label = Strings.EMPTY;

    public SvgElement rootElement;
    private int pageNumber;
    private Matrix2 bounds;

    public PageSettings() {
        this.setPageNumber(0);
    }

    public final int getPageNumber() {
        return pageNumber;
    }

    public final void setPageNumber(int value) {
        pageNumber = value;
    }

    public static float getDefaultWidth() {
        return defaultWidth;
    }

    public static float getDefaultHeight() {
        return defaultHeight;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }

    public final void setLabel(String value) {
        label = value;
    }

    public final Matrix2 getBounds() {
        return bounds;
    }

    public final void setBounds(Matrix2 value) {
        bounds = value;
    }

    public final PageSettings copy() {
        PageSettings copy = new PageSettings();
        copy.setTitle(title);
        copy.setLabel(label);
        copy.setName(getName());
        copy.setPageNumber(getPageNumber());
        // The same Matrix2 reference is passed, so a change made through either page's bounds
        // shows in both.
        copy.setBounds(getBounds());
        // rootElement is dereferenced here, so it must be set before copy() is called; the tree is
        // duplicated through SvgElement.copy.
        copy.rootElement = (SvgElement) rootElement.copy();
        return copy;

    }
}
