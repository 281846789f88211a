/*
 * Represents a PDF simple TrueType font: it wraps an existing font object, or builds a new font
 * dictionary from a .ttf or .ttc file or from a loaded font program, with a 256-entry /Widths
 * array derived from glyph advances. Measuring and layout sum per-character advances scaled by the
 * font size. They read /Widths through getWidths when it is present, use the descriptor's
 * getFontDescriptor() number as the fallback width, and otherwise use the font program's advances.
 * Totals and per-character boxes are returned through single-element arrays, and fromUserSpace
 * caches its ascent in metricsCache.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.fontapi.GlyphLookup;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.StandardFonts;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes4.ShapeData;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.fallback.CharInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fallback.FontRun;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public final class TrueTypeFont extends SimpleFont implements GlyphLookup {
    public TrueTypeFont(PdfReference reference) {
        super(reference);
        refreshEmbedState();
    }

    /**
     * Creates a new font object under the document's next object ID and loads its program from the
     * file. The extension is compared in lower case, so .TTF also matches, and .ttc files load
     * face 0. Any other extension throws UnsupportedOperationException before a dictionary is
     * created.
     */
    public TrueTypeFont(EngineObjectStore objectStore, String fontFile) {
        super(PdfObjectFactory.createObject(objectStore, objectStore.getDocument().getNextId(), 0));
        FontDescriptor descriptor = null;
        final String extension = StringHelper.toLower(PathUtils2.getExtension(fontFile));
        if (".ttf".equals(extension)) {
            descriptor = PdfObjectFactory.createFontDescriptor(this, fontFile);
            setFontProgram(PdfObjectFactory.loadFontFile(fontFile));
        } else if (".ttc".equals(extension)) {
            descriptor = PdfObjectFactory.createFontDescriptor(this, fontFile, 0);
            setFontProgram(PdfObjectFactory.loadFontCollection(fontFile, 0));
        } else {
            throw new UnsupportedOperationException();
        }

        setPrimitive(PdfObjectFactory.createDictionary(objectStore));
        getFontDictionary().put("Type", PdfObjectFactory.createName2("Font"));
        getFontDictionary().put("Subtype", PdfObjectFactory.createName2("TrueType"));
        // BaseFont takes the family name from the loaded program when getFontInfo() is the font
        // package's TrueTypeFont, and otherwise copies the descriptor's font name.
        final com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont otFont = TypeHelper.tryCast(getFontInfo(), com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont.class);
        if (otFont != null) {
            getFontDictionary().put("BaseFont", PdfObjectFactory.createName2(otFont.getMetrics().getFamilyName()));
        } else {
            getFontDictionary().put("BaseFont", descriptor.getFontName());
        }
        getFontDictionary().put("Encoding", PdfObjectFactory.createName2(StandardFonts.getEncodingName(2)));
        getFontDictionary().put("FontDescriptor", descriptor);
        setCidFont(false);
        setProgramLoaded(false);
        // The widths are built last, from getFontInfo(), after the dictionary already holds
        // Encoding and FontDescriptor.
        buildWidths(getFontInfo());
    }

    /**
     * Builds the same dictionary as the file constructor, but from an already loaded font program,
     * which also feeds the descriptor.
     */
    public TrueTypeFont(EngineObjectStore objectStore, com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont ttFont) {
        super(PdfObjectFactory.createObject(objectStore, objectStore.getDocument().getNextId(), 0));
        setPrimitive(PdfObjectFactory.createDictionary(objectStore));
        getFontDictionary().put("Type", PdfObjectFactory.createName2("Font"));
        getFontDictionary().put("Subtype", PdfObjectFactory.createName2("TrueType"));
        FontDescriptor descriptor = PdfObjectFactory.createFontDescriptor(ttFont, this);
        setFontProgram(ttFont);
        if (ttFont != null) {
            getFontDictionary().put("BaseFont", PdfObjectFactory.createName2(ttFont.getMetrics().getFamilyName()));
        } else {
            getFontDictionary().put("BaseFont", descriptor.getFontName());
        }
        getFontDictionary().put("Encoding", PdfObjectFactory.createName2(StandardFonts.getEncodingName(2)));
        getFontDictionary().put("FontDescriptor", descriptor);
        setCidFont(false);
        setProgramLoaded(false);
        buildWidths(getFontInfo());
    }

    /**
     * Fills /FirstChar 0, /LastChar 255 and /Widths for every one-byte code. Each code is mapped
     * through the encoding from getFontCache() to a character, then through the font's cmap to a
     * glyph, whose advance width is divided by units-per-em and multiplied by 1000. The array is
     * stored as a new indirect object under the next document ID.
     */
    private void buildWidths(Font2 font) {
        com.belvovio.viewer.internal.c.a.pd.internal.encoding.FontHandlerBase enc = getFontCache();
        double[] widths = new double[256];
        for (int i = 0; i < 256; i++) {
            char code = enc.getChar(i, false);
            Paint2 glyph = font.getCharMap().getGlyph((char) code);
            if (glyph != null) {
                // Masking with 0xFFFFFFFFL reads units-per-em as an unsigned 32-bit value widened
                // to long.
                widths[i] = font.getMetricsTable().getMetric(glyph).getAdvanceWidth() / (font.getFontCache().getUnitsPerEm() & 0xFFFFFFFFL) * 1000.0;
            } else {
                // default width for codes the font cannot map
                widths[i] = 700;
            }
        }
        getFontDictionary().put("FirstChar", PdfObjectFactory.createInteger(0));
        getFontDictionary().put("LastChar", PdfObjectFactory.createInteger(255));
        getFontDictionary().put("Widths", PdfObjectFactory.createObject(this, getDocument().getNextId(), 0, PdfObjectFactory.createArray(this, widths)));
    }

    @Override
    public double measureString(String text, double fontSize) {
        return measureStringWithSpans(text, fontSize, null);
    }

    @Override
    public double measureString(String text, double fontSize, RectangleD[][] charBoundaries) {
        // Allocates charBoundaries[0] with one slot per character of text before measuring, so
        // callers read the boxes from that slot.
        charBoundaries[0] = (RectangleD[]) ArrayUtil.cloneArray(ArrayUtil.newArray(TypeHelper.toType(RectangleD.class), text.length()));
        return measureStringWithSpans(text, fontSize, charBoundaries[0]);
    }

    @Override
    public double measureGlyph(EngineReference glyphs, double fontSize) {
        // Requests the whole text, indices 0 to length - 1; clampRange inside getGlyphWidth may
        // still move that end.
        return getGlyphWidth(glyphs, 0, glyphs.getText().length() - 1, fontSize);
    }

    @Override
    public double measureGlyph(EngineReference glyphs, double fontSize, RectangleD[][] charBoundaries) {
        return measureRunRange(glyphs, 0, glyphs.getText().length() - 1, fontSize, charBoundaries);
    }

    @Override
    public void layoutGlyph(EngineReference glyphs, double fontSize, double[] advances, double[] kernings, RectangleD[][] sidebearings, boolean[] isColonTerm, boolean endIndex) {
        // kernings[0] receives the font size, isColonTerm[0] is set true and advances[0] gets the
        // total width, with the per-character boxes left in sidebearings[0].
        kernings[0] = fontSize;
        isColonTerm[0] = true;
        advances[0] = measureGlyph(glyphs, fontSize, sidebearings);

    }

    @Override
    public double getGlyphWidth(EngineReference glyphs, int start, int endIndex, double fontSize) {
        // clampRange may replace endIndex before measuring. The /Widths lookup reads codes from
        // getTextValue(), while the font-program fallback reads getText().
        String text = glyphs.getText();
        int endIndex2[] = {endIndex};
        clampRange(glyphs, text, endIndex2);
        endIndex = endIndex2[0];
        return measureRange(glyphs.getTextValue(), text, start, endIndex, fontSize, null, true);
    }

    @Override
    public double getGlyphWidth(EngineReference glyphs, int start, int endIndex, double fontSize, RectangleD[][] charBoundaries) {
        return measureRunRange(glyphs, start, endIndex, fontSize, charBoundaries);
    }

    /**
     * Encodes text through the font cache when one exists, so /Widths lookups use encoded codes
     * while the fallback path looks up the original characters. Empty text gives an end of -1, so
     * nothing is summed and the width is 0.
     */
    private double measureStringWithSpans(String text, double fontSize, RectangleD[] charBoundaries) {
        String encText = text;
        if (getFontCache() != null) encText = getFontCache().encode(text);

        return measureRange(encText, text, 0, text.length() - 1, fontSize, charBoundaries, false);
    }

    private double measureRunRange(EngineReference glyphs, int start, int endIndex, double fontSize, RectangleD[][] charBoundaries) {
        String text = glyphs.getText();
        int endIndex2[] = {endIndex};
        clampRange(glyphs, text, endIndex2);
        endIndex = endIndex2[0];
        // The box array is sized after clamping, so it matches the measured range start..endIndex.
        charBoundaries[0] = new RectangleD[endIndex - start + 1];
        return measureRange(glyphs.getTextValue(), text, start, endIndex, fontSize, charBoundaries[0], true);
    }

    @Override
    public double getGlyphWidth(EngineReference glyphs, int start, int endIndex, double fontSize, RectangleD[][] charBoundaries, boolean isColonTerm) {
        return getGlyphWidth(glyphs, start, endIndex, fontSize, charBoundaries);
    }

    /**
     * Sums advances for indices start..endIndex inclusive, each being a width in thousandths of an
     * em times fontSize / 1000; w = 600 at size 10 gives 6. The width comes from /Widths when that
     * is present, else from the font program's advance for the original character.
     */
    private double measureRange(String val, String origVal, int start, int endIndex, double fontSize, RectangleD[] charBoundaries, boolean isForLayout) {
        double width = 0;
        GenericList<PdfObject> widths = getWidths();
        if (widths != null) {
            final int offset = getFirstChar();
            for (int i = start; i <= endIndex; i++) {
                double w = 0;
                // codes outside the /Widths range fall back to the descriptor's width
                if (val.charAt(i) == 0 && (val.charAt(i) != 0 || offset != 0 || !isForLayout) || val.charAt(i) < offset || widths.size() <= val.charAt(i) - offset) {
                    // Without a descriptor, or with an empty descriptor value, w stays 0 and the
                    // character adds no width.
                    if (getDescriptor() != null && getDescriptor().getFontDescriptor() != null && !getDescriptor().getFontDescriptor().isEmpty()) {
                        w = getDescriptor().getFontDescriptor().asNumber().getDoubleValue();
                    }
                } else {
                    // The index is the code minus FirstChar: with FirstChar 32 and 95 widths, code
                    // 65 reads entry 33, while code 200 would need entry 168 and takes the
                    // fallback instead.
                    w = widths.get_Item(val.charAt(i) - offset).asNumber().getDoubleValue();
                }
                double a = w * fontSize / 1000d;
                width += a;
                // The guard keeps writes inside charBoundaries when it is shorter than the
                // measured range.
                if (charBoundaries != null && i - start < charBoundaries.length && i >= start) {
                    charBoundaries[i - start] = new RectangleD(a, fontSize);
                }
            }
        } else {
            // With no /Widths, width comes only from the font program. When there is no font info,
            // or its program has no bounds, the result stays 0.
            if (getFontInfo() != null && ((com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont) getFontInfo()).getProgram().getBounds() != null) {
                for (int i = start; i <= endIndex; i++) {
                    Paint2 glyph = getFontInfo().getCharMap().getGlyph(origVal.charAt(i));
                    double a = getFontInfo().getFontCache().getAdvance(glyph) / (getFontInfo().getFontCache().getUnitsPerEm() & 0xFFFFFFFFL) * 1000.0 * fontSize / 1000d;
                    width += a;
                    if (charBoundaries != null) {
                        charBoundaries[i - start] = new RectangleD(a, fontSize);
                    }
                }
            }
        }
        return width;
    }

    /**
     * When glyphs has no font yet, it gets this font's cache. Whenever getTextValue() and
     * getText() differ in length, endIndex[0] becomes the last index of getTextValue(), whatever
     * end was requested.
     */
    private void clampRange(EngineReference glyphs, String text, int[] endIndex) {
        if (getFontCache() != null && glyphs.getFont() == null) {
            glyphs.setFont(getFontCache());
        }

        if (glyphs.getTextValue().length() != text.length()) {
            endIndex[0] = glyphs.getTextValue().length() - 1;
        }
    }

    // Sums the advances of a run, from /Widths when present, else from the font program.
    @Override
    public void layoutGlyph(Font2 font, FontRun run, double fontSize, double[] advances, double[] kernings, RectangleD[][] sidebearings, boolean[] flags, boolean useDefaults) {
        // kernings[0] gets the font size, flags[0] is set true, advances[0] holds the running
        // total and sidebearings[0] gets one box per run character.
        kernings[0] = fontSize;
        flags[0] = true;
        advances[0] = 0.0;
        final int runLength = run.getChars().size();
        sidebearings[0] = (RectangleD[]) ArrayUtil.cloneArray(ArrayUtil.newArray(TypeHelper.toType(RectangleD.class), runLength));

        double w = 0;
        GenericList<PdfObject> widths = getWidths();
        if (widths != null) {
            final int widthsLength = widths.size();
            final int offset = getFirstChar();
            for (int i = 0; i < runLength; i++) {
                w = 0;
                final CharInfo charInfo = (CharInfo) run.getChars().get_Item(i);
                // Each character's getStart() value serves as the code for the /Widths lookup.
                // Codes below FirstChar or past the list end take the descriptor value, or 0
                // without one.
                if (charInfo.getStart() == 0 && (charInfo.getStart() != 0 || offset != 0) || charInfo.getStart() < offset || widthsLength <= charInfo.getStart() - offset) {
                    if (getDescriptor() != null && getDescriptor().getFontDescriptor() != null && !getDescriptor().getFontDescriptor().isEmpty()) {
                        w = getDescriptor().getFontDescriptor().asNumber().getDoubleValue();
                    }
                } else {
                    w = widths.get_Item(charInfo.getStart() - offset).asNumber().getDoubleValue();
                }
                double a = w * fontSize / 1000d;
                advances[0] += a;
                sidebearings[0][i] = new RectangleD(a, fontSize);
            }
        } else {
            // Without /Widths, font is cast to the font package's TrueTypeFont, and each glyph
            // comes from CharInfo.getFont(). A null font or null bounds leaves advances[0] at 0.
            if (font != null && ((com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont) font).getProgram().getBounds() != null) {
                for (int i = 0; i < runLength; i++) {
                    Paint2 glyph = ((CharInfo) run.getChars().get_Item(i)).getFont();
                    double a = font.getFontCache().getAdvance(glyph) / (font.getFontCache().getUnitsPerEm() & 0xFFFFFFFFL) * 1000.0 * fontSize / 1000d;
                    advances[0] += a;
                    sidebearings[0][i] = new RectangleD(a, fontSize);
                }
            }
        }
    }

    // Sums the advances of a run from the given font, else from the descriptor's width.
    @Override
    public final void layoutGlyph(Font2 font, FontRun run, double fontSize, double[] advances, double[] kernings, RectangleD[][] sidebearings, boolean[] flags) {
        kernings[0] = fontSize;
        flags[0] = true;
        advances[0] = 0.0;
        final int runLength = run.getChars().size();
        sidebearings[0] = (RectangleD[]) ArrayUtil.cloneArray(ArrayUtil.newArray(TypeHelper.toType(RectangleD.class), runLength));

        // A supplied font takes priority here; this overload never consults /Widths.
        if (font != null) {
            for (int i = 0; i < runLength; i++) {
                Paint2 glyph = ((CharInfo) run.getChars().get_Item(i)).getFont();
                double a = font.getFontCache().getAdvance(glyph) / (font.getFontCache().getUnitsPerEm() & 0xFFFFFFFFL) * 1000.0 * fontSize / 1000d;
                advances[0] += a;
                sidebearings[0][i] = new RectangleD(a, fontSize);
            }
        } else {
            // With no font, each character gets the descriptor's width, so three characters at
            // width 500 and size 12 total 18. Without a descriptor value, advances[0] stays 0.
            if (getDescriptor() != null && getDescriptor().getFontDescriptor() != null && !getDescriptor().getFontDescriptor().isEmpty()) {
                for (int i = 0; i < runLength; i++) {
                    double a = getDescriptor().getFontDescriptor().asNumber().getDoubleValue() * fontSize / 1000d;
                    advances[0] += a;
                    sidebearings[0][i] = new RectangleD(a, fontSize);
                }
            }
        }
    }

    @Override
    public double toUserSpace(double sizeInFontSpace) {
        // The superclass result is kept unless isWithin(result, 0, 0.1) holds and getFontInfo() is
        // a TrueTypeFont. In that case it is recomputed as the program's metrics value over
        // unsigned units-per-em, times sizeInFontSpace.
        double mizeInUserSpace = super.toUserSpace(sizeInFontSpace);
        if (ByteStreamHelper.isWithin(mizeInUserSpace, 0, 0.1) && getFontInfo() instanceof com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont) {
            com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont ttFont = (com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont) getFontInfo();
            mizeInUserSpace = (double) ttFont.getProgram().getMetrics().getValue() /
                    (ttFont.getProgram().getUnitsPerEm().getValue() & 0xFFFFFFFFL) * sizeInFontSpace;
        }

        return mizeInUserSpace;
    }

    @Override
    public double fromUserSpace(double sizeInUserSpace) {
        // Reads the descriptor ascent once and caches it under the key "EngineDescent" in
        // metricsCache, so later calls return the cached value.
        double ascent = 0;
        if (!metricsCache.containsKey("EngineDescent")) {
            ascent = (getDescriptor() != null && getDescriptor().getAscent() != null) ? getDescriptor().getAscent().getValue() : 0.0;
            double descent = (getDescriptor() != null && getDescriptor().getDescent() != null) ? getDescriptor().getDescent().getValue() : 0;
            // Zeroes an ascent that is positive while its sum with descent exceeds 1024 (900 + 200
            // = 1100), or that is below -2048. An ascent of 900 with descent -200 is kept.
            if (ascent > 0 && descent + ascent > 1024) ascent = 0;
            if (ascent < -2048) {
                ascent = 0;
            }
            metricsCache.set_Item("EngineDescent", TypeHelper.toObject(ascent));
        } else {
            ascent = TypeHelper.castTo(metricsCache.get_Item("EngineDescent"), double.class);
        }

        // The result is ascent / 1000 times the size, so 900 at size 10 gives 9. If
        // isWithin(result, 0, 0.1) holds and the font info is a TrueTypeFont, it is recomputed
        // from the program's descender over units-per-em.
        double fontSize = (double) ascent / 1000d * sizeInUserSpace;
        if (ByteStreamHelper.isWithin(fontSize, 0, 0.1) && getFontInfo() instanceof com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont) {
            com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont ttFont = (com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont) getFontInfo();
            fontSize = (double) ttFont.getProgram().getMetrics().getDescender() /
                    (ttFont.getProgram().getUnitsPerEm().getValue() & 0xFFFFFFFFL) * sizeInUserSpace;
        }

        return fontSize;
    }

    @Override
    public void setFontFile(PdfReference value) {
        // Points /FontFile2 of the descriptor dictionary at value, using set for an existing entry
        // and put for a new one. Without a descriptor, nothing changes.
        if (getDescriptor() != null) {
            PdfDictionary2 fontDescriptorDictionary = getDescriptor().getDescriptorDictionary();
            if (fontDescriptorDictionary.containsKey("FontFile2")) {
                fontDescriptorDictionary.set("FontFile2", value);
            } else {
                fontDescriptorDictionary.put("FontFile2", value);
            }
        }
    }

    @Override
    public boolean tryFindGlyphs(ShapeData shapeData, EngineReference[] glyphs) {
        return tryFindGlyphs(shapeData, glyphs, null);
    }

    @Override
    public boolean tryFindGlyphs(ShapeData shapeData, EngineReference[] glyphs, FontFlags missingChars) {
        // The superclass check runs on a duplicate of shapeData with no missing-chars collector,
        // and a failure returns false at once. For a font package TrueTypeFont,
        // FontResolver.fontAcceptsText on shapeData's name decides the answer; otherwise the
        // result is true.
        if (!super.tryFindGlyphs(shapeData.duplicate(), glyphs, null)) {
            return false;
        }

        if (TypeHelper.isOfType(getFontInfo(), com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont.class)) {
            return FontResolver.fontAcceptsText(getFontInfo(), shapeData.getName());
        }

        return true;
    }
}
