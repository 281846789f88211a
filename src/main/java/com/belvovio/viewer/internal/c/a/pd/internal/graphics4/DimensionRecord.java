/*
 * Holds three int values named width, height and depth on a TransformState subclass, each with a
 * plain getter and setter that apply no checks; all start at zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

public final class DimensionRecord extends TransformState {
    private int width;
    private int height;
    private int depth;

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int Template) {
        this.width = Template;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int Template) {
        this.height = Template;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setDepth(int Template) {
        this.depth = Template;
    }
}
