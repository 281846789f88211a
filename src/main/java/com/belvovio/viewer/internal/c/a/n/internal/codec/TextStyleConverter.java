/*
 * Converts colors between ArgbColor and ColorData through packed ARGB ints; an empty ColorData
 * maps to ArgbColor.empty, while toTextStyle always packs the color's ARGB value.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codec;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.vendor.engine.core.internal.model.ColorData;

public class TextStyleConverter {
    public static ArgbColor fromTextStyle(ColorData color) {
        return color.isEmpty() ? ArgbColor.empty : ArgbColor.fromInt(color.getArgb());
    }

    public static ColorData toTextStyle(ArgbColor color) {
        return new ColorData(color.toArgb());
    }
}
