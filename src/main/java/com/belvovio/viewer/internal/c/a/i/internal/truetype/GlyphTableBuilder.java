/*
 * Rebuilds a block of glyph records and its offset table from three compact streams: glyph data
 * with per-point flags and deltas, signed push values, and raw instruction bytes. readGlyphs
 * decodes every glyph, pulling from the three readers in a fixed interleaved order, and requires
 * each stream to be used up exactly. buildGlyphTable then decides whether offsets need 32-bit
 * entries. createTable serializes the glyphs padded to 4 bytes, writes the offset table, and folds
 * bounding boxes, instruction sizes and metrics from HorizontalMetricsTable into a GlyphTableInfo.
 * The readers are shared cursors, so decode steps must run in the order shown.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ArrayCopier;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class GlyphTableBuilder {
    /**
     * Marker bytes that readPushCount and readPushSigned compare against the first byte of each
     * encoded value; some pairs share the same value.
     */
    private static final byte WORD_PUSH_MARKER = -3;
    private static final byte WORD_PUSH_OFFSET_2 = -2;
    private static final byte BYTE_PUSH_OFFSET_1 = -1;
    private static final byte WORD_PUSH_MARKER_ALT = -3;
    private static final byte NEGATE_MARKER = -6;
    private static final byte NEGATE_MARKER_ALT = -6;
    private static final byte REPEAT_MARKER = -5;
    private static final byte REPEAT_MARKER_2 = -4;
    /**
     * glyphData is also copied from directly in readCompositeGlyph, and pushData is peeked
     * directly in readPushValues without moving pushReader.
     */
    private byte[] glyphData;
    private byte[] pushData;
    private byte[] instructions;
    /**
     * Each reader is a cursor over its array, and every read method advances it. Glyph i decodes
     * correctly only if all earlier glyphs consumed exactly their own bytes from all three
     * streams.
     */
    private ByteReader glyphReader;
    private ByteReader pushReader;
    private ByteReader instructionReader;

    public GlyphTableBuilder(byte[] glyphData, byte[] pushData, byte[] instructions) {

        this.glyphData = glyphData;
        this.pushData = pushData;
        this.instructions = instructions;
        this.glyphReader = new ByteReader(glyphData);
        this.pushReader = new ByteReader(pushData);
        this.instructionReader = new ByteReader(instructions);
    }

    /**
     * numberOfGlyphs must match the streams: too few glyphs leave bytes unread and make readGlyphs
     * throw its length check. The result's composite flag is true once the running padded size,
     * halved, exceeds 65535.
     */
    public GlyphTableInfo buildGlyphTable(int numberOfGlyphs, HorizontalMetricsTable metrics) {
        GlyphBase[] glyphs = readGlyphs(numberOfGlyphs);
        long position = 0;
        boolean composite = false;
        for (int i = 0; i < numberOfGlyphs; i++) {
            // Each glyph size is rounded up to a multiple of 4, for example 13 becomes (13 + 3) &
            // ~3 = 16. The masks keep the running total in unsigned 32-bit range.
            position = (position & 0xffffffffL) + ((glyphs[i].getSize() + 4 - 1) & ~3 & 0xffffffffL);

            // Halved offsets above 0xFFFF need 32-bit entries in the offset table
            if ((position & 0xffffffffL) / 2 > 65535) {
                composite = true;
                break;
            }
        }

        return createTable(glyphs, composite, metrics);
    }

    /**
     * Needs at least one glyph, because glyph 0 seeds every bound and metric before the loop folds
     * in glyphs 1 to n-1.
     */
    private GlyphTableInfo createTable(GlyphBase[] glyphs, boolean composite, HorizontalMetricsTable metrics) {
        GlyphBase glyph0 = glyphs[0];
        GlyphTableInfo table = new GlyphTableInfo();


        table.glyphBytes = writeGlyphData(glyphs);
        table.composite = composite;
        table.pushBytes = writeOffsets(composite, glyphs);
        table.maxX = glyph0.xMax;
        table.maxY = glyph0.yMax;
        table.minX = glyph0.xMin;
        table.minY = glyph0.yMin;
        table.maxInstructions = Array2.wrap(glyph0.instructions).getLength();
        if (glyph0 instanceof CompositeGlyph) {
            // componentCount is overwritten, not summed, so it ends up holding the count of the
            // last composite glyph in order.
            table.componentCount = ((CompositeGlyph) glyph0).componentCount;
        }


        short minLsb = metrics.getLeftSideBearing(0);
        int maxAdvance = metrics.getAdvanceWidth(0);
        // The right side bearing is the advance minus the left bearing minus the box width. For
        // example, advance 600, lsb 50 and width 400 give rsb 150 and extent 450.
        short minRsb = (short) ((maxAdvance & 0xffff) - minLsb - (glyph0.xMax - glyph0.xMin));
        short maxExtent = (short) (minLsb + (glyph0.xMax - glyph0.xMin));

        table.minLsb = minLsb;
        table.maxAdvance = maxAdvance;
        table.minRsb = minRsb;
        table.maxExtent = maxExtent;

        for (int i = 1; i < glyphs.length; i++) {
            GlyphBase glyph = glyphs[i];

            if (glyph.xMax > table.maxX) {
                table.maxX = glyph.xMax;
            }

            if (glyph.yMax > table.maxY) {
                table.maxY = glyph.yMax;
            }

            if (glyph.xMin < table.minX) {
                table.minX = glyph.xMin;
            }

            if (glyph.yMin < table.minY) {
                table.minY = glyph.yMin;
            }

            // The stored maximum is compared as an unsigned 16-bit value.
            if ((table.maxInstructions & 0xffff) < Array2.wrap(glyph.instructions).getLength()) {
                table.maxInstructions = Array2.wrap(glyph.instructions).getLength();
            }

            if (glyph instanceof CompositeGlyph) {
                table.componentCount = ((CompositeGlyph) glyph).componentCount;
            }


            short lsb = metrics.getLeftSideBearing(i);
            int aw = metrics.getAdvanceWidth(i);
            short rsb = (short) ((aw & 0xffff) - lsb - (glyph.xMax - glyph.xMin));
            short extent = (short) (lsb + (glyph.xMax - glyph.xMin));

            if (lsb < table.minLsb) {
                table.minLsb = lsb;
            }

            if (rsb < table.minRsb) {
                table.minRsb = rsb;
            }

            // Advances are compared as unsigned 16-bit values, so an advance that is negative as a
            // short ranks as large.
            if ((aw & 0xffff) > (table.maxAdvance & 0xffff)) {
                table.maxAdvance = aw;
            }

            if (extent > table.maxExtent) {
                table.maxExtent = extent;
            }
        }

        return table;
    }

    /**
     * Sizes the buffer as the sum of padded glyph sizes. This matches the offsets computed in
     * writeOffsets, which apply the same rounding.
     */
    private byte[] writeGlyphData(GlyphBase[] glyphs) {
        int totalSize = 0;
        for (GlyphBase glyph : glyphs) {
            totalSize += (glyph.getSize() + 4 - 1) & ~3;
        }

        byte[] data = new byte[totalSize];
        ByteWriter writer = new ByteWriter(data);

        for (GlyphBase glyph : glyphs) {
            glyph.writeTo(writer);

            int padding = ((glyph.getSize() + 4 - 1) & ~3) - glyph.getSize();

            // The padding bytes are skipped rather than written, so they stay zero from the new
            // array. A glyph of size 0 writes nothing and adds no padding.
            writer.setPosition(writer.getPosition() + padding);
        }

        return data;
    }

    private byte[] writeOffsets(boolean composite, GlyphBase[] glyphs) {
        // There is one entry per glyph plus one closing entry. Entries are 4 bytes each when
        // composite is set, otherwise 2.
        byte[] offsetTable = new byte[(glyphs.length + 1) * (composite ? 4 : 2)];
        ByteWriter writer = new ByteWriter(offsetTable);

        long offset = 0;


        // The loop runs glyphs.length + 1 times, so the final entry holds the end offset of the
        // last glyph.
        for (int glyph = 0; glyph <= glyphs.length; glyph++) {
            if (composite) {
                writer.writeInt64(offset);
            } else {
                // The short form stores half the offset. Padded sizes 16 and 24 give entries 0, 8
                // and 20, and the 4-byte rounding keeps every offset even.
                writer.writeUInt16((int) ((offset & 0xffffffffL) / 2));
            }

            offset = (offset & 0xffffffffL) + (glyph < glyphs.length ? ((glyphs[glyph].getSize() + 4 - 1) & ~3 & 0xffffffffL) : 0L);
        }

        return offsetTable;
    }


    private GlyphBase[] readGlyphs(int glyphCount) {
        GlyphBase[] glyphs = new GlyphBase[glyphCount];

        for (int glyph = 0; glyph < glyphCount; glyph++) {
            short contourCount = glyphReader.readInt16();

            // A negative contour count marks a composite glyph; zero or a positive count is read
            // as a simple glyph.
            glyphs[glyph] = contourCount < 0 ? readCompositeGlyph() : readSimpleGlyph(contourCount);
        }


        // Each of the three streams must end exactly where decoding stopped, otherwise the glyph
        // count or the data disagree.
        if (glyphReader.getPosition() != glyphReader.getLength()) {
            throw new InvalidOperationException("Invalid length of glyph data array");
        }

        if (pushReader.getPosition() != pushReader.getLength()) {
            throw new InvalidOperationException("Invalid length of glyph push data array");
        }

        if (instructionReader.getPosition() != instructionReader.getLength()) {
            throw new InvalidOperationException("Invalid length of glyph instructions array");
        }

        // Rewinds all three readers to the start.
        glyphReader.setPosition(0);
        pushReader.setPosition(0);
        instructionReader.setPosition(0);

        return glyphs;
    }

    private CompositeGlyph readCompositeGlyph() {
        CompositeGlyph glyph = new CompositeGlyph();

        glyph.xMin = glyphReader.readInt16();
        glyph.yMin = glyphReader.readInt16();
        glyph.xMax = glyphReader.readInt16();
        glyph.yMax = glyphReader.readInt16();

        // The component records after the bounding box are kept as raw bytes, so this loop only
        // walks over them to find where they end.
        int start = glyphReader.getPosition();
        int flags;

        do {
            glyph.componentCount++;

            flags = glyphReader.readUInt16();
            // Skips the 2-byte field that follows each component's flags.
            glyphReader.setPosition(glyphReader.getPosition() + 2);

            // Arguments take 4 bytes when the words flag is set, otherwise 2.
            if ((flags & 0xffff & ComponentFlags.ARG_1_AND_2_ARE_WORDS) == ComponentFlags.ARG_1_AND_2_ARE_WORDS) {
                glyphReader.setPosition(glyphReader.getPosition() + 4);
            } else {
                glyphReader.setPosition(glyphReader.getPosition() + 2);
            }


            // Only the first matching transform flag is honoured: a 2-byte scale, 4 bytes for
            // separate x and y scales, or 8 bytes for a 2x2 matrix.
            if ((flags & 0xffff & ComponentFlags.WE_HAVE_A_SCALE) == ComponentFlags.WE_HAVE_A_SCALE) {
                glyphReader.setPosition(glyphReader.getPosition() + 2);
            } else if ((flags & 0xffff & ComponentFlags.WE_HAVE_AN_X_AND_Y_SCALE) == ComponentFlags.WE_HAVE_AN_X_AND_Y_SCALE) {
                glyphReader.setPosition(glyphReader.getPosition() + 4);
            } else if ((flags & 0xffff & ComponentFlags.WE_HAVE_A_TWO_BY_TWO) == ComponentFlags.WE_HAVE_A_TWO_BY_TWO) {
                glyphReader.setPosition(glyphReader.getPosition() + 8);
            }
        } while ((flags & 0xffff & ComponentFlags.MORE_COMPONENTS) == ComponentFlags.MORE_COMPONENTS);

        // glyph.flags holds every component byte from after the bounding box up to here, and
        // CompositeGlyph.writeTo copies them back unchanged.
        glyph.flags = new byte[glyphReader.getPosition() - start];

        ArrayCopier.copyArray(Array2.wrap(glyphData), start, Array2.wrap(glyph.flags), 0, Array2.wrap(glyph.flags).getLength());

        // flags still holds the last component's flags, so only that component decides whether
        // push and instruction data follow.
        if ((flags & ComponentFlags.WE_HAVE_INSTRUCTIONS) == ComponentFlags.WE_HAVE_INSTRUCTIONS) {
            readPushData(glyph);
        }

        return glyph;
    }

    private SimpleGlyph readSimpleGlyph(short contourCount) {
        // min starts at the largest short and max at the smallest, so the first point replaces
        // both.
        ShortPoint min = new ShortPoint();
        min.x = 32767;
        min.y = 32767;
        ShortPoint max = new ShortPoint();
        max.x = -32768;
        max.y = -32768;

        boolean eightBitGlyph = false;
        // A contour count of 0x7FFF means the real count and the bounding box follow
        if (contourCount == 32767) {
            contourCount = glyphReader.readInt16();

            min.x = glyphReader.readInt16();
            min.y = glyphReader.readInt16();
            max.x = glyphReader.readInt16();
            max.y = glyphReader.readInt16();
            eightBitGlyph = true;
        }

        SimpleGlyph glyph = new SimpleGlyph();
        glyph.contourCount = contourCount;


        glyph.endPoints = new int[contourCount];
        int endPtsOfContoursEnd = 0;

        for (int i = 0; i < contourCount; i++) {
            // End points are running sums of the counts read, kept to 16 bits. Counts 3 and 4 give
            // endPoints 3 and 7.
            endPtsOfContoursEnd = (endPtsOfContoursEnd & 0xffff) + (readPushCount(glyphReader) & 0xffff);

            glyph.endPoints[i] = endPtsOfContoursEnd;
        }

        // The point count is the last end point plus one (7 gives 8 points). It stays 0 only when
        // there are no contours.
        if ((endPtsOfContoursEnd & 0xffff) > 0 || contourCount > 0) {
            endPtsOfContoursEnd++;
        }

        glyph.flags = new byte[endPtsOfContoursEnd & 0xffff];
        glyph.xDeltas = new short[endPtsOfContoursEnd & 0xffff];
        glyph.yDeltas = new short[endPtsOfContoursEnd & 0xffff];

        int glyphEnd = endPtsOfContoursEnd & 0xffff;


        // All flag bytes for the glyph come first in the stream, and the delta bytes for every
        // point follow them.
        byte[] byteFlags = new byte[glyphEnd];
        for (int i = 0; i < (endPtsOfContoursEnd & 0xffff); i++) {
            byteFlags[i] = glyphReader.readByte();
        }


        ShortPoint lastCoord = new ShortPoint();

        // Deltas are stored as read, while lastCoord accumulates them into absolute coordinates
        // for the bounding box.
        for (int i = 0; i < (endPtsOfContoursEnd & 0xffff); i++) {
            byte[] decodedFlag = {0};
            ShortPoint delta = decodeDelta(byteFlags[i], decodedFlag).copy();
            glyph.flags[i] = decodedFlag[0];
            glyph.xDeltas[i] = delta.x;
            glyph.yDeltas[i] = delta.y;

            lastCoord.x += delta.x;
            lastCoord.y += delta.y;

            // When the bounding box was read explicitly it is kept, and the points are not
            // scanned.
            if (!eightBitGlyph) {
                if (min.x > lastCoord.x) {
                    min.x = lastCoord.x;
                }

                if (min.y > lastCoord.y) {
                    min.y = lastCoord.y;
                }

                if (max.x < lastCoord.x) {
                    max.x = lastCoord.x;
                }

                if (max.y < lastCoord.y) {
                    max.y = lastCoord.y;
                }
            }
        }


        glyph.xMin = min.x;
        glyph.yMin = min.y;
        glyph.xMax = max.x;
        glyph.yMax = max.y;
        // A glyph with no contours reads nothing from the push or instruction streams and keeps
        // the empty instructions array.
        if (contourCount > 0) {
            readPushData(glyph);
        }

        return glyph;
    }

    /**
     * Both counts come from glyphReader. The pushed values come from pushReader and are re-encoded
     * as push opcodes, then the instruction bytes from instructionReader are appended after them.
     */
    private void readPushData(GlyphBase glyph) {
        int pushCount = readPushCount(glyphReader);
        int instructionSize = readPushCount(glyphReader);
        byte[] instructions;

        if ((pushCount & 0xffff) > 0) {
            // For example, 2 pushed values 5 and 7 with instructionSize 3 give [opcode, 5, 7]
            // followed by 3 raw bytes.
            Byte[] pushByteData = encodePushes(readPushValues(pushCount & 0xffff));

            instructions = new byte[pushByteData.length + (instructionSize & 0xffff)];

            for (int i = 0; i < pushByteData.length; i++) {
                instructions[i] = pushByteData[i];
            }

            for (int i = pushByteData.length; i < instructions.length; i++) {
                instructions[i] = this.instructionReader.readByte();
            }
        } else {
            instructions = new byte[instructionSize & 0xffff];

            for (int i = 0; i < (instructionSize & 0xffff); i++) {
                instructions[i] = this.instructionReader.readByte();
            }
        }

        glyph.instructions = instructions;
    }

    private Byte[] encodePushes(short[] values) {
        ObjectList<Byte> data = new ObjectList<Byte>();
        int[] pushCount;
        // The one-element array is an in/out cursor: encodePushRun advances it past the values it
        // encodes, and the loop resumes there.
        for (int i = 0; i < values.length; i = pushCount[0]) {
            pushCount = new int[] { i };
            data.addRange(encodePushRun(pushCount, values));
        }


        return (Byte[]) data.toArray(new Byte[0]);
    }

    // Encodes one run of byte-sized or word-sized values as a single push instruction
    private Byte[] encodePushRun(int[] pushCount, short[] values) {
        // Opcode bases. Runs of up to 8 values use pushOp or wordPushOp plus count minus one;
        // longer runs use firstByteIndex or firstWordIndex followed by a count byte.
        byte pushOp = -80;
        byte wordPushOp = -72;
        int firstByteIndex = 64;
        int firstWordIndex = 65;

        boolean isWordPush = false;
        int index0 = pushCount[0];
        ObjectList<Byte> data = new ObjectList<Byte>(values.length * 2);

        while (pushCount[0] < values.length) {
            if (!isWordPush) {
                // In byte mode, a value outside 0..255 ends the run unless it is the run's first
                // value, in which case the run switches to 2-byte words.
                if (values[pushCount[0]] < 0 || values[pushCount[0]] > 255) {
                    if (index0 != pushCount[0]) {
                        break;
                    }

                    isWordPush = true;
                    addShort(data, values[pushCount[0]]);
                } else {
                    addByte(data, (byte) values[pushCount[0]]);
                }
            } else if (values[pushCount[0]] >= 0 && values[pushCount[0]] <= 255) {
                break;
            } else {
                addShort(data, values[pushCount[0]]);
            }

            pushCount[0]++;
        }

        byte encodedCount = (byte) (pushCount[0] - index0);

        byte pushInstruction;

        if (isWordPush) {
            // For example, values [5, 300, 7] give three runs: pushOp for 5, wordPushOp with bytes
            // 0x01 0x2C for 300, then pushOp for 7.
            pushInstruction = (encodedCount & 0xff) <= 8 ? (byte) (wordPushOp + (encodedCount & 0xff) - 1) : (byte) firstWordIndex;
        } else {
            pushInstruction = (encodedCount & 0xff) <= 8 ? (byte) (pushOp + (encodedCount & 0xff) - 1) : (byte) firstByteIndex;
        }

        // The opcode and, for long runs, the count byte are inserted at the front once the run
        // length is known.
        data.insertItem(0, pushInstruction);

        if ((encodedCount & 0xff) > 8) {
            data.insertItem(1, encodedCount);
        }

        return (Byte[]) data.toArray(new Byte[0]);
    }

    private void addByte(ObjectList<Byte> data, byte value) {
        data.addItem(value);
    }

    /**
     * Writes the value big-endian, high byte first.
     */
    private void addShort(ObjectList<Byte> data, short value) {
        data.addItem((byte) ((value >> 8) & 0xFF));
        data.addItem((byte) (value & 0xFF));
    }

    private short[] readPushValues(int pushCount) {
        short[] values = new short[pushCount];
        short highCode;
        int i = 0;

        while (i < pushCount) {
            // Peeks at the next byte without advancing; readPushSigned consumes it unless a repeat
            // marker is found.
            byte code = pushData[pushReader.getPosition()];

            // A repeat marker reuses the value two places back. For example, after [10, 20],
            // marker -5 then value 7 yields [10, 20, 10, 7, 10], and marker -4 adds two read
            // values, each followed by 10.
            if (code == REPEAT_MARKER) {
                highCode = values[i - 2];
                pushReader.setPosition(pushReader.getPosition() + 1);
                values[i++] = highCode;
                values[i++] = readPushSigned(pushReader);
                values[i++] = highCode;
            } else if (code == REPEAT_MARKER_2) {
                highCode = values[i - 2];
                pushReader.setPosition(pushReader.getPosition() + 1);
                values[i++] = highCode;
                values[i++] = readPushSigned(pushReader);
                values[i++] = highCode;
                values[i++] = readPushSigned(pushReader);
                values[i++] = highCode;
            } else {
                values[i++] = readPushSigned(pushReader);
            }
        }

        return values;
    }

    /**
     * Splits the packed delta bytes into x and y fields using the parameters chosen by the low 7
     * flag bits. decodedFlag is an out parameter.
     */
    private ShortPoint decodeDelta(byte flags, byte[] decodedFlag) {
        decodedFlag[0] = 0;

        if ((flags & 0xff & 0x80) == 0) {
            // A clear high bit gives flag value 1, the same value as PointFlags.ON_CURVE.
            decodedFlag[0] |= 1;
        }

        EncodingParamsTable.EncodingParams encoding = EncodingParamsTable.forFlag(flags & 0xff & 0x7f).getParams();

        // One fewer byte than encoding.length is read from glyphReader.
        byte length = (byte) ((encoding.length & 0xff) - 1);

        int data = 0;

        for (int i = 0; i < (length & 0xff); i++) {
            data = data << 8 | glyphReader.readByte() & 0xff;
        }

        // For example, with 2 bytes read (16 bits), xBits 8 and yBits 8, x is data >> 8 and y is
        // data >> 0, each masked to 8 bits.
        int mask = (1 << (encoding.xBits & 0xff)) - 1;

        int xVal = (data >> ((length & 0xff) * 8 - (encoding.xBits & 0xff))) & mask;

        mask = (1 << (encoding.yBits & 0xff)) - 1;

        int yVal = (data >> ((length & 0xff) * 8 - (encoding.xBits & 0xff) - (encoding.yBits & 0xff))) & mask;

        // The base is added before the sign is applied, so a negative flag negates the sum.
        xVal += encoding.xBase & 0xffff;
        yVal += encoding.yBase & 0xffff;

        if (encoding.xNegative) {
            xVal = -xVal;
        }

        if (encoding.yNegative) {
            yVal = -yVal;
        }

        return new ShortPoint((short) xVal, (short) yVal);
    }


    /**
     * Decodes a non-negative count. Marker -3 reads a big-endian word, -1 adds 253 to the next
     * byte (10 gives 263), -2 adds 506 (4 gives 510), and any other byte is the value itself.
     */
    private int readPushCount(ByteReader reader) {
        byte dataSize = reader.readByte();
        int value;

        if (dataSize == WORD_PUSH_MARKER) {
            value = (reader.readByte() & 0xff) << 8 | reader.readByte() & 0xff;
        } else if (dataSize == BYTE_PUSH_OFFSET_1) {
            value = (reader.readByte() & 0xff) + 253;
        } else if (dataSize == WORD_PUSH_OFFSET_2) {
            value = (reader.readByte() & 0xff) + 506;
        } else {
            value = dataSize & 0xff;
        }

        return value;
    }

    /**
     * Same scheme as readPushCount but with offsets 250 and 500, plus an optional -6 prefix that
     * negates the value: -6, -1, 10 gives -260. A -3 word is returned as is and cannot be negated.
     */
    private short readPushSigned(ByteReader reader) {
        byte dataSize = reader.readByte();

        if (dataSize == WORD_PUSH_MARKER_ALT) {
            return (short) (((reader.readByte() & 0xff) << 8 | reader.readByte() & 0xff) & 0xffff);
        }

        int negative = 1;
        if (dataSize == NEGATE_MARKER_ALT) {
            dataSize = reader.readByte();
            negative = -1;
        }

        short value;
        if (dataSize == BYTE_PUSH_OFFSET_1) {
            value = (short) ((reader.readByte() & 0xff) + 250);
        } else if (dataSize == WORD_PUSH_OFFSET_2) {
            value = (short) ((reader.readByte() & 0xff) + 500);
        } else {
            value = (short) (dataSize & 0xff);
        }


        return (short) (value * negative);
    }

    /**
     * contourCount is -1, which is negative, so readGlyphs would classify it as composite. flags
     * holds the raw component records, and the inherited getSize matches the bytes writeTo emits.
     */
    private static class CompositeGlyph extends GlyphBase {
        public int componentCount;

        public CompositeGlyph() {
            contourCount = -1;
        }

        @Override
        public void writeTo(ByteWriter writer) {
            writer.writeInt16(contourCount);
            writer.writeInt16(xMin);
            writer.writeInt16(yMin);
            writer.writeInt16(xMax);
            writer.writeInt16(yMax);


            for (int i = 0; i < flags.length; i++) {
                writer.writeByte(flags[i]);
            }

            writer.writeUInt16(instructions.length);

            for (int i = 0; i < instructions.length; i++) {
                writer.writeByte(instructions[i]);
            }
        }


    }

    /**
     * endPoints hold the cumulative end indices. xDeltas and yDeltas hold one relative move per
     * point, aligned with flags.
     */
    private static class SimpleGlyph extends GlyphBase {
        public int[] endPoints;
        public short[] xDeltas;
        public short[] yDeltas;

        @Override
        public int getSize() {
            // The sum matches writeTo byte for byte: a 10-byte header, 2 bytes per end point, a
            // 2-byte instruction length, instructions, flags, then 2 bytes for each x and y delta.
            // It is 0 for a glyph with no contours, which writes nothing.
            return contourCount > 0 ? 10 + endPoints.length * 2 + 2
                    + instructions.length
                    + flags.length
                    + xDeltas.length * 2
                    + yDeltas.length * 2 : 0;
        }

        @Override
        public void writeTo(ByteWriter writer) {
            if (contourCount > 0) {
                writer.writeInt16(contourCount);
                writer.writeInt16(xMin);
                writer.writeInt16(yMin);
                writer.writeInt16(xMax);
                writer.writeInt16(yMax);

                for (int i = 0; i < endPoints.length; i++) {
                    writer.writeUInt16(endPoints[i]);
                }

                writer.writeUInt16(instructions.length);

                for (int i = 0; i < instructions.length; i++) {
                    writer.writeByte(instructions[i]);
                }

                for (int i = 0; i < flags.length; i++) {
                    writer.writeByte(flags[i]);
                }

                for (int i = 0; i < xDeltas.length; i++) {
                    writer.writeInt16(xDeltas[i]);
                }

                for (int i = 0; i < yDeltas.length; i++) {
                    writer.writeInt16(yDeltas[i]);
                }
            }
        }
    }

    private abstract static class GlyphBase {
        public short contourCount;
        public short xMin;
        public short yMin;
        public short xMax;
        public short yMax;
        public byte[] flags;
        /**
         * Defaults to a shared empty array, so glyphs without push data write an instruction
         * length of 0.
         */
        public byte[] instructions = EMPTY;
        public static final int HEADER_SIZE = 10;
        private static byte[] EMPTY = new byte[0];

        protected GlyphBase() {
        }

        public abstract void writeTo(ByteWriter writer);

        /**
         * The 10-byte header is five 16-bit values: contour count and bounding box. The added 2
         * bytes are the instruction length field.
         */
        public int getSize() {
            return HEADER_SIZE + flags.length + 2 + instructions.length;
        }


    }

    /**
     * Mutable 16-bit point; copy and both clone methods return a new point with the same
     * coordinates.
     */
    private static class ShortPoint extends DeepCloneable {
        public short x;
        public short y;

        public ShortPoint() {
        }

        public ShortPoint(short x, short y) {
            this.x = x;
            this.y = y;
        }

        public void copyTo(ShortPoint to) {
            to.x = this.x;
            to.y = this.y;
        }

        public ShortPoint copy() {
            ShortPoint p = new ShortPoint();
            this.copyTo(p);
            return p;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean equalsPoint(ShortPoint other) {
            return other.x == this.x && other.y == this.y;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (TypeNames.referenceEquals(null, obj)) {
                return false;
            }

            if (TypeNames.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof ShortPoint)) {
                return false;
            }

            return equalsPoint((ShortPoint) obj);
        }

        public static boolean areEqual(ShortPoint p1, ShortPoint p2) {
            return p1.equals(p2);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object dst) {
            this.copyTo((ShortPoint) dst);
        }
    }

    /**
     * Bit values for per-point flags. decodeDelta produces the ON_CURVE value.
     */
    private static class PointFlags {
        public static final int ON_CURVE = 1;
        public static final int X_SHORT_VECTOR = 2;
        public static final int Y_SHORT_VECTOR = 4;
        public static final int REPEAT = 8;
        public static final int X_IS_SAME = 16;
        public static final int Y_IS_SAME = 32;
    }

    /**
     * Component flag bits tested by readCompositeGlyph to size each component record and to detect
     * following instructions.
     */
    private static class ComponentFlags {
        public static final int ARG_1_AND_2_ARE_WORDS = 1;
        public static final int WE_HAVE_A_SCALE = 8;
        public static final int MORE_COMPONENTS = 32;
        public static final int WE_HAVE_AN_X_AND_Y_SCALE = 64;
        public static final int WE_HAVE_A_TWO_BY_TWO = 128;
        public static final int WE_HAVE_INSTRUCTIONS = 256;
    }

    /**
     * Result of buildGlyphTable. glyphBytes holds the padded glyph records, pushBytes receives the
     * offset table from writeOffsets, and composite tells whether its entries are 4 bytes wide.
     */
    static class GlyphTableInfo {
        public byte[] glyphBytes;
        public boolean composite;
        public byte[] pushBytes;
        public short maxX;
        public short maxY;
        public short minX;
        public short minY;
        public int maxInstructions;
        public int componentCount;
        public short minLsb;
        public short minRsb;
        public int maxAdvance;
        public short maxExtent;
    }
}
