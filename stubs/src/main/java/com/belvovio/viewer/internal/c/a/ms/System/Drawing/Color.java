// Stand-in for an absent class of the bundled engine: the runtime's drawing Color (ARGB), on the
// JDK.
package com.belvovio.viewer.internal.c.a.ms.System.Drawing;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;

/**
 * An ARGB color. The channels are read as bytes (signed in Java; mask with 0xFF for 0..255).
 */
public final class Color {
    /**
     * The empty color: all channels 0, and reported as empty.
     */
    public static final Color Empty = new Color(0, true);

    private final int argb;
    private final boolean empty;

    private Color(final int argb, final boolean empty) {
        this.argb = argb;
        this.empty = empty;
    }

    private static int checkChannel(final int value, final String name) {
        if (value < 0 || value > 255) {
            throw new ArgumentException("Value of '" + value + "' is not valid for '" + name
                    + "'. '" + name + "' should be greater than or equal to 0 and less than or equal to 255.");
        }
        return value;
    }

    /**
     * The color of a 32-bit ARGB value (alpha in the high byte).
     */
    public static Color fromArgb(final int argb) {
        return new Color(argb, false);
    }

    /**
     * The opaque color of the three channels, each 0..255.
     */
    public static Color fromArgb(final int red, final int green, final int blue) {
        return fromArgb(255, red, green, blue);
    }

    /**
     * The color of the four channels, each 0..255.
     */
    public static Color fromArgb(final int alpha, final int red, final int green, final int blue) {
        return new Color(checkChannel(alpha, "alpha") << 24 | checkChannel(red, "red") << 16
                | checkChannel(green, "green") << 8 | checkChannel(blue, "blue"), false);
    }

    /** Opaque white. */
    public static Color getWhite() {
        return new Color(0xFFFFFFFF, false);
    }

    /** Transparent white, as the runtime defines it. */
    public static Color getTransparent() {
        return new Color(0x00FFFFFF, false);
    }

    /** The alpha channel. */
    public byte getA() {
        return (byte) (this.argb >>> 24);
    }

    /** The red channel. */
    public byte getR() {
        return (byte) (this.argb >>> 16);
    }

    /** The green channel. */
    public byte getG() {
        return (byte) (this.argb >>> 8);
    }

    /** The blue channel. */
    public byte getB() {
        return (byte) this.argb;
    }

    /** The 32-bit ARGB value. */
    public int toArgb() {
        return this.argb;
    }

    /** The JDK color with the same channels. */
    public java.awt.Color toAwtColor() {
        return new java.awt.Color(this.argb, true);
    }

    /** A copy of this color. */
    public Color Clone() {
        return new Color(this.argb, this.empty);
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof Color && ((Color) o).argb == this.argb && ((Color) o).empty == this.empty;
    }

    @Override
    public int hashCode() {
        return this.argb;
    }

    @Override
    public String toString() {
        return this.empty ? "Color [Empty]" : String.format("Color [A=%d, R=%d, G=%d, B=%d]",
                this.argb >>> 24, (this.argb >> 16) & 0xFF, (this.argb >> 8) & 0xFF, this.argb & 0xFF);
    }
}
