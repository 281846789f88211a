/*
 * Wraps an ArgbColor and formats it for SVG attributes: a #rrggbb hex string, an opacity number,
 * and whether an opacity attribute is needed.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout2;

import com.belvovio.viewer.internal.core.shared.lib.common.conversion.TypeConverter;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public class SvgColor {
    private ArgbColor color = new ArgbColor();

    public SvgColor(ArgbColor color) {
        this.color = color;
    }

    public String getHex() {
        return StringUtils.format("#{0:x2}{1:x2}{2:x2}",
                new Object[]{Byte.valueOf(this.color.getRed()), Byte.valueOf(this.color.getGreen()), Byte.valueOf(this.color.getBlue())});
    }

    public String getOpacity() {
        // The alpha byte is read as unsigned and turned into a percentage, so alpha 128 gives
        // about 50.2 before the 0.5 offset and rounding.
        double alpha = TypeConverter.toUnsigned(Byte.valueOf(this.color.getAlpha()), 6);
        double percent = alpha / 255.0 * 100.0;
        return NumericFormat.formatDouble((double) (TypeConverter.roundToDigits(Double.valueOf(percent + 0.5), 14) / 100.0F));
    }

    public boolean hasAlpha() {
        // An alpha of 255 gives false, so writers leave out fill-opacity for opaque colors.
        return TypeConverter.extractBits(color.getAlpha(), 6) < 255;
    }
}
