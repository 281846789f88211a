package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.bytes.RectangleF2;

/**
 * Options for style storage.
 */
public class StyleElement extends ParseException2
{

    /**
     * Allocated once and never replaced, so a reference taken from getStyle stays attached to this
     * element.
     */
    private RectangleF2 style = new RectangleF2();

    /**
     * Gets style flags.
     */
    public final byte getFlags() {
        return getByteValue();
    }

    /**
     * Sets style flags.
     */
    public final void setFlags(byte value) {
        setByteValue(value);
    }

    /**
     * This flag determines whether style is enabled or not.
     */
    public final boolean isEnabled() {
        return getFlag(14);
    }

    /**
     * This flag determines whether style is enabled or not.
     */
    public final void setEnabled(boolean value) {
        setFlag(14, value);
    }

    /**
     * Gets style information.
     */
    public final RectangleF2 getStyle() {
        // Returns the live instance, not a copy; caller edits change this element.
        return style;
    }

    /**
     * Copies the given value into the style information.
     */
    public final void applyStyle(RectangleF2 value) {
        // A null value throws NullPointerException before style is touched.
        value.copyTo(style);
    }

    public StyleElement(BaseRecord syntax) {
        super(syntax);
    }
}
