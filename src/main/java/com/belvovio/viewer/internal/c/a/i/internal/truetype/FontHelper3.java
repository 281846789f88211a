/*
 * Static helpers answer metric, style, naming and coverage questions about a FontDictionary by
 * reading its font's hmtx, hhea, maxp, OS/2, head, cmap, name and post tables, falling back to the
 * next source when a table or value is absent. Most lookups return a neutral default (0, an empty
 * string, "Normal", "400", an empty array) rather than failing when data is missing. Several
 * methods return extra results through single-element arrays whose slot 0 they always overwrite
 * first. The width setter marks the hmtx table modified after replacing an entry. Other helpers
 * pack table tags, build rectangular frame paths, sanitize names and compute the binary-search
 * header values from a count.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.io.stream2.StreamWriter2;

import java.util.ArrayList;
import java.util.List;

class FontHelper3 {

    /**
     * Resolves glyph i's advance width in this order: no hmtx gives 0, a single metric applies to
     * every glyph, an index inside the metrics list uses its own entry, an index below maxp's
     * glyph count uses the last advance width, otherwise hhea's maximum advance, else 0. Example:
     * 3 metrics, 10 glyphs, i = 5 selects the last advance width.
     */
    static int getValueAt(FontDictionary obj, int i) {
        if (obj.getFont().getHmtx() == null) {
            return 0;
        }

        if (obj.getFont().getHmtx().getMetrics().size() == 1) {
            return obj.getFont().getHmtx().getMetrics().get(0).getAdvanceWidth();
        }

        if (i <= obj.getFont().getHmtx().getMetrics().size() - 1) {
            return obj.getFont().getHmtx().getMetrics().get(i).getAdvanceWidth();
        }

        if (i < obj.getFont().getMaxp().getNumGlyphs()) {
            return obj.getFont().getHmtx().getLastAdvanceWidth();
        }

        if (obj.getFont().getHhea() != null) {
            return obj.getFont().getHhea().getMaxAdvanceWidth();
        }

        return 0;
    }

    /**
     * Only indexes that have their own metric entry can be set, so glyphs past the list that share
     * the last width return false; the replacement keeps the existing left side bearing.
     */
    public static boolean setValueAt(FontDictionary obj, int i, double d) {
        if (obj.getFont().getHmtx() == null) {
            return false;
        }

        if (i > obj.getFont().getHmtx().getMetrics().size() - 1) {
            return false;
        }

        HmtxTable.HmtxMetric current = new HmtxTable.HmtxMetric(TypeHelper.convert(d, (int) 14),
                obj.getFont().getHmtx().getMetrics().get(i).getLeftSideBearing());
        // A copy of the new metric is stored, not the instance built above.
        obj.getFont().getHmtx().getMetrics().set(i, current.copy());

        obj.getFont().getHmtx().setModified(true);

        return true;
    }

    /**
     * With no OS/2 table a default EmbeddingPermissions is returned instead of null.
     */
    public static EmbeddingPermissions getMetrics(FontDictionary obj) {
        Os2Table os2 = obj.getFont().getOs2();
        return os2 == null ? new EmbeddingPermissions() : new EmbeddingPermissions(os2.getFlags());
    }

    /**
     * A font without an OS/2 table counts as regular; otherwise the converted flags value must
     * equal 0 or 8.
     */
    public static boolean isRegularStyle(FontDictionary obj) {
        Os2Table os2Table = obj.getFont().getOs2();
        if (os2Table == null) {
            return true;
        }

        long nFsSelection = TypeHelper.toLong(os2Table.getFlags(), 8);
        return TypeHelper.toLong(nFsSelection, 10) == 0 ||
                TypeHelper.toLong(nFsSelection, 10) == 8;
    }

public
static int toTag(String string)
    {
        // Packs the tag's characters into one int, first character in the high byte.
        return packTag(StringHelper.toCharArray(string));
    }

	private
    static int packTag(char[] tag)
    {
        // Four-character tags are packed directly, for example "ABCD" gives 0x41424344.
        if (tag.length == 4)
            return (byte)tag[0] << 24 |
                       (byte)tag[1] << 16 |
                       (byte)tag[2] << 8 |
                       (byte)tag[3];

        // shorter tags are padded with spaces
        char[] buf = new char[4];
        // Tags shorter than four characters are copied into a four-slot buffer and the rest filled
        // with spaces, so "cvt" packs as 'c','v','t',' '.
        int currentCount = tag.length;
		Array2.copy(Array2.wrap(tag), Array2.wrap(buf), tag.length);
        for (int i = currentCount; i < 4; i++)
            buf[i] = (char)' ';

        return (byte)buf[0] << 24 |
                (byte)buf[1] << 16 |
                (byte)buf[2] << 8 |
                (byte)buf[3];
    }

    /**
     * The monitor's begin call precedes rendering and its end call follows it; the block's output
     * is written straight to the given stream.
     */
    public static void renderWithStream(FontDictionary d, Stream2 p, int width, SurfaceMonitor surfaceMonitor) {
		surfaceMonitor.begin(null);
		ActiveBlock activeBlock = new ActiveBlock(width);
        activeBlock.render(d).writeTo(new StreamWriter2(p));
		surfaceMonitor.end(null);
    }

    /**
     * Builds a frame 600 units wide and em-height tall: an outer rectangle, then an inner one
     * inset by 5 units traced in the opposite direction. With an em height of 1000 the inner
     * corners are (5,5), (595,5), (595,995) and (5,995).
     */
    public static ShapeState createBorderPath(FontDictionary d) {
        ShapeState path = new ShapeState();
        path.setWidth(600.0);


        path.getGeometry().getElements().add(new PointElement(0.0, 0.0));
        path.getGeometry().getElements().add(new PathPoint(0.0, d.getFont().getHead().getEmHeight()));
        path.getGeometry().getElements().add(new PathPoint(path.getWidth(), d.getFont().getHead().getEmHeight()));
        path.getGeometry().getElements().add(new PathPoint(path.getWidth(), 0.0));
        path.getGeometry().getElements().add(new Point2(0.0, 0.0));

        // Reverse path
        path.getGeometry().getElements().add(new PointElement(5, 5));
        path.getGeometry().getElements().add(new PathPoint(path.getWidth() - 5, 5));
        path.getGeometry().getElements().add(new PathPoint(path.getWidth() - 5, d.getFont().getHead().getEmHeight() - 5));
        path.getGeometry().getElements().add(new PathPoint(5, d.getFont().getHead().getEmHeight() - 5));
        path.getGeometry().getElements().add(new Point2(5, 5));

        return path;
    }

    /**
     * Same frame as createBorderPath but sized by the arguments; with width 100 and height 50 the
     * inner rectangle runs from (5,5) to (95,45).
     */
    public static ShapeState createSizedBorderPath(int width, int height) {
        ShapeState path = new ShapeState();
        path.setWidth(TypeHelper.toDouble(width, 8));


        path.getGeometry().getElements().add(new PointElement(0.0, 0.0));
        path.getGeometry().getElements().add(new PathPoint(0.0, TypeHelper.toDouble(height, 8)));
        path.getGeometry().getElements().add(new PathPoint(TypeHelper.toDouble(width, 8), TypeHelper.toDouble(height, 8)));
        path.getGeometry().getElements().add(new PathPoint(TypeHelper.toDouble(width, 8), 0.0));
        path.getGeometry().getElements().add(new Point2(0.0, 0.0));

        // reverse path
        path.getGeometry().getElements().add(new PointElement(5, 5));
        path.getGeometry().getElements().add(new PathPoint(TypeHelper.toInt(width, 8) - 5, 5));
        path.getGeometry().getElements().add(
                new PathPoint(TypeHelper.toInt(width, 8) - 5, TypeHelper.toInt(height, 8) - 5));
        path.getGeometry().getElements().add(new PathPoint(5, TypeHelper.toInt(height, 8) - 5));
        path.getGeometry().getElements().add(new Point2(5, 5));

        return path;
    }

    /**
     * Returns true for characters that must be replaced: anything outside '!'..'~', which includes
     * space and control and non-ASCII characters, or any character listed in
     * FontNameChars.RESERVED.
     */
    private static boolean isTagCharacter(char c) {
        if (c < '!' || c > '~') return true;
        for (char reserved : FontNameChars.RESERVED) {
            if (reserved == c) return true;
        }
        return false;
    }

    /**
     * Replaces each flagged character with '_' and keeps the length, so "My Font" becomes
     * "My_Font".
     */
    public static String replaceInvalidChars(String name) {
        TextBuilder textBuilder = new TextBuilder(name);
        int len = textBuilder.getLength();
        for (int i = 0; i < len; i++) {
            char ch = textBuilder.getChar(i);
            if (isTagCharacter(ch)) {
                textBuilder.setChar(i, (char)'_');
            }
        }

        return textBuilder.toString();
    }

/**
 * For index n from 1 to 57 the entry is the largest k with 2^k <= n; index 0 maps to 0, and
 * indexes above 57 are out of range.
 */
private static final int[] ROW_LOOKUP =
    {
        0, 0, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
        4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
        5, 5, 5, 5, 5, 5
    };

    /**
     * From a count n it derives (2^k)*16, k and (n - 2^k)*16 with k taken from ROW_LOOKUP.
     * Example: n = 10 gives k = 3, then 128, 3 and 32.
     */
    public static ComparisonToken createLookupEntry(int searchRange, long lastOffset) {
        return new ComparisonToken(
                lastOffset, searchRange,
                (1 << ROW_LOOKUP[searchRange]) * 16,
                ROW_LOOKUP[searchRange],
                (searchRange - (1 << ROW_LOOKUP[searchRange])) * 16);
    }

    private static final StringIndex WeightNames =
            new StringIndex("Thin", "Extra-light", "Light",
                    "Regular", "Normal", "Medium", "Semi-bold", "Bold", "Extra-bold", "Black");

    /**
     * Regular and Normal both map to 400; any index outside 0..9 returns 0.
     */
    public static int getWeightValue(String name) {
        switch (WeightNames.indexOf(name)) {
            case 0:
                return 100;
            case 1:
                return 200;
            case 2:
                return 300;
            case 3:
                return 400;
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
            default:
                return 0;
        }
    }

    /**
     * isFound stays true only when a default subtable exists, and then both ids are left at 0.
     * Otherwise it tries platform 3 encoding 0, then platform 1 encoding 0, then the first
     * encoding pair that has subtables. Only that last step also reports the encoding id. If
     * nothing matches, null is returned.
     */
    public static CmapSubtable selectFallbackTable(FontTable2 cmap, boolean[] isFound, int[] outPlatformID, int[] outSpecID) {
        isFound[0] = true;
        outPlatformID[0] = (int) 0;
        outSpecID[0] = (int) 0;

        CmapSubtable cmapTable = cmap.getDefaultSubtable();

        if (cmapTable == null) {
            isFound[0] = false;

            // try to find predefined tables
            CmapSubtable[] tables = cmap.getSubtables((int) 0x3, (int) 0x0);
            // Example: a cmap holding only platform 3 encoding 1 fails both fixed probes, and the
            // loop then reports 3 and 1.
            if (tables.length != 0) {
                cmapTable = tables[0];
                outPlatformID[0] = (int) 0x3;
            } else {
                tables = cmap.getSubtables((int) 0x1, (int) 0x0);
                if (tables.length != 0) {
                    cmapTable = tables[0];
                    outPlatformID[0] = (int) 0x1;
                } else {
                    // no predefined tables were found, just take the first one
                    for (FontTable2.EncodingPair tablePair : cmap.getEncodingPairs()) {
                        tables = cmap.getSubtables(tablePair.getPlatformId(), tablePair.getEncodingId());
                        if (tables.length != 0) {
                            cmapTable = tables[0];
                            outPlatformID[0] = tablePair.getPlatformId();
                            outSpecID[0] = tablePair.getEncodingId();
                            break;
                        }
                    }
                }
            }
        }

        return cmapTable;
    }

    /**
     * X takes the primary offset if positive, else the alternate if positive, else 0; Y accepts
     * any nonzero value, negative included.
     */
    public static void readOffsets(FontDictionary obj, double[] outX, double[] outY) {
        outX[0] = (double) 0;
        outY[0] = (double) 0;

        if (obj.getOffsets().getX() > 0.0) {
            outX[0] = obj.getOffsets().getX();
        } else if (obj.getOffsets().getAlternateX() > 0.0) {
            outX[0] = obj.getOffsets().getAlternateX();
        }

        if (Math.abs(obj.getOffsets().getY()) > 0.0) {
            outY[0] = obj.getOffsets().getY();
        } else if (Math.abs(obj.getOffsets().getAlternateY()) > 0.0) {
            outY[0] = obj.getOffsets().getAlternateY();
        }

        // A parent overrides both results with its primary offsets unconditionally, even when
        // those are zero.
        if (obj.getParent() != null) {
            outX[0] = obj.getParent().getOffsets().getX();
            outY[0] = obj.getParent().getOffsets().getY();
        }
    }

    /**
     * The dictionary's own full name wins; otherwise name table entries are tried in the listed
     * order.
     */
    public static String getFullFontName(FontDictionary fontDictionary) {
        if (!StringHelper.isNullOrEmpty(fontDictionary.getFullName()))
            return fontDictionary.getFullName();
        NameTable nameTable = fontDictionary.getFont().getName();
        if (nameTable == null)
            return "";

        return findFirstName(nameTable, NameId.FullName,
                NameId.FontFamily,
                NameId.UniqueFontId, NameId.PostScriptName,
                NameId.PostScriptCID, NameId.WwsFamilyName);
    }

    /**
     * Same precedence as getFullFontName, using family name ids.
     */
    public static String getFamilyName(FontDictionary fontDictionary) {
        if (!StringHelper.isNullOrEmpty(fontDictionary.getFamilyName()))
            return fontDictionary.getFamilyName();
        NameTable nameTable = fontDictionary.getFont().getName();
        if (nameTable == null)
            return "";

        return findFirstName(nameTable,
                NameId.FontFamily,
                NameId.PreferredFamily,
                NameId.WwsFamilyName);
    }

    /**
     * A nonzero OS/2 weight class is used as is, for example 700 gives "700". Otherwise a nonzero
     * dictionary weight maps its weight name, where an unrecognized name yields "0". Failing both,
     * it falls back to "400".
     */
    public static String getFontWeightName(FontDictionary fontDictionary) {
        Os2Table os2Table = fontDictionary.getFont().getOs2();
        if (os2Table != null && os2Table.getWeightClass() != 0)
            return IntFormatter.format(os2Table.getWeightClass());
        if (fontDictionary.getWeight() != 0)
            return IntFormatter.format(getWeightValue(fontDictionary.getWeightName()));

        return IntFormatter.format(getWeightValue("Regular"));
    }

    /**
     * Values 1 to 9 map to named widths; any other value reads as "Normal", the same as 5.
     */
    public static String getStretchName(int fontStretch) {
        switch (fontStretch) {
            case 0x0001:
                return "Ultra-condensed";
            case 0x0002:
                return "Extra-condensed";
            case 0x0003:
                return "Condensed";
            case 0x0004:
                return "Semi-condensed";
            case 0x0005:
                return "Normal";
            case 0x0006:
                return "Semi-expanded";
            case 0x0007:
                return "Expanded";
            case 0x0008:
                return "Extra-expanded";
            case 0x0009:
                return "Ultra-expanded";
            default:
                return "Normal";
        }
    }

    /**
     * The first non-empty result wins among OS/2 range bits, then cmap codes, then post glyph
     * names; the post result is returned even when empty.
     */
    public static UnicodeRange[] getUnicodeRanges(FontDictionary fontDictionary) {
        Os2Table os2Table = fontDictionary.getFont().getOs2();
        if (os2Table != null) {
            UnicodeRange[] ranges = collectCoverageRanges(os2Table);
            if (ranges.length != 0)
                return ranges;
        }

        FontTable2 cmapTable = fontDictionary.getFont().getCmap();
        if (cmapTable != null) {
            UnicodeRange[] ranges = collectRangesFromTable(cmapTable);
            if (ranges.length != 0)
                return ranges;
        }

        PostTable postTable = fontDictionary.getFont().getPost();
        if (postTable != null) {
            return collectRangesFromNames(fontDictionary, postTable);
        }

        return new UnicodeRange[0];
    }

    /**
     * Bit index is i + 8*j, scanning each byte from its lowest bit. Each run of set bits closed by
     * a clear bit becomes one range of bit indexes. Example: first byte 0b00000110 yields the
     * range 1..2.
     */
    private static UnicodeRange[] collectCoverageRanges(Os2Table os2Table) {
        List<UnicodeRange> ranges = new ArrayList<UnicodeRange>();

        int startI = -1, endI = -1;
        int basicLatinEndOffset = 127;
        for (int j = 0; j < os2Table.getUnicodeRangeBits().length; j++) {
            for (int i = 0; i < 8; i++) {
                int bidx = i + 8 * j;
                // Stops at bit index 126; the break leaves only the inner loop, so later bytes
                // break immediately.
                if (bidx + 1 > basicLatinEndOffset)
                    break;

                boolean isRangePresent = FontHelper2.isBitSet(
                        os2Table.getUnicodeRangeBits()[j], i);
                if (isRangePresent) {
                    if (startI == -1) {
                        startI = bidx;
                    }
                } else {
                    if (startI != -1) {
                        endI = bidx - 1;
                        ranges.add(new UnicodeRange(
                                startI, endI, (byte) 123));
                        startI = endI = -1;
                    }
                }
            }
        }

        return ranges.toArray(new UnicodeRange[0]);
    }

    private static UnicodeRange[] collectRangesFromTable(FontTable2 cmapTable) {
        CmapSubtable cmapSubtable = cmapTable.getDefaultSubtable();
        if (cmapSubtable == null)
            return new UnicodeRange[0];

        List<Long> codePoints = cmapSubtable.getCharCodes();
        if (codePoints.size() == 0)
            return new UnicodeRange[0];

        // Both bounds start at 0, so codes {65, 90} give the range 0..90; values are narrowed to
        // int.
        int startI = 0, endI = 0;
        for (long codePoint : codePoints) {
            if (startI > codePoint)
                startI = (int) codePoint;
            if (endI < codePoint)
                endI = (int) codePoint;
        }

        return new UnicodeRange[]{new UnicodeRange(
                startI, endI, (byte) 123)};
    }

    private static UnicodeRange[] collectRangesFromNames(FontDictionary fontDictionary,
                                                         PostTable postTable) {
        // Glyph 0 is skipped, so fewer than two glyphs can give no range.
        if (fontDictionary.getGlyphCount() < 2)
            return new UnicodeRange[0];

        long startI = 0, endI = 0;
        for (long i = 1; i < fontDictionary.getGlyphCount(); i++) {
            String name = postTable.getGlyphName(i);
            long code = BasicAllocator.getInstance().getCode(name);
            if (code != 0) {
                // A code of 0 means the name maps to nothing, and startI == 0 marks "unset"; names
                // mapping to 66 and 65 give the range 65..66.
                if (startI == 0 || startI > code)
                    startI = code;
                if (endI < code)
                    endI = code;
            }
        }

        return startI != 0
                ? new UnicodeRange[]{new UnicodeRange(
                (int) startI, (int) endI, (byte) 123)}
                : new UnicodeRange[0];
    }

    /**
     * Returns the text of the first id present in the table without checking whether that text is
     * empty.
     */
    private static String findFirstName(NameTable nameTable, NameId... nameIdsToFind) {
        for (NameId nameId : nameIdsToFind) {
            LanguageMap langMap = nameTable.findName(nameId);
            if (langMap != null) {
                return langMap.getText();
            }
        }
        return "";
    }

}
