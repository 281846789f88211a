/*
 * Static helpers for HTML output: a lazily created en-US culture shared by number formatting,
 * conversion of colors to CSS values, and preparing an output path by creating its directory.
 * HtmlTagBuilder.formatNumber formats with the same culture, so its decimals follow the en-US
 * conventions.
 */
package com.belvovio.viewer.internal.c.a.t.b.html;

import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.shared.engine.layout.core.arrays.StringHelper;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.ColorFormatter;
import com.belvovio.viewer.internal.shared.engine.layout.core.io7.ConditionalOperand;
import com.belvovio.viewer.internal.io7.DirectoryHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class HtmlStyleHelper
{
    static CultureData cultureInfo;

    /**
     * Created on the first call and reused afterwards, so every later call returns the same
     * instance.
     */
    public static CultureData getCultureInfo()
    {
        if (cultureInfo == null)
            cultureInfo = new CultureData("en-US");
        return cultureInfo;
    }

    /**
     * Write out a color as a CSS value; rgba() is used when it is not fully opaque.
     */
    public static String toCssColor(ArgbColor color)
    {
        // A color that is not fully opaque becomes rgba() with alpha scaled to 0..1 in the "0.###"
        // pattern: an alpha of 128 gives 128/255, about 0.50196, which is written as 0.502.
        if (TypeHelper.toInt(Byte.valueOf(color.getAlpha()), 6) != 255)
        {
            return StringHelper.format("rgba({0}, {1}, {2}, {3})",
                    new Object[] { TypeHelper.toInt(Byte.valueOf(color.getRed()), 6),
                            TypeHelper.toInt(Byte.valueOf(color.getGreen()), 6),
                            TypeHelper.toInt(Byte.valueOf(color.getBlue()), 6),
                            SingleUtils.formatSingle(TypeHelper.toFloat(Byte.valueOf(color.getAlpha()), 6) / 255f,
                                    "0.###", getCultureInfo()) });
        }

        // Fully opaque colors are left to ColorFormatter for their CSS form.
        return ColorFormatter.toCssName(color.duplicate());
    }

    /**
     * Ensures the directory of the given path exists and returns the path
     * unchanged.
     */
    public static String normalizeUrl(String path)
    {
        final String virtualFieldName = ConditionalOperand.getDirectoryName(path);

        // A bare file name has no directory part, so nothing is created and the path comes back as
        // given.
        if (StringHelper.isNullOrEmpty(virtualFieldName) == false)
        {
            if (DirectoryHelper.directoryExists(virtualFieldName) == false)
                DirectoryHelper.createDirectory(virtualFieldName);
        }

        return path;
    }

}
