/*
 * Rebuilds the glyph data and location tables of a TrueType font for a chosen subset of glyphs,
 * and can also parse glyph outlines into path builders. Both paths start by loading the location
 * table into locaOffsets through the shared reader, and every method moves that reader's stream
 * position freely. build copies each selected glyph into a new glyf stream, renumbering components
 * of composite glyphs and appending any component glyph not yet selected. It also collects one
 * metrics record per output glyph, then writes a new location table from the recorded start
 * offsets. loadGlyphs instead decodes each selected glyph, following composite components
 * recursively into one builder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.SortedIntList;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

import java.util.HashSet;
import java.util.Set;

public class GlyphTable {

    /**
     * When true, location entries are read and written as 16-bit values holding half the byte
     * offset; when false, as plain ints.
     */
    private boolean longOffsets;
    /**
     * Byte offsets of each glyph relative to the glyf table start, filled by readLocaTable; entry
     * n+1 minus entry n is the length of glyph n.
     */
    private int[] locaOffsets;
    private BinaryReader reader;

    /**
     * Start offset of every glyph written to glyfStream plus one trailing end offset, so its size
     * is the output glyph count plus one.
     */
    private GenericList<java.lang.Integer> glyphOffsets;

    private MemoryStream2 locaStream;
    private MemoryStream2 glyfStream;
    private MemoryStream2 metricsStream;

    /**
     * Glyphs on the current composite recursion path; when an index is already present, recursion
     * stops, which keeps a component cycle from looping forever.
     */
    private final Set<Integer> glyphsBeingRead = new HashSet<Integer>();

    public GlyphTable(BinaryReader reader, boolean longOffsets) {
        this.reader = reader;
        this.longOffsets = longOffsets;
    }

    /**
     * Bit masks for the flags word of each composite glyph component; the static block registers
     * the same values by name with EnumBase.
     */
    @EnumAttribute
    private static final class CompositeFlags extends EnumBase {
        public static final int ARG_1_AND_2_ARE_WORDS = 0x0001;
        public static final int ARGS_ARE_XY_VALUES = 0x0002;
        public static final int ROUND_XY_TO_GRID = 0x0004;
        public static final int WE_HAVE_A_SCALE = 0x0008;
        public static final int RESERVED = 0x0010;
        public static final int MORE_COMPONENTS = 0x0020;
        public static final int WE_HAVE_AN_X_AND_Y_SCALE = 0x0040;
        public static final int WE_HAVE_A_TWO_BY_TWO = 0x0080;
        public static final int WE_HAVE_INSTRUCTIONS = 0x0100;
        public static final int USE_MY_METRICS = 0x0200;

        static {
            register(new EnumBuilder2(CompositeFlags.class, Integer.class) {
                {
                    addValue("ARG_1_AND_2_ARE_WORDS", 1L);
                    addValue("ARGS_ARE_XY_VALUES", 2L);
                    addValue("ROUND_XY_TO_GRID", 4L);
                    addValue("WE_HAVE_A_SCALE", 8L);
                    addValue("RESERVED", 16L);
                    addValue("MORE_COMPONENTS", 32L);
                    addValue("WE_HAVE_AN_X_AND_Y_SCALE", 64L);
                    addValue("WE_HAVE_A_TWO_BY_TWO", 128L);
                    addValue("WE_HAVE_INSTRUCTIONS", 256L);
                    addValue("USE_MY_METRICS", 512L);
                }
            });
        }
    }

    /**
     * Returns the byte count of a component's arguments plus transform data, which writeGlyfTable
     * copies verbatim. Arguments take 4 bytes as words or 2 as bytes, and the scale checks are
     * tried in order so only the first set one counts: flags 0x0009 give 4 + 2 = 6, flags 0x0041
     * give 4 + 4 = 8, flags 0x0000 give 2.
     */
    private static int argumentSize(int flags) {
        int size = (flags & CompositeFlags.ARG_1_AND_2_ARE_WORDS) != 0 ? 4 : 2;
        if ((flags & CompositeFlags.WE_HAVE_A_SCALE) != 0) {
            return size + 2;
        }
        if ((flags & CompositeFlags.WE_HAVE_AN_X_AND_Y_SCALE) != 0) {
            return size + 4;
        }
        if ((flags & CompositeFlags.WE_HAVE_A_TWO_BY_TWO) != 0) {
            return size + 8;
        }
        return size;
    }

    /**
     * Builds the inverse of map, with each value becoming a key mapped to its original key: if
     * glyphMap holds original glyph 37 at new index 2, the copy maps 2 to 37.
     */
    private static SortedIntList copyIntMap(SortedIntList map) {
        SortedIntList copy = new SortedIntList();
        for (int i = 0; i < map.getCount(); i++) {
            int key = map.getKeyAt(i);
            copy.add(TypeHelper.castTo(map.getValueAt(i), int.class), key);
        }
        return copy;
    }

    /**
     * These getters return null until build has run, and each build call replaces all three
     * streams.
     */
    public MemoryStream2 getLocaStream() {
        return locaStream;
    }

    public MemoryStream2 getGlyfStream() {
        return glyfStream;
    }

    public MemoryStream2 getMetricsStream() {
        return metricsStream;
    }


    /**
     * Order matters: writeGlyfTable needs locaOffsets from readLocaTable, and writeLocaTable needs
     * glyphOffsets from writeGlyfTable. The result drops the trailing end offset, giving the
     * number of glyphs written, which can exceed the size of glyphMap on entry because
     * writeGlyfTable adds missing component glyphs to it.
     */
    public int build(TableRecord loca, TableRecord glyf, HorizontalMetrics horizontalMetrics, SortedIntList glyphMap) {
        readLocaTable(loca);
        writeGlyfTable(glyf, horizontalMetrics, glyphMap);
        writeLocaTable();
        return this.glyphOffsets.size() - 1;
    }

    /**
     * Decodes each glyph named in glyphMap into its own GlyphPathBuilder, keyed by its position i
     * in the inverted copy rather than by a map key. glyphMap itself is only read here, so
     * composite components are merged into their parent's builder instead of being renumbered.
     */
    public Dictionary2<Integer, GlyphPathBuilder> loadGlyphs(TableRecord loca, TableRecord glyf, SortedIntList glyphMap, int unitsPerEm) {
        readLocaTable(loca);
        Dictionary2<Integer, GlyphPathBuilder> builders = new Dictionary3<Integer, GlyphPathBuilder>();
        SortedIntList remap = copyIntMap(glyphMap);
        for (int i = 0; i < remap.getCount(); i++) {
            GlyphPathBuilder builder = new GlyphPathBuilder(unitsPerEm);
            readGlyph(TypeHelper.castTo(remap.getValueAt(i), int.class), glyf, builder);
            builders.addItem(i, builder);
        }
        return builders;
    }

    /**
     * Adds one glyph's outline to builder, and does nothing for an index outside locaOffsets, a
     * zero-length glyph, or a glyph already on the recursion path.
     */
    private void readGlyph(int glyph, TableRecord glyf, GlyphPathBuilder builder) {
        if (glyph < 0 || glyph >= locaOffsets.length) {
            return;
        }
        // The last index has no following entry, so it is never treated as empty by this check.
        if (glyph + 1 < locaOffsets.length && locaOffsets[glyph + 1] == locaOffsets[glyph]) {
            // empty glyph: no outline data
            return;
        }
        if (!glyphsBeingRead.add(glyph)) {
            // glyph already referenced on the current component path
            return;
        }
        try {
            // The position is moved to peek at numberOfContours and then rewound, because both
            // glyph readers parse the header from its first field; a negative count marks a
            // composite glyph.
            reader.getBaseStream().setPosition(glyf.offset + locaOffsets[glyph]);
            // read number of contours
            short numberOfContours = reader.readShort();
            // rewind to start of the glyph
            reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - Short.BYTES);
            if (numberOfContours < 0) {
                readCompositeGlyph(builder, glyf);
            } else {
                readSimpleGlyph(builder);
            }
        } finally {
            // Removed in finally so the same glyph can still be read as a later sibling component,
            // and so an exception does not leave it blocked.
            glyphsBeingRead.remove(glyph);
        }
    }

    /**
     * Walks component records until one lacks MORE_COMPONENTS. Offsets and transform values are
     * read only to advance past them, and each referenced glyph's points go straight into the same
     * builder.
     */
    private void readCompositeGlyph(GlyphPathBuilder builder, TableRecord glyf) {
        // read glyph header
        reader.readShort(); // numberOfContours
        reader.readShort(); // xMin
        reader.readShort(); // yMin
        reader.readShort(); // xMax
        reader.readShort(); // yMax

        int flags;
        do {
            flags = reader.readUInt() & 0xffff;
            int glyphIndex = reader.readUInt() & 0xffff;

            // read arguments
            if ((flags & CompositeFlags.ARG_1_AND_2_ARE_WORDS) != 0) {
                reader.readUInt();
                reader.readUInt();
            } else {
                reader.readByte();
                reader.readByte();
            }

            // read transformation data
            if ((flags & CompositeFlags.WE_HAVE_A_SCALE) != 0) {
                readF2Dot14();
            } else if ((flags & CompositeFlags.WE_HAVE_AN_X_AND_Y_SCALE) != 0) {
                readF2Dot14();
                readF2Dot14();
            } else if ((flags & CompositeFlags.WE_HAVE_A_TWO_BY_TWO) != 0) {
                readF2Dot14();
                readF2Dot14();
                readF2Dot14();
                readF2Dot14();
            }

            // readGlyph moves the stream to the component glyph, so the position just after this
            // record is saved and restored before the next record is read.
            long after = reader.getBaseStream().getPosition();
            readGlyph(glyphIndex, glyf, builder);
            reader.getBaseStream().setPosition(after);

            // read next component
            if ((flags & CompositeFlags.MORE_COMPONENTS) == 0) {
                break;
            }
        } while (true);

        // Only the flags of the last component decide whether instructions follow.
        if ((flags & CompositeFlags.WE_HAVE_INSTRUCTIONS) != 0) {
            int instructionLength = reader.readUInt() & 0xffff;
            reader.readBytes(instructionLength);
        }
    }

    /**
     * Parses a simple glyph in file order: header, contour end points, skipped instructions,
     * flags, X values, then Y values. Each point is then passed to the builder's segment list with
     * its on-curve bit and whether it closes a contour.
     */
    private void readSimpleGlyph(GlyphPathBuilder builder) {
        short numberOfContours = reader.readShort();
        reader.readShort(); // xMin
        reader.readShort(); // yMin
        reader.readShort(); // xMax
        reader.readShort(); // yMax

        // read endpointsOfContours
        int[] endpointsOfContours = new int[numberOfContours];
        for (int i = 0; i < numberOfContours; i++) {
            endpointsOfContours[i] = reader.readUInt() & 0xffff;
        }

        // compute points count
        int pointsCount = 0;
        // Each step sets the count to 1 plus the larger of the running count and the end point:
        // for end points 3 and 7, 1 + 3 = 4, then 1 + 7 = 8 points.
        for (int i = 0; i < endpointsOfContours.length; i++) {
            pointsCount =
                    1 +
                            (pointsCount < endpointsOfContours[i]
                                    ? endpointsOfContours[i]
                                    : pointsCount);
        }

        // read instructions
        int instructionLength = reader.readUInt() & 0xffff;
        reader.readBytes(instructionLength);

        // Read point flags
        byte[] flags = new byte[pointsCount];
        for (int i = 0; i < pointsCount; i++) {
            byte flag = reader.readByte();
            flags[i] = flag;

            boolean[] bits = Utils.byteToBits(flags[i]);
            // A repeat count byte follows the flag, and the same flag fills that many following
            // slots while i advances past them, so a flag followed by count 2 fills three slots.
            if (bits[3] /* REPEAT_FLAG */) {
                int repeatCount = reader.readByte() & 0xff;
                for (int r = 0; r < repeatCount; r++) {
                    flags[++i] = flag;
                }
            }
        }

        // Read X coordinates
        int[] xCoords = new int[pointsCount];
        for (int i = 0; i < pointsCount; i++) {
            boolean[] bits = Utils.byteToBits(flags[i]);
            if (bits[1] /* X_SHORT_VECTOR */) {
                // A short vector is one unsigned byte whose sign comes from the same-or-positive
                // bit. Without the short bit, a set same-or-positive bit means no bytes are read
                // and the slot keeps its initial 0; otherwise a signed 16-bit value follows.
                xCoords[i] = (reader.readByte() & 0xff) * (bits[4] /* X_IS_SAME_OR_POSITIVE */ ? 1 : -1);
            } else {
                xCoords[i] = bits[4] /* X_IS_SAME_OR_POSITIVE */ ? xCoords[i] : reader.readShort();
            }
        }

        // Read Y coordinates
        int[] yCoords = new int[pointsCount];
        for (int i = 0; i < pointsCount; i++) {
            boolean[] bits = Utils.byteToBits(flags[i]);
            if (bits[2] /* Y_SHORT_VECTOR */) {
                yCoords[i] = (reader.readByte() & 0xff) * (bits[5] /* Y_IS_SAME_OR_POSITIVE */ ? 1 : -1);
            } else {
                yCoords[i] = bits[5] /* Y_IS_SAME_OR_POSITIVE */ ? yCoords[i] : reader.readShort();
            }
        }

        // endPointIndex moves through endpointsOfContours in step with i: with end points 3 and 7,
        // points 3 and 7 are marked as closing their contours.
        int endPointIndex = 0;
        for (int i = 0; i < pointsCount; i++) {
            boolean[] bits = Utils.byteToBits(flags[i]);
            boolean endOfContour = endpointsOfContours[endPointIndex] == i;

            if (endOfContour) {
                endPointIndex++;
            }

            builder.getSegments().addPoint(
                    xCoords[i],
                    yCoords[i],
                    bits[0] /* ON_CURVE */,
                    endOfContour);
        }
    }

    /**
     * Takes the integer part from the top two bits (the arithmetic shift keeps the sign) and adds
     * the low 14 bits divided by 0x3fff; 0x4000 gives 1 + 0 = 1.0.
     */
    private float readF2Dot14() {
        short value = reader.readShort();
        return (float) (value >> 14) + (float) (value & 0x3fff) / 0x3fff;
    }

    /**
     * The entry count is the table length divided by 2 when longOffsets is true and by 4
     * otherwise, so a 12-byte table gives 6 or 3 entries. In the first form each value is doubled
     * to get a byte offset.
     */
    private void readLocaTable(TableRecord loca) {
        reader.getBaseStream().setPosition(loca.offset);

        if (this.longOffsets) {
            int count = loca.length / Short.BYTES;
            locaOffsets = new int[count];
            for (int i = 0; i < count; i++) {
                locaOffsets[i] = (reader.readUInt() & 0xffff) * 2;
            }
        } else {
            int count = loca.length / Integer.BYTES;
            locaOffsets = new int[count];
            for (int i = 0; i < count; i++) {
                locaOffsets[i] = reader.readInt();
            }
        }
    }

    /**
     * Writes one entry per glyphOffsets element, including the trailing end offset. In the 16-bit
     * form offsets are halved, and writeGlyfTable pads every glyph to an even length, so the
     * halving is exact.
     */
    private void writeLocaTable() {
        this.locaStream = new MemoryStream2();
        BinaryWriter writer = new BinaryWriter(this.locaStream);

        if (this.longOffsets) {
            for (int i = 0; i < glyphOffsets.size(); i++) {
                writer.writeShort(glyphOffsets.get_Item(i) / 2);
            }
        } else {
            for (int i = 0; i < glyphOffsets.size(); i++) {
                writer.writeInt(glyphOffsets.get_Item(i));
            }
        }
    }

    /**
     * Copies each selected glyph's bytes from the source glyf table into glyfStream. The loop
     * bound is read again on every pass because index2glyph can grow while the loop runs.
     */
    private void writeGlyfTable(TableRecord glyf, HorizontalMetrics horizontalMetrics, SortedIntList map) {
        SortedIntList index2glyph = copyIntMap(map);

        this.glyphOffsets = new GenericList<java.lang.Integer>();

        this.glyfStream = new MemoryStream2();
        BinaryWriter writer = new BinaryWriter(this.glyfStream);

        this.metricsStream = new MemoryStream2();
        BinaryWriter metricsWriter = new BinaryWriter(this.metricsStream);

        for (int i = 0; i < index2glyph.getCount(); i++) {
            // The offset is recorded before any bytes are written, so a glyph with no data gets
            // the same offset as the next glyph and reads as empty.
            this.glyphOffsets.addItem((int) writer.getStream().getPosition());

            int index = TypeHelper.castTo(index2glyph.getValueAt(i), int.class);
            int size = 0;
            // An index outside locaOffsets, or the last entry, which has no end offset, leaves
            // size 0, so only its offset and metrics are written.
            if (index >= 0 && index + 1 < locaOffsets.length) {
                reader.getBaseStream().setPosition(glyf.offset + locaOffsets[index]);
                size = locaOffsets[index + 1] - locaOffsets[index];
            }

            if (size > 0) {
                short numberOfContours = reader.readShort();
                if (numberOfContours < 0) {
                    // glyph is composite
                    writer.writeShort(numberOfContours);

                    // Copies the four bounding box shorts unchanged.
                    byte[] dataGlyph = this.reader.readBytes(Short.BYTES * 4);
                    writer.writeBytes(dataGlyph, 0, dataGlyph.length);
                    int flags;
                    do {
                        flags = reader.readUInt() & 0xffff;
                        writer.writeShort(flags);


                        int currentGlype = reader.readUInt() & 0xffff;
                        Object newGlype = map.get(currentGlype);
                        int glypId;
                        if (newGlype != null) {
                            glypId = TypeHelper.castTo(newGlype, int.class);
                        } else {
                            // A component glyph not yet selected gets the key at the last position
                            // of index2glyph plus one. It is added to both maps so the outer loop
                            // copies it later, and map is the caller's glyphMap, which keeps this
                            // entry.
                            glypId = index2glyph.getKeyAt(index2glyph.getCount() - 1) + 1;
                            map.add(currentGlype, glypId);
                            index2glyph.add(glypId, currentGlype);
                        }


                        int argSize = argumentSize(flags);
                        // The component data is read before the remapped index is written, so the
                        // output record holds the flags, the new glyph id, then the same argument
                        // and transform bytes.
                        byte[] data = reader.readBytes(argSize);
                        writer.writeShort(glypId);
                        writer.writeBytes(data, 0, data.length);

                        if ((flags & CompositeFlags.MORE_COMPONENTS) == 0) {
                            break;
                        }
                    } while (true);
                    if ((flags & CompositeFlags.WE_HAVE_INSTRUCTIONS) != 0) {
                        int instructionLength = this.reader.readUInt() & 0xffff;
                        byte[] data = reader.readBytes(instructionLength);
                        writer.writeShort(instructionLength);
                        writer.writeBytes(data, 0, data.length);
                    }
                } else {
                    // glyph is simple
                    this.reader.getBaseStream().setPosition(this.reader.getBaseStream().getPosition() - Short.BYTES);
                    // write glyph data
                    byte[] glyph = this.reader.readBytes(size);
                    // The rewind above returns to numberOfContours, so the whole glyph of size
                    // bytes is copied verbatim.
                    writer.writeBytes(glyph, 0, glyph.length);
                }

                // Pad to an even length
                if (Utils.isOdd(writer.getStream().getPosition())) {
                    // Keeps every glyph start even, which the halved 16-bit location entries rely
                    // on.
                    writer.writeByte((byte) 0);
                }
            }

            // Every output glyph gets one metrics record, including glyphs with no data, so
            // metricsStream stays in the same order as the glyphs.
            EncodingRecord metric = horizontalMetrics.getMetric(index);
            metric.copy().writeRecord(metricsWriter);
        }

        // Add sentinel location, used to compute the length of the last loca.
        this.glyphOffsets.addItem((int) writer.getStream().getPosition());
    }
}
