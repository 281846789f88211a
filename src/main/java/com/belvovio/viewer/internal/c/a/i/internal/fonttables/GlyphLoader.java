/*
 * Reads glyph location offsets and glyph records from a font stream. It either copies a chosen set
 * of glyphs into new glyph and offset tables, or parses them into GlyphOutline objects. Both
 * buildOutlines and readGlyphMap first call readOffsets, which fills glyphOffsets from the
 * location table. Every later read seeks to glyf.offset plus one of those offsets on the single
 * shared reader, so calls move the stream position and must not overlap. buildOutlines fills the
 * three output streams, whose getters return null until it has run, and readGlyphMap follows
 * composite glyphs recursively, using activeGlyphs to stop cycles.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttables;

import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.ext.lib.graphics.internal.fonts2.FontUtil;
import com.belvovio.viewer.internal.c.a.i.internal.fonts2.IntList;
import com.belvovio.viewer.internal.ext.lib.graphics.internal.fonts2.IntMap;
import com.belvovio.viewer.internal.c.a.i.internal.fonts2.StreamReader2;
import com.belvovio.viewer.internal.c.a.i.internal.fonts2.StreamWriter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

import java.util.HashSet;

public class GlyphLoader {

    private final StreamReader2 reader;
    /**
     * True means each location entry is 16 bits and stores half the byte offset; false means
     * 32-bit byte offsets. The same choice sets the width of the table written by
     * buildOutlineTable.
     */
    private final boolean shortOffsets;
    /**
     * Byte offset of each glyph from the start of the glyph table; glyph i spans glyphOffsets[i]
     * up to glyphOffsets[i + 1].
     */
    private int[] glyphOffsets;
    /**
     * Start of each copied glyph within glyphBytes, plus one final end position, so it holds one
     * more entry than the number of glyphs copied.
     */
    private IntList glyphStarts;
    /**
     * Indices of the glyphs currently being read along one composite chain; readGlyph adds an
     * index on entry and removes it in finally.
     */
    private final HashSet<Integer> activeGlyphs = new HashSet<Integer>();

    /**
     * glyphOutline is written by buildOutlineTable, and glyphBytes and compositeBytes by
     * buildGlyphTables; all three are null before buildOutlines runs.
     */
    private MemoryStream2 glyphOutline;
    private MemoryStream2 glyphBytes;
    private MemoryStream2 compositeBytes;

    public final MemoryStream2 getGlyphOutline() {
        return this.glyphOutline;
    }

    public final MemoryStream2 getGlyphBytes() {
        return this.glyphBytes;
    }

    public final MemoryStream2 getCompositeBytes() {
        return this.compositeBytes;
    }

    public GlyphLoader(StreamReader2 reader, boolean shortOffsets) {
        this.reader = reader;
        this.shortOffsets = shortOffsets;
    }

    /**
     * Order matters: offsets must be read before glyphs are copied, and the offset table is built
     * from the starts that copying records. indexMap is changed, since components not already in
     * it are added with new indices. The result counts glyphs written, so copying 3 glyphs records
     * 4 starts and returns 3.
     */
    public final int buildOutlines(TableRecord loca, TableRecord glyf, CharCode charCode, IntMap indexMap) {
        readOffsets(loca);
        buildGlyphTables(glyf, charCode, indexMap);
        buildOutlineTable();
        return this.glyphStarts.getCount() - 1;
    }

    /**
     * Results are keyed by position i in the copied map, not by the mapped value, and each outline
     * is built with unitsPerEm. A glyph that readGlyph skips still gets an outline with nothing
     * added.
     */
    public final Hashtable2 readGlyphMap(TableRecord loca, TableRecord glyf, IntMap indexMap, int unitsPerEm) {
        readOffsets(loca);
        Hashtable2 result = new Hashtable2();
        IntMap reverseMap = copyIndexMap(indexMap);
        for (int i = 0; i < reverseMap.size(); i++) {
            GlyphOutline outline = new GlyphOutline(unitsPerEm);
            readGlyph(TypeHelper.cast(reverseMap.keyAt(i), int.class).intValue(), glyf, outline);
            result.setItem(i, outline);
        }
        return result;
    }

    /**
     * A glyph may appear several times as sibling components because its index is removed in
     * finally; only a glyph that is its own ancestor is cut off. The empty check needs a next
     * offset, so the last index is never treated as empty.
     */
    private void readGlyph(int characterCode, TableRecord glyf, GlyphOutline outline) {
        // Glyphs outside the offset table, empty glyphs, or glyphs already being read further up a composite chain, add nothing.
        if (characterCode < 0 || characterCode >= this.glyphOffsets.length
                || (characterCode + 1 < this.glyphOffsets.length && this.glyphOffsets[characterCode + 1] == this.glyphOffsets[characterCode])
                || !this.activeGlyphs.add(Integer.valueOf(characterCode))) {
            return;
        }
        try {
            this.reader.getStream().setPosition(glyf.offset + this.glyphOffsets[characterCode]);
            short numberOfContours = this.reader.readInt16();
            // Rewind so the glyph reader sees the contour count again.
            this.reader.getStream().setPosition(this.reader.getStream().getPosition() - 2L);
            // A negative contour count marks a composite glyph.
            if (numberOfContours < 0) {
                readCompositeGlyph(outline, glyf);
            } else {
                readSimpleGlyph(outline);
            }
        } finally {
            this.activeGlyphs.remove(Integer.valueOf(characterCode));
        }
    }

    /**
     * Starts at the contour count, which readGlyph stepped back over. The five 16-bit reads skip
     * that count and the four bounding-box values.
     */
    private void readCompositeGlyph(GlyphOutline outline, TableRecord glyf) {
        this.reader.readInt16();
        this.reader.readInt16();
        this.reader.readInt16();
        this.reader.readInt16();
        this.reader.readInt16();

        int compositeFlags;
        do {
            // The bits follow CompositeFlags. Bit 1 selects 16-bit arguments over bytes, and bit 2
            // says the arguments are an x/y offset. Bits 8, 64 and 128 mean one, two or four
            // transform values follow, and bit 32 means another component follows.
            compositeFlags = this.reader.readUInt32() & 0xFFFF;
            int glyphIndex = this.reader.readUInt32() & 0xFFFF;

            int arg1;
            int arg2;
            if ((compositeFlags & 1) != 0) {
                arg1 = this.reader.readInt16();
                arg2 = this.reader.readInt16();
            } else {
                arg1 = this.reader.readByte();
                arg2 = this.reader.readByte();
            }

            // The transform values are read only to move the stream past them; the outline
            // receives just the offset.
            if ((compositeFlags & 8) != 0) {
                readF2Dot14();
            } else if ((compositeFlags & 64) != 0) {
                readF2Dot14();
                readF2Dot14();
            } else if ((compositeFlags & 128) != 0) {
                readF2Dot14();
                readF2Dot14();
                readF2Dot14();
                readF2Dot14();
            }

            // Saved after this component's data, so the loop resumes at the next component after
            // the recursive read has moved the stream elsewhere.
            long savedPos = this.reader.getStream().getPosition();

            // The arguments become an offset for the component's points only when bit 2 is set.
            if ((compositeFlags & 2) != 0) {
                outline.getBuilder().setOffset((short) arg1, arg2);
            }

            readGlyph(glyphIndex, glyf, outline);

            this.reader.getStream().setPosition(savedPos);
        } while ((compositeFlags & 32) != 0);

        // Instructions follow only the last component, so these are the final component's flags;
        // the instruction bytes are read and skipped.
        if ((compositeFlags & 256) != 0) {
            int instructionCount = this.reader.readUInt32() & 0xFFFF;
            this.reader.readBytes(instructionCount);
        }
    }

    private void readSimpleGlyph(GlyphOutline outline) {
        // Rereads the contour count; the next four values are the bounding box.
        short numberOfContours = this.reader.readInt16();
        this.reader.readInt16();
        this.reader.readInt16();
        this.reader.readInt16();
        this.reader.readInt16();

        int[] contourEnds = new int[numberOfContours];
        for (int i = 0; i < numberOfContours; i++) {
            contourEnds[i] = this.reader.readUInt32() & 0xFFFF;
        }

        // The point count is the largest end index plus one. Ends 3 and 7 give 0 -> 3 -> 4, then 4
        // -> 7 -> 8, so 8 points. Zero contours give zero points.
        int totalFlags = 0;
        for (int endIdx : contourEnds) {
            if (totalFlags < endIdx) totalFlags = endIdx;
            totalFlags++;
        }

        // Instructions are skipped; their length is needed only to reach the flags.
        int instructionCount = this.reader.readUInt32() & 0xFFFF;
        this.reader.readBytes(instructionCount);

        // A flag with the repeat bit is followed by the number of extra copies.
        byte[] flags = new byte[totalFlags];
        for (int i = 0; i < totalFlags; i++) {
            byte b = this.reader.readByte();
            flags[i] = b;
            if (FontUtil.flagsOf(flags[i])[3]) {
                // The clamp stops a repeat count from writing past the array: with 8 points at i =
                // 6 and a count byte of 5, only flags[7] is filled. Advancing i by repeat keeps
                // the copied flags from being read again as new flags.
                int repeat = Math.min(this.reader.readByte() & 0xFF, totalFlags - i - 1);
                for (int j = 0; j < repeat; j++) {
                    flags[i + 1 + j] = b;
                }
                i += repeat;
            }
        }

        // Each entry takes the value read for its point. In the short form, one unsigned byte is
        // read and f[4] picks its sign, so byte 0xC8 with f[4] false gives -200. Otherwise a
        // signed 16-bit value is read, unless f[4] is set, in which case nothing is read and the
        // entry stays 0.
        int[] xCoords = new int[totalFlags];
        for (int i = 0; i < totalFlags; i++) {
            boolean[] f = FontUtil.flagsOf(flags[i]);
            if (f[1]) {
                xCoords[i] = (this.reader.readByte() & 0xFF) * (f[4] ? 1 : -1);
            } else {
                xCoords[i] = f[4] ? xCoords[i] : this.reader.readInt16();
            }
        }

        // Follows the same scheme as x, with f[2] selecting the short form and f[5] giving the
        // sign or the skip.
        int[] yCoords = new int[totalFlags];
        for (int i = 0; i < totalFlags; i++) {
            boolean[] f = FontUtil.flagsOf(flags[i]);
            if (f[2]) {
                yCoords[i] = (this.reader.readByte() & 0xFF) * (f[5] ? 1 : -1);
            } else {
                yCoords[i] = f[5] ? yCoords[i] : this.reader.readInt16();
            }
        }

        int contourIndex = 0;
        for (int i = 0; i < totalFlags; i++) {
            boolean[] f = FontUtil.flagsOf(flags[i]);
            // contourEnds is walked in order, so a point closes a contour only when it equals the
            // next unmatched end index.
            boolean isEnd = contourIndex < contourEnds.length && contourEnds[contourIndex] == i;
            if (isEnd) contourIndex++;
            outline.getBuilder().addPoint(xCoords[i], yCoords[i], f[0], isEnd);
        }
    }

    private float readF2Dot14() {
        short raw = this.reader.readInt16();
        return (float) (raw >> 14) + (raw & 0x3FFF) / 16383;
    }

    /**
     * Leaves the stream just past the table. The count is the length divided by the entry size and
     * rounded down, so a trailing partial entry is ignored.
     */
    private void readOffsets(TableRecord loca) {
        this.reader.getStream().setPosition(loca.offset);

        // Short offsets are stored halved.
        if (this.shortOffsets) {
            int count = loca.length / 2;
            this.glyphOffsets = new int[count];
            for (int i = 0; i < count; i++) {
                // Example: a stored 617 becomes byte offset 1234.
                this.glyphOffsets[i] = (this.reader.readUInt32() & 0xFFFF) * 2;
            }
        } else {
            int count = loca.length / 4;
            this.glyphOffsets = new int[count];
            for (int i = 0; i < count; i++) {
                this.glyphOffsets[i] = this.reader.readInt32();
            }
        }
    }

    /**
     * Writes glyphStarts in location-table form at the input's width: halved 16-bit values when
     * shortOffsets is true, otherwise 32-bit values. Halving keeps a start exactly only when it is
     * even, since 1234 and 1235 both write 617.
     */
    private void buildOutlineTable() {
        this.glyphOutline = new MemoryStream2();
        StreamWriter2 writer = new StreamWriter2(this.glyphOutline);
        int glyphCount = this.glyphStarts.getCount();

        if (this.shortOffsets) {
            for (int i = 0; i < glyphCount; i++) {
                writer.writeInt16(this.glyphStarts.getItem(i) / 2);
            }
        } else {
            for (int i = 0; i < glyphCount; i++) {
                writer.writeInt32(this.glyphStarts.getItem(i));
            }
        }
    }

    // Copies the selected glyphs, renumbering composite components and appending any that are missing.
    private void buildGlyphTables(TableRecord glyf, CharCode charCode, IntMap indexMap) {
        // Keys of the copy are glyph indices in the source font, and values are their new indices.
        IntMap reverseMap = copyIndexMap(indexMap);
        this.glyphStarts = new IntList();
        this.glyphBytes = new MemoryStream2();
        StreamWriter2 glyphWriter = new StreamWriter2(this.glyphBytes);
        this.compositeBytes = new MemoryStream2();
        StreamWriter2 compositeWriter = new StreamWriter2(this.compositeBytes);

        // reverseMap.size() is reread on every pass, so components appended below are copied in
        // turn, together with their own components.
        for (int i = 0; i < reverseMap.size(); i++) {
            // Every selected glyph records a start, even one with no bytes, so an empty glyph
            // shows up as two equal consecutive starts.
            this.glyphStarts.add((int) glyphWriter.getStream().getPosition());
            int characterCode = TypeHelper.cast(reverseMap.keyAt(i), int.class).intValue();

            int byteCount = 0;
            // An index out of range, or the last index, which has no next offset, leaves byteCount
            // at 0 and copies nothing.
            if (characterCode >= 0 && characterCode + 1 < this.glyphOffsets.length) {
                this.reader.getStream().setPosition(glyf.offset + this.glyphOffsets[characterCode]);
                byteCount = this.glyphOffsets[characterCode + 1] - this.glyphOffsets[characterCode];
            }

            if (byteCount > 0) {
                short numberOfContours = this.reader.readInt16();
                if (numberOfContours < 0) {
                    glyphWriter.writeInt16(numberOfContours);
                    // The eight bytes after the contour count are copied unchanged.
                    byte[] header = this.reader.readBytes(8);
                    glyphWriter.write(header, 0, header.length);

                    int flagWord;
                    do {
                        flagWord = this.reader.readUInt32() & 0xFFFF;
                        glyphWriter.writeInt16(flagWord);

                        int glyphIndex = this.reader.readUInt32() & 0xFFFF;
                        int newGlyphIndex;

                        // A component already selected reuses its new index. Any other gets one
                        // more than the value at the last position of reverseMap (after 7 comes 8)
                        // and is added to both maps.
                        Object mapped = indexMap.get(glyphIndex);
                        if (mapped != null) {
                            newGlyphIndex = TypeHelper.cast(mapped, int.class).intValue();
                        } else {
                            newGlyphIndex = reverseMap.valueAt(reverseMap.size() - 1) + 1;
                            indexMap.put(glyphIndex, Integer.valueOf(newGlyphIndex));
                            reverseMap.put(glyphIndex, Integer.valueOf(newGlyphIndex));
                        }

                        // The argument and transform bytes are copied unchanged after the
                        // renumbered index, sized from this component's flags by componentSize.
                        byte[] componentData = this.reader.readBytes(componentSize(flagWord));
                        glyphWriter.writeInt16(newGlyphIndex);
                        glyphWriter.write(componentData, 0, componentData.length);

                    } while ((flagWord & 32) != 0);

                    // The instruction count and bytes are kept only when the last component's
                    // flags ask for them.
                    if ((flagWord & 256) != 0) {
                        int instrCount = this.reader.readUInt32() & 0xFFFF;
                        byte[] instructions = this.reader.readBytes(instrCount);
                        glyphWriter.writeInt16(instrCount);
                        glyphWriter.write(instructions, 0, instructions.length);
                    }
                } else {
                    // Simple glyphs are copied whole starting at their contour count, so the
                    // stream steps back over the value just read.
                    this.reader.getStream().setPosition(this.reader.getStream().getPosition() - 2L);
                    byte[] glyphData = this.reader.readBytes(byteCount);
                    glyphWriter.write(glyphData, 0, glyphData.length);
                }

                // Padding is written after each non-empty glyph, before the next start is
                // recorded, so the following starts include it.
                if (FontUtil.needsPadding(glyphWriter.getStream().getPosition())) {
                    glyphWriter.writeByte((byte) 0);
                }
            }

            // One record per selected glyph goes to compositeBytes, in the same order as
            // glyphStarts, whether or not the glyph had bytes.
            charCode.getGlyphTable(characterCode).getRecord().write(compositeWriter);
        }

        // A closing end position lets the last glyph's length be computed from two starts.
        this.glyphStarts.add((int) glyphWriter.getStream().getPosition());
    }

    // Size of a component's arguments and transform after its flags and glyph index.
    private static int componentSize(int flags) {
        // Example: flags 0x41 (16-bit arguments plus separate x and y scales) give 4 + 4 = 8
        // bytes, and flags 0 give 2.
        int size = (flags & 1) != 0 ? 4 : 2;
        if ((flags & 8) != 0) {
            size += 2;
        } else if ((flags & 64) != 0) {
            size += 4;
        } else if ((flags & 128) != 0) {
            size += 8;
        }
        return size;
    }

    // Builds the inverse map: value becomes key and key becomes value.
    private static IntMap copyIndexMap(IntMap source) {
        // Copies each pair in the source's index order, with each key and value kept in place.
        IntMap map = new IntMap();
        int count = source.size();
        for (int i = 0; i < count; i++) {
            int v = source.valueAt(i);
            int k = TypeHelper.cast(source.keyAt(i), int.class).intValue();
            map.put(k, Integer.valueOf(v));
        }
        return map;
    }

    /**
     * Names the component flag bits; the code tests the same bits as plain numbers.
     */
    @FlagsAttribute2
    private static final class CompositeFlags extends EnumBase {
        public static final int ARG_1_AND_2_ARE_WORDS = 0x00000001;
        public static final int ARGS_ARE_XY_VALUES = 0x00000002;
        public static final int ROUND_XY_TO_GRID = 0x00000004;
        public static final int WE_HAVE_A_SCALE = 0x00000008;
        public static final int RESERVED = 0x00000010;
        public static final int MORE_COMPONENTS = 0x00000020;
        public static final int WE_HAVE_AN_X_AND_Y_SCALE = 0x00000040;
        public static final int WE_HAVE_A_TWO_BY_TWO = 0x00000080;
        public static final int WE_HAVE_INSTRUCTIONS = 0x00000100;
        public static final int USE_MY_METRICS = 0x00000200;

        static {
            // Registers each constant's name and value with EnumBase as a flags enum.
            EnumBase.register(new EnumBase.FlagsEnumInfo(CompositeFlags.class, Integer.class) {
                {
                    addConstant("ARG_1_AND_2_ARE_WORDS", 0x00000001L);
                    addConstant("ARGS_ARE_XY_VALUES", 0x00000002L);
                    addConstant("ROUND_XY_TO_GRID", 0x00000004L);
                    addConstant("WE_HAVE_A_SCALE", 0x00000008L);
                    addConstant("RESERVED", 0x00000010L);
                    addConstant("MORE_COMPONENTS", 0x00000020L);
                    addConstant("WE_HAVE_AN_X_AND_Y_SCALE", 0x00000040L);
                    addConstant("WE_HAVE_A_TWO_BY_TWO", 0x00000080L);
                    addConstant("WE_HAVE_INSTRUCTIONS", 0x00000100L);
                    addConstant("USE_MY_METRICS", 0x00000200L);
                }
            });
        }
    }
}
