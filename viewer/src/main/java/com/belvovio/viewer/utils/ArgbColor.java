package com.belvovio.viewer.utils;

/**
 * An ARGB color that converts between {@link java.awt.Color} and the drawing color of the
 * rendering engine. The empty color (no color given) converts to null.
 */
public final class ArgbColor {
    /**
     * The empty color.
     */
    public static final ArgbColor EMPTY = new ArgbColor(0, true);

    private final int argb;
    private final boolean empty;

    private ArgbColor(int argb, boolean empty) {
        this.argb = argb;
        this.empty = empty;
    }

    /**
     * Creates a color from an AWT color. Null gives {@link #EMPTY}.
     */
    public static ArgbColor fromAwtColor(java.awt.Color color) {
        return color == null ? EMPTY : new ArgbColor(color.getRGB(), false);
    }

    /**
     * Creates a color from a drawing color of the rendering engine. Null gives {@link #EMPTY}.
     */
    public static ArgbColor fromSystemColor(com.belvovio.viewer.internal.c.a.ms.System.Drawing.Color color) {
        return color == null ? EMPTY : new ArgbColor(color.toArgb(), false);
    }

    /**
     * Whether this is the empty color.
     */
    public boolean isEmpty9() {
        return this.empty;
    }

    /**
     * Converts to an AWT color. Returns the color; null when empty.
     */
    public java.awt.Color toAwtColor() {
        return this.empty ? null : new java.awt.Color(this.argb, true);
    }

    /**
     * Converts to a drawing color of the rendering engine. Returns the color; null when empty.
     */
    public com.belvovio.viewer.internal.c.a.ms.System.Drawing.Color toSystemColor() {
        return this.empty ? null : com.belvovio.viewer.internal.c.a.ms.System.Drawing.Color.fromArgb(this.argb);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ArgbColor && ((ArgbColor) obj).argb == this.argb && ((ArgbColor) obj).empty == this.empty;
    }

    @Override
    public int hashCode() {
        return this.empty ? -1 : this.argb;
    }

    @Override
    public String toString() {
        return this.empty ? "Empty" : String.format("#%08X", this.argb);
    }
}
