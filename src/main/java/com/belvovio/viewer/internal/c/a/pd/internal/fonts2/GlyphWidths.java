/*
 * Looks up glyph advance widths in embedded font programs and converts them to the 1000-unit scale
 * of PDF width entries. It also finds and loads the embedded font file from a font descriptor,
 * with an optional cache. Its main repair path is fixWidths: it reads a simple font's Widths entry
 * and looks up the glyph through the character map. It then measures the glyph with glyphWidth,
 * rescales the result with toUserSpace and writes it back in place. glyphWidth picks the metric
 * source by the font's runtime type and returns -1 when it does not know the type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts2;

import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram4;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontMetrics3;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.ReplayableStream;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Level;
import java.util.logging.Logger;

public class GlyphWidths {

    private static final Logger LOG = Diagnostics.createLogger(GlyphWidths.class.getName());

    /**
     * Target scale for converted widths: PDF glyph space uses 1000 units per text-space unit.
     */
    public static final int UNITS_PER_EM = 1000;
    
    private static final double UNIT_SCALE = 1.0;

    public static boolean sameWidth(double a1, double a2) {
        // Uses UNIT_SCALE (1.0) as the third argument, so it can report widths that differ by a
        // fraction of a unit as the same.
        return ByteStreamHelper.approxEqual(a1, a2, UNIT_SCALE);
    }


    /**
     * Compares two widths with a tighter tolerance when the first one is larger.
     */
    public static boolean closeEnough(double a1, double a2) {
        // The third argument of approxEqual is 0.961 when a1 is greater than a2 and 0.9 otherwise,
        // so swapping the arguments can change the result.
        if (a1 > a2)
            return ByteStreamHelper.approxEqual(a1, a2, 0.961);

        return ByteStreamHelper.approxEqual(a1, a2, 0.9);
    }

    /**
     * Returns the advance of a glyph in font units, or -1 for unsupported fonts.
     */
    public static double glyphWidth(Font2 font, Paint2 glyph) {
        // Only a LongObject glyph is accepted, because its value is used as the glyph index; any
        // other Paint2, including null, throws before the font type is checked.
        LongObject glyphIndex = TypeHelper.castTo(glyph, LongObject.class);
        if (glyphIndex == null)
            throw new ArgumentException2(
                    StringHelper.format("Incorrect glyph passed for glyph width checking at font '{0}'",
                            font.getName()));

        // The order of these checks decides which width source is used for a font that matches
        // more than one type.
        if (TypeHelper.isInstanceOf(font, TrueTypeFont.class)) {
            double advance = GlyphWidths.widthOf(TypeHelper.castTo(font, TrueTypeFont.class), (int) glyphIndex.getValue());
            return advance;
        } else if (TypeHelper.isInstanceOf(font, TrueTypeFont2.class)) {
            double advance = GlyphWidths.widthOf(TypeHelper.castTo(font, TrueTypeFont2.class), (int) glyphIndex.getValue());
            return advance;
        } else if (TypeHelper.isInstanceOf(font, FontProgram4.class)) {
            return GlyphWidths.glyphAdvance(TypeHelper.castTo(font, FontProgram4.class), glyph);
        }

        // -1 marks an unsupported font; callers test for it with a 0.1 tolerance before they
        // rescale the value.
        return -1;
    }
    
    public static double widthOf(TrueTypeFont2 font, int g) {
        // A font with a metrics table is read through TrueTypeMetrics; otherwise the per-glyph
        // metric supplies the advance.
        if (font.hasMetricsTable()) {
            return TrueTypeMetrics.lookupWidth(font, g);
        }

        return font.getGlyphMetric(g).getAdvanceWidth();
    }

    public static double widthOf(TrueTypeFont font, int g) {
        double adv = font.getMetrics().advanceFor(new LongObject(g));
        return adv;
    }

     private static double glyphAdvance(FontProgram4 font, Paint2 glyph) {
        return font.getMetrics().advanceFor(glyph);
    }

    public static double widthOf(TrueTypeFont2 font, long c) {
        double w = widthOf(font, (int) c);

        // The -1 marker passes through unscaled, so callers can still recognise it.
        if(!ByteStreamHelper.approxEqual(w, -1, 0.1))
          w = w * UNITS_PER_EM / (GlyphWidths.unitsPerEm(font, font.getCharMap().lookup(c)) & 0xFFFFFFFFL);

        return w;
    }

    private static long unitsPerEm(Font2 font, Paint2 glyph) {
        // For TrueTypeFont2 the divisor comes from the metrics' per-glyph advance value through
        // scaleToLong, not from the font-wide units-per-em.
        if (TypeHelper.isInstanceOf(font, TrueTypeFont2.class)) {
            return TypeHelper
                    .scaleToLong(1.0 / TypeHelper.castTo(font.getMetrics(), FontMetrics3.class).getAdvance(glyph).getValue(), 14);
        }

        return font.getMetrics().getUnitsPerEm();
    }

    public static double toUserSpace(double w, Font2 font) {
        // Multiplies by 1000 and divides by the font's units-per-em passed through TypeHelper.pow;
        // fromUserSpace undoes this step.
        return w * UNITS_PER_EM / TypeHelper.pow(font.getMetrics().getUnitsPerEm(), 10);
    }

    public static double fromUserSpace(double w, Font2 font) {
        return w * TypeHelper.pow(font.getMetrics().getUnitsPerEm(), 10) / UNITS_PER_EM;
    }

    /**
     * Replaces zero widths of the given characters with the widths from the font program.
     */
    public static void fixWidths(SimpleFont font, String text) {
        // Each character is checked separately, so a repeated character is handled more than once;
        // after its first fix the width is no longer zero and it is skipped.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            if (inRange(font, c)) {
                // Widths entries start at FirstChar: with FirstChar 32, 'A' (65) reads entry 33.
                int index = c - font.getFirstChar();
                double width = ((PdfObject) font.getWidths().get_Item(index)).getNumber().getValue();

                // Only widths within 0.1 of zero are replaced; any other width, correct or not, is
                // kept.
                if (ByteStreamHelper.approxEqual(width, 0, 0.1)) {
                    LongObject glyph = TypeHelper.castTo(font.getFontInfo().getCharMap().lookup(c), LongObject.class);
                    // An unmapped character or glyph 0 (the notdef glyph) has no useful advance,
                    // so its zero width is left as it is.
                    if (glyph == null || LongObject.equalsNullSafe(glyph, LongObject.getZero())) {
                        continue;
                    }

                    double gw = GlyphWidths.glyphWidth(font.getFontInfo(), glyph);
                    double fixedWidth = GlyphWidths.toUserSpace(gw, font.getFontInfo());
                    ((PdfObject) font.getWidths().get_Item(index)).getNumber().setValue(fixedWidth);
                }
            }
        }
    }

    public static boolean isFixedWidth(Font2 font) {
        if (font == null)
            return false;

        // Only TrueTypeFont instances can count as fixed-width; every other font type returns
        // false.
        if (!TypeHelper.isInstanceOf(font, TrueTypeFont.class))
            return false;

        return TrueTypeMetrics.isSimple(TypeHelper.castTo(font, TrueTypeFont.class));
    }

    /**
     * Finds the embedded font file; type[0] receives 0, 1 or 2 for the file kind found, else 5.
     */
    public static Array2 findFontFile(FontFaceInfo fontInfo, byte[] type) {
        // 5 is set first, so every null return, including the early ones, reports 5.
        type[0] = 5;

        if (fontInfo == null)
            return null;

        FontDescriptor descriptor = fontInfo.getFontEncoding();
        if (descriptor == null)
            return null;

        // The descriptor's FontFile, FontFile2 and FontFile3 are checked in that order, and the
        // first one present wins.
        Array2 fontFile = descriptor.getFontFile();
        if (fontFile != null) {
            type[0] = 0;
            return fontFile;
        }

        Array2 fontFile2 = descriptor.getFontFile2();
        if (fontFile2 != null) {
            type[0] = 1;
            return fontFile2;
        }

        Array2 fontFile3 = descriptor.getFontFile3();
        if (fontFile3 != null) {
            type[0] = 2;
        }

        // Returns null with type still 5 when none of the three entries exists.
        return fontFile3;
    }

    public static Array2 findFontFile(FontFaceInfo fontInfo, FontDescriptor des) {
        // Follows the same order as the overload above but reports no file kind.
        if (fontInfo == null || des == null)
            return null;

            Array2 fontFile1 = des.getFontFile();
            if (fontFile1 != null) {
                return fontFile1;
            }

            Array2 fontFile2 = des.getFontFile2();
            if (fontFile2 != null) {
                return fontFile2;
            }

            Array2 fontFile3 = des.getFontFile3();
            return fontFile3;
    }

    public static Font2 loadFont(Array2 fontFile, byte fontType) {
        switch (fontType) {
        // Only kind 1, the FontFile2 slot reported by findFontFile, is parsed, and it is parsed as
        // TTF; every other kind yields null.
        case 1:
            try {
                Font2 font = FontProgram.loadFromSource(
                        FontProgram2.open(new ReplayableStream(fontFile.getStream()), FontFormat.TTF));
                return font;
            } catch (RuntimeException e) {
            LOG.log(Level.INFO, "Exception occur", e);
                return null;
            }

        default:
            return null;
        }
    }

    public static Font2 loadFont(Array2 fontFile, byte fontType, FontProgramCache cache) {
        switch (fontType) {
        case 1:
            try {
                FontProgram2 fp = FontProgram2.open(new ReplayableStream(fontFile.getStream()), FontFormat.TTF);

                Font2[] font = new Font2[1];
                // tryGet returns true on a hit and stores the cached font in font[0]; missCached
                // is true when nothing was found.
                boolean missCached = !cache.tryGet(fp, font);

                font = new Font2[] { font[0] };
                if (missCached) {
                    // On a miss the font is parsed from the already opened program and cached
                    // under that program object, so later calls with a program the cache treats as
                    // equal skip parsing.
                    font = new Font2[] { FontProgram.loadFromSource(fp) };
                    cache.put(fp, font[0]);
                }

                return font[0];
            } catch (RuntimeException e) {
                return null;
            }

        default:
            return null;
        }
    }

    public static boolean inRange(SimpleFont font, long code) {
        // Both bounds are inclusive: a code equal to FirstChar or LastChar is in range.
        return TypeHelper.scaleToLong(code, 10) >= font.getFirstChar() && TypeHelper.scaleToLong(code, 10) <= font.getLastChar();
    }

    public static double getMissingWidth(FontFaceInfo fontInfo) {
        double missingWidth = 0;

        // Returns 0 when the descriptor or its MissingWidth entry is absent, so callers can use
        // the result without a null check.
        if (fontInfo.getFontEncoding() == null)
            return 0;

        PdfNumber missing = fontInfo.getFontEncoding().getMissingWidth();
        if (missing == null)
            return 0;

        return ValueConverter.toDouble(missing.getNumber().getValue());
    }
}
