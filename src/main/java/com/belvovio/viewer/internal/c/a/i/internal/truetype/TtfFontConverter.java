/*
 * Converts a FontDictionary into a TrueType FontDictionary. load() gets a TTF target from
 * FontFactory.convert and raises its function-definition limit. It then applies metrics, rebuilds
 * the glyphs by copying them from the source or adding one fallback glyph, and remaps the cmap
 * entries. Next it links selected source tables into the target, and last it writes the glyph
 * counts and hmtx entries. buildGlyphIndexTable sets singleGlyphMode and returns the count that
 * setGlyphWidths later uses, so this order in load must be kept.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class TtfFontConverter extends AbstractFontLoader {
    /**
     * Set by buildGlyphIndexTable when the source had no usable glyphs; setGlyphWidths then takes
     * its single width from target glyph 0 instead of from the source glyphs.
     */
    protected boolean singleGlyphMode = false;

    public TtfFontConverter(FontFactory fontFactory) {
        super(fontFactory);

        // Every method casts the factory to FontDictionary, so any other type is rejected here.
        if (!(factory instanceof FontDictionary)) {
            throw new FontFormatException("Incorrect type of font passed to conversion into TTF format");
        }
    }

    @Override
    public FontDictionary load() {
        FontDictionary source = TypeHelper.castTo(factory, FontDictionary.class);
        FontDictionary target = (FontDictionary) FontFactory.convert(FontType.TTF, factory, new LoadOptions2(true));

        // The value is read as unsigned; anything below 255 is raised to 255, and larger values
        // are kept.
        if (TypeHelper.toUnsigned(target.getTables().getMaxp().getMaxFunctionDefs(), 8) < 255) {
            target.getTables().getMaxp().setMaxFunctionDefs(255);
        }

        applyMetrics(target);
        // This count is passed to setGlyphWidths and becomes numGlyphs and the number of metrics.
        int glyphCount = buildGlyphIndexTable(target);
        remapCmapEntries(target);

        // Copy some source table data into target dictionary
        copyTableValue(source.getTables().getMaxp(), target.getTables().getMaxp());
        copyTableValue(source.getTables().getHhea(), target.getTables().getHhea());
        copyTableValue(source.getTables().getHmtx(), target.getTables().getHmtx());
        copyTableValue(source.getTables().getName(), target.getTables().getName());
        copyTableValue(source.getTables().getPost(), target.getTables().getPost());
        copyTableValue(source.getTables().getOs2(), target.getTables().getOs2());

        // Runs last, after the table links, setting the counts and hmtx data from glyphCount.
        setGlyphWidths(target, glyphCount);
        return target;
    }

    /**
     * FontHelper3.selectFallbackTable returns the chosen subtable and reports through one-element
     * arrays whether it is direct, plus the platform and encoding ids. If it is direct, each code
     * point is added straight to the target cmap. Otherwise the existing target entries are
     * removed, a new subtable for those ids is added, and the code points are copied into it.
     */
    protected void remapCmapEntries(FontDictionary target) {
        FontDictionary source = TypeHelper.castTo(factory, FontDictionary.class);
        if (source.getTables() == null || source.getTables().getCmap() == null) {
            return;
        }

        FontTable2 cmap = source.getTables().getCmap();

        boolean[] directRef = {true};
        int[] platformIdRef = {0};
        int[] encodingIdRef = {0};

        CmapSubtable subtable = FontHelper3.selectFallbackTable(cmap, directRef, platformIdRef, encodingIdRef);
        boolean direct = directRef[0];
        int platformId = platformIdRef[0];
        int encodingId = encodingIdRef[0];

        if (subtable == null) {
            return;
        }

        FontTable2 target2 = target.getTables().getCmap();
        if (direct) {
            for (Object codePoint : subtable.getCodePoints()) {
                copyCmapEntry((Long) codePoint, subtable, target2);
            }

            return;
        }

        for (FontTable2.Entry item : target2.getEntries()) {
            target2.removeEntry(item.getKey(), item.getValue());
        }

        target2.addSubtable(TypeHelper.toSigned(platformId, 8), TypeHelper.toSigned(encodingId, 8), 4);
        // Takes the first subtable registered under the selected platform and encoding ids.
        CmapSubtable subtable2 = target2.getSubtables(platformId, encodingId)[0];

        for (Object codePoint : subtable.getCodePoints()) {
            copyCmapEntryToTable((Long) codePoint, subtable, subtable2);
        }
    }

    /**
     * Clears the target glyphs first. If the source has tables, a glyf table and a nonzero glyph
     * count, the count from copyGlyphsFrom is returned. Otherwise one fallback glyph is added,
     * single-glyph mode is set, and 1 is returned.
     */
    protected int buildGlyphIndexTable(FontDictionary target) {
        FontDictionary source = TypeHelper.castTo(factory, FontDictionary.class);
        target.getTables().getGlyf().clear();
        target.getTables().getCmap().setMaxCharCode(TypeHelper.toBits(0xffff, 9));

        if (source.getTables() != null && source.getTables().getGlyf() != null && source.getGlyphCount() != 0) {
            return target.copyGlyphsFrom(source);
        }

        addFallbackCmapEntry(target);
        singleGlyphMode = true;
        return 1;
    }

    @Override
    protected void applyMetrics(FontDictionary target) {
        FontDictionary source = TypeHelper.castTo(factory, FontDictionary.class);
        // Acts only when the source has tables but no OS/2 table. The absolute value is used for
        // the width, so a letter spacing of -120 gives 120.
        if (source.getTables() != null && source.getTables().getOs2() == null) {
            double[] fontSizeRef = {0.0};
            double[] letterSpacingRef = {0.0};

            computeSize(factory, fontSizeRef, letterSpacingRef);
            double fontSize = fontSizeRef[0];
            double letterSpacing = letterSpacingRef[0];

            target.getTables().getOs2().setCapHeight(TypeHelper.toUnsigned(fontSize, 14));
            target.getTables().getOs2().setAvgCharWidth(TypeHelper.toUnsigned(MathHelper.Abs(letterSpacing), 14));
        }
    }

    @Override
    protected void computeSize(FontEntry entry, double[] fontSize, double[] letterSpacing) {
        FontHelper3.readOffsets(TypeHelper.castTo(factory, FontDictionary.class), fontSize, letterSpacing);
    }

    protected void copyTableValue(FontTableEntry source, FontTableEntry target) {
        // If either side is missing, nothing is linked.
        if (source == null || target == null) {
            return;
        }

        target.linkTo(source);
    }

    /**
     * Each hmtx entry pairs a glyph's translate x, as an int, with its cached minimum x, as a
     * short, in glyph index order. In single-glyph mode only target glyph 0 is written.
     */
    protected void setGlyphWidths(FontDictionary target, int glyphCount) {
        FontDictionary source = TypeHelper.castTo(factory, FontDictionary.class);

        target.getTables().getMaxp().setNumGlyphs(glyphCount);
        target.getTables().getHhea().setNumberOfMetrics(glyphCount);
        HmtxTable.HmtxMetricList metrics = new HmtxTable.HmtxMetricList(glyphCount);

        if (!singleGlyphMode) {
            for (long glyphIdx = 0; glyphIdx < glyphCount; glyphIdx++) {
                ShapeState glyph = source.getGlyph(glyphIdx);
                metrics.add(new HmtxTable.HmtxMetric((int) glyph.getTranslateX(), (short) glyph.getCachedMinX()));
            }
        } else {
            ShapeState glyph = target.getGlyph(0);
            metrics.add(new HmtxTable.HmtxMetric((int) glyph.getTranslateX(), (short) glyph.getCachedMinX()));
        }

        target.getTables().getHmtx().setData(metrics, new short[0], 0);
    }

    protected void addFallbackCmapEntry(FontDictionary target) {
        // The border-path glyph is appended and mapped from code point 0xFFFF.
        int glyphIdx = target.appendGlyphs(FontHelper3.createBorderPath(target));
        target.getTables().getCmap().addMapping(0xffffL, glyphIdx);
    }

    protected void copyCmapEntry(long codePoint, CmapSubtable subtable, FontTable2 target) {
        // Maps the code point to the same glyph id it has in the source subtable.
        target.addMapping(codePoint, subtable.getGlyph(codePoint));
    }

    protected void copyCmapEntryToTable(long codePoint, CmapSubtable subtable, CmapSubtable target) {
        target.addMapping(codePoint, subtable.getGlyph(codePoint));
    }
}
