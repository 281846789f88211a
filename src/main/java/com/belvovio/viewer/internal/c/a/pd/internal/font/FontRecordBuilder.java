/*
 * Builds a TrueType font from a source font program held by the base loader. It loads the base
 * TrueType structure, writes the full and family names, copies the bounding box, and then rebuilds
 * the glyph list and character map from the program's encoding. A FallbackFace source keeps the
 * names and metrics the base loader gave it. A .notdef glyph is always added before any encoded
 * glyph, taken from the encoding or synthesized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;

class FontRecordBuilder extends BaseFontLoader {
    // Initialised from the program held by the base loader.
    private FontProgram4 sourceProgram = TypeHelper.castTo(program, FontProgram4.class);

    public FontRecordBuilder(FontProgram program) {
        super(program);
    }

    @Override
    public TrueTypeFont createFont() {
        final TrueTypeFont ttf = this.loadTrueType();
        this.setNames(ttf);
        this.applyMetrics(ttf);
        this.setGlyphs(ttf);
        return ttf;
    }

    @Override
    protected void applyMetrics(TrueTypeFont ttf) {
        // The base metrics are applied first; for other programs the header bounding box is then
        // overwritten with the program's own box.
        super.applyMetrics(ttf);
        if (TypeHelper.isInstanceOf(this.sourceProgram, FallbackFace.class)) {
            return;
        }
        final BoundingBox bbox = this.sourceProgram.getMetrics().getPoint();
        ttf.getHeader().getBoundingBox().setXMin(TypeHelper.scaled(Double.valueOf(bbox.getXMin()), 14));
        ttf.getHeader().getBoundingBox().setXMax(TypeHelper.scaled(Double.valueOf(bbox.getXMax()), 14));
        ttf.getHeader().getBoundingBox().setYMin(TypeHelper.scaled(Double.valueOf(bbox.getYMin()), 14));
        ttf.getHeader().getBoundingBox().setYMax(TypeHelper.scaled(Double.valueOf(bbox.getYMax()), 14));
    }

    private void setNames(TrueTypeFont ttf) {
        if (TypeHelper.isInstanceOf(this.sourceProgram, FallbackFace.class)) {
            return;
        }
        // Missing state or names leave the loaded name table unchanged, and each null or empty
        // name string is skipped on its own.
        if (this.sourceProgram.getState() == null || this.sourceProgram.getState().getNames() == null) {
            return;
        }
        final FontNames names = this.sourceProgram.getState().getNames();
        if (!StringHelper.isNullOrEmpty(names.getFullName())) {
            ttf.getHeader().getNameTable().setName(FontNameId.FullName, names.getFullName());
        }
        if (!StringHelper.isNullOrEmpty(names.getFamilyName())) {
            ttf.getHeader().getNameTable().setName(FontNameId.FontFamily, names.getFamilyName());
        }
    }

    /**
     * The added dictionary records names already emitted and is pre-seeded with .notdef. That
     * keeps a .notdef entry in the encoding from being added twice, and a name listed under
     * several codes is added once.
     */
    private void setGlyphs(TrueTypeFont ttf) {
        final GlyphMapping mapping = TypeHelper.castTo(this.sourceProgram.getCharMap(), GlyphMapping.class);
        final StandardEncoding encoding = mapping.getCmap();
        final GenericDictionary added = new GenericDictionary<>();
        DrawingObject notdef = this.findEntry(encoding, ttf);
        if (notdef == null) {
            final CharstringState metrics = this.sourceProgram.getMetrics();
            final BoundingBox bbox = metrics.getPoint();
            // Synthetic width is xMax minus 1, capped at the metrics length, and 600 when that
            // leaves 0; e.g. xMax 1000 with length 500 gives 500, while xMax 0 gives 0 and so 600.
            int size = bbox.getXMax() > 0.0
                    ? TypeHelper.toInt(Double.valueOf(bbox.getXMax() - 1.0), 14)
                    : TypeHelper.toInt(Integer.valueOf(0), 9);
            if (TypeHelper.toInt(Integer.valueOf(size), 8) > TypeHelper.toLong(metrics.getLength(), 10)) {
                size = TypeHelper.toInt(Long.valueOf(metrics.getLength()), 10);
            }
            if (TypeHelper.toInt(Integer.valueOf(size), 8) == 0) {
                size = 600;
            }
            // Height is yMax minus 1 when yMax is positive, otherwise the metrics length.
            notdef = FontHinter.createGlyph(size, bbox.getYMax() > 0.0
                    ? TypeHelper.toInt(Double.valueOf(bbox.getYMax() - 1.0), 14)
                    : TypeHelper.toInt(Long.valueOf(metrics.getLength()), 10));
        }
        // The old character map is cleared before any glyph is added, so only the entries set
        // below remain.
        ttf.getHeader().getCmapTable().clear();
        ttf.addGlyph(notdef);
        added.addItem(GlyphName.getNotdef().getName(), GlyphName.getNotdef().getName());
        for (final int id : encoding.getKeys()) {
            final String gname = encoding.getGlyph(id);
            if (added.containsKey(gname)) {
                continue;
            }
            final GlyphName glyfName = new GlyphName(gname);
            final DrawingObject point = this.getGlyphWithWidth(glyfName, ttf);
            // A name the source supplies no glyph for gets neither a glyph nor a map entry.
            if (point == null) {
                continue;
            }
            final int tid = ttf.addGlyph(point);
            final long cid = mapping.getCharCode(glyfName);
            ttf.getCharMap().setEntry(TypeHelper.toLong(Integer.valueOf(tid), 8),
                    TypeHelper.toLong(Character.valueOf(TypeHelper.toChar(Long.valueOf(cid), 10)), 4));
            added.addItem(gname, gname);
        }
    }

    /**
     * Returns the glyph of the first encoding entry named .notdef, or null when no entry has that
     * name. getGlyphWithWidth may also yield null, and setGlyphs then synthesizes the glyph.
     */
    private DrawingObject findEntry(StandardEncoding encoding, TrueTypeFont ttf) {
        for (final int id : encoding.getKeys()) {
            final String gname = encoding.getGlyph(id);
            final GlyphIdentifier glyphName = new GlyphName(gname);
            if (glyphName.equals(GlyphName.getNotdef())) {
                return this.getGlyphWithWidth(glyphName, ttf);
            }
        }
        return null;
    }
}
