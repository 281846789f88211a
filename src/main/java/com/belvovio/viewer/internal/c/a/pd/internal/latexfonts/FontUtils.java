/*
 * Collects LaTeX font family names as constants, along with static helpers for finding, loading
 * and measuring fonts. Every method except measureChar passes its arguments straight to
 * LatexFontCache and returns that result. measureChar does its own work: it converts a glyph's
 * left bearing and vertical extent from font units into line-height units. FontMode registers a
 * Visual and a Logical value with the EnumBase registry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.latexfonts;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.CharMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.BoundingBox;
import com.belvovio.viewer.internal.c.a.pd.internal.font.DrawingObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.Glyph;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public class FontUtils
{
    public static final String CM_SANS_SERIF      = "Computer Modern Sans Serif";
    public static final String CM_ROMAN           = "Computer Modern Roman";
    public static final String TIMES_NEW_ROMAN    = "Times New Roman";
    public static final String LATIN_MODERN_ROMAN = "Latin Modern Roman";
    public static final String CM_TYPEWRITER      = "Computer Modern Typewriter";
    public static final String CM_MATH_SYMBOLS    = "Computer Modern math symbols";
    public static final String EUFRAK             = "Eufrak";

    /**
     * Hides the constructor
     */
    private FontUtils()
    {
    }

    public static FontProgram findCachedFont(String fontName, int style, int size)
    {
        return LatexFontCache.findCachedFont(fontName, style, size);
    }

    public static String resolveFontName(String fontName, int style)
    {
        return LatexFontCache.resolveFontName(fontName, style);
    }

    public static RectangleF2 measureString(String str, Font2 font)
    {
        return LatexFontCache.measureString(str, font);
    }

    public static CharMetrics measureChar(char c, Font2 font)
    {
        // The glyph is looked up by char code in the OpenType glyph table. Its advance width then
        // serves as the key for the native font's drawing object, whose bounding box supplies the
        // vertical extent.
        Glyph glyph = font.getMetrics().getOpenTypeFont().getGlyphTable().getGlyph(c);
        DrawingObject gd = font.getNativeFont().getDrawingObject(new LongObject(glyph.getAdvanceWidth()));
        BoundingBox bbox = gd.getBounds();
        // Each font-unit value is multiplied by the line height and divided by gd.getFlags(). For
        // example, yMax 700 with line height 12 and a divisor of 1000 gives 8.4. The third value
        // negates yMin, so a glyph that reaches down to -200 yields a positive 2.4.
        return new CharMetrics(
                glyph.getLeftBearing() * font.getMetrics().getLineHeight() / gd.getFlags(),
                (float) (bbox.getYMax()) * font.getMetrics().getLineHeight() / gd.getFlags(),
                -(float) (bbox.getYMin()) * font.getMetrics().getLineHeight() / gd.getFlags()
        );
    }

    public static FontProgram loadTtfFont(String ttfPath)
    {
        return LatexFontCache.loadTtfFont(ttfPath);
    }

    /**
     * Gets the font by name, style and size.
     */
    public static FontProgram getFont(String fontName, int styleName, int size)
    {
        return LatexFontCache.getFont(fontName, styleName, size);
    }

    public static String findFontFileName(String fontName, int styleName, int size)
    {
        return LatexFontCache.findFontFileName(fontName, styleName, size);
    }

    /**
     * Find resource path and font's name by font family name and style.
     */
    public static String[] resolveFontResource(String familyName, int fontStyle, float size)
    {
        return LatexFontCache.resolveFontResource(familyName, fontStyle, size);
    }

    /**
     * Loads a font program
     *
     * @param path Path to font program
     * @return Font program represented as OpenTypeFont
     */
    public static OpenTypeFont loadFontProgram(String path)
    {
        return LatexFontCache.loadFontProgram(path);
    }

    /**
     * The private constructor means FontMode is never instantiated; its values exist only as the
     * int constants and the registered name pairs.
     */
    public static final class FontMode extends EnumBase
    {
        /**
         * 0 is registered under the name "Visual" and 1 under "Logical".
         */
        public static final int VISUAL  = 0;
        public static final int LOGICAL = 1;

        static
        {
            // Runs once, when FontMode is first initialized, and pairs each display name with its
            // int constant.
            register(new EnumBuilder(FontMode.class, Integer.class)
            {
                {
                    addValue("Visual", VISUAL);
                    addValue("Logical", LOGICAL);
                }
            });
        }

        private FontMode()
        {
        }
    }
}
