/*
 * Holds a brush's type, color and opacity, plus a PenRecord reference in the texture slot, as
 * plain mutable fields. The accessors do no checking or conversion, so any int or float value is
 * stored and returned unchanged.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class BrushRecord extends com.belvovio.viewer.internal.c.a.e.a.structures.Record {
    private int type;
    private int color;
    private float opacity;
    /**
     * Stays null until setTexture is called, and getTexture returns the same reference that was
     * stored.
     */
    private com.belvovio.viewer.internal.c.a.e.a.structures.PenRecord texture;

    /**
     * 4 bytes.
     */
    public final int getType() {
        return type;
    }

    /**
     * 4 bytes.
     */
    public final void setType(int type) {
        this.type = type;
    }

    /**
     * 4 bytes.
     */
    public final int getColor() {
        return color;
    }

    /**
     * 4 bytes.
     */
    public final void setColor(int color) {
        this.color = color;
    }

    /**
     * 4 bytes.
     */
    public final float getOpacity() {
        return opacity;
    }

    /**
     * 4 bytes.
     */
    public final void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public final com.belvovio.viewer.internal.c.a.e.a.structures.PenRecord getTexture() {
        return texture;
    }

    public final void setTexture(com.belvovio.viewer.internal.c.a.e.a.structures.PenRecord texture) {
        this.texture = texture;
    }
}
