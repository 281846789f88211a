/*
 * Reads a glyph location table and glyph data through one shared DataReader. It then either copies
 * a chosen set of glyphs into new glyph, location and metric streams, or collects the outline
 * points of each chosen glyph while following composite components recursively. Both public entry
 * points first call readGlyphOffsets to fill glyphOffsets. The copy path then writes the glyph
 * bytes while recording each start position in locaBuilder, and only afterwards does
 * buildLocaTable turn those positions into the new location table. Every read moves the reader's
 * base stream, so methods seek before each glyph and restore the position after recursion.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.binary.DataReader;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.binary.DataWriter;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.binary.GlyphFlagDecoder;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.binary.IndexMap;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.binary.LocaBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public class GlyfTableRewriter {
    private final DataReader reader;
    private final boolean shortOffsets;
    /**
     * Byte offsets of each glyph from the start of the glyph table, already doubled in short form;
     * glyph i spans from glyphOffsets[i] up to glyphOffsets[i + 1].
     */
    private int[] glyphOffsets;
    /**
     * Marks the glyphs on the current recursion path in readComponents, so a composite that refers
     * back to itself or to an ancestor stops instead of recursing without end.
     */
    private boolean[] glyphsInProgress;
    /**
     * Holds the start position of each copied glyph in glyfStream, plus one final end position;
     * writeGlyphData fills it and buildLocaTable reads it.
     */
    private LocaBuilder locaBuilder;

    /**
     * The three output streams stay null until rewriteGlyphs has run; glyfHintStream receives one
     * metric entry per output glyph, in output order.
     */
    private MemoryStream2 locaStream;
    private MemoryStream2 glyfStream;
    private MemoryStream2 glyfHintStream;

    public final MemoryStream2 getLocaStream() {
        return locaStream;
    }

    public final MemoryStream2 getGlyfStream() {
        return glyfStream;
    }

    public final MemoryStream2 getGlyfHintStream() {
        return glyfHintStream;
    }

    /**
     * shortOffsets selects the location table format for both reading and writing: 16-bit values
     * that are doubled when read, or plain 32-bit values.
     */
    public GlyfTableRewriter(DataReader reader, boolean shortOffsets) {
        this.reader = reader;
        this.shortOffsets = shortOffsets;
    }

    /**
     * The argument maps original glyph indices to output indices. The result is the number of
     * glyphs written, because locaBuilder holds one start per glyph plus the end entry; copying 3
     * glyphs gives 4 entries and returns 3. Composite components can add glyphs during the copy,
     * so the result can exceed the input size. buildLocaTable must run after writeGlyphData,
     * because it reads the locaBuilder that writeGlyphData creates.
     */
    public final int rewriteGlyphs(GlyphRecord locaRecord, GlyphRecord glyfRecord, HorizontalMetrics metrics, IndexMap glyphsToCopy) {
        readGlyphOffsets(locaRecord);
        writeGlyphData(glyfRecord, metrics, glyphsToCopy);
        buildLocaTable();
        return locaBuilder.size() - 1;
    }

    public final AttributeMap readComponents(GlyphRecord locaRecord, GlyphRecord glyfRecord, IndexMap glyphsToRead, int maxDepth) {
        readGlyphOffsets(locaRecord);
        // The array is sized only after readGlyphOffsets, because it needs the glyph count taken
        // from the location table.
        glyphsInProgress = new boolean[glyphOffsets.length];
        AttributeMap glyphs = new AttributeMap();
        // Swaps the input into a map from output index to original glyph index; each result key is
        // the loop position i, and every glyph gets its own CompositeGlyph limited by maxDepth.
        IndexMap remapIds = remapGlyphIndices(glyphsToRead);
        for (int i = 0; i < remapIds.size(); i++) {
            CompositeGlyph glyph = new CompositeGlyph(maxDepth);
            readGlyphAt(TypeHelper.castTo(remapIds.valueAt(i), int.class), glyfRecord, glyph);
            glyphs.put(i, glyph);
        }
        return glyphs;
    }

    /**
     * Leaves the glyph untouched for an out-of-range index, for a glyph already on the recursion
     * path, and for an empty glyph whose next offset equals its own. The emptiness test needs a
     * following entry, so the last index is not checked for it.
     */
    private void readGlyphAt(int index, GlyphRecord glyfRecord, CompositeGlyph glyph) {
        if (index < 0 || index >= glyphOffsets.length || glyphsInProgress[index]
                || (index + 1 < glyphOffsets.length && glyphOffsets[index + 1] == glyphOffsets[index])) {
            return;
        }
        glyphsInProgress[index] = true;
        try {
            // Seeks absolutely, adding the glyph table start to the glyph's relative offset.
            reader.getBaseStream().setPosition(glyfRecord.offset + glyphOffsets[index]);
            short numContours = reader.readInt16();
            // Peeks at the contour count and then steps back two bytes, so that both readers start
            // at the glyph header; a negative count marks a composite glyph.
            reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 2);
            if (numContours < 0) {
                readCompositeComponents(glyph, glyfRecord);
            } else {
                readSimpleGlyph(glyph);
            }
        } finally {
            // Clearing the mark in finally lets the same glyph be reached again through a
            // different parent, so that only true cycles are cut off, even if a read throws.
            glyphsInProgress[index] = false;
        }
    }

    private void readCompositeComponents(CompositeGlyph glyph, GlyphRecord glyfRecord) {
        // These five reads skip the contour count and the four bounding-box values, which is ten
        // header bytes.
        reader.readInt16();
        reader.readInt16();
        reader.readInt16();
        reader.readInt16();
        reader.readInt16();

        int flags;
        do {
            // Each component record holds flags, a glyph index, two arguments of one or two bytes
            // each, and an optional transform of one, two or four F2Dot14 values; the transform is
            // read only to move the stream forward.
            flags = reader.readUInt16() & 0xFFFF;
            int glyphIndex = reader.readUInt16() & 0xFFFF;
            int arg1, arg2;
            if ((flags & CompositeFlags.flagArgsAreWords) != 0) {
                arg1 = reader.readInt16();
                arg2 = reader.readInt16();
            } else {
                arg1 = reader.readByte();
                arg2 = reader.readByte();
            }
            if ((flags & CompositeFlags.flagHaveScale) != 0) {
                readF2Dot14();
            } else if ((flags & CompositeFlags.flagHaveXYScale) != 0) {
                readF2Dot14();
                readF2Dot14();
            } else if ((flags & CompositeFlags.flagHaveTwoByTwo) != 0) {
                readF2Dot14();
                readF2Dot14();
                readF2Dot14();
                readF2Dot14();
            }
            // Saves the position after this record, because the recursive readGlyphAt seeks
            // elsewhere; restoring it afterwards lets the next component record be read from the
            // right place.
            long offset = reader.getBaseStream().getPosition();
            if ((flags & CompositeFlags.flagArgsAreXY) != 0) {
                // When the arguments are xy values, they are stored on the outline before the
                // component's own points are added.
                glyph.getOutline().setOffset((short) arg1, arg2);
            }
            readGlyphAt(glyphIndex, glyfRecord, glyph);
            reader.getBaseStream().setPosition(offset);
        } while ((flags & CompositeFlags.flagMoreComponents) != 0);

        // Instructions that follow the last component are read and discarded.
        if ((flags & CompositeFlags.flagHaveInstructions) != 0) {
            int length = reader.readUInt16() & 0xFFFF;
            reader.readBytes(length);
        }
    }

    private void readSimpleGlyph(CompositeGlyph glyph) {
        short numContours = reader.readInt16();
        reader.readInt16();
        reader.readInt16();
        reader.readInt16();
        reader.readInt16();
        int[] contourEnds = new int[numContours];
        for (int i = 0; i < numContours; i++) {
            contourEnds[i] = reader.readUInt16() & 0xFFFF;
        }
        int numPoints = 0;
        for (int i = 0; i < contourEnds.length; i++) {
            // The point count comes out as one more than the largest end index seen so far; for
            // ends [3, 7], the steps give 4 and then 8.
            numPoints = 1 + (numPoints < contourEnds[i] ? contourEnds[i] : numPoints);
        }
        int instructionCount = reader.readUInt16() & 0xFFFF;
        reader.readBytes(instructionCount);
        byte[] flagList = new byte[numPoints];
        for (int i = 0; i < numPoints; i++) {
            byte flag = reader.readByte();
            flagList[i] = flag;
            // repeat flag: the next byte tells how many more points share this flag
            if (GlyphFlagDecoder.decode(flagList[i])[3]) {
                // The bound i + 1 < numPoints stops a repeat count from running past flagList. A
                // flag at i = 2 with a repeat count of 3 fills indices 3, 4 and 5, and the outer
                // loop then continues at 6.
                for (int k = 0, flagTimes = reader.readByte() & 0xFF; k < flagTimes && i + 1 < numPoints; k++) {
                    flagList[++i] = flag;
                }
            }
        }
        // In the decoded flags, index 1 selects a one-byte magnitude whose sign comes from index
        // 4. Otherwise, a set index 4 keeps the array default of 0, and a clear one reads a signed
        // 16-bit value. The y pass uses indices 2 and 5 in the same way.
        int[] xCoords = new int[numPoints];
        for (int i = 0; i < xCoords.length; i++) {
            boolean[] flags = GlyphFlagDecoder.decode(flagList[i]);
            if (flags[1]) {
                xCoords[i] = (reader.readByte() & 0xFF) * ((flags[4]) ? 1 : -1);
            } else {
                xCoords[i] = flags[4] ? xCoords[i] : reader.readInt16();
            }
        }
        int[] yCoords = new int[numPoints];
        for (int i = 0; i < yCoords.length; i++) {
            boolean[] flags = GlyphFlagDecoder.decode(flagList[i]);
            if (flags[2]) {
                yCoords[i] = (reader.readByte() & 0xFF) * ((flags[5]) ? 1 : -1);
            } else {
                yCoords[i] = flags[5] ? yCoords[i] : reader.readInt16();
            }
        }
        // contourIdx moves through contourEnds in order, and the point whose index equals the
        // current end value is marked as closing its contour.
        int contourIdx = 0;
        for (int i = 0; i < numPoints; i++) {
            boolean[] flags = GlyphFlagDecoder.decode(flagList[i]);
            boolean isContourEnd = contourIdx < contourEnds.length && contourEnds[contourIdx] == i;
            if (isContourEnd) {
                contourIdx++;
            }
            glyph.getOutline().addPoint(xCoords[i], yCoords[i], flags[0], isContourEnd);
        }
    }

    /**
     * Consumes two bytes; every caller discards the returned value, so only the stream advance
     * matters.
     */
    private float readF2Dot14() {
        short value = reader.readInt16();
        return (float) (value >> 14) + (value & 0x3FFF) / 16383;
    }

    private void readGlyphOffsets(GlyphRecord locaRecord) {
        reader.getBaseStream().setPosition(locaRecord.offset);
        if (shortOffsets) {
            // The entry count comes from the table's byte length. A 20-byte short table gives 10
            // entries, and a stored value of 0x0040 becomes offset 128; a 20-byte long table gives
            // 5 entries.
            int glyphCount = locaRecord.length / 2;
            glyphOffsets = new int[glyphCount];
            for (int i = 0; i < glyphCount; i++) {
                glyphOffsets[i] = (reader.readUInt16() & 0xFFFF) * 2;
            }
        } else {
            int glyphCount = locaRecord.length / 4;
            glyphOffsets = new int[glyphCount];
            for (int i = 0; i < glyphCount; i++) {
                glyphOffsets[i] = reader.readInt32();
            }
        }
    }

    private void buildLocaTable() {
        locaStream = new MemoryStream2();
        DataWriter locaTable = new DataWriter(locaStream);

        int glyphCount = locaBuilder.size();
        if (shortOffsets) {
            for (int i = 0; i < glyphCount; i++) {
                // Halving here undoes the doubling done in readGlyphOffsets, so the table is
                // written in the same format it was read in.
                locaTable.writeUInt16(locaBuilder.get(i) / 2);
            }
        } else {
            for (int i = 0; i < glyphCount; i++) {
                locaTable.writeUInt32(locaBuilder.get(i));
            }
        }
    }

    /**
     * Loops over output indices in the swapped map and records each glyph's start before writing
     * it. In composite glyphs, only each component's glyph index is replaced with its output
     * index. The loop bound is read again on every pass, so components added to the maps during
     * the loop are copied later in the same loop.
     */
    private void writeGlyphData(GlyphRecord glyfRecord, HorizontalMetrics metrics, IndexMap indexMap) {
        IndexMap glyphsToCopy = remapGlyphIndices(indexMap);
        locaBuilder = new LocaBuilder();
        glyfStream = new MemoryStream2();
        DataWriter glyfTable = new DataWriter(glyfStream);
        glyfHintStream = new MemoryStream2();
        DataWriter hintTable = new DataWriter(glyfHintStream);
        for (int i = 0; i < glyphsToCopy.size(); i++) {
            locaBuilder.add((int) glyfTable.getBaseStream().getPosition());
            int index = TypeHelper.castTo(glyphsToCopy.valueAt(i), int.class);
            int length;
            if (index >= 0 && index + 1 < glyphOffsets.length) {
                reader.getBaseStream().setPosition(glyfRecord.offset + glyphOffsets[index]);
                // Length is the distance to the next offset; an index out of range, or the last
                // entry, gives length 0, and then no glyph bytes are written.
                length = glyphOffsets[index + 1] - glyphOffsets[index];
            } else {
                length = 0;
            }
            if (length > 0) {
                short numContours = reader.readInt16();
                if (numContours < 0) {
                    // The contour count and the eight bounding-box bytes are copied unchanged
                    // ahead of the component records.
                    glyfTable.writeUInt16(numContours);
                    byte[] twelve = reader.readBytes(8);
                    glyfTable.write(twelve, 0, twelve.length);

                    int flags;
                    do {
                        flags = reader.readUInt16() & 0xFFFF;
                        glyfTable.writeUInt16(flags);
                        int glyphIndex = reader.readUInt16() & 0xFFFF;
                        Object mappedValue = indexMap.get(glyphIndex);
                        int mappedIndex;
                        if (mappedValue != null) {
                            mappedIndex = TypeHelper.castTo(mappedValue, int.class);
                        } else {
                            // An unmapped component gets the number one past the key at the last
                            // position of glyphsToCopy. If that key is 4 and the component is
                            // glyph 37, indexMap gains 37 to 5 and glyphsToCopy gains 5 to 37.
                            mappedIndex = glyphsToCopy.keyAt(glyphsToCopy.size() - 1) + 1;
                            indexMap.add(glyphIndex, mappedIndex);
                            glyphsToCopy.add(mappedIndex, glyphIndex);
                        }
                        // The argument and transform bytes are copied as they are, with their size
                        // taken from the same flags word.
                        byte[] arguments = reader.readBytes(getComponentSize(flags));
                        glyfTable.writeUInt16(mappedIndex);
                        glyfTable.write(arguments, 0, arguments.length);
                    } while ((flags & 32) != 0);

                    if ((flags & 256) != 0) {
                        int length2 = reader.readUInt16() & 0xFFFF;
                        byte[] instructions = reader.readBytes(length2);
                        glyfTable.writeUInt16(length2);
                        glyfTable.write(instructions, 0, instructions.length);
                    }
                } else {
                    // A simple glyph is copied byte for byte over its whole length, so the stream
                    // steps back first to include the contour count that was already read.
                    reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 2);
                    byte[] twelve = reader.readBytes(length);
                    glyfTable.write(twelve, 0, twelve.length);
                }

                // After each non-empty glyph, one zero byte is added whenever needsPadding reports
                // the current position.
                if (GlyphFlagDecoder.needsPadding(glyfTable.getBaseStream().getPosition())) {
                    glyfTable.writeByte((byte) 0);
                }
            }
            // Each output glyph, including an empty one, gets one metric entry, looked up by its
            // original index, which keeps the metric stream in step with the location entries.
            OffsetEntry metric = metrics.getMetric(index);
            (metric.copy()).write(hintTable);
        }
        // The final end position gives the location table n + 1 entries, so the last glyph's
        // length is this value minus its start.
        locaBuilder.add((int) glyfTable.getBaseStream().getPosition());
    }

    /**
     * Counts the bytes that follow the glyph index in a component record, checking the scale flags
     * in the same order as readCompositeComponents. Word arguments with an x and y scale give 4 +
     * 4 = 8; byte arguments with no transform give 2.
     */
    private static int getComponentSize(int flags) {
        int size = ((flags & CompositeFlags.flagArgsAreWords) != 0) ? 4 : 2;
        if ((flags & CompositeFlags.flagHaveScale) != 0)
            size += 2;
        else if ((flags & CompositeFlags.flagHaveXYScale) != 0)
            size += 4;
        else if ((flags & CompositeFlags.flagHaveTwoByTwo) != 0) size += 8;
        return size;
    }

    /**
     * Swaps each key with its value into a new map, so an entry from 10 to 2 becomes 2 to 10; the
     * input map is not changed.
     */
    private static IndexMap remapGlyphIndices(IndexMap glyphsToCopy) {
        IndexMap mapped = new IndexMap();
        int count = glyphsToCopy.size();
        for (int i = 0; i < count; i++) {
            int oldIndex = glyphsToCopy.keyAt(i);
            mapped.add(TypeHelper.castTo(glyphsToCopy.valueAt(i), int.class), oldIndex);
        }
        return mapped;
    }

    /**
     * The addConstant values below must match these field values, because the registry pairs the
     * names with those numbers.
     */
    @ConstantsAttribute
    private static final class CompositeFlags extends EnumBase {
        /// <summary>If set, the arguments are 16-bit (uint16 or int16). If not set, 8-bit (uint8 or int8) arguments
        /// are used.</summary>
        public static final int flagArgsAreWords = 1;
        /// <summary>If set, the arguments are signed xy values. If not set, they are unsigned point indices.</summary>
        public static final int flagArgsAreXY = 2;
        /// <summary>If set and ARGS_ARE_XY_VALUES is also set, the xy values are rounded to the nearest grid line.</summary>
        public static final int flagRoundXYToGrid = 4;
        /// <summary>If set, there is a simple scale for the component. If not set, scale is 1.0.</summary>
        public static final int flagHaveScale = 8;
        /// <summary>Reserved.</summary>
        public static final int flagReserved = 0x0010;
        /// <summary>If set, at least one additional glyph follows this one.</summary>
        public static final int flagMoreComponents = 0x0020;
        /// <summary>If set the x direction will use a different scale from the y direction.</summary>
        public static final int flagHaveXYScale = 0x0040;
        /// <summary>If set there is a 2-by-2 transformation that will be used to scale the component.</summary>
        public static final int flagHaveTwoByTwo = 0x0080;
        /// <summary>If set, instructions for the component character follow the last component.</summary>
        public static final int flagHaveInstructions = 0x0100;
        /// <summary>Use metrics from this component for the compound glyph.</summary>
        public static final int flagUseMyMetrics = 0x0200;

        static {
            EnumBase.register(new EnumBase.FlagsEnumBuilder(CompositeFlags.class, Integer.class) {
                {
                    addConstant("ARG_1_AND_2_ARE_WORDS", 1L);
                    addConstant("ARGS_ARE_XY_VALUES", 2L);
                    addConstant("ROUND_XY_TO_GRID", 4L);
                    addConstant("WE_HAVE_A_SCALE", 8L);
                    addConstant("RESERVED", 16L);
                    addConstant("MORE_COMPONENTS", 32L);
                    addConstant("WE_HAVE_AN_X_AND_Y_SCALE", 64L);
                    addConstant("WE_HAVE_A_TWO_BY_TWO", 128L);
                    addConstant("WE_HAVE_INSTRUCTIONS", 256L);
                    addConstant("USE_MY_METRICS", 512L);
                }
            });
        }
    }
}
