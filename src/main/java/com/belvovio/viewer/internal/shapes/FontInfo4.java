/*
 * Font description with a name, size, index and colour style; only getters appear, and getIndex is
 * package-private.
 */
package com.belvovio.viewer.internal.shapes;

public class FontInfo4 {
    private String name;
    private float size;
    private int index;
    private ArgbColor style;

    public String getName() {
        return this.name;
    }

    public float getSize() {
        return this.size;
    }

    int getIndex() {
        return this.index;
    }

    public ArgbColor getStyle() {
        return this.style;
    }
}
