/*
 * Extends the metafile header with three plain int values: width, height and depth. All three are
 * stored as given, with no checks. The class also inherits every header field and the header's
 * fixed-version rule.
 */
package com.belvovio.viewer.internal.metafile.records6;

public final class MetafileExtension extends MetafileHeader {
    private int width;
    private int height;
    private int depth;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }
}
