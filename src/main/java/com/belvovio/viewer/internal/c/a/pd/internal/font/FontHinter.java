/*
 * Helpers that read and change a TrueType font's tables. They cover horizontal advance widths,
 * embedding flags from the OS/2 table, four-character tags and table-directory records, choosing a
 * cmap subtable, name, weight and width lookups, Unicode range detection and its bit encoding,
 * box-shaped glyphs and WOFF output. getUnicodeRanges tries three sources in turn and stops at the
 * first non-empty one: OS/2 range bits (expanded through getRangesBetween), then cmap codes, then
 * post glyph names. toWeight and toWidthClass share the STYLE_NAMES index, and the only mutable
 * shared state is the lazily created comparator used by getUnicodeRangeBits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int32Extensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.util.Converter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class FontHinter {
    /**
     * Returns an advance width from the hmtx entry list, or 0 when there is no hmtx table. A glyph
     * index past the list but below maxp's glyph count gets hmtx's last advance width.
     */
    static int getHintValue(TrueTypeFont font, int glyphIndex) {
        if (font.getFontTable().getHmtxTable() == null) {
            return 0;
        }
        // A list with one entry supplies that width for every glyph index, whatever its value.
        if (font.getFontTable().getHmtxTable().getChecksum().size() == 1) {
            return font.getFontTable().getHmtxTable().getChecksum().get(0).getAdvanceWidth();
        }
        if (glyphIndex <= font.getFontTable().getHmtxTable().getChecksum().size() - 1) {
            return font.getFontTable().getHmtxTable().getChecksum().get(glyphIndex).getAdvanceWidth();
        }
        if (glyphIndex < font.getFontTable().getMaxpTable().getNumGlyphs()) {
            return font.getFontTable().getHmtxTable().getLastAdvanceWidth();
        }
        // Reached only for indices at or beyond maxp's glyph count; the hhea value is returned as
        // it stands.
        if (font.getFontTable().getHheaTable() != null) {
            return font.getFontTable().getHheaTable().getNumberOfHMetrics();
        }
        return 0;
    }

    /**
     * Replaces the advance width of an existing hmtx entry and returns false, changing nothing,
     * when there is no hmtx table or the index is past the list's end.
     */
    public static boolean setAdvanceWidth(TrueTypeFont font, int glyphIndex, double advanceWidth) {
        if (font.getFontTable().getHmtxTable() == null) {
            return false;
        }
        if (glyphIndex > font.getFontTable().getHmtxTable().getChecksum().size() - 1) {
            return false;
        }
        // The new entry keeps the old left side bearing; only the advance width comes from the
        // argument, passed through Converter.toFixedPoint with 14.
        HmtxTable.HorizontalMetric hmetric = new HmtxTable.HorizontalMetric(Converter.toFixedPoint(Double.valueOf(advanceWidth), 14), font.getFontTable().getHmtxTable().getChecksum().get(glyphIndex).getLeftSideBearing());
        // A copy goes into the list, and the dirty flag tells later writers the table has changed.
        font.getFontTable().getHmtxTable().getChecksum().set(glyphIndex, hmetric.copy());
        font.getFontTable().getHmtxTable().setDirty(true);
        return true;
    }

    /**
     * Wraps the OS/2 fsType value; a font without an OS/2 table gets a default-constructed
     * embedding object.
     */
    public static FontNameEmbedding getEmbedding(TrueTypeFont font) {
        Os2Table os2 = font.getFontTable().getOs2Table();
        if (os2 == null)
            return new FontNameEmbedding();
        return new FontNameEmbedding(os2.getFsType());
    }

    /**
     * A font without an OS/2 table is treated as embeddable.
     */
    public static boolean allowsEmbedding(TrueTypeFont font) {
        Os2Table os2 = font.getFontTable().getOs2Table();
        if (os2 == null)
            return true;
        // fsType goes through Converter.shiftRight by 8 and then by 10, and embedding is allowed
        // only when that final value is 0 or 8.
        long licenseFlags = Converter.shiftRight(os2.getFsType(), 8);
        return Converter.shiftRight(Long.valueOf(licenseFlags), 10) == 0L || Converter.shiftRight(Long.valueOf(licenseFlags), 10) == 8L;
    }

    /**
     * For n from 1 to 53, entry n is the exponent of the largest power of two not above n;
     * createTableRecord indexes it by table count, so counts above 53 fall outside the array.
     */
    private static final int[] LOG_SIZES = new int[]{0, 0, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5};

    /**
     * Packs a tag string into a big-endian int, one character per byte.
     */
    public static int toTag(String tag) {
        return toTag(StringExtensions.toCharArray(tag));
    }

    /**
     * Tags shorter than four characters are padded on the right with spaces before packing.
     */
    private static int toTag(char[] tag) {
        if (tag.length == 4)
            return (byte)tag[0] << 24 | (byte)tag[1] << 16 | (byte)tag[2] << 8 | (byte)tag[3];
        char[] padding = new char[4];
        int sourceLength = tag.length;
        ArrayExtensions.copy(ArrayExtensions.wrap(tag), ArrayExtensions.wrap(padding), sourceLength);
        // For example "cvt" becomes "cvt " and packs to 0x63767420.
        for (int i = sourceLength; i < 4; i++)
            padding[i] = ' ';
        return (byte)padding[0] << 24 | (byte)padding[1] << 16 | (byte)padding[2] << 8 | (byte)padding[3];
    }

    /**
     * The handler is attached before the WoffWriter, built with the metadata length, converts the
     * font and writes it through a StreamWriter2 wrapping output; detach runs after the write
     * returns.
     */
    public static void writeWoff(TrueTypeFont font, Stream output, int metaLength, Handler log) {
        log.attach(null);
        (new WoffWriter(metaLength)).convert(font).write(new StreamWriter2(output));
        log.detach(null);
    }

    /**
     * Builds an outline of two rectangular contours, each opened by an OffsetPoint and closed by a
     * Point3 at its start. The height is the head table's unitsPerEm, and the horizontal extent is
     * read from box.getSkew() after the width is set to 600.
     */
    public static DrawingObject createBox(TrueTypeFont font) {
        DrawingObject box = new DrawingObject();
        box.setWidth(600.0D);
        box.getElements().getPoints().add(new OffsetPoint(0.0D, 0.0D));
        // The outer contour runs (0,0), (0,upm), (skew,upm), (skew,0) and back to (0,0).
        box.getElements().getPoints().add(new Point2(0.0D, font.getFontTable().getHeadTable().getUnitsPerEm()));
        box.getElements().getPoints().add(new Point2(box.getSkew(), font.getFontTable().getHeadTable().getUnitsPerEm()));
        box.getElements().getPoints().add(new Point2(box.getSkew(), 0.0D));
        box.getElements().getPoints().add(new Point3(0.0D, 0.0D));
        int MARGIN = 5;
        // The inner contour is inset by 5 units on every side and runs the opposite way round,
        // leaving a frame 5 units wide.
        box.getElements().getPoints().add(new OffsetPoint(MARGIN, MARGIN));
        box.getElements().getPoints().add(new Point2(box.getSkew() - MARGIN, MARGIN));
        box.getElements().getPoints().add(new Point2(box.getSkew() - MARGIN, font.getFontTable().getHeadTable().getUnitsPerEm() - MARGIN));
        box.getElements().getPoints().add(new Point2(MARGIN, font.getFontTable().getHeadTable().getUnitsPerEm() - MARGIN));
        box.getElements().getPoints().add(new Point3(MARGIN, MARGIN));
        return box;
    }

    /**
     * Same two-contour frame as the font-based overload, sized from the given width and height
     * through Converter with 8.
     */
    public static DrawingObject createBox(int width, int height) {
        DrawingObject box = new DrawingObject();
        box.setWidth(Converter.toUnits(Integer.valueOf(width), 8));
        box.getElements().getPoints().add(new OffsetPoint(0.0D, 0.0D));
        box.getElements().getPoints().add(new Point2(0.0D, Converter.toUnits(Integer.valueOf(height), 8)));
        box.getElements().getPoints().add(new Point2(Converter.toUnits(Integer.valueOf(width), 8), Converter.toUnits(Integer.valueOf(height), 8)));
        box.getElements().getPoints().add(new Point2(Converter.toUnits(Integer.valueOf(width), 8), 0.0D));
        box.getElements().getPoints().add(new Point3(0.0D, 0.0D));
        int MARGIN = 5;
        box.getElements().getPoints().add(new OffsetPoint(MARGIN, MARGIN));
        // The inner contour's corners use Converter.toUnitsBy, while the width and the outer
        // corners use Converter.toUnits.
        box.getElements().getPoints().add(new Point2(Converter.toUnitsBy(Integer.valueOf(width), 8) - MARGIN, MARGIN));
        box.getElements().getPoints().add(new Point2(Converter.toUnitsBy(Integer.valueOf(width), 8) - MARGIN, Converter.toUnitsBy(Integer.valueOf(height), 8) - MARGIN));
        box.getElements().getPoints().add(new Point2(MARGIN, Converter.toUnitsBy(Integer.valueOf(height), 8) - MARGIN));
        box.getElements().getPoints().add(new Point3(MARGIN, MARGIN));
        return box;
    }

    /**
     * Appends the font's box outline as a new glyph, maps code 65535 to it in the cmap, and
     * returns the new index widened to long.
     */
    public static long addBoxGlyph(TrueTypeFont font) {
        int glyphIndex = font.addGlyph(createBox(font));
        font.getFontTable().getCmapTable().addMapping(65535L, glyphIndex);
        return glyphIndex;
    }

    /**
     * Like addBoxGlyph but with a caller-supplied outline; code 65535 is mapped to the new glyph
     * on every call.
     */
    public static long addGlyph(TrueTypeFont font, DrawingObject glyph) {
        int glyphIndex = font.addGlyph(glyph);
        font.getFontTable().getCmapTable().addMapping(65535L, glyphIndex);
        return glyphIndex;
    }

    /**
     * Returns a same-length copy in which each character flagged by needsEscape becomes '_'. For
     * example, "Open Sans" gives "Open_Sans", and any non-ASCII letter also turns into '_'.
     */
    public static String sanitizeName(String name) {
        TextBuilder builder = new TextBuilder(name);
        int l = builder.getLength();
        for (int i = 0; i < l; i++) {
            if (needsEscape(builder.charAt(i)))
                builder.setCharAt(i, '_');
        }
        return builder.toString();
    }

    /**
     * tagNum is the table count. For 10 tables, log is 3, giving searchRange 16*8 = 128,
     * entrySelector 3 and rangeShift 16*(10-8) = 32.
     */
    public static TableRecord createTableRecord(int tagNum, long offset) {
        int log = LOG_SIZES[tagNum];
        // searchRange, entrySelector and rangeShift of the table directory
        return new TableRecord(offset, tagNum, 16 * (1 << (log & 0xFFFF)), log, 16 * (tagNum - (1 << (log & 0xFFFF))));
    }

    // Prefers the current subtable, then Windows (3, 0), then Macintosh (1, 0), then the first non-empty record.
    public static CmapSubtable findSubtable(CmapTable table, boolean[] isMacSubMapping, int[] platformId, int[] encodingId) {
        // The three arrays act as out-parameters and need at least one element each.
        // isMacSubMapping stays true, with platform and encoding 0, only when the table's current
        // subtable is used.
        isMacSubMapping[0] = true;
        platformId[0] = 0;
        encodingId[0] = 0;
        CmapSubtable subtable = table.getChecksum();
        // The Windows and Macintosh fallbacks leave encodingId at 0, and the method returns null
        // when no record yields a subtable.
        if (subtable == null) {
            isMacSubMapping[0] = false;
            CmapSubtable[] windowsSubtable = table.getSubtables(3, 0);
            if (windowsSubtable.length != 0) {
                subtable = windowsSubtable[0];
                platformId[0] = 3;
            } else {
                CmapSubtable[] macSubtable = table.getSubtables(1, 0);
                if (macSubtable.length == 0) {
                    for (CmapTable.CmapRecord cmapRecord : table.getRecords()) {
                        CmapSubtable[] any = table.getSubtables(cmapRecord.getPlatformId(), cmapRecord.getEncodingId());
                        if (any.length != 0) {
                            subtable = any[0];
                            platformId[0] = cmapRecord.getPlatformId();
                            encodingId[0] = cmapRecord.getEncodingId(); break;
                        }
                    }
                } else {
                    subtable = macSubtable[0];
                    platformId[0] = 1;
                }
            }
        }
        return subtable;
    }

    /**
     * Out-parameters: each dimension takes the bounding box's own size if it is non-zero and
     * otherwise its max size, and stays 0 when both are zero.
     */
    public static void getDimensions(TrueTypeFont font, double[] width, double[] height) {
        width[0] = 0.0D;
        height[0] = 0.0D;
        if (font.getBoundingBox().getWidth() > 0.0D) {
            width[0] = font.getBoundingBox().getWidth();
        } else if (font.getBoundingBox().getMaxWidth() > 0.0D) {
            width[0] = font.getBoundingBox().getMaxWidth();
        }
        // Height is tested by absolute value, so a negative height is kept as it is, with its
        // sign.
        if (Math.abs(font.getBoundingBox().getHeight()) > 0.0D) {
            height[0] = font.getBoundingBox().getHeight();
        } else if (Math.abs(font.getBoundingBox().getMaxHeight()) > 0.0D) {
            height[0] = font.getBoundingBox().getMaxHeight();
        }
        // A reference font overrides both values from its own bounding box, even when those values
        // are zero.
        if (font.getReferenceFont() != null) {
            width[0] = font.getReferenceFont().getBoundingBox().getWidth();
            height[0] = font.getReferenceFont().getBoundingBox().getHeight();
        }
    }

    /**
     * A non-empty declared name wins; otherwise the name table is searched in the listed order,
     * and "" is returned when there is no name table or no record is found.
     */
    public static String getFontName(TrueTypeFont font) {
        if (!StringExtensions.isNullOrEmpty(font.getDeclaredName()))
            return font.getDeclaredName();
        NameTable nameTable = font.getFontTable().getNameTable();
        if (nameTable == null)
            return "";
        return findName(nameTable, new FontNameId[]{FontNameId.FullName, FontNameId.FontFamily, FontNameId.UniqueFontId, FontNameId.PostScriptName, FontNameId.PostScriptCID, FontNameId.WwsFamilyName });
    }

    /**
     * Same pattern as getFontName, searching the family, preferred family and WWS family records
     * in that order.
     */
    public static String getFamilyName(TrueTypeFont font) {
        if (!StringExtensions.isNullOrEmpty(font.getDeclaredFamily()))
            return font.getDeclaredFamily();
        NameTable nameTable = font.getFontTable().getNameTable();
        if (nameTable == null)
            return "";
        return findName(nameTable, new FontNameId[]{FontNameId.FontFamily, FontNameId.PreferredFamily, FontNameId.WwsFamilyName });
    }

    /**
     * Returns a weight as decimal text, not a style name. OS/2 usWeightClass wins when it is
     * non-zero.
     */
    public static String getStyleName(TrueTypeFont font) {
        Os2Table os2 = font.getFontTable().getOs2Table();
        if (os2 != null && os2.getUsWeightClass() != 0)
            return Int32Extensions.toText(os2.getUsWeightClass());
        // A raw style name that is not among the weight names gives "0"; when no weight is known
        // at all, "Regular" gives "400".
        if (font.getStyleWeight() != 0)
            return Int32Extensions.toText(toWeight(font.getStyleNameRaw()));
        return Int32Extensions.toText(toWeight("Regular"));
    }

    /**
     * Shared index table: entries 0–9 are weight names read by toWeight, 10–19 are width names
     * read by toWidthClass; "Normal" at 4 and "normal" at 14 are separate entries.
     */
    private static final com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex STYLE_NAMES = new com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex("Thin", "Extra-light", "Light", "Regular", "Normal", "Medium", "Semi-bold", "Bold", "Extra-bold", "Black", "Ultra-condensed", "Extra-condensed", "Condensed", "Semi-condensed", "normal", "all", "Semi-expanded", "Expanded", "Extra-expanded", "Ultra-expanded");

    /**
     * Indices 0–2 and 5–9 map to multiples of 100 from 100 to 900, with "Regular" and "Normal"
     * both giving 400; any other index, including width names, gives 0.
     */
    public static int toWeight(String styleName) {
        switch (STYLE_NAMES.indexOf(styleName)) {
            case 0:
                return 100;
            case 1:
                return 200;
            case 2:
                return 300;
            case 3:
            case 4:
                return 400;
            case 5:
                return 500;
            case 6:
                return 600;
            case 7:
                return 700;
            case 8:
                return 800;
            case 9:
                return 900;
        }
        return 0;
    }

    /**
     * Maps width classes 1–9 to names; any other class, including 0 and negatives, gives "Normal".
     */
    public static String getWidthName(int widthClass) {
        switch (widthClass) {
            case 1:
                return "Ultra-condensed";
            case 2:
                return "Extra-condensed";
            case 3:
                return "Condensed";
            case 4:
                return "Semi-condensed";
            case 5:
                return "Normal";
            case 6:
                return "Semi-expanded";
            case 7:
                return "Expanded";
            case 8:
                return "Extra-expanded";
            case 9:
                return "Ultra-expanded";
        }
        return "Normal";
    }

    /**
     * Inverse of getWidthName, returning 5 for any name outside indices 10–19. getWidthName(5)
     * gives "Normal", which is weight index 4, so it also comes back as 5 through the default.
     */
    public static int toWidthClass(String styleName) {
        switch (STYLE_NAMES.indexOf(styleName)) {
            case 14:
            case 15:
                return 5;
            case 16:
                return 6;
            case 17:
                return 7;
            case 18:
                return 8;
            case 19:
                return 9;
            case 10:
                return 1;
            case 11:
                return 2;
            case 12:
                return 3;
            case 13:
                return 4;
        }
        return 5;
    }

    /**
     * Each source is used only when the one before it is missing or yields no ranges, and the
     * result is empty when all three fail.
     */
    public static UnicodeRange[] getUnicodeRanges(TrueTypeFont font) {
        Os2Table os2 = font.getFontTable().getOs2Table();
        if (os2 != null) {
            UnicodeRange[] ranges = getRangesFromOs2(os2);
            if (ranges.length != 0)
                return ranges;
        }
        CmapTable cmap = font.getFontTable().getCmapTable();
        if (cmap != null) {
            UnicodeRange[] ranges = getRangesFromCmap(cmap);
            if (ranges.length != 0)
                return ranges;
        }
        PostTable post = font.getFontTable().getPostTable();
        if (post != null)
            return getRangesFromPost(font, post);
        return new UnicodeRange[0];
    }

    /**
     * Each double is truncated toward zero to an int and then narrowed to 16 bits, so -12.7
     * becomes -12 and 40000 wraps to -25536.
     */
    public static void setHeadBounds(HeadTable2 headTable2, BoundingBox boundingBox) {
        headTable2.setXMin((short)(int)boundingBox.getXMin());
        headTable2.setXMax((short)(int)boundingBox.getXMax());
        headTable2.setYMin((short)(int)boundingBox.getYMin());
        headTable2.setYMax((short)(int)boundingBox.getYMax());
    }

    /**
     * Walks the OS/2 range words bit by bit and turns each run of set bits into the Unicode ranges
     * listed for those bit numbers.
     */
    private static UnicodeRange[] getRangesFromOs2(Os2Table os2) {
        List<UnicodeRange> ranges = new ArrayList<UnicodeRange>();
        int rangeFirst = -1;
        int rangeLast = 127;
        for (int bitset = 0; bitset < os2.getUlUnicodeRange().length; bitset++) {
            for (int j = 0; j < 4; j++) {
                for (int k = 0; k < 8; k++) {
                    // Global bit number: 32 per word, 8 per byte, so word 1, byte 2, bit 3 gives 3
                    // + 8*(4+2) = 51.
                    int value = k + 8 * (bitset * 4 + j);
                    // The break ends only the innermost loop, so every bit number from 127 up is
                    // skipped.
                    if (value + 1 > 127)
                        break;
                    if (!MathUtils.isBitSet(os2.getUlUnicodeRange()[bitset], k + 8 * j)) {
                        // A clear bit closes the current run. For example, if bits 0–2 are set and
                        // bit 3 is clear, the ranges for bits 0..2 are added when value is 3.
                        if (rangeFirst != -1) {
                            ranges.addAll(Arrays.asList(getRangesBetween(rangeFirst, value - 1)));
                            rangeFirst = -1;
                        }
                        continue;
                    }
                    if (rangeFirst == -1)
                        rangeFirst = value;
                }
            }
        }
        return ranges.<UnicodeRange>toArray(new UnicodeRange[0]);
    }

    /**
     * Returns at most one range, built from the current cmap subtable's codes; it is empty when
     * there is no subtable or the subtable has no codes.
     */
    private static UnicodeRange[] getRangesFromCmap(CmapTable cmap) {
        CmapSubtable subtable = cmap.getChecksum();
        if (subtable == null)
            return new UnicodeRange[0];
        List<Long> codes = subtable.getCodes();
        if (codes.size() == 0)
            return new UnicodeRange[0];
        // Both bounds start at 0, so for non-negative codes the result runs from 0 to the largest
        // code; for example, codes {32, 65, 255} give 0..255.
        int rangeStart = 0, rangeEnd = 0;
        for (long id : codes) {
            if (rangeStart > id) {
                rangeStart = (int)id;
                continue;
            }
            if (rangeEnd < id)
                rangeEnd = (int)id;
        }
        return new UnicodeRange[] { new UnicodeRange(rangeStart, rangeEnd, (byte)123) };
    }

    /**
     * Looks up a value for each glyph name after glyph 0 and returns one range from the smallest
     * to the largest non-zero value, or nothing when there are fewer than two glyphs.
     */
    private static UnicodeRange[] getRangesFromPost(TrueTypeFont font, PostTable post) {
        if (font.getGlyphCount() < 2)
            return new UnicodeRange[0];
        long rangeStart = 0L, rangeEnd = 0L;
        for (long i = 1L; i < font.getGlyphCount(); i++) {
            String name = post.getGlyphName(i);
            long unicode = StreamOffsets.getInstance().getUnicodeValue(name);
            if (unicode != 0L) {
                // A rangeStart of 0 means "not yet set", so the first non-zero value always
                // becomes the start; values 0x41 and 0x7A give 0x41..0x7A.
                if (rangeStart == 0L || rangeStart > unicode)
                    rangeStart = unicode;
                if (rangeEnd < unicode)
                    rangeEnd = unicode;
            }
        }
        if (rangeStart != 0L)
            return new UnicodeRange[] { new UnicodeRange((int)rangeStart, (int)rangeEnd, (byte)123) };
        return new UnicodeRange[0];
    }

    /**
     * Concatenates the range arrays for bit numbers from through to, inclusive; it is empty when
     * from is greater than to.
     */
    private static UnicodeRange[] getRangesBetween(int from, int to) {
        List<UnicodeRange> ranges = new ArrayList<UnicodeRange>();
        for (int i = from; i < to + 1; i++)
            ranges.addAll(Arrays.asList(FontConstants.UNICODE_RANGES[i]));
        return ranges.<UnicodeRange>toArray(new UnicodeRange[0]);
    }

    /**
     * Encodes ranges as OS/2 range bits in four longs by finding, for each range, the bit slots
     * holding its start and its end and setting every bit between them.
     */
    public static long[] getUnicodeRangeBits(UnicodeRange[] ranges) {
        long[] bits = new long[4];
        // Sorts the caller's array in place by start, which lets the scan's lower bound, first,
        // move only forward.
        ArrayExtensions.sort(ranges, getComparator());
        int index = FontConstants.UNICODE_RANGES.length - 1;
        int first = 0;
        int last = 0;
        int j = 0;
        for (int i = 0; i < ranges.length; i++) {
            UnicodeRange range = ranges[i];
            // For each slot from first upward, any subrange containing the start records that slot
            // as last, and the first subrange containing the end stops the search.
            for (int r = first; r < index + 1; r++) {
                boolean found = false;
                for (int p = 0; p < FontConstants.UNICODE_RANGES[r].length; p++) {
                    UnicodeRange subrange = FontConstants.UNICODE_RANGES[r][p];
                    if (inRange(range.start, subrange))
                        last = r;
                    if (!inRange(range.end, subrange)) {
                        found = false;
                        continue;
                    }
                    j = r;
                    found = true;
                    break;
                }
                if (found) {
                    // Sets bits last through j inclusive; a range whose end lies in no slot sets
                    // nothing.
                    for (int q = last; q < j + 1; q++)
                        bits[q / 32] = MathUtils.setBit(bits[q / 32], q);
                    // The next, later-starting range resumes scanning at this range's start slot.
                    first = last;
                    last = 0;
                    break;
                }
            }
        }
        return bits;
    }

    /**
     * Creates the shared comparator on the first call and returns the same instance after that.
     */
    private static comparator getComparator() {
        if (comparator == null)
            comparator = new comparator();
        return comparator;
    }

    /**
     * Both bounds are inclusive.
     */
    private static boolean inRange(int index, UnicodeRange range) {
        return (index >= range.start && index <= range.end);
    }

    private static String findName(NameTable nameTable, FontNameId... unicodePlatformFormats) {
        for (FontNameId unicodePlatformFormat : unicodePlatformFormats) {
            try {
                // Ids are tried in the given order and the first non-null record's value is
                // returned. An exception from a lookup is ignored and the next id is tried, and ""
                // is returned when none match.
                FontDescriptor2 log = nameTable.getRecord(unicodePlatformFormat);
                if (log != null)
                    return log.getValue();
            } catch (Exception ex) {}
        }
        return "";
    }

    /**
     * True for anything outside printable ASCII '!'..'~', such as spaces, control characters and
     * non-ASCII letters, and for any character in FontConstants.BRACKET_CHARS.
     */
    private static boolean needsEscape(char symbol) {
        if (symbol < '!' || symbol > '~')
            return true;
        return (String.valueOf(FontConstants.BRACKET_CHARS).indexOf(symbol) != -1);
    }
    /**
     * Null until getComparator first runs.
     */
    private static comparator comparator;

    /**
     * Orders ranges by start only, ascending.
     */
    static class comparator implements Comparator<UnicodeRange> {
        public int compare(UnicodeRange x, UnicodeRange y) {
            // Ranges with equal starts compare as equal whatever their ends.
            return (x.start < y.start) ? -1 : ((x.start > y.start) ? 1 : 0);
        }
    }
}
