/*
 * Abstract base for colour transitions. The constructor resolves the transform's end colour
 * against a style source and copies it into fillColor. A static helper blends two ARGB colours
 * channel by channel.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;

abstract class ColorTransition2 {
    protected final ArgbColor fillColor = new ArgbColor();

    protected ColorTransition2(ColorTransformSettings transform, SlideNode styleSource) {
        ((ColorFormat) transform.getEndColor()).getColorByKeyOrNull(styleSource).getColor().copyTo(fillColor);
    }

    /**
     * Factor 0 yields the start colour and 1 yields the end colour. The & 255 turns each rounded
     * byte back into 0–255 for fromArgb.
     */
    protected static ArgbColor interpolateColor(ArgbColor startColor, ArgbColor endColor, float factor) {
        return ArgbColor.fromArgb(interpolateByte(startColor.getAlpha(), endColor.getAlpha(), factor) & 255, interpolateByte(startColor.getRed(), endColor.getRed(), factor) & 255, interpolateByte(startColor.getGreen(), endColor.getGreen(), factor) & 255, interpolateByte(startColor.getBlue(), endColor.getBlue(), factor) & 255);
    }

    private static byte interpolateByte(byte start, byte end, float factor) {
        // Channels are read as unsigned 0–255. For example, start 200, end 100 and factor 0.5 give
        // 200 + (100 - 200) * 0.5 = 150.
        return TypeUtil.roundFloat(((float) (start & 255)) + (((float) (end & 255)) - ((float) (start & 255))) * factor, 13);
    }
}
