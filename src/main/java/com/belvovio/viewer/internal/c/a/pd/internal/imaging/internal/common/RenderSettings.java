/*
 * Mutable set of rendering options with defaults: white background, page index and count 0,
 * clipping and antialiasing on, no paths and rotation 0. The background object stays the same for
 * the life of the settings and only its contents change. Every other field is set by plain
 * assignment.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;

public class RenderSettings {
    /**
     * This field is final and never replaced; setBackground copies into it, so getBackground
     * returns the same instance on every call.
     */
    private final Color2 background = Color2.getWhite();
    private Object tag;
    private int pageIndex = 0;
    private int pageCount = 0;
    private boolean clipToBounds = true;
    private boolean antialias = true;
    private String[] paths = new String[0];
    private int rotation = 0;

    public final int getRotation() {
        return this.rotation;
    }

    public final void setRotation(int value) {
        this.rotation = value;
    }

    public final String[] getPaths() {
        return this.paths;
    }

    public final void setPaths(String[] value) {
        // Stores the caller's array itself rather than a copy, so later changes to it show through
        // getPaths.
        this.paths = value;
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }

    public final void setPageIndex(int value) {
        this.pageIndex = value;
    }

    public final int getPageCount() {
        return this.pageCount;
    }

    public final void setPageCount(int value) {
        this.pageCount = value;
    }

    public final Color2 getBackground() {
        return this.background;
    }

    public final void setBackground(Color2 value) {
        // Copies the value in rather than keeping it, so later edits to the argument do not reach
        // these settings. A null value throws NullPointerException.
        value.CloneTo(this.background);
    }

    public final Object getTag() {
        return this.tag;
    }

    public final void setTag(Object value) {
        this.tag = value;
    }

    public final boolean isClipToBounds() {
        return this.clipToBounds;
    }

    public final void setClipToBounds(boolean value) {
        this.clipToBounds = value;
    }

    public final boolean isAntialias() {
        return this.antialias;
    }

    public final void setAntialias(boolean value) {
        this.antialias = value;
    }
}
