/*
 * Decides which fonts can render a piece of text and keeps glyph data for one TrueType font.
 * Static helpers check whether a font holds glyph data, whether text falls into one of three
 * script codes, and which named system font to use as a fallback for those codes. An instance
 * shares one lazy load between `getGlyphInfos` and `getGlyphWidths`. That load fills both per-text
 * caches at once, so the first call to either getter also serves the other.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.pdf.Font2;
import com.belvovio.viewer.internal.pdf.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.font.OpenTypeScripts;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Level;
import java.util.logging.Logger;

/// <summary>
/// Represents font fallback.
/// </summary>
public class FontFallback {
    private static final Logger logger = Diagnostics.createLogger(FontFallback.class.getName());

    private TrueTypeFont font;
    /**
     * Keyed by the exact text string. The arrays hold one entry per glyph in the run found for
     * that text.
     */
    private Dictionary3<String, Paint2[]> glyphInfosCache = new Dictionary3<String, Paint2[]>();
    private Dictionary3<String, double[]> glyphWidthsCache = new Dictionary3<String, double[]>();

    /// <summary>
    /// Initializes a new instance of the <see cref="FontFallback"/> class.
    /// </summary>
    /// <param name="font">The font.</param>
    /* friend */ FontFallback(final TrueTypeFont font) {
        this.font = font;
        // The empty string is seeded with empty arrays, so empty text never reaches
        // `FontHelper2.findEntry`.
        glyphInfosCache.set_Item(StringHelper.EMPTY, new Paint2[0]);
        glyphWidthsCache.set_Item(StringHelper.EMPTY, new double[0]);
    }

    /// <summary>
    /// Gets the font.
    /// </summary>
    /// <value>The font.</value>
    /* friend */ TrueTypeFont getFont() {
        return font;
    }

    /// <summary>
    /// Returns true if the font is not null and its font data provides glyph data.
    /// </summary>
    /// <param name="font">The font.</param>
    /// <returns>True, if program is available, False otherwise.</returns>
    public static boolean hasFontProgram(final TrueTypeFont font) {
        try {
            // The font needs glyphs plus either glyph infos or glyph metrics. A null font returns
            // false.
            return (font == null) ? false
                    : ((FontHelper2.getGlyphs(font.getFontData()) != null)
                    && ((FontHelper2.getGlyphInfos(font.getFontData()) != null)
                    || (FontHelper2.getGlyphMetrics(font.getFontData()) != null)));
        } catch (Exception exception) {
            // Any exception during the probe is logged and counted as having no font program.
            logger.log(Level.INFO, "Exception occur", exception);
            return false;
        }

    }

    public static boolean isComplexScriptFont(final String unicode, final TrueTypeFont font) {
        // Empty text returns false before the script lookup runs.
        if (unicode.length() == 0) {
            return false;
        }

        // Only script codes 15, 21 and 24 count as complex. These are the same three codes that
        // `getFallbackFont` maps to system fonts.
        switch (OpenTypeScripts.getScriptCode(font, unicode)) {
            case 15:
            case 21:
            case 24:
                return true;
            default:
                return false;
        }
    }

    public static boolean hasFontFile(final TrueTypeFont font, final String unicode) {
        // Uses the script tag lookup with argument 1. A non-null tag means true.
        return OpenTypeScripts.getScriptTag(font, 1, unicode) != null;
    }

    public static Font2 getFallbackFont(final String unicode) {
        // The script code depends only on the text, not on any font, which differs from the
        // font-aware lookup in `isComplexScriptFont`.
        final byte code = OpenTypeScripts.getScriptCodeOf(unicode);

        Font2 curFont = null;

        try {
            switch (code) {
                case 15:
                    curFont = FontFactory.getSystemFont("Mangal");
                    break;
                case 21:
                    curFont = FontFactory.getSystemFont("Gautami");
                    break;
                case 24:
                    curFont = FontFactory.getSystemFont("CordiaUPC");
                    break;
                default:
                    return null;
            }
        } catch (RuntimeException exception) {
            return null;
        }

        // GetSystemFont could potentially return null.
        if ((curFont == null)) {
            return null;
        }

        // The system font is returned only if `FontResolver.fontCoversText` accepts it for the
        // whole string. Otherwise the result is null.
        if (FontResolver.fontCoversText(curFont.getInternalFont(), unicode)) {
            return curFont;
        }

        return null;
    }

    /// <summary>
    /// <param name="text">The line text.</param>
    /// </summary>
    public Paint2[] getGlyphInfos(final String text) {
        if (!this.glyphInfosCache.containsKey(text)) {
            // A cache miss loads both caches, so the following `get_Item` finds the text.
            loadGlyphData(text);
        }
        return this.glyphInfosCache.get_Item(text);
    }

    /// <summary>
    /// <param name="text">The text.</param>
    /// </summary>
    public double[] getGlyphWidths(final String text) {
        if (!this.glyphWidthsCache.containsKey(text)) {
            loadGlyphData(text);
        }
        return this.glyphWidthsCache.get_Item(text);
    }

    private void loadGlyphData(final String text) {
        // The same run feeds both conversions, so for a given text the glyph info array and the
        // width array always have equal length and index order.
        final GlyphRun entry = FontHelper2.findEntry(this.font, text);
        this.glyphInfosCache.set_Item(text, toGlyphInfos(entry));
        this.glyphWidthsCache.set_Item(text, toWidths(entry));
    }

    private Paint2[] toGlyphInfos(final GlyphRun entry) {
        final Paint2[] result = new Paint2[entry.getLength()];
        for (int i = 0; i < entry.getLength(); i++) {
            result[i] = GlyphConverter.toGlyphInfo(entry.getGlyph(i));
        }

        return result;
    }

    private double[] toWidths(final GlyphRun entry) {
        final double[] result = new double[entry.getLength()];
        for (int i = 0; i < entry.getLength(); i++) {
            // Each width is the glyph's advance converted to a double, with index i matching glyph
            // i of the run.
            result[i] = GlyphConverter.toDouble(GlyphConverter.getAdvance(entry.getGlyph(i)));
        }

        return result;
    }
}
