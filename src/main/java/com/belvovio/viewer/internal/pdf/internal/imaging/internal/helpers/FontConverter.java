/*
 * Builds ImageFont objects from Font2 values and measures them. Conversions return null for a null
 * font, and the overload that takes a unit returns the default font when construction rejects the
 * arguments. The two measuring methods build a temporary ImageFont, read pixel metrics from it and
 * always dispose it in a finally block.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Font2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing2.FontDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FontFamily2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageFont;

public final class FontConverter {

    /**
     * Passes the unit straight through without catching, so an ArgumentException from ImageFont
     * reaches the caller, unlike the overload that takes a unit.
     */
    public static ImageFont toFont(Font2 font2) {
        ImageFont fontPix = null;
        if (font2 != null) {
            fontPix = new ImageFont(font2.getName(), font2.getSize(), font2.getStyle(), font2.getUnit(), (byte) font2.getCharacterSet());
        }
        return fontPix;
    }

  
    /**
     * Routes through the catching overload with the font's own unit, so invalid arguments yield
     * the default font instead of an exception.
     */
    public static ImageFont toFontWithUnit(Font2 font2) {
        ImageFont fontPix = null;
        if (font2 != null) {
            fontPix = toFont(font2, font2.getUnit());
        }
        return fontPix;
    }

      public static ImageFont toFont(Font2 font2, int unit) {
        ImageFont fontPix = null;
        if (font2 != null) {
            try {
                fontPix = new ImageFont(font2.getName(), font2.getSize(), font2.getStyle(), unit, (byte) font2.getCharacterSet());
            } catch(ArgumentException ex) {
                return FontDefaults.getDefault();
            }
        }
        return fontPix;
    }

    /**
     * Scales the pixel size by the family's line spacing over its em height for the font's style.
     * For example, size 20, line spacing 1150 and em height 1000 give 23.
     */
    public static float getFontLineSpacing(Font2 font) {
        ImageFont fontPix = toFont(font);
        if (fontPix == null) {
            throw new ArgumentNullException("font");
        }
        try {
            FontFamily2 fntFamily = fontPix.getFamily();
            float designSpace = fntFamily.getEmHeight(fontPix.getStyleFlags());
            float lineSpace = fntFamily.getLineSpacing(fontPix.getStyleFlags());
            return fontPix.getPixelSize() * lineSpace / designSpace;
        } finally {
            fontPix.dispose();
        }
    }

    /**
     * Unlike getFontLineSpacing, this uses the fallback path, so a font ImageFont rejects is
     * measured as the default font.
     */
    public static float getFontSize(Font2 font) {
        ImageFont fontPix = toFontWithUnit(font);
        if (fontPix == null) {
            throw new ArgumentNullException("font");
        }
        try {
            return fontPix.getPixelSize();
        } finally {
            fontPix.dispose();
        }
    }

    private FontConverter() {
    }
}
