/*
 * A header-based block with a name, a float scale and four integer edges. Each setter writes only
 * its own field, with no checks.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class NamedBlock extends HeaderBase {
    private float scale;

    private int left;

    public final int getLeft() {
        return this.left;
    }

    public final void setLeft(int value) {
        this.left = value;
    }

    private int top;

    public final int getTop() {
        return this.top;
    }

    public final void setTop(int value) {
        this.top = value;
    }

    /**
     * The right edge can be set, but unlike left, top and bottom it has no getter here, so it
     * cannot be read back through this class.
     */
    private int right;

    private int bottom;

    public final int getBottom() {
        return this.bottom;
    }

    public final void setBottom(int value) {
        this.bottom = value;
    }

    private String name;

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final void setRight(int value) {
        this.right = value;
    }

    public final float getScale() {
        return this.scale;
    }

    public final void setScale(float value) {
        this.scale = value;
    }
}
