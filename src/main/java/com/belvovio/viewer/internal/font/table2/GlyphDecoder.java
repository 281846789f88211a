package com.belvovio.viewer.internal.font.table2;

import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteEncoder;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteOrderReader;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteOrderWriter;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.IntList;
import com.belvovio.viewer.internal.collections7.KeyedCollection;
import com.belvovio.viewer.internal.io7.MemoryStream2;

import java.util.HashMap;
import java.util.Map;

/**
 * Decodes the TrueType {@code glyf} and {@code loca} tables.
 *
 * <p>Supports both short ({@code Offset16}) and long ({@code Offset32}) location
 * table formats. Handles both simple glyphs (with point contours encoded via
 * flag, x and y arrays) and compound glyphs (composed of multiple
 * child glyphs with transformation arguments).</p>
 *
 * <p>Usage:</p>
 * <ol>
 *   <li>Construct with a reader and the short-offset format flag.</li>
 *   <li>Call {@link #buildGlyphs} for a font subset, or
 *       {@link #decodeGlyphs} to decode specific glyphs.</li>
 *   <li>Retrieve the results via {@link #getOutlines()},
 *       {@link #getComponentBytes()}, and {@link #getComponentSpans()}.</li>
 * </ol>
 */
public class GlyphDecoder {

    /** Reader for the {@code glyf} and {@code loca} tables. */
    private ByteOrderReader reader;

    /**
     * Start offset of each glyph written to {@link #componentBytes},
     * followed by the end offset of the last glyph.
     */
    private IntList glyphIndexTable;

    /**
     * Array of all glyph offsets (loca table entries) from the input font.
     */
    private int[] glyphOffsets;

    /** Offset table written from {@link #glyphIndexTable} (output). */
    private MemoryStream2 outlines;

    /** Glyph data of the subset glyphs (output). */
    private MemoryStream2 componentBytes;

    /** Metric records of the subset glyphs (output). */
    private MemoryStream2 componentSpans;

    /** Whether the loca table uses short offsets (1/2 scale). */
    private boolean shortLocaFormat;

    /**
     * Returns the offset table of the subset glyphs.
     *
     * @return a {@link MemoryStream2} containing the offset table
     */
    public MemoryStream2 getOutlines() { return outlines; }

    /**
     * Returns the glyph data of the subset glyphs.
     *
     * @return a {@link MemoryStream2} containing the glyph data
     */
    public MemoryStream2 getComponentBytes() { return componentBytes; }

    /**
     * Returns the metric records of the subset glyphs.
     *
     * @return a {@link MemoryStream2} containing per-glyph metric records
     */
    public MemoryStream2 getComponentSpans() { return componentSpans; }

    /**
     * Constructs a new glyph decoder.
     *
     * @param reader          the reader positioned over the {@code glyf} and
     *                        {@code loca} tables
     * @param shortLocaFormat {@code true} if the loca table uses short (Offset16)
     *                        offsets; {@code false} for long (Offset32)
     */
    public GlyphDecoder(ByteOrderReader reader, boolean shortLocaFormat) {
        this.reader = reader;
        this.shortLocaFormat = shortLocaFormat;
    }

    /**
     * Builds all glyph data (offset table, glyph data and metrics)
     * from the mapping of original to new glyph indices.
     *
     * <p>This is the main entry point for font subsetting. It:</p>
     * <ol>
     *   <li>Reads glyph offsets from the loca table.</li>
     *   <li>Copies the glyph data and metric records of all mapped glyphs,
     *       adding components of compound glyphs to the mapping.</li>
     *   <li>Writes the offset table of the copied glyphs.</li>
     * </ol>
     *
     * @param locaTable the parsed {@code loca} table header
     * @param glyfTable the parsed {@code glyf} table header
     * @param htmxTable the parsed metrics table
     * @param indexMap  mapping of original to new glyph indices
     * @return the number of glyphs written
     */
    public int buildGlyphs(
            TableHeader locaTable,
            TableHeader glyfTable,
            HmtxTable htmxTable,
            KeyedCollection<Integer, Integer> indexMap) {
        readGlyphOffsets(locaTable);
        buildComponentTables(glyfTable, htmxTable, indexMap);
        buildOutlineTable();
        return glyphIndexTable.size() - 1;
    }

    /**
     * Decodes the contours of the glyphs in the given mapping.
     *
     * <p>For each glyph in the given mapping, creates a
     * {@link GlyphPathBuilder} and decodes the corresponding glyph
     * data into it.</p>
     *
     * @param locaTable the parsed {@code loca} table header
     * @param glyfTable the parsed {@code glyf} table header
     * @param indexMap  mapping of original to new glyph indices
     * @param scale     value passed to each {@link GlyphPathBuilder}
     * @return a map of position in the mapping to the resulting {@link GlyphPathBuilder}
     */
    public Map<Integer, GlyphPathBuilder> decodeGlyphs(
            TableHeader locaTable, TableHeader glyfTable,
            KeyedCollection<Integer, Integer> indexMap,
            int scale) {
        readGlyphOffsets(locaTable);

        HashMap<Integer, GlyphPathBuilder> result = new HashMap<>();
        indexMap = copyIndexMap(indexMap);

        for (int i = 0; i < indexMap.size(); i++) {
            GlyphPathBuilder contours = new GlyphPathBuilder(scale);
            decodeGlyphAt(indexMap.getValues().getItem(i).intValue(), glyfTable, contours);
            result.put(Integer.valueOf(i), contours);
        }

        return result;
    }

    /**
     * Decodes a single top-level glyph at the given index.
     * Delegates to {@link #decodeGlyphEntry} with nesting level {@code -1}.
     *
     * @param glyphIndex the original glyph index to decode
     * @param glyfTable  the parsed {@code glyf} table header
     * @param contours   the path builder for accumulating contour data
     */
    private void decodeGlyphAt(int glyphIndex, TableHeader glyfTable, GlyphPathBuilder contours) {
        decodeGlyphEntry(glyphIndex, glyfTable, contours, -1);
    }

    /**
     * Decodes a glyph entry from the {@code glyf} table, dispatching to either
     * simple or compound glyph handling.
     *
     * <p>Skips empty glyphs, then seeks to the glyph offset and peeks at the
     * {@code numberOfContours} short to determine whether this is a simple
     * glyph (positive contours) or a compound glyph (negative contours).</p>
     *
     * @param glyphIndex   the original glyph index to decode
     * @param glyfTable    the parsed {@code glyf} table header
     * @param contours     the path builder for accumulating contour data
     * @param nestingDepth the position of the glyph within a compound glyph
     *                       ({@code -1} for top-level, >= 0 for compound components)
     */
    private void decodeGlyphEntry(int glyphIndex, TableHeader glyfTable, GlyphPathBuilder contours, int nestingDepth) {
        if (glyphIndex < 0 || glyphIndex >= glyphOffsets.length)
            return;

        if (glyphIndex < glyphOffsets.length - 1 && glyphOffsets[glyphIndex] == glyphOffsets[glyphIndex + 1])
            return;

        reader.getStream().setPosition(glyfTable.offset + glyphOffsets[glyphIndex]);

        short numberOfContours = reader.readShort();
        reader.getStream().setPosition(reader.getStream().getPosition() - 2);

        // Compound glyphs are only expanded at the top level
        if (numberOfContours < 0 && nestingDepth < 0) {
            decodeCompoundGlyph(contours, glyfTable);
            return;
        }

        if (numberOfContours > 0) {
            decodeSimpleGlyph(contours);
            return;
        }
    }

    /**
     * Decodes a compound glyph by iterating through its child components.
     *
     * <p>Skips the glyph header (five shorts) and then reads component
     * records. Each component contains:</p>
     * <ul>
     *   <li>2-byte flags indicating argument format and transformation</li>
     *   <li>2-byte child glyph index</li>
     *   <li>Component arguments: either 2 bytes or 2 words, signed or
     *       unsigned based on flags</li>
     *   <li>Optional scale values (1 word, 2 words, or 4 words) for
     *       uniform scale, x/y scale, or 2x2 transformation matrix</li>
     * </ul>
     *
     * <p>Continues reading components while the
     * {@code MORE_COMPONENTS} flag (0x20) is set. After all components are
     * processed, skips the instruction data if the
     * {@code HAVE_INSTRUCTIONS} flag (0x100) is present.</p>
     *
     * @param contours    the path builder for accumulating contour data
     * @param glyfTable   the parsed {@code glyf} table header
     */
    private void decodeCompoundGlyph(GlyphPathBuilder contours, TableHeader glyfTable) {
        reader.readShort(); // numberOfContours
        reader.readShort(); // xMin
        reader.readShort(); // yMin
        reader.readShort(); // xMax
        reader.readShort(); // yMax
        int nestingDepth = 0;
        int flags;

        while (true) {
            int id = 0;
            int argument3 = 0;
            int argument4 = 0;
            float value_a = 1.0F;
            float value_b = 0.0F;
            float value_c = 0.0F;
            float value_d = 1.0F;

            flags = reader.readUInt() & 0xFFFF; // flags
            int glyphIndex = reader.readUInt() & 0xFFFF; // subGlyphIndex

            if ((flags & 0x1) != 0) {
                if ((flags & 0x2) != 0) {
                    argument3 = reader.readShort(); // argument3 (words)
                    argument4 = reader.readShort(); // argument4 (words)
                } else {
                    argument3 = reader.readUInt(); // argument3 (unsigned words)
                    argument4 = reader.readUInt(); // argument4 (unsigned words)
                }
            } else {
                if ((flags & 0x2) != 0) {
                    argument3 = reader.readSignedByte(); // argument3 (bytes)
                    argument4 = reader.readSignedByte(); // argument4 (bytes)
                } else {
                    argument3 = reader.readByte(); // argument3 (unsigned bytes)
                    argument4 = reader.readByte(); // argument4 (unsigned bytes)
                }
            }

            if ((flags & 0x8) != 0) // WE_HAVE_A_SCALE
            {
                value_a = value_d = readF2Dot14(); // uniform scale
            } else if ((flags & 0x40) != 0) // WE_HAVE_AN_X_AND_Y_SCALE
            {
                value_a = readF2Dot14(); // x scale
                value_d = readF2Dot14(); // y scale
            } else if ((flags & 0x80) != 0) // WE_HAVE_A_TWO_BY_TWO
            {
                value_a = readF2Dot14(); // x scale
                value_b = readF2Dot14(); // 01 scale
                value_c = readF2Dot14(); // 10 scale
                value_d = readF2Dot14(); // y scale
            }

            contours.getContour().setTransform(value_a, value_b, value_c, value_d);

            if ((flags & 0x2) != 0) // ARGS_ARE_XY_VALUES
                contours.getContour().moveTo(argument3, argument4);

            long position = reader.getStream().getPosition();
            decodeGlyphEntry(glyphIndex, glyfTable, contours, nestingDepth);
            reader.getStream().setPosition(position);

            if ((flags & 0x20) == 0) // MORE_COMPONENTS
                break;

            nestingDepth += 1;
        }

        if ((flags & 0x100) != 0) // HAVE_INSTRUCTIONS
        {
            int instructionsCount = reader.readUInt() & 0xFFFF;
            reader.readBytes(instructionsCount);
        }
    }

    /**
     * Decodes a simple glyph's point contours from the {@code glyf} table.
     *
     * <p>Reads the following sequence of data:</p>
     * <ol>
     *   <li>numberOfContours and the bounding box (xMin, yMin, xMax, yMax)</li>
     *   <li>Contour endpoint indices (numberOfContours words)</li>
     *   <li>Instructions length and instruction bytes</li>
     *   <li>Flag array (byte-encoded, supporting repeat flags)</li>
     *   <li>X-coordinate array</li>
     *   <li>Y-coordinate array</li>
     * </ol>
     *
     * <p>Flags control whether a coordinate is stored as a byte or a word,
     * and the on-curve status of each point.</p>
     *
     * @param contours the path builder to populate with contour points
     */
    private void decodeSimpleGlyph(GlyphPathBuilder contours) {
        short numberOfContours = reader.readShort(); // numberOfContours
        reader.readShort(); // xMin
        reader.readShort(); // yMin
        reader.readShort(); // xMax
        reader.readShort(); // yMax

        int[] endPoints = new int[numberOfContours];
        for (int i = 0; i < numberOfContours; i++)
            endPoints[i] = reader.readUInt() & 0xFFFF;

        int pointsCount = 0;
        for (int i = 0; i < endPoints.length; i++)
            pointsCount = 1 + (pointsCount < endPoints[i] ? endPoints[i] : pointsCount);

        int instructionsCount = reader.readUInt() & 0xFFFF;
        reader.readBytes(instructionsCount);

        byte[] flags = new byte[pointsCount];

        for (int i = 0; i < pointsCount; i++) {
            byte flag = reader.readByte();
            flags[i] = flag;

            boolean[] bitFlags = ByteEncoder.getBits(flags[i]);

            if (bitFlags[3]) // REPEAT
            {
                int repeatCount = reader.readByte() & 0xFF;

                for (int j = 0; j < repeatCount && i + 1 < pointsCount; j++) {
                    ++i;
                    flags[i] = flag;
                }
            }
        }

        int[] xCoordinates = new int[pointsCount];
        for (int i = 0; i < pointsCount; i++) {
            boolean[] bitFlags = ByteEncoder.getBits(flags[i]);

            if (bitFlags[1]) // SHORT_X_VECTOR
                xCoordinates[i] = (reader.readByte() & 0xFF) * (bitFlags[4] ? 1 : -1); // SAME_OR_POSITIVE
            else if (!bitFlags[4]) // SAME_SIGN_FOR_X
                xCoordinates[i] = reader.readShort();
            else
                xCoordinates[i] = xCoordinates[i];
        }

        int[] yCoordinates = new int[pointsCount];
        for (int i = 0; i < pointsCount; i++) {
            boolean[] bitFlags = ByteEncoder.getBits(flags[i]);

            if (bitFlags[2]) // SHORT_Y_VECTOR
                yCoordinates[i] = (reader.readByte() & 0xFF) * (bitFlags[5] ? 1 : -1); // SAME_OR_POSITIVE
            else if (!bitFlags[5]) // SAME_SIGN_FOR_Y
                yCoordinates[i] = reader.readShort();
            else
                yCoordinates[i] = yCoordinates[i];
        }

        for (int i = 0, index = 0; i < pointsCount; i++) {
            boolean[] bitFlags = ByteEncoder.getBits(flags[i]);
            boolean lastPoint = index < endPoints.length && endPoints[index] == i;
            if (lastPoint)
                ++index;

            contours.getContour().addPoint(xCoordinates[i], yCoordinates[i], bitFlags[0], lastPoint); // ON_CURVE_POINT
        }
    }

    /**
     * Reads a 2.14 fixed-point number and converts it to a float.
     *
     * <p>Format: upper 2 bits are integer part, lower 14 bits are fractional.</p>
     *
     * @return the float value in the range typically [-2.0, 2.0)
     */
    private float readF2Dot14() {
        short v = reader.readShort();
        return (v >> 14) + (v & 16383) / 16384F;
    }

    /**
     * Reads the glyph offset table from the {@code loca} table.
     *
     * <p>Supports both short and long offset formats:</p>
     * <ul>
     *   <li>Short format (Offset16): values are 16-bit unsigned words,
     *       multiplied by 2 for byte offsets</li>
     *   <li>Long format (Offset32): values are 32-bit signed integers,
     *       used directly as byte offsets</li>
     * </ul>
     *
     * @param locaTable the parsed {@code loca} table header
     */
    private void readGlyphOffsets(TableHeader locaTable) {
        reader.getStream().setPosition(locaTable.offset);

        if (shortLocaFormat) {
            glyphOffsets = new int[locaTable.length / 2];
            for (int i = 0; i < glyphOffsets.length; i++)
                glyphOffsets[i] = (reader.readUInt() & 0xFFFF) * 2;
        } else {
            glyphOffsets = new int[locaTable.length / 4];
            for (int i = 0; i < glyphOffsets.length; i++)
                glyphOffsets[i] = reader.readInt();
        }
    }

    /**
     * Builds the offset table from the glyph index table.
     *
     * <p>Writes a new loca-format table using short offsets (dividing by 2)
     * or long offsets depending on the font's {@code shortLocaFormat} flag.</p>
     */
    private void buildOutlineTable() {
        outlines = new MemoryStream2();
        ByteOrderWriter writer = new ByteOrderWriter(outlines);

        if (shortLocaFormat) {
            for (int i = 0; i < glyphIndexTable.size(); i++)
                writer.writeShort(glyphIndexTable.get(i) / 2);
        } else {
            for (int i = 0; i < glyphIndexTable.size(); i++)
                writer.writeInt(glyphIndexTable.get(i));
        }
    }

    /**
     * Copies the glyph data and metrics of all mapped glyphs.
     *
     * <p>For each glyph:</p>
     * <ol>
     *   <li>Record the current output offset in the glyph index table.</li>
     *   <li>Seek to the glyph in the input.</li>
     *   <li>If the glyph is compound (negative contours): rewrite
     *       component references using the new index map, adding unmapped
     *       components to it; copy the bounding box and the transformation
     *       arguments; copy instructions if present.</li>
     *   <li>If the glyph is simple: copy the glyph data verbatim.</li>
     *   <li>Pad with a zero byte when needed.</li>
     *   <li>Write the metric record from the input metric table.</li>
     * </ol>
     *
     * @param glyfTable     the parsed {@code glyf} table header
     * @param hmtxTable     the parsed metrics table
     * @param glyphIndexMap mapping from original to new indices
     */
    private void buildComponentTables(TableHeader glyfTable, HmtxTable hmtxTable, KeyedCollection<Integer, Integer> glyphIndexMap) {
        KeyedCollection<Integer, Integer> indexMap = copyIndexMap(glyphIndexMap);

        glyphIndexTable = new IntList();
        componentBytes = new MemoryStream2();
        ByteOrderWriter writer = new ByteOrderWriter(componentBytes);

        componentSpans = new MemoryStream2();
        ByteOrderWriter spanWriter = new ByteOrderWriter(componentSpans);

        for (int i = 0; i < indexMap.size(); i++) {
            glyphIndexTable.add((int)writer.getStream().getPosition());

            int key = indexMap.getValues().getItem(i).intValue();

            // Empty glyphs and glyphs outside the loca table have no data
            int length = key >= 0 && key + 1 < glyphOffsets.length
                    ? glyphOffsets[key + 1] - glyphOffsets[key]
                    : 0;
            if (length > 0) {
                reader.getStream().setPosition(glyfTable.offset + glyphOffsets[key]);

                short numberOfContours = reader.readShort();

                // Compound glyph
                if (numberOfContours < 0) {
                    writer.writeShort(numberOfContours); // numberOfContours

                    byte[] bytes = reader.readBytes(8);
                    writer.writeBytes(bytes, 0, bytes.length); // xMin, yMin, xMax, yMax

                    int flags;
                    do {
                        flags = reader.readUInt() & 0xFFFF;
                        writer.writeShort(flags); // flags

                        int subGlyphIndex = reader.readUInt() & 0xFFFF;

                        Object[] temp = new Object[] { 0 };
                        if (glyphIndexMap.tryGetValue(subGlyphIndex, temp))
                            subGlyphIndex = (Integer) temp[0];
                        else {
                            int newValue = indexMap.getKeys().getItem(indexMap.size() - 1) + 1;
                            glyphIndexMap.addItem(subGlyphIndex, Integer.valueOf(newValue));
                            indexMap.addItem(Integer.valueOf(newValue), subGlyphIndex);
                            subGlyphIndex = newValue;
                        }

                        int componentBytesLength = getComponentSize(flags);
                        bytes = reader.readBytes(componentBytesLength);

                        // Write glyph index and transformation operators
                        // to component bytes table
                        writer.writeShort(subGlyphIndex);
                        writer.writeBytes(bytes, 0, bytes.length);
                    } while ((flags & 0x20) != 0); // MORE_COMPONENTS

                    // Copy instruction bytes
                    if ((flags & 0x100) != 0) // HAVE_INSTRUCTIONS
                    {
                        int instructionsCount = reader.readUInt() & 0xFFFF;
                        byte[] instructions = reader.readBytes(instructionsCount);

                        writer.writeShort(instructionsCount);
                        writer.writeBytes(instructions, 0, instructions.length);
                    }

                } else {
                    // Simple glyph
                    reader.getStream().setPosition(reader.getStream().getPosition() - 2);
                    byte[] bytes = reader.readBytes(length);
                    writer.writeBytes(bytes, 0, bytes.length);
                }

                // Pad with a zero byte when needed
                if (ByteEncoder.needsPadding(writer.getStream().getPosition()))
                    writer.writeByte((byte)0);
            }

            // Write glyph metrics
            hmtxTable.getMetric(key).copy().writeTo(spanWriter);
        }

        glyphIndexTable.add((int)writer.getStream().getPosition());
    }

    /**
     * Calculates the size in bytes of the arguments and scale values of a
     * component record for the given composite flags.
     *
     * <ul>
     *   <li>Bit 0 ({@code ARGS_ARE_WORDS}): 4 bytes for the argument pair vs 2</li>
     *   <li>Bit 3 ({@code WE_HAVE_A_SCALE}): 2 bytes (1 word) scale</li>
     *   <li>Bit 6 ({@code WE_HAVE_AN_X_AND_Y_SCALE}): 4 bytes (2 words) for x and y scale</li>
     *   <li>Bit 7 ({@code WE_HAVE_A_TWO_BY_TWO}): 8 bytes (4 words) for xx, xy, yx, yy</li>
     * </ul>
     *
     * @param flags the component flags
     * @return the byte count of the arguments and scale values
     */
    private static int getComponentSize(int flags) {
        int size;

        if ((flags & 0x1) != 0) {
            // 2 arguments with 2 bytes
            size = 4;
        } else {
            // 2 arguments with 1 byte
            size = 2;
        }

        if ((flags & 0x8) != 0) // WE_HAVE_A_SCALE
            size += 2; // scale
        else if ((flags & 0x40) != 0) // WE_HAVE_AN_X_AND_Y_SCALE
            size += 4; // x scale, y scale
        else if ((flags & 0x80) != 0) // WE_HAVE_A_TWO_BY_TWO
            size += 8; // xx, xy, yx, yy scale

        return size;
    }

    /**
     * Returns a new map with the keys and values of the given map swapped.
     *
     * @param indexMap the map to invert
     * @return a new {@link KeyedCollection} mapping each value to its key
     */
    private static KeyedCollection<Integer, Integer> copyIndexMap(KeyedCollection<Integer, Integer> indexMap) {
        KeyedCollection<Integer, Integer> result = new KeyedCollection<Integer, Integer>();

        for (int i = 0; i < indexMap.size(); i++) {
            Integer value = indexMap.getKeys().getItem(i);
            Integer key = indexMap.getValues().getItem(i);
            result.addItem(key, value);
        }

        return result;
    }
}
