/*
 * Holds one font face's names, metrics, table offsets and lazily loaded layout data, and turns
 * them into text widths, kerning values and colour glyph bitmaps. Widths sum advances from the
 * assigned glyph map and scale them from font units by unitsPerEm and the requested size. Kerning,
 * mark-to-base and colour data are read on demand from a stream opened on the font program, always
 * disposed in a finally block, with parse exceptions logged or turned into null. The public table
 * offsets, the glyph map and the program must be set before these readers run, and loadNames must
 * run before matchesFamily or getFileName.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.units.OrderedDictionary;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.units.StreamReader2;

import java.util.ArrayList;
import java.util.Iterator;

public class FontFace {
    private int faceIndex;

    private int unitsPerEm;

    private String englishFamilyName;
    private String neutralFamilyName;
    private String subfamilyName;
    private String fullName;
    private String postScriptName;
    private short indexToLocFormat;
    private boolean isCff;
    private boolean isEmbeddable;
    /**
     * Absolute byte offsets of font tables inside the program stream; the readers treat 0 as
     * "table absent" and return null early.
     */
    public long kernOffset;
    public long gposOffset;
    public long colrOffset;
    public long magicOffset;
    public long otherTableOffset;
    public long extraTableOffset;
    public TableRecord glyfRecord;
    public TableRecord locaRecord;
    /**
     * Stays null until loadKerningTables stores a result; when neither the kern nor the GPOS path
     * yields a map it remains null, so the next load call tries again.
     */
    private NestedLongMap kerningTable = null;
    private GlyphMapSet markToBaseSet = null;
    private CmapTable cmap;
    private int xHeight;
    private int strikeoutPosition;
    private int strikeoutSize;
    private int subscriptOffset;
    private int ascent;
    private int descent;
    private int weightClass;
    private int fsType;
    private float fontSize;
    private FontProgram program;
    private short fsSelection;
    private byte[] rawData;

    private int hheaLineGap;
    private int maxAdvance;
    private int winAscent;
    private int winDescent;
    private int typoAscent;
    private int typoDescent;
    private int typoLineGap;
    private String[] familyAliases;

    private boolean isReadOnly;
    private boolean isSubset;

    private short reservedA = 0;
    private short reservedB = 0;

    private GlyphMap glyphMap;

    public final String getEnglishFamilyName() {
        return englishFamilyName;
    }

    public final String getNeutralFamilyName() {
        return neutralFamilyName;
    }

    public final String getSubfamilyName() {
        return subfamilyName;
    }

    public final String getFullName() {
        return fullName;
    }

    public final String getPostScriptName() {
        return postScriptName;
    }

    /**
     * Null when no program is attached; a FontNameRecord program supplies its own name, any other
     * program gets a synthetic name from generateFileName.
     */
    public final String getFileName() {
        if (getProgram() == null) {
            return null;
        }

        return TypeUtil.isInstance(getProgram(), FontNameRecord.class) ? ((FontNameRecord) getProgram()).getName() : generateFileName();
    }

    public final GlyphMap getGlyphMap() {
        return glyphMap;
    }

    public final void setGlyphMap(GlyphMap value) {
        glyphMap = value;
    }

    public final int getFaceIndex() {
        return faceIndex;
    }

    public final void setFaceIndex(int value) {
        faceIndex = value;
    }

    public final int getUnitsPerEm() {
        return unitsPerEm;
    }

    public final void setUnitsPerEm(int value) {
        unitsPerEm = value;
    }

    public final int getAscent() {
        return ascent;
    }

    public final void setAscent(int value) {
        ascent = value;
    }

    public final int getDescent() {
        return descent;
    }

    public final void setDescent(int value) {
        descent = value;
    }

    /**
     * Sums the two values exactly as stored and leaves hheaLineGap out.
     */
    public final int getLineHeight() {
        return ascent + descent;
    }

    public final int getHheaLineGap() {
        return hheaLineGap;
    }

    public final void setHheaLineGap(int value) {
        hheaLineGap = value;
    }

    public final void setMaxAdvance(int value) {
        maxAdvance = value;
    }

    public final void setWinAscent(int value) {
        winAscent = value;
    }

    public final void setWinDescent(int value) {
        winDescent = value;
    }

    public final void setTypoAscent(int value) {
        typoAscent = value;
    }

    public final void setTypoDescent(int value) {
        typoDescent = value;
    }

    public final void setTypoLineGap(int value) {
        typoLineGap = value;
    }

    public final int getWeightClass() {
        return weightClass;
    }

    public final void setWeightClass(int value) {
        weightClass = value;
    }

    public final int getFsType() {
        return fsType;
    }

    public final void setFsType(int value) {
        fsType = value;
    }

    public final int getSubscriptOffset() {
        return subscriptOffset;
    }

    public final void setSubscriptOffset(int value) {
        subscriptOffset = value;
    }

    public final int getStrikeoutSize() {
        return strikeoutSize;
    }

    public final void setStrikeoutSize(int value) {
        strikeoutSize = value;
    }

    public final short getIndexToLocFormat() {
        return indexToLocFormat;
    }

    public final void setIndexToLocFormat(short value) {
        indexToLocFormat = value;
    }

    public final int getStrikeoutPosition() {
        return strikeoutPosition;
    }

    public final void setStrikeoutPosition(int value) {
        strikeoutPosition = value;
    }

    public final int getXHeight() {
        return xHeight;
    }

    public final void setXHeight(int value) {
        xHeight = value;
    }

    public final float getFontSize() {
        return fontSize;
    }

    public final void setFontSize(float value) {
        fontSize = value;
    }

    public final float measure(String text, float size) {
        return measure(text, 0, text.length(), size);
    }

    /**
     * Only the end is clamped to the text length: text "abc", start 1, count 5 gives limit 3, so
     * the advances of 'b' and 'c' are summed in font units before a single scaling; a count of 0
     * or less returns 0.
     */
    public final float measure(String text, int start, int count, float size) {
        int limit = start + count;
        if (limit > text.length()) {
            limit = text.length();
        }

        int total = 0;
        // Each character needs an entry in glyphMap, which must already be assigned.
        for (int i = start; i < limit; i++) {
            total += glyphAdvance(text.charAt(i));
        }

        return scaleAdvance(total, size);
    }

    public final float measure(char c, float size) {
        return scaleAdvance(glyphAdvance(c), size);
    }

    public final float measureGlyph(int code, float size) {
        return scaleAdvance(glyphAdvanceById(code), size);
    }

    private int glyphAdvance(char c) {
        return glyphMap.getGlyph(c).getAdvance();
    }

    private int glyphAdvanceById(int code) {
        return glyphMap.getGlyph(code).getAdvance();
    }

    /**
     * Equivalent to advance * size / unitsPerEm: 500 units in a 1000-unit em at size 12 gives 500
     * / (1000 / 12) = 6. A size of 0 makes the divisor infinite and the result 0.
     */
    public final float scaleAdvance(float advance, float size) {
        return advance / (getUnitsPerEm() / size);
    }

    /**
     * Reads name ids 1, 2, 4 and 6 from the table and keeps every id-1 value as the alias list
     * that matchesFamily searches.
     */
    public final void loadNames(NameTable nameTable) {
        englishFamilyName = nameTable.getEnglishName(1);
        neutralFamilyName = nameTable.getNeutralName(1);
        subfamilyName = nameTable.getName(2);
        fullName = nameTable.getName(4);

        // Without an English family name the full name (id 4) stands in, so generateFileName still
        // has a string to hash.
        if (englishFamilyName == null) {
            englishFamilyName = fullName;
        }

        // The neutral fallback uses the neutral id-4 value, not fullName, which may come from
        // another language entry.
        if (neutralFamilyName == null) {
            neutralFamilyName = nameTable.getNeutralName(4);
        }

        postScriptName = nameTable.getEnglishName(6);
        familyAliases = nameTable.getNameValues(1);
    }

    /**
     * Builds up to four candidate spellings, then tests each against every alias, both whole and
     * cut at the alias's last hyphen. For "Noto Sans-Bold" the candidates are "Noto Sans-Bold",
     * "Noto Sans", "NotoSans-Bold" and "NotoSans". Returns true on the first equal pair.
     */
    public final boolean matchesFamily(String family, boolean alternativeUseWindows1250Encoding) {
        ArrayList<String> compareNames = new ArrayList<>();
        compareNames.add(family);
        if (family.lastIndexOf("-") != -1) {
            compareNames.add(family.substring(0, family.lastIndexOf("-")));
        }

        compareNames.add(family.replace(" ", ""));
        if (family.lastIndexOf("-") != -1) {
            compareNames.add(family.substring(0, family.lastIndexOf("-")).replace(" ", ""));
        }

        // With the flag off and at least two aliases, alias 0 is skipped; with one alias, or with
        // the flag on, the search starts at alias 0.
        int start = !alternativeUseWindows1250Encoding && familyAliases.length >= 2 ? 1 : 0;

        for (String compareName : compareNames) {
            for (int i = start; i < familyAliases.length; i++) {
                if (PdfStrings.namesEqual(familyAliases[i], compareName)) {
                    return true;
                }

                // Lets an alias such as "Foo-Regular" match a request for "Foo".
                if (familyAliases[i].lastIndexOf("-") != -1 && PdfStrings.namesEqual(
                        familyAliases[i].substring(0, familyAliases[i].lastIndexOf("-")), compareName)) {
                    return true;
                }
            }
        }

        return false;
    }

    public final CmapTable getCmap() {
        return cmap;
    }

    public final void setCmap(CmapTable value) {
        cmap = value;
    }

    public final void setReadOnly(boolean value) {
        isReadOnly = value;
    }

    public final boolean isCff() {
        return isCff;
    }

    public final void setCff(boolean value) {
        isCff = value;
    }

    public final boolean isSubset() {
        return isSubset;
    }

    public final void setSubset(boolean value) {
        isSubset = value;
    }

    public final FontProgram getProgram() {
        return program;
    }

    public final void setProgram(FontProgram value) {
        program = value;
    }

    public final boolean hasSymbolTable() {
        return cmap.hasSymbolTable();
    }

    public final byte[] getRawData() {
        return rawData;
    }

    public final void setRawData(byte[] value) {
        rawData = value;
    }

    public final void setFsSelection(short value) {
        fsSelection = value;
    }

    public final NestedLongMap getKerningTable() {
        return kerningTable;
    }

    public final void setKerningTable(NestedLongMap value) {
        kerningTable = value;
    }

    public final GlyphMapSet getMarkToBaseSet() {
        return markToBaseSet;
    }

    public final void setMarkToBaseSet(GlyphMapSet value) {
        markToBaseSet = value;
    }

    public final boolean isEmbeddable() {
        return isEmbeddable;
    }

    public final void setEmbeddable(boolean value) {
        isEmbeddable = value;
    }

    private boolean hasVariations;

    public final boolean hasVariations() {
        return hasVariations;
    }

    public final void setHasVariations(boolean value) {
        hasVariations = value;
    }

    /**
     * Two-level lookup: left key to a per-left dictionary, then right key to an entry. The
     * one-element arrays act as out parameters for tryGetValue. Returns 0.0 when no table is
     * loaded or either key is absent.
     */
    public final double getKerningAdjustment(long left, long right) {
        Dictionary2[] foundHolder = new Dictionary2[]{null};
        boolean found = getKerningTable() != null && getKerningTable().tryGetValue(left, foundHolder);
        Dictionary2 pairs = foundHolder[0];
        if (found) {
            FontTableEntry[] secondHolder = new FontTableEntry[]{null};
            boolean second = pairs != null && pairs.tryGetValue(right, secondHolder);
            FontTableEntry tableEntry = secondHolder[0];
            if (second) {
                // The total is the first tuple's first adjustment plus the second tuple's second
                // adjustment; kern-table entries carry an empty second tuple, so only their stored
                // value counts.
                return tableEntry.getFirst().getFirstAdjust() + tableEntry.getSecond().getSecondAdjust();
            }
        }

        return 0.0;
    }

    /**
     * Packs the English family name's hash into bytes 0-3 and the face index into bytes 4-7 of a
     * 16-byte buffer, leaving the rest zero, so the same family and index always yield the same
     * name. Requires englishFamilyName to be non-null.
     */
    private String generateFileName() {
        byte[] buffer = new byte[16];
        PdfStrings.writeInt(getEnglishFamilyName().hashCode(), buffer, 0);
        PdfStrings.writeInt(getFaceIndex(), buffer, 4);
        String name = new StyleGuid(buffer).format("D");
        // CFF outlines get "otf", all others "ttf".
        String extension = isCff ? "otf" : "ttf";
        return StringUtil.format("{0}.{1}", new Object[]{name, extension});
    }

    /**
     * Loads kerning at most once per successful read: the kern table is tried first and GPOS pair
     * adjustments only when that returns null.
     */
    public final void loadKerningTables() {
        if (getKerningTable() == null) {
            AsyncStream valueBuffer = program.openStream();
            try {
                StreamReader2 streamReader = new StreamReader2(valueBuffer);

                try {
                    setKerningTable(readKernTable(streamReader));
                    if (getKerningTable() == null) {
                        // Because readKernTable returns a map, possibly empty, whenever kernOffset
                        // is set, GPOS is consulted only for fonts without a kern offset.
                        setKerningTable(readPairAdjustments(streamReader));
                    }
                } catch (RuntimeException ex) {
                    Diagnostics.logOutput(ex.getMessage());
                }
            } finally {
                if (valueBuffer != null) {
                    valueBuffer.dispose();
                }
            }
        }
    }

    /**
     * Reads mark-to-base data only when a GPOS offset exists and nothing has been loaded yet;
     * failures are logged and leave the set null.
     */
    public final void loadMarkToBaseTables() {
        if (gposOffset != 0 && getMarkToBaseSet() == null) {
            AsyncStream valueBuffer = program.openStream();
            try {
                StreamReader2 streamReader = new StreamReader2(valueBuffer);

                try {
                    setMarkToBaseSet(readMarkToBaseLookups(streamReader));
                } catch (RuntimeException ex) {
                    Diagnostics.logOutput(ex.getMessage());
                }
            } finally {
                if (valueBuffer != null) {
                    valueBuffer.dispose();
                }
            }
        }
    }

    /**
     * Returns null without touching the stream when kernOffset is 0; otherwise it saves the stream
     * position, parses, and restores that position before returning.
     */
    private NestedLongMap readKernTable(StreamReader2 reader) {
        if (kernOffset == 0) {
            return null;
        }

        long pos = reader.stream().getPosition();
        NestedLongMap nestedLongMap = new NestedLongMap();
        reader.stream().setPosition(kernOffset);

        // Skips the table version, then reads the unsigned subtable count.
        reader.readUShort();
        int tableCount = reader.readUShort() & 65535;

        for (int i = 0; i < tableCount; i++) {
            // Skips each subtable's version and keeps its length to reach the next subtable.
            long subtableStart = reader.stream().getPosition();
            reader.readUShort();
            int subtableLength = reader.readUShort() & 65535;
            int coverage = reader.readUShort() & 65535;
            // The format sits in the high byte of coverage: coverage 0x0001 gives format 0,
            // coverage 0x0201 gives 2.
            int textElementType = (coverage & '\uff00') >> 8;
            // Only format 0 subtables (plain pair lists) are read.
            if (textElementType == 0) {
                // After the pair count the three search-helper fields are read and discarded to
                // reach the pair array.
                int pairCount = reader.readUShort() & '\uffff';
                reader.readUShort();
                reader.readUShort();
                reader.readUShort();

                // Each pair is six bytes: left glyph, right glyph, signed value, read sequentially
                // so the stream ends just past the last pair.
                for (int j = 0; j < pairCount; j++) {
                    int left = reader.readUShort() & 0xFFFF;
                    int right = reader.readUShort() & 0xFFFF;
                    short value = reader.readShort();
                    VariationTuple tupleLeft = new VariationTuple();
                    tupleLeft.setValue(value);

                    // Entries are keyed by the left glyph in the outer map and carry the right
                    // glyph.
                    nestedLongMap.putValue(left, new FontTableEntry(right, tupleLeft, new VariationTuple()));
                }
            } else {
                // Subtables of other formats are skipped by jumping from their start by their
                // declared length.
                reader.stream().setPosition(subtableStart + subtableLength);
            }
        }

        reader.stream().setPosition(pos);
        return nestedLongMap;
    }

    /**
     * Walks the GPOS lookup list and feeds every pair adjustment subtable (lookup type 2) to
     * GlyphVariationParser, merging the parsed pairs into one map. Returns null when gposOffset is
     * 0; unlike readKernTable it does not restore the caller's stream position.
     */
    public final NestedLongMap readPairAdjustments(StreamReader2 reader) {
        if (gposOffset == 0) {
            return null;
        }

        NestedLongMap nestedLongMap = new NestedLongMap();
        reader.stream().setPosition(gposOffset);

        // Skips the version words and the script and feature list offsets; only the lookup list
        // offset is needed.
        reader.readShort();
        reader.readShort();
        reader.readUShort();
        reader.readUShort();
        long lookupListOffset = reader.readUShort() & '\uffff';
        reader.stream().setPosition(gposOffset + lookupListOffset);
        long lookupCount = reader.readUShort() & 65535;

        for (long i = 0; (i & 4294967295L) < (lookupCount & 4294967295L); ++i) {
            long lookup = reader.readUShort() & '\uffff';
            // Remembers the slot after this lookup offset so the next offset is read from the list
            // after jumping into the lookup.
            long lookupCurrent = reader.stream().getPosition();
            // Lookup offsets count from the lookup list start: gposOffset 1000, list offset 40 and
            // lookup offset 12 put the lookup at 1052.
            long subtableBase = gposOffset + lookupListOffset + lookup;
            reader.stream().setPosition(gposOffset + lookupListOffset + lookup);
            int lookupType = reader.readUShort();
            reader.readUShort();
            // Extension lookups (type 9) point to the real subtable.
            boolean isExtType = (lookupType & 0xffff) == 9;
            int subtableCount = reader.readUShort();
            long unusedOffset = 0;

            for (long j = 0; (j & 4294967295L) < (subtableCount & 65535); ++j) {
                long subTable = reader.readUShort() & '\uffff';
                long subTableCurrent = reader.stream().getPosition();
                // For an extension the 16-bit offset leads to an extension subtable whose real
                // lookup type and 32-bit offset replace the outer ones, and the base moves to that
                // subtable: lookup at 1052 with subtable offset 8 gives base 1060.
                if (isExtType) {
                    reader.stream().setPosition(gposOffset + lookupListOffset + lookup + subTable);
                    reader.readUShort();
                    lookupType = reader.readUShort();
                    subtableBase = gposOffset + lookupListOffset + lookup + subTable;
                    subTable = reader.readUInt() & 4294967295L;
                }

                // For non-extension lookups the type is fixed for all subtables; for extensions it
                // is re-read per subtable.
                if ((lookupType & 0xffff) == 2) {
                    GlyphVariationParser parser =
                            new GlyphVariationParser(reader, subtableBase, subTable);
                    parser.parse();
                    nestedLongMap.putAll(parser.getResult());
                }

                // Returns to the subtable offset array, because the parser moves the stream.
                reader.stream().setPosition(subTableCurrent);
            }

            reader.stream().setPosition(lookupCurrent);
        }


        return nestedLongMap;
    }

    /**
     * Same lookup walk as readPairAdjustments, but collects mark-to-base subtables (lookup type 4)
     * and merges each parsed subtable into one GlyphMapSet; returns null when gposOffset is 0.
     */
    public final GlyphMapSet readMarkToBaseLookups(StreamReader2 reader) {
        if (gposOffset == 0) {
            return null;
        }

        GlyphMapSet glyphMapSet = new GlyphMapSet();
        reader.stream().setPosition(gposOffset);

        reader.readShort();
        reader.readShort();
        reader.readUShort();
        reader.readUShort();
        long lookupListOffset = reader.readUShort() & '\uffff';
        reader.stream().setPosition(gposOffset + lookupListOffset);
        long lookupCount = reader.readUShort() & 65535;

        for (long i = 0; (i & 4294967295L) < (lookupCount & 4294967295L); ++i) {
            long lookup = reader.readUShort() & '\uffff';
            long lookupCurrent = reader.stream().getPosition();
            long subtableBase = gposOffset + lookupListOffset + lookup;
            reader.stream().setPosition(gposOffset + lookupListOffset + lookup);
            int lookupType = reader.readUShort();
            reader.readUShort();
            // Extension lookups (type 9) point to the real subtable.
            boolean isExtType = (lookupType & 0xffff) == 9;
            int subtableCount = reader.readUShort();
            long unusedOffset = 0;

            for (long j = 0; (j & 4294967295L) < (subtableCount & 65535); ++j) {
                long subTable = reader.readUShort() & '\uffff';
                long subTableCurrent = reader.stream().getPosition();
                if (isExtType) {
                    reader.stream().setPosition(gposOffset + lookupListOffset + lookup + subTable);
                    reader.readUShort();
                    lookupType = reader.readUShort();
                    subtableBase = gposOffset + lookupListOffset + lookup + subTable;
                    subTable = reader.readUInt() & 4294967295L;
                }

                // Other lookup types are ignored; the stream is still reset to the offset array
                // afterwards.
                if ((lookupType & 0xffff) == 4) {
                    MarkToBaseLookup baseLookup =
                            new MarkToBaseLookup(reader, subtableBase, subTable);
                    baseLookup.read();
                    glyphMapSet.mergeFrom(baseLookup.getSubtable());
                }

                reader.stream().setPosition(subTableCurrent);
            }

            reader.stream().setPosition(lookupCurrent);
        }


        return glyphMapSet;
    }

    /**
     * Colour rendering is gated on hasVariations and a non-zero colrOffset. The first value in
     * chars picks the glyph; chars must hold at least one item.
     */
    public final RasterBitmap getColorGlyph(ItemList<Integer> chars) {
        if (!hasVariations()) {
            return null;
        }

        int glyph = getGlyphMap().getGlyph(chars.get_Item(0).intValue()).getIndex();
        int paintIndex = 0;
        // A second value from 127995 to 127999 selects a later base record: 127996 gives
        // paintIndex 2; anything else keeps 0.
        if (chars.size() > 1 && chars.get_Item(1).intValue() > 127994 && chars.get_Item(1).intValue() <= 127999) {
            paintIndex = chars.get_Item(1).intValue() - 127994;
        }

        if (colrOffset != 0) {
            return readColorGlyph(glyph, paintIndex);
        }

        return null;
    }

    /**
     * Owns the stream for one parse and always disposes it; a runtime exception is logged and
     * yields null.
     */
    private RasterBitmap readColorGlyph(int glyph, int paintIndex) {
        AsyncStream valueBuffer = program.openStream();
        RasterBitmap bitmap;
        try {
            StreamReader2 streamReader = new StreamReader2(valueBuffer);
            try {
                bitmap = parseColorGlyph(streamReader, glyph, paintIndex);
            } catch (RuntimeException ex) {
                Diagnostics.logOutput(ex.getMessage());
                return null;
            }
        } finally {
            if (valueBuffer != null) {
                valueBuffer.dispose();
            }
        }

        return bitmap;
    }

    /**
     * Reads colour layer data for one glyph and paints its layers into a bitmap. Returns null when
     * the flag, either table offset or the glyph map is missing, for header version 1, and on any
     * runtime exception while painting.
     */
    public final RasterBitmap parseColorGlyph(StreamReader2 reader, int glyph, int paintIndex) {
        RasterBitmap image = null;
        if (!hasVariations() || colrOffset == 0 || magicOffset == 0) {
            return null;
        }

        if (getGlyphMap() == null) {
            return null;
        }

        reader.stream().setPosition(colrOffset);
        long version = reader.readUShort() & 65535;
        long numBaseGlyphRecords = reader.readUShort() & 65535;
        long baseGlyphRecordsOffset = reader.readUInt() & 4294967295L;
        long layerRecordsOffset = reader.readUInt() & 4294967295L;
        // COLR version 1 is not handled.
        if ((version & 4294967295L) == 1L) {
            return null;
        }

        // Only the colour records offset is taken from the palette header; the four 16-bit fields
        // before it are skipped.
        reader.stream().setPosition(magicOffset);
        reader.readUShort();
        reader.readUShort();
        reader.readUShort();
        reader.readUShort();
        long colorRecordsOffset = reader.readUInt() & 4294967295L;
        // Base glyph records are six bytes: glyph id, first layer index, layer count.
        reader.stream().setPosition(colrOffset + baseGlyphRecordsOffset);

        // Scanning continues after a match, so image holds the last successful render, or null
        // when no record matches or every matching record had no height.
        for (long i = 0; (i & 4294967295L) < (numBaseGlyphRecords & 4294967295L); ++i) {
            long glyphId = reader.readUShort() & 65535;
            long firstLayerIndex = reader.readUShort() & 65535;
            long numLayers = reader.readUShort() & 65535;
            long layerRecordPos = reader.stream().getPosition();
            Dictionary2 palette = new Dictionary2();
            // The match compares against the glyph index from the glyph map, not the character
            // code.
            if ((glyphId & 4294967295L) == glyph) {
                long j;
                // Reads paintIndex further records and keeps the last one's layer range, so
                // variants must follow the matching record: paintIndex 2 uses the second record
                // after it.
                for (j = 0; j < paintIndex; ++j) {
                    reader.readUShort();
                    firstLayerIndex = reader.readUShort() & 65535;
                    numLayers = reader.readUShort() & 65535;
                }

                ItemList layerIndices = new ItemList();
                // Layer records are four bytes each, so firstLayerIndex 5 starts 20 bytes into the
                // layer array.
                reader.stream().setPosition(colrOffset + layerRecordsOffset + ((firstLayerIndex & 4294967295L) * 4L & 4294967295L));

                for (j = 0; (j & 4294967295L) < (numLayers & 4294967295L); ++j) {
                    long layerGlyph = reader.readUShort() & 65535;
                    long layerPalette = reader.readUShort() & 65535;
                    layerIndices.addItem(layerGlyph);
                    palette.addItem(layerGlyph, layerPalette);
                }

                // Format 0 means 16-bit loca offsets; the parser needs this to find each layer's
                // outline in glyf.
                boolean use16BitOffsets = getIndexToLocFormat() == 0;
                GlyphParser parser = new GlyphParser(reader, use16BitOffsets);
                // Outlines are built only for the collected layer glyph ids, keyed by id, and
                // converted to paths in layer order.
                Dictionary2 glyphMap = parser.buildGlyphsByCode(glyfRecord, locaRecord, layerIndices, getUnitsPerEm());
                OrderedDictionary paths = new OrderedDictionary(Long.class, GraphicsPath.class);
                Iterator iter = layerIndices.iterator();

                try {
                    while (iter.hasNext()) {
                        long code = TypeUtil.castTo(iter.next(), long.class).longValue();
                        GraphicsPath path = ToGraphicsPath((GlyphState) glyphMap.get_Item(code));
                        paths.addItem(code, path);
                    }
                } finally {
                    if (TypeUtil.isAssignable(iter, Disposable.class)) {
                        ((Disposable) iter).dispose();
                    }
                }

                try {

                    // The size value is the first layer's minY plus its contour count, as computed
                    // here; a non-positive result skips this record and resumes the scan at the
                    // next one.
                    int height = ((GlyphState) glyphMap.get_Item(layerIndices.get_Item(0))).getMinY()
                            + ((GlyphState) glyphMap.get_Item(layerIndices.get_Item(0))).getContourCount();
                    if (height <= 0) {
                        reader.stream().setPosition(layerRecordPos);
                        continue;
                    }

                    // The second dimension is the face's line height, independent of fontSize.
                    image = new RasterBitmap(height, getLineHeight());
                    Graphics2 g = Graphics2.create(image);

                    try {

                        // Painting uses a fixed 0.1 scale and a 20480-unit vertical shift rather
                        // than unitsPerEm.
                        g.setMatrix(new TransformMatrix());
                        g.scale(0.1F, 0.1F, 0);
                        g.translate(0.0F, 20480.0F, 0);
                        Iterator pair = paths.entries();

                        try {
                            while (pair.hasNext()) {
                                KeyValuePair2 entry = (KeyValuePair2) pair.next();
                                // The layer's palette index counts from the start of the colour
                                // record array in four-byte steps: index 3 reads 12 bytes past
                                // colorRecordsOffset.
                                reader.stream().setPosition(magicOffset + colorRecordsOffset + (((Long) palette.get_Item(entry.getKey()) & 4294967295L) * 4L & 4294967295L));
                                // Colour bytes are stored blue, green, red, alpha and reordered
                                // for fromArgb.
                                int blue = reader.readByte() & 255;
                                int green = reader.readByte() & 255;
                                int red = reader.readByte() & 255;
                                int alpha = reader.readByte() & 255;
                                ArgbColor argbColor = ArgbColor.fromArgb(alpha, red, green, blue).duplicate();
                                g.fillPath(new SolidBrush2(argbColor.duplicate()), (GraphicsPath) entry.getValue());
                            }
                        } finally {
                            if (TypeUtil.isAssignable(pair, Disposable.class)) {
                                ((Disposable) pair).dispose();
                            }
                        }
                    } finally {
                        if (g != null) {
                            g.dispose();
                        }
                    }
                } catch (RuntimeException ex) {
                    return null;
                }
            }

            // Restores the position after this base record, since painting moved the stream.
            reader.stream().setPosition(layerRecordPos);
        }


        return image;
    }

    /**
     * Turns the glyph's point list into a path, with y negated for the flipped drawing axis. The
     * first point is stored as the pending composite and marked selected. A point with neither
     * isBold nor isSelected is drawn as a curve control point; any other point ends a straight
     * line. When the current point has isItalic the figure is closed.
     */
    private static GraphicsPath ToGraphicsPath(GlyphState state) {
        GraphicsPath path = new GraphicsPath();
        state.setPendingComposite(state.getTransform().getRegion(0));
        state.getPendingComposite().setSelected(true);
        StyledRegion current = state.getPendingComposite();

        for (int i = 1; i <= state.getTransform().getRegionCount(); ++i) {
            // At the last index, or when current has isItalic, the next point comes through
            // state.replaceComposite instead of directly from the list.
            StyledRegion next = i < state.getTransform().getRegionCount() && !current.isItalic() ? state.getTransform().getRegion(i) : state.replaceComposite(state.getTransform().getRegion(i));
            StyledRegion after;
            if (!next.isBold() && !next.isSelected()) {
                after = i + 1 < state.getTransform().getRegionCount() && !next.isItalic() ? state.getTransform().getRegion(i + 1) : state.replaceComposite(state.getTransform().getRegion(i + 1));
                // Control point followed by an isBold point: a single quadratic span
                // current-next-after, converted to a cubic; i is advanced once more because after
                // is consumed.
                if (after.isBold()) {
                    FloatPoint p0 = new FloatPoint(current.getLeft(), -current.getTop());
                    FloatPoint p1 = new FloatPoint(next.getLeft(), -next.getTop());
                    FloatPoint p2 = new FloatPoint(after.getLeft(), -after.getTop());
                    // Each cubic control point lies two thirds of the way from an end point
                    // towards the quadratic control point.
                    FloatPoint c0 = new FloatPoint(quadraticControl(p0.getX(), p1.getX()), quadraticControl(p0.getY(), p1.getY()));
                    FloatPoint c1 = new FloatPoint(quadraticControl(p2.getX(), p1.getX()), quadraticControl(p2.getY(), p1.getY()));
                    path.addBezier(p0.copy(), c0.copy(), c1.copy(), p2.copy());
                    current = next;
                    next = after;
                    ++i;
                } else {
                    // Two consecutive off-curve points: insert the implied on-curve midpoint.
                    int centerX = PdfStrings.roundToInt((after.getLeft() - next.getLeft()) / 2.0F);
                    int centerY = PdfStrings.roundToInt((after.getTop() - next.getTop()) / 2.0F);
                    StyledRegion center = new StyledRegion(centerX, centerY, next.getLeft() + centerX, next.getTop() + centerY, true, false);
                    FloatPoint p0 = new FloatPoint(current.getLeft(), -current.getTop());
                    FloatPoint p2 = new FloatPoint(next.getLeft(), -next.getTop());
                    FloatPoint p1 = new FloatPoint(center.getLeft(), -center.getTop());
                    FloatPoint c0 = new FloatPoint(quadraticControl(p0.getX(), p2.getX()), quadraticControl(p0.getY(), p2.getY()));
                    FloatPoint c1 = new FloatPoint(quadraticControl(p1.getX(), p2.getX()), quadraticControl(p1.getY(), p2.getY()));
                    path.addBezier(p0.copy(), c0.copy(), c1.copy(), p1.copy());
                    current = next;
                    next = center;
                }
            } else {
                path.addLine(current.getLeft(), -current.getTop(), next.getLeft(), -next.getTop());
            }


            // Closes the figure at a point with isItalic; when more points remain, region i
            // becomes the next start.
            if (current.isItalic()) {
                path.closeFigureIfAny();
                if (i < state.getTransform().getRegionCount()) {
                    next = state.getTransform().getRegion(i);
                }
            }

            current = next;
        }

        // Joins the last point back to the pending composite with a straight line when one is
        // still held.
        if (state.getPendingComposite() != null) {
            path.addLine(current.getLeft(), -current.getTop(), state.getPendingComposite().getLeft(), -state.getPendingComposite().getTop());
        }

        path.closeFigureIfAny();
        return path;
    }

    /**
     * (start + 2 * control) / 3: start 0 with control 30 gives 20.
     */
    private static float quadraticControl(float start, float control) {
        return (start + 2.0F * control) / 3.0F;
    }
}
