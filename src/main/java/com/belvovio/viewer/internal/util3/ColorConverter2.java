/*
 * Converts between PdfColor and the viewer Color through their packed ARGB int.
 */
package com.belvovio.viewer.internal.util3;

import com.belvovio.viewer.internal.visio.Color;
import com.belvovio.viewer.internal.pdf.objects3.PdfColor;

public class ColorConverter2
{
    public static Color toColor(PdfColor color)
    {
        // An empty PDF color maps to Color.getEmpty() instead of going through its ARGB value.
        if (color.isEmpty())
            return Color.getEmpty();

        int argb = color.toArgb();
        return Color.fromArgb(argb);
    }

    public static PdfColor fromColor(Color color)
    {
        return new PdfColor (color.toArgb());
    }
}
