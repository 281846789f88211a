/*
 * Collects a title, five float measures, a count and two byte settings through setters; count is
 * the only value with a getter.
 */
package com.belvovio.viewer.internal.model;

public class Options {

    private String title;

    /**
     * The title is stored as given, including null.
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    private float ascent;

    public final void setAscent(float ascent) {
        this.ascent = ascent;
    }

    private float descent;

    public final void setDescent(float descent) {
        this.descent = descent;
    }

    private float spacing;

    public final void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    private float offset;

    public final void setOffset(float offset) {
        this.offset = offset;
    }

    private float margin;

    public final void setMargin(float margin) {
        this.margin = margin;
    }

    private int count;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    /**
     * mode and flags are bytes, so int values passed in must be cast and keep only their low eight
     * bits.
     */
    private byte mode;

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    private byte flags;

    public final void setFlags(byte flags) {
        this.flags = flags;
    }

}
