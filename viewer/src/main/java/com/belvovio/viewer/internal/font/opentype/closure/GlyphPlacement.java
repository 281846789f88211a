/*
 * Mutable pair of an integer position and a double scale, both zero until they are set.
 */
package com.belvovio.viewer.internal.font.opentype.closure;

public class GlyphPlacement {

    private int position;

    private double scale;

    public GlyphPlacement() {
    }

    /**
     * Copies both values from other, which must be non-null.
     */
    public GlyphPlacement(GlyphPlacement other) {
        setPosition(other.getPosition());
        setScale(other.getScale());
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int value) {
        position = value;
    }

    public final double getScale() {
        return scale;
    }

    public final void setScale(double value) {
        scale = value;
    }
}
