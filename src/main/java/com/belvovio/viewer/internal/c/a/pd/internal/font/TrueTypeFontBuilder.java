/*
 * Converts a parsed font program into a TrueType font object. createFont loads a base font, then
 * fills name records, style flags, metrics, the character map and glyphs, and finally the OS/2 and
 * head values. String values come from nameTable, addressed by indices held in the hhea table's
 * GraphicsState2, where -1 means absent. The step order matters: buildCmapTable replaces the post
 * table and copies underline, italic and pitch values from the old one, so applyMetrics must run
 * before it, and finishTables reads the cmap subtable that buildCmapTable produces.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;

class TrueTypeFontBuilder extends BaseFontLoader {
    private TrueTypeFont2 font;
    private ScalingVisitor nameTable;
    /**
     * Group 2 captures the digits after FSType, so "FSType 8 " yields 8. Trailing whitespace is
     * required, so "FSType 8" at the very end of the string does not match.
     */
    private static Regex2 fsTypePattern = new Regex2("(FSType\\s+(\\d+)\\s+)");
    /**
     * Matches major and minor digits separated by a dot or comma, so "2,5" gives the groups "2"
     * and "5".
     */
    private static Regex2 versionPattern = new Regex2("(\\d+)[.,](\\d+)");

    public TrueTypeFontBuilder(FontProgram fontProgram) {
        super(fontProgram);
        this.font = TypeHelper.<TrueTypeFont2>castTo(program, TrueTypeFont2.class);
        this.nameTable = TypeHelper.<ScalingVisitor>castTo(font.getNameTable(), ScalingVisitor.class);
    }

    @Override
    public TrueTypeFont createFont() {
        TrueTypeFont trueTypeFont = loadTrueType();
        fillNameRecords(trueTypeFont);
        fillEmbeddingFlags(trueTypeFont);
        applyMetrics(trueTypeFont);
        buildCmapTable(trueTypeFont);
        finishTables(trueTypeFont);
        return trueTypeFont;
    }

    private void fillNameRecords(TrueTypeFont trueTypeFont) {
        trueTypeFont.setStyleName(program.getStyleName());
        if (program.getFamilyName() != null) {
            trueTypeFont.getTables().getNameTable().setName(FontNameId.FontFamily, program.getFamilyName());
        } else if (trueTypeFont.getFamilyName() != null) {
            trueTypeFont.getTables().getNameTable().setName(FontNameId.FontFamily, trueTypeFont.getFamilyName());
        }
        trueTypeFont.getTables().getNameTable().setName(FontNameId.UniqueFontId, trueTypeFont.getUniqueId());
        GraphicsState2 state = font.getHheaTable().getMetricsState();
        if (state.getTrademarkIndex() != -1 || state.getCopyrightIndex() != -1) {
            String s = "";
            if (state.getCopyrightIndex() != -1) {
                s = nameTable.getString(state.getCopyrightIndex());
            }
            if (state.getTrademarkIndex() != -1) {
                s = StringHelper.concat(s, nameTable.getString(state.getTrademarkIndex()));
            }
            trueTypeFont.getTables().getNameTable().setName(FontNameId.CopyrightNotice, s);
        }
        if (state.getVersionIndex() != -1) {
            trueTypeFont.getTables().getNameTable().setName(FontNameId.Version, nameTable.getString(state.getVersionIndex()));
        }
        if (state.getFsTypeIndex() != -1) {
            this.applyVersionString(nameTable.getString(state.getFsTypeIndex()), trueTypeFont);
        }
        if (state.getWeightIndex() != -1) {
            int weight = FontHinter.parseWeight(nameTable.getString(state.getWeightIndex()));
            if (weight != 0) {
                trueTypeFont.getTables().getOs2Table().setUsWeightClass(weight);
            }
        }
    }

    /**
     * Flag bits 2 and 4 each update both the head macStyle and the OS/2 fsSelection, passing a
     * different position to MathUtils.shift for each table and converting the result back through
     * TypeHelper. When both bits are set, both updates apply in turn.
     */
    private void fillEmbeddingFlags(TrueTypeFont trueTypeFont) {
        trueTypeFont.setFontName(program.getFontName());
        if ((trueTypeFont.getFlags() & 2) != 0) {
            trueTypeFont.getTables().getHeadTable().setMacStyle(TypeHelper.convertFlags(Long.valueOf(MathUtils.shift(TypeHelper.convert(Integer.valueOf(trueTypeFont.getTables().getHeadTable().getMacStyle()), 8), 0)), 10));
            trueTypeFont.getTables().getOs2Table().setFsSelection(TypeHelper.convertFlags(Long.valueOf(MathUtils.shift(TypeHelper.convert(Integer.valueOf(trueTypeFont.getTables().getOs2Table().getFsSelection()), 8), 5)), 10));
        }
        if ((trueTypeFont.getFlags() & 4) != 0) {
            trueTypeFont.getTables().getHeadTable().setMacStyle(TypeHelper.convertFlags(Long.valueOf(MathUtils.shift(TypeHelper.convert(Integer.valueOf(trueTypeFont.getTables().getHeadTable().getMacStyle()), 8), 1)), 10));
            trueTypeFont.getTables().getOs2Table().setFsSelection(TypeHelper.convertFlags(Long.valueOf(MathUtils.shift(TypeHelper.convert(Integer.valueOf(trueTypeFont.getTables().getOs2Table().getFsSelection()), 8), 0)), 10));
        }
    }

    /**
     * Runs the base metrics first, then overwrites only the values that differ from their
     * defaults: the empty bounding box, underline thickness 50, underline position -100, no fixed
     * pitch and italic angle 0. These are the same defaults CffDictWriter uses to skip entries.
     */
    @Override
    protected void applyMetrics(TrueTypeFont trueTypeFont) {
        super.applyMetrics(trueTypeFont);
        if (!font.getHeadTable().getBoundingBox().isSameAs(FontDefaults.EMPTY_BOUNDS)) {
            BoundingBox bounds = font.getHeadTable().getBoundingBox();
            // Each bounding-box coordinate is converted separately from double through
            // TypeHelper.convertMetric.
            trueTypeFont.getTables().getHeadTable().setXMin(TypeHelper.convertMetric(Double.valueOf(bounds.getXMin()), 14));
            trueTypeFont.getTables().getHeadTable().setXMax(TypeHelper.convertMetric(Double.valueOf(bounds.getXMax()), 14));
            trueTypeFont.getTables().getHeadTable().setYMin(TypeHelper.convertMetric(Double.valueOf(bounds.getYMin()), 14));
            trueTypeFont.getTables().getHeadTable().setYMax(TypeHelper.convertMetric(Double.valueOf(bounds.getYMax()), 14));
        }
        GraphicsState2 state = font.getHheaTable().getMetricsState();
        if (state.getUnderlineThickness() != 50L) {
            trueTypeFont.getTables().getPostTable().setUnderlineThickness(TypeHelper.convertMetric(Long.valueOf(state.getUnderlineThickness()), 11));
        }
        if (state.getUnderlinePosition() != -100L) {
            trueTypeFont.getTables().getPostTable().setUnderlinePosition(TypeHelper.convertMetric(Long.valueOf(state.getUnderlinePosition()), 11));
        }
        if (state.isFixedPitch()) {
            trueTypeFont.getTables().getPostTable().setIsFixedPitch(1L);
        }
        if (state.getItalicAngle() != 0L) {
            // The angle is held as a long and only cast to float, so it never carries a fractional
            // part.
            trueTypeFont.getTables().getPostTable().setItalicAngle((float)state.getItalicAngle());
        }
    }

    /**
     * Sets fsType from the first FSType match in the string. fsType is left untouched when the
     * pattern does not match or the number group is empty.
     */
    private void applyVersionString(String s, TrueTypeFont trueTypeFont) {
        Match2 match = fsTypePattern.match(s);
        if (!match.isSuccess()) {
            return;
        }
        String s1 = match.getGroups2().getGroup(2).getValue();
        if (!StringHelper.isNullOrEmpty(s1)) {
            trueTypeFont.getTables().getOs2Table().setFsType(ValueConverter.parseInt(s1));
        }
    }

    private void buildCmapTable(TrueTypeFont trueTypeFont) {
        // Symbol fonts get their glyphs with no per-glyph character mappings. Other fonts get a
        // full mapping and a new post table of glyph names.
        if (!font.isSymbolFont()) {
            this.buildCharMap(trueTypeFont);
        } else {
            this.buildSimpleCmap(trueTypeFont);
        }
    }

    /**
     * Builds a reverse lookup from glyph index to character code and adds every glyph in order.
     * Each glyph is mapped to a code from that lookup or, failing that, from the offset registered
     * for its glyph name. Glyph names are collected for the post table.
     */
    private void buildCharMap(TrueTypeFont trueTypeFont) {
        Dictionary2<Long, Long> cmapMap = new Dictionary2<Long, Long>();
        CharToGlyphTable charToGlyph = font.getHheaTable().getCharToGlyph();
        GlyphIndexTable glyphIndex = font.getHheaTable().getGlyphIndex();
        for (long l = 0L; TypeHelper.convert(l, 10) < charToGlyph.values.length; l += 1L) {
            // Glyph 0 entries are skipped, and the first code seen for a glyph wins: if codes 65
            // and 97 both point at glyph 3, glyph 3 maps to 65 only.
            if (charToGlyph.values[(int) l] != 0 && !cmapMap.containsKey(TypeHelper.convert(Integer.valueOf(charToGlyph.values[(int) l]), 8))) {
                cmapMap.addItem(TypeHelper.convert(Integer.valueOf(charToGlyph.values[(int) l]), 8), l);
            }
        }
        int glyphCount = program.getGlyphCount();
        applyDefaultSettings(trueTypeFont);
        Dictionary3<String, Long> nameMap = new Dictionary3<String, Long>();
        // Glyph 0 is added first as .notdef and mapped from code 65535, so the loop below starts
        // at 1.
        int notdefGlyph = trueTypeFont.addGlyph(getGlyphWithWidth(new LongObject(0L), trueTypeFont));
        trueTypeFont.getTables().getCmapTable().addMapping(TypeHelper.convert(Integer.valueOf(65535), 9), TypeHelper.convert(Integer.valueOf(notdefGlyph), 8));
        nameMap.addItem(GlyphName.getNotdef().getName(), TypeHelper.convert(Integer.valueOf(notdefGlyph), 8));
        Object placeholder = null;
        for (long l = 1L; TypeHelper.convert(l, 10) < glyphCount; l += 1L) {
            int glyphIndex1 = trueTypeFont.addGlyph(getGlyphWithWidth(new LongObject(l), trueTypeFont));
            String name;
            // Glyphs beyond the index table get no name and so no fallback mapping. When names
            // repeat, the first glyph index is kept.
            if (TypeHelper.convert(l, 10) < glyphIndex.getIndices().length) {
                name = nameTable.getString(TypeHelper.convertIndex(Integer.valueOf(glyphIndex.getIndices()[(int) l]), 8));
                if (!nameMap.containsKey(name)) {
                    nameMap.addItem(name, (long)TypeHelper.convert(Integer.valueOf(glyphIndex1), 8));
                }
            } else {
                name = null;
            }
            if (cmapMap.containsKey(l)) {
                trueTypeFont.getTables().getCmapTable().addMapping(cmapMap.get_Item(l), TypeHelper.convert(Integer.valueOf(glyphIndex1), 8));
            } else {
                if (name != null) {
                    // Fallback for a glyph with no code in the reverse lookup; an offset that
                    // converts to 0 adds no mapping.
                    long glyphOffset = StreamOffsets.getInstance().getOffset(name);
                    if (TypeHelper.convert(Long.valueOf(glyphOffset), 10) != 0L) {
                        trueTypeFont.getTables().getCmapTable().addMapping(glyphOffset, TypeHelper.convert(Integer.valueOf(glyphIndex1), 8));
                    }
                }
            }
        }
        storeNameTable(trueTypeFont, nameMap);
    }

    private void buildSimpleCmap(TrueTypeFont trueTypeFont) {
        int glyphCount = program.getGlyphCount();
        // Existing character-to-glyph entries are cleared, and the loop below adds no per-glyph
        // mappings. Glyphs are added only so they exist with their widths.
        trueTypeFont.getTables().getCharToGlyph().clear();
        trueTypeFont.getTables().getCmapTable().addMapping(TypeHelper.convert(Integer.valueOf(65535), 9));
        int notdefGlyph = trueTypeFont.addGlyph(getGlyphWithWidth(new LongObject(0L), trueTypeFont));
        trueTypeFont.getTables().getCmapTable().addMapping(TypeHelper.convert(Integer.valueOf(65535), 9), TypeHelper.convert(Integer.valueOf(notdefGlyph), 8));
        for (long i = 1L; TypeHelper.convert(i, 10) < glyphCount; i += 1L) {
            trueTypeFont.addGlyph(getGlyphWithWidth(new LongObject(i), trueTypeFont));
        }
    }

    private void storeNameTable(TrueTypeFont trueTypeFont, Dictionary3<String, Long> nameMap) {
        // The new post table carries the glyph-name map. The four values copied from the previous
        // table let what applyMetrics set survive the replacement.
        PostTable post = new PostTable(trueTypeFont.getTables(), trueTypeFont, nameMap);
        if (trueTypeFont.getTables().getPostTable() != null) {
            PostTable oldPost = trueTypeFont.getTables().getPostTable();
            post.setUnderlineThickness(oldPost.getUnderlineThickness());
            post.setItalicAngle(oldPost.getItalicAngle());
            post.setUnderlinePosition(oldPost.getUnderlinePosition());
            post.setIsFixedPitch(oldPost.getIsFixedPitch());
        }
        trueTypeFont.getTables().setPostTable(post);
    }

    private void finishTables(TrueTypeFont trueTypeFont) {
        applyKerning(trueTypeFont);
        applyOs2Metrics(trueTypeFont);
    }

    /**
     * Passes the OS/2 table, cmap subtable and hmtx table to Os2TableUpdater. Nothing happens when
     * either the cmap subtable or the OS/2 table is missing.
     */
    private void applyKerning(TrueTypeFont trueTypeFont) {
        Os2TableUpdater updater = new Os2TableUpdater(trueTypeFont);
        CmapSubtable cmap = trueTypeFont.getTables().getCmapTable().getSubtable();
        Os2Table os2 = trueTypeFont.getTables().getOs2Table();
        if (cmap != null && os2 != null) {
            updater.updateMetrics(os2, cmap, trueTypeFont.getTables().getHmtxTable());
        }
    }

    private void applyOs2Metrics(TrueTypeFont trueTypeFont) {
        GraphicsState2 state = font.getHheaTable().getMetricsState();
        // A version index of -1 skips this block and leaves fontSize unchanged.
        if (state.getVersionIndex() != -1) {
            // The version string is read either as a plain float or as "major.minor"
            String s = nameTable.getString(state.getVersionIndex());
            float f = 0.0f;
            float[] floatRef = { 0.0f };
            boolean parsed = FloatHelper.tryParseFloat(s, floatRef);
            float fontSize = floatRef[0];
            if (parsed) {
                trueTypeFont.getTables().getHeadTable().setFontSize(fontSize);
            } else {
                Match2 match = versionPattern.match(s);
                if (match.isSuccess()) {
                    String s1 = match.getGroups2().getGroup(1).getValue();
                    String s2 = match.getGroups2().getGroup(2).getValue();
                    if (!(StringHelper.isNullOrEmpty(s1) || StringHelper.isNullOrEmpty(s2))) {
                        int i = ValueConverter.parseIntOrZero(s1);
                        int m = ValueConverter.parseIntOrZero(s2);
                        // Groups "2" and "5" give 2 + 0.5 = 2.5, and a group that fails to parse
                        // counts as 0.
                        trueTypeFont.getTables().getHeadTable().setFontSize(i + normalizeFraction(m));
                    }
                }
            }
        }
        // The head flags and glyph data format are set on every call, whether or not a version
        // string was found.
        trueTypeFont.getTables().getHeadTable().setFlags(TypeHelper.convertFlags(Long.valueOf(MathUtils.shift(TypeHelper.convert(Integer.valueOf(trueTypeFont.getTables().getHeadTable().getFlags()), 8), 12)), 10));
        trueTypeFont.getTables().getHeadTable().setGlyphDataFormat((short)2);
    }

    // Divides by ten until the value is below one, e.g. 25 becomes 0.25
    private float normalizeFraction(int i) {
        // Zero is returned as is, because the loop only runs above 0.99; 100 goes to 10, then 1,
        // then 0.1.
        float n1 = i;
        while (n1 > 0.99) {
            n1 /= 10.0f;
        }
        return n1;
    }
}
