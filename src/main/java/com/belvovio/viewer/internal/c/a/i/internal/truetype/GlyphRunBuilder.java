/*
 * Builds a font dictionary from a Type1Font program: load creates the font, then fills in the
 * descriptor's names, its metrics and its glyphs, in that order, each step reading the program
 * kept by the constructor. Names and bounding box are copied from the program only when it is not
 * a MetricFont. Glyphs are emitted by walking the encoding's code-to-name map with a .notdef glyph
 * added first, and each added glyph's index is linked to its encoding code in the font's code map.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.system.collections.generic.HashDictionary;

class GlyphRunBuilder extends AbstractFontLoader {
    private Type1Font fontProgram;

    public GlyphRunBuilder(Font2 fontProgram) {
        super(fontProgram);
        // Every later step reads the program through this field, which holds the inherited factory
        // viewed as a Type1Font.
        this.fontProgram =
                TypeHelper.as(factory, Type1Font.class);
    }

    @Override
    public FontDictionary load() {
        // createFont supplies the descriptor that the three apply steps then write into.
        FontDictionary result = createFont();
        applyNames(result);
        applyMetrics(result);
        applyGlyphs(result);
        return result;
    }

    @Override
    protected void applyMetrics(FontDictionary pdfFont) {
        // Base metrics go first; for non-metric programs the four bounding-box edges are then
        // overwritten with the glyph set's bounds, so these values replace whatever the base class
        // set.
        super.applyMetrics(pdfFont);
        if (!TypeHelper.is(fontProgram, MetricFont.class)) {
            Rectangle2 bounds = this.fontProgram.getGlyphSet().getBounds();
            pdfFont.getDescriptor()
                    .getBoundingBox()
                    .setMinX(TypeHelper.castToFloat(bounds.getMinX(), 14));
            pdfFont.getDescriptor()
                    .getBoundingBox()
                    .setMaxX(TypeHelper.castToFloat(bounds.getMaxX(), 14));
            pdfFont.getDescriptor()
                    .getBoundingBox()
                    .setMinY(TypeHelper.castToFloat(bounds.getMinY(), 14));
            pdfFont.getDescriptor()
                    .getBoundingBox()
                    .setMaxY(TypeHelper.castToFloat(bounds.getMaxY(), 14));
        }
    }

    private void applyNames(FontDictionary pdfFont) {
        if (TypeHelper.is(fontProgram, MetricFont.class)) {
            return;
        }
        // Both the font data and its name record must exist; otherwise no names are set.
        NameRecord name = null;
        if (fontProgram.getFontData() != null && fontProgram.getFontData().getNameRecord() != null) {
            name = fontProgram.getFontData().getNameRecord();
        } else {
            return;
        }
        // A null or empty full or family name is skipped, leaving that descriptor name untouched.
        if (!StringHelper.isNullOrEmpty(name.getFullName()))
            pdfFont.getDescriptor()
                    .getNames()
                    .setName(NameId.FullName, name.getFullName());
        if (!StringHelper.isNullOrEmpty(name.getFamilyName()))
            pdfFont.getDescriptor()
                    .getNames()
                    .setName(NameId.FontFamily, name.getFamilyName());
    }

    private void applyGlyphs(FontDictionary pdfFont) {
        Type1Encoding encoding = TypeHelper.as(fontProgram.getEncoding(),
                Type1Encoding.class);
        // Maps codes to glyph names; both the .notdef search and the main loop below walk its
        // keys.
        StandardGlyphNameMap standardGlyphNameList = encoding.getGlyphNames();
        // Holds glyph names already emitted so each name is added once even when several codes map
        // to it; .notdef is seeded below so the loop skips it.
        HashDictionary passedGlyphs = new HashDictionary();
        ShapeState notdef = findNotdefGlyph(standardGlyphNameList, pdfFont);
        // With no usable .notdef glyph a placeholder box is built from the glyph set. Example:
        // maxX 1000 and size 2048 give width 999; maxX 0 gives width 0, which then falls back to
        // 600. A width above the glyph set size is cut down to that size.
        if (notdef == null) {
            TextFont glyphset = fontProgram.getGlyphSet();
            Rectangle2 fontBBox = glyphset.getBounds();
            int width = fontBBox.getMaxX() > 0 ?
                    TypeHelper.castToInt(fontBBox.getMaxX() - 1, 14) : TypeHelper
                    .castToInt(0, 9);
            if (TypeHelper.castToInt(width, 8) > TypeHelper.castToUInt16(glyphset
                    .getSize(), 10)) {
                width = TypeHelper.castToInt(glyphset.getSize(),
                        10);
            }
            if (TypeHelper.castToInt(width, 8) == 0) {
                // Default width
                width = 600;
            }
            // Height is maxY minus one, or the glyph set size when maxY is not positive.
            int height = fontBBox.getMaxY() > 0 ?
                    TypeHelper.castToInt(fontBBox.getMaxY() - 1, 14) : TypeHelper
                    .castToInt(glyphset.getSize(), 10);
            notdef = FontHelper3.createLookupEntry(width, height);
        }
        // Clearing first makes .notdef the first glyph added to the rebuilt list.
        pdfFont.getDescriptor()
                .getGlyphs()
                .clear();
        pdfFont.addGlyph(notdef);
        // WARN: Shouldn't .notdef be added as 0
        passedGlyphs.addItem(PdfName.getNotDef().getName(),
                PdfName.getNotDef().getName());
        // Write each glyph
        for (int code : standardGlyphNameList.getKeys()) {
            String glyphName = standardGlyphNameList.initBuckets(code);
            if (passedGlyphs.containsKey(glyphName)) {
                continue;
            }
            PdfName nameKey = new PdfName(glyphName);
            ShapeState glyph =
                    findGlyph(nameKey, pdfFont);
            // A name with no glyph in the font gets no code-map entry and is not marked as passed,
            // so a later code with the same name tries again.
            if (glyph == null) {
                continue;
            }
            int index = pdfFont.addGlyph(glyph);
            // Pairs the new glyph index with the encoding's code for this name, both narrowed to
            // 16 bits.
            long pdfCode = encoding.getCodeForGlyph(nameKey);
            pdfFont.getCodeMap()
                    .add(TypeHelper.castToUInt16(index, 8),
                            TypeHelper.castToUInt16((char) TypeHelper
                                    .castToChar(pdfCode, 10), 4));
            passedGlyphs.addItem(glyphName, glyphName);
        }
    }

    /**
     * Returns findGlyph's result for the first entry named .notdef, which may itself be null; null
     * is also returned when no entry has that name, and the caller then builds a placeholder.
     */
    private ShapeState findNotdefGlyph(
            StandardGlyphNameMap standardGlyphNameList,
            FontDictionary pdfFont) {
        for (int code : standardGlyphNameList.getKeys()) {
            String glyphName = standardGlyphNameList.initBuckets(code);
            GlyphKey nameKey = new PdfName(glyphName);
            if (nameKey.equals(PdfName.getNotDef())) {
                return findGlyph(nameKey, pdfFont);
            }
        }
        return null;
    }
}
