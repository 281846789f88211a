/*
 * Converts effective line data into the shorthand value of a CSS border, "width style colour", and
 * returns an empty string for lines it cannot express.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;

class BorderCss
{
    public static String toCssBorder(EffectiveLineData effectiveLineData) {
        // A style index of -1 produces no border at all.
        if (effectiveLineData.getStyleIndex() == -1) {
            return "";
        }

        // Only solid fills can be expressed as a CSS border
        if (effectiveLineData.getFill().getFillType() == 1)
        {
            // For example, width 2 with dash style 3 gives the width followed by "px", then
            // "dashed", then the RGBA string of the solid fill colour.
            return StringUtil.format("{0}px {1} {2}",
                    Double.valueOf(effectiveLineData.getWidth()),
                    lineStyleName(effectiveLineData.getDashStyle()),
                    RgbaFormatter.toRgbaString(((FillFormat)effectiveLineData.getFill()).getSolidFillColor().getValue()));
        }

        return "";
    }

    /**
     * Dash codes 1 and 8 map to dotted, and 2, 3 and 7 map to dashed. Any other value, including
     * 0, falls back to solid.
     */
    public static String lineStyleName(byte style) {
        switch (style) {
            case 1:
            case 8:
                return "dotted";
            case 2:
            case 3:
            case 7:
                return "dashed";
        }
        return "solid";
    }
}
