/*
 * Declares a chainable writer for colour settings that keeps a separate fill and stroke variant of
 * each call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content2;

import com.belvovio.viewer.internal.c.a.pd.internal.colors.PdfColor;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspaces.ColorSpace;

public interface ColorWriter extends ContentWriter {
    ColorWriter setFillColorSpace(ColorSpace colorSpace);

    ColorWriter setStrokeColorSpace(ColorSpace colorSpace);

    ColorWriter setFillColor(PdfColor color);

    ColorWriter setStrokeColor(PdfColor color);

    /**
     * The gray, RGB and CMYK setters take one number per channel, while the colour-space and
     * PdfColor setters take whole objects.
     */
    ColorWriter setFillRgb(double r, double g, double b);

    ColorWriter setStrokeRgb(double r, double g, double b);

    ColorWriter setFillGray(double gray);

    ColorWriter setStrokeGray(double gray);

    ColorWriter setFillCmyk(double c, double m, double y, double k);

    ColorWriter setStrokeCmyk(double c, double m, double y, double k);
}
