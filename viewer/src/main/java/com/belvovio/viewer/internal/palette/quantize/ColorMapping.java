/*
 * Mutable holder for the colour an ARGB value maps to: it starts as that value, and remapColors
 * later sets it to the nearest palette entry.
 */
package com.belvovio.viewer.internal.palette.quantize;

class ColorMapping {
    private int mappedColor;

    public ColorMapping(int color) {
        setMappedColor(color);
    }

    public final int getMappedColor() {
        return mappedColor;
    }

    public final void setMappedColor(int value) {
        mappedColor = value;
    }

}
