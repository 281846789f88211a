/*
 * Rebuilds a TrueType-style glyph table and its offset index from three packed byte streams: one
 * with glyph headers, contour counts, point flags and coordinates, one with push values, and one
 * with plain instruction bytes. build has readGlyphs decode every glyph into SimpleGlyph or
 * CompositeGlyph objects, advancing the three stream readers together, then picks short or long
 * offsets from the padded total size. assemble writes the glyphs back out, padding each to four
 * bytes, writes the offset index, and gathers bounding boxes, instruction lengths, component
 * counts and horizontal metrics into a GlyphData summary. The readers are shared state, and each
 * must end exactly at its stream's length or decoding fails.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayCopy;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class GlyphTableBuilder {

    // Codes of the packed unsigned values.
    private static final byte WORD_CODE = -3;
    /**
     * Read as unsigned bytes, -3, -2 and -1 are 253, 254 and 255; readPackedUInt treats 255 as
     * adding 253 to the next byte and 254 as adding 506.
     */
    private static final byte ONE_MORE_BYTE_CODE2 = -2;
    private static final byte ONE_MORE_BYTE_CODE1 = -1;
    // Codes of the packed push values.
    private static final byte PUSH_WORD_CODE = -3;
    /**
     * MINUS_CODE (byte 250) makes readPackedShort negate the value coded by the bytes after it;
     * NEGATIVE_CODE holds the same byte.
     */
    private static final byte MINUS_CODE = -6;
    private static final byte NEGATIVE_CODE = -6;
    /**
     * REPEAT_PAIR (251) and REPEAT_QUAD (252) are caught by decodePushValues before any packed
     * value is read.
     */
    private static final byte REPEAT_PAIR = -5;
    private static final byte REPEAT_QUAD = -4;

    private byte[] glyphStream;
    private byte[] pushStream;
    private byte[] instructionStream;

    private ByteReader glyphReader;
    private ByteReader pushReader;
    private ByteReader instructionReader;

    /**
     * Each stream gets its own reader starting at position zero; the arrays are kept as well,
     * because decodePushValues peeks at pushStream directly and readCompositeGlyph copies out of
     * glyphStream.
     */
    public GlyphTableBuilder(byte[] glyphStream, byte[] pushStream, byte[] instructionStream) {
        this.glyphStream = glyphStream;
        this.pushStream = pushStream;
        this.instructionStream = instructionStream;

        this.glyphReader = new ByteReader(glyphStream);
        this.pushReader = new ByteReader(pushStream);
        this.instructionReader = new ByteReader(instructionStream);
    }

    /**
     * glyphCount must be at least one, since assemble starts from glyphs[0], and metrics must
     * answer for every index below glyphCount.
     */
    public GlyphData build(int glyphCount, HorizontalMetricsTable metrics) {
        Glyph[] glyphs = readGlyphs(glyphCount);
        long currentOffset = 0;
        boolean useLongOffsets = false;

        // Short offsets hold offset/2 in an unsigned 16-bit field. Once the running total passes
        // 131070 bytes (offset/2 > 65535), long offsets are chosen. The check runs before glyph i
        // is added, and once more after the last glyph.
        for (int i = 0; i < glyphCount; i++) {
            if ((currentOffset & 0xFFFFFFFFL) / 2 > 65535) {
                useLongOffsets = true;
                break;
            }
            else {
                // Each glyph's size is rounded up to a multiple of four, the same way writeGlyphs
                // pads: a 13-byte glyph adds 16, and an empty 0-byte glyph adds 0.
                currentOffset = (currentOffset & 0xFFFFFFFFL) + (glyphs[i].size() + 4 - 1 & ~(4 - 1) & 0xFFFFFFFFL);
            }
        }

        if ((currentOffset & 0xFFFFFFFFL) / 2 > 65535) {
            useLongOffsets = true;
        }

        return assemble(glyphs, useLongOffsets, metrics);
    }

    private GlyphData assemble(Glyph[] glyphs, boolean shouldUseLongOffsets, HorizontalMetricsTable metrics) {
        // Every running extreme is seeded from glyph 0 and only glyphs 1 onward are compared, so
        // an empty array fails here with an index exception.
        Glyph reference = glyphs[0];

        GlyphData data = new GlyphData();
        data.useLongOffsets = shouldUseLongOffsets;
        // writeGlyphs and buildOffsets round each size the same way, so every offset entry points
        // at the start of its glyph in data.glyphs.
        data.glyphs = this.writeGlyphs(glyphs);
        data.offsets = this.buildOffsets(shouldUseLongOffsets, glyphs);
        data.maxX = reference.xMax;
        data.maxY = reference.yMax;
        data.minX = reference.xMin;
        data.minY = reference.yMin;
        // Glyph 0's instruction length starts the maximum; a glyph that read no instructions keeps
        // the empty default array and counts as 0.
        data.maxInstructionSize = ArrayUtil.boxing(reference.instructions).getLength();

        if (reference instanceof CompositeGlyph) {
            data.maxComponents = ((CompositeGlyph)reference).componentCount;
        }

        short leftSideBearing = metrics.getLeftSideBearing(0);
        int advanceWidth = metrics.getAdvanceWidth(0);
        // The right side bearing is advance minus left side bearing minus box width: with advance
        // 600, bearing 50, xMin 50 and xMax 500 it is 600 - 50 - 450 = 100, and the extent is 50 +
        // 450 = 500. The advance is masked so it is treated as unsigned 16-bit.
        short rightSideBearing = (short)((advanceWidth & 0xFFFF) - leftSideBearing - (reference.xMax - reference.xMin));
        short extent = (short)(leftSideBearing + (reference.xMax - reference.xMin));
        data.minLeftSideBearing = leftSideBearing;
        data.advanceWidthMax = advanceWidth;
        data.minRightSideBearing = rightSideBearing;
        data.maxXExtent = extent;

        for (int i = 1; i < glyphs.length; i++) {
            Glyph glyph = glyphs[i];

            if (glyph.xMax > data.maxX) {
                data.maxX = glyph.xMax;
            }

            if (glyph.yMax > data.maxY) {
                data.maxY = glyph.yMax;
            }

            if (glyph.xMin < data.minX) {
                data.minX = glyph.xMin;
            }

            if (glyph.yMin < data.minY) {
                data.minY = glyph.yMin;
            }

            // The stored maximum is compared as an unsigned 16-bit value.
            if ((data.maxInstructionSize & 0xFFFF) < ArrayUtil.boxing(glyph.instructions).getLength()) {
                data.maxInstructionSize = ArrayUtil.boxing(glyph.instructions).getLength();
            }

            // Only composite glyphs count toward maxComponents, so it stays 0 when the table holds
            // no composite glyph.
            if (glyph instanceof CompositeGlyph && ((CompositeGlyph)glyph).componentCount > data.maxComponents) {
                data.maxComponents = ((CompositeGlyph)glyph).componentCount;
            }

            // Metrics are looked up by the glyph's position in the array, so the metrics table
            // must list glyphs in the same order.
            short glyphLeftSideBearing = metrics.getLeftSideBearing(i);
            int glyphAdvanceWidth = metrics.getAdvanceWidth(i);
            short glyphRightSideBearing = (short)((glyphAdvanceWidth & 0xFFFF) - glyphLeftSideBearing - (glyph.xMax - glyph.xMin));
            short glyphExtent = (short)(glyphLeftSideBearing + (glyph.xMax - glyph.xMin));

            if (glyphLeftSideBearing < data.minLeftSideBearing) {
                data.minLeftSideBearing = glyphLeftSideBearing;
            }

            if (glyphRightSideBearing < data.minRightSideBearing) {
                data.minRightSideBearing = glyphRightSideBearing;
            }

            // Advance widths are compared as unsigned 16-bit values.
            if ((glyphAdvanceWidth & 0xFFFF) > (data.advanceWidthMax & 0xFFFF)) {
                data.advanceWidthMax = glyphAdvanceWidth;
            }

            if (glyphExtent > data.maxXExtent) {
                data.maxXExtent = glyphExtent;
            }
        }

        return data;
    }

    /**
     * The output array is sized from the padded sizes up front, and Java zero-fills it, so padding
     * bytes that are skipped stay zero.
     */
    private byte[] writeGlyphs(Glyph[] glyphs) {
        int totalSize = 0;
        for (Glyph g : glyphs) {
            totalSize += g.size() + 4 - 1 & ~(4 - 1);
        }
        byte[] newGlyphsArray = new byte[totalSize];

        ByteWriter writer = new ByteWriter(newGlyphsArray);
        for (Glyph g : glyphs) {
            g.write(writer);
            //align to 4 bytes.
            int difference = (g.size() + 4 - 1 & ~(4 - 1)) - g.size();
            // Moving the position instead of writing lands the writer on the next four-byte
            // boundary; a 13-byte glyph skips 3 bytes.
            writer.setPosition(writer.getPosition() + difference);
        }

        return newGlyphsArray;
    }

    private byte[] buildOffsets(boolean useLongOffsets, Glyph[] glyphs) {
        // The index holds glyphs.length + 1 entries, 4 bytes each for long offsets and 2 for
        // short; the extra last entry marks the end of the final glyph, so a glyph's length is the
        // difference between neighbouring entries.
        byte[] offsets = new byte[(glyphs.length + 1) * (useLongOffsets ? 4 : 2)];

        ByteWriter writer = new ByteWriter(offsets);

        long currentOffset = 0L;
        for (int i = 0; i <= glyphs.length; i++) {
            if (useLongOffsets) {
                writer.writeLong(currentOffset);
            }
            else {
                // A short entry stores half the byte offset, so 1000 is written as 500; four-byte
                // padding keeps every offset even, so halving loses nothing.
                writer.writeUnsignedShort((int)((currentOffset & 0xFFFFFFFFL) / 2));
            }

            // No size is added after the final entry, which therefore equals the total padded
            // length of data.glyphs.
            if (i < glyphs.length) {
                currentOffset = (currentOffset & 0xFFFFFFFFL) + (glyphs[i].size() + 4 - 1 & ~(4 - 1) & 0xFFFFFFFFL);
            }
        }

        return offsets;
    }

    private Glyph[] readGlyphs(int glyphCount) {
        Glyph[] glyphs = new Glyph[glyphCount];
        for (int i = 0; i < glyphCount; i++) {
            // A negative contour count marks a composite glyph; zero and positive counts,
            // including the Short.MAX_VALUE marker, go to readSimpleGlyph.
            short numberOfContours = glyphReader.readShort();
            glyphs[i] = (numberOfContours < 0) ? readCompositeGlyph() : readSimpleGlyph(numberOfContours);
        }

        // Once every glyph is decoded, each of the three streams must be fully consumed; bytes
        // left in any of them throw InvalidOperationException.
        if (glyphReader.getPosition() != glyphReader.getLength()) {
            throw new InvalidOperationException("Invalid length of glyph data array");
        }

        if (pushReader.getPosition() != pushReader.getLength()) {
            throw new InvalidOperationException("Invalid length of glyph push data array");
        }

        if (instructionReader.getPosition() != instructionReader.getLength()) {
            throw new InvalidOperationException("Invalid length of glyph instructions array");
        }

        // Positions are reset so that another build call decodes the streams again from the start.
        glyphReader.setPosition(0);
        pushReader.setPosition(0);
        instructionReader.setPosition(0);
        return glyphs;
    }

    /**
     * Reads the bounding box explicitly, then walks the component records only to measure them,
     * copying their bytes unchanged into body.
     */
    private CompositeGlyph readCompositeGlyph() {

        CompositeGlyph glyph = new CompositeGlyph();
        glyph.xMin = glyphReader.readShort();
        glyph.yMin = glyphReader.readShort();
        glyph.xMax = glyphReader.readShort();
        glyph.yMax = glyphReader.readShort();

        int flags;
        // start is taken after the box, so body holds only the component records and not the
        // header.
        int start = glyphReader.getPosition();

        do {
            glyph.componentCount++;

            flags = glyphReader.readUShort();

            //glyph index
            glyphReader.setPosition(glyphReader.getPosition() + 2);

            // Arguments take 4 bytes when ARGS_ARE_WORDS is set and 2 otherwise; the scale forms
            // add 2, 4 or 8 bytes, tested in that order so that only one applies. Example: flags
            // 0x0021 with no scale give 2 + 2 + 4 = 8 bytes, and the loop goes on to another
            // component.
            if ((flags & 0xFFFF & CompositeFlags.ARGS_ARE_WORDS) == CompositeFlags.ARGS_ARE_WORDS) {
                glyphReader.setPosition(glyphReader.getPosition() + 4);
            }
            else {
                glyphReader.setPosition(glyphReader.getPosition() + 2);
            }

            if ((flags & 0xFFFF & CompositeFlags.HAS_SCALE) == CompositeFlags.HAS_SCALE) {
                glyphReader.setPosition(glyphReader.getPosition() + 2);
            }
            else if ((flags & 0xFFFF & CompositeFlags.HAS_XY_SCALE) == CompositeFlags.HAS_XY_SCALE) {
                glyphReader.setPosition(glyphReader.getPosition() + 4);
            }
            else if ((flags & 0xFFFF & CompositeFlags.HAS_TWO_BY_TWO) == CompositeFlags.HAS_TWO_BY_TWO) {
                glyphReader.setPosition(glyphReader.getPosition() + 8);
            }
        } while ((flags & 0xFFFF & CompositeFlags.MORE_COMPONENTS) == CompositeFlags.MORE_COMPONENTS);

        glyph.body = new byte[glyphReader.getPosition() - start];
        ArrayCopy.copy(ArrayUtil.boxing(glyphStream), start, ArrayUtil.boxing(glyph.body), 0,
                ArrayUtil.boxing(glyph.body).getLength());
        // The instruction bit is tested on the last component's flags, because flags holds the
        // final record when the loop ends.
        if ((flags & CompositeFlags.HAS_INSTRUCTIONS) == CompositeFlags.HAS_INSTRUCTIONS) {
            readInstructions(glyph);
        }

        return glyph;
    }

    private SimpleGlyph readSimpleGlyph(short numberOfContours) {
        // The box starts inverted, with min at Short.MAX_VALUE and max at Short.MIN_VALUE, so the
        // first decoded point replaces all four values.
        ShortPoint min = new ShortPoint();
        min.x = Short.MAX_VALUE;
        min.y = Short.MAX_VALUE;
        ShortPoint max = new ShortPoint();
        max.x = Short.MIN_VALUE;
        max.y = Short.MIN_VALUE;

        boolean precalculated = false;
        if (numberOfContours == Short.MAX_VALUE) {
            // The real contour count and the bounding box follow in the stream.
            precalculated = true;
            numberOfContours = glyphReader.readShort();
            min.x = glyphReader.readShort();
            min.y = glyphReader.readShort();
            max.x = glyphReader.readShort();
            max.y = glyphReader.readShort();

            // Only the explicit count needs this check; any other count reaching here is
            // non-negative because readGlyphs sends negative counts to readCompositeGlyph.
            if (numberOfContours < 0) {
                throw new InvalidOperationException("Invalid number of contours in glyph data");
            }
        }

        SimpleGlyph glyph = new SimpleGlyph();
        glyph.numberOfContours = numberOfContours;
        glyph.contourEndPoints = new int[numberOfContours];

        int points = 0;
        for (int i = 0; i < numberOfContours; i++) {
            // End points are a running sum of packed values, so the values 3 and 4 give end points
            // 3 and 7.
            points = (points & 0xFFFF) + (readPackedUInt(glyphReader) & 0xFFFF);
            glyph.contourEndPoints[i] = points;
        }

        // The last end point is an index, so one is added to get the point count (7 becomes 8); a
        // glyph with no contours and a zero sum keeps 0 points and reads no flags or coordinates.
        if ((points & 0xFFFF) > 0 || numberOfContours > 0) {
            ++points;
        }

        // The arrays are sized from the low 16 bits of the count.
        glyph.body = new byte[points & 0xFFFF];
        glyph.xCoordinates = new short[points & 0xFFFF];
        glyph.yCoordinates = new short[points & 0xFFFF];

        // All point flags are read first; the coordinate bytes for the points follow after them in
        // the stream, in the same point order.
        byte[] flags = new byte[points & 0xFFFF];
        for (int i = 0; i < (points & 0xFFFF); i++) {
            flags[i] = glyphReader.readByte();
        }

        ShortPoint current = new ShortPoint();
        for (int i = 0; i < (points & 0xFFFF); i++) {
            byte[] flagHolder = { 0 };
            // decodeCoordinate consumes this point's argument bytes from glyphReader and returns
            // its delta from the previous point; flagHolder receives the output flag.
            ShortPoint currentCoords = decodeCoordinate(flags[i], flagHolder).copy();
            byte flag = flagHolder[0];

            // The stored values are deltas, as SimpleGlyph.write emits them, while current adds
            // them up into absolute positions for the box: deltas (10,0) and (5,-3) give the
            // points (10,0) and (15,-3).
            glyph.body[i] = flag;
            glyph.xCoordinates[i] = currentCoords.x;
            glyph.yCoordinates[i] = currentCoords.y;
            current.x += currentCoords.x;
            current.y += currentCoords.y;

            // When the box was read explicitly, the positions computed here do not change it.
            if (!precalculated) {
                if (min.x > current.x) {
                    min.x = current.x;
                }

                if (min.y > current.y) {
                    min.y = current.y;
                }

                if (max.x < current.x) {
                    max.x = current.x;
                }

                if (max.y < current.y) {
                    max.y = current.y;
                }
            }
        }

        glyph.xMin = min.x;
        glyph.yMin = min.y;
        glyph.xMax = max.x;
        glyph.yMax = max.y;

        // Instructions are read only for glyphs with contours; a glyph with none keeps the empty
        // array.
        if (numberOfContours > 0) {
            readInstructions(glyph);
        }

        return glyph;
    }

    /**
     * Reads two packed lengths from glyphReader: the number of push values and the number of plain
     * instruction bytes. The push values are decoded from pushStream and re-encoded as push
     * opcodes placed first, then the plain bytes are copied from instructionReader. Example: push
     * values 1, 2, 3 with 2 plain bytes give 0xB2, 1, 2, 3 followed by those two bytes.
     */
    private void readInstructions(Glyph glyph) {
        int pointsSize = readPackedUInt(glyphReader);
        byte[] instructions;
        int flagsSize = readPackedUInt(glyphReader);

        if ((pointsSize & 0xFFFF) > 0) {
            short[] points = decodePushValues(pointsSize & 0xFFFF);
            Byte[] pointsSb = encodePushValues(points);

            instructions = new byte[pointsSb.length + (flagsSize & 0xFFFF)];
            int index = 0;
            while (index < pointsSb.length) {
                instructions[index] = pointsSb[index];
                index++;
            }

            while (index < instructions.length) {
                instructions[index] = instructionReader.readByte();
                index++;
            }
        }
        else {
            instructions = new byte[flagsSize & 0xFFFF];
            int index = 0;
            while (index < (flagsSize & 0xFFFF)) {
                instructions[index] = instructionReader.readByte();
                index++;
            }
        }

        glyph.instructions = instructions;
    }

    /**
     * Splits the values into consecutive runs; encodeRun moves the index forward through the
     * one-element array, and each run's bytes are appended in order.
     */
    private Byte[] encodePushValues(short[] points) {
        int index = 0;

        GenericList<Byte> newResultList = new GenericList<Byte>();
        while (index < points.length) {
            int[] nextIndex = { index };
            Byte[] bytes = encodeRun(nextIndex, points);
            newResultList.addRange(bytes);
            index = nextIndex[0];
        }

        return newResultList.toArray(new Byte[0]);
    }

    /**
     * A run holds either byte values (0 to 255) or word values, never both, and at most 255
     * values. A byte run ends at the first value outside 0 to 255; such a value at the start turns
     * the run into a word run, which then ends at the first value inside that range.
     */
    private Byte[] encodeRun(int[] index, short[] points) {
        int pushNX = 0xb0;
        int push1W = 0xb8;
        int pushNI = 0x40;
        int push1WI = 0x41;

        int startIndex = index[0];
        GenericList<Byte> newResult = new GenericList<Byte>(points.length * 2);
        boolean useWords = false;

        while (index[0] < points.length && index[0] - startIndex < 255) {
            if (!useWords) {
                if (points[index[0]] >= 0 && points[index[0]] <= 255) {
                    appendByte(newResult, (byte)points[index[0]]);
                    index[0]++;
                }
                else if (startIndex == index[0]) {
                    appendShort(newResult, points[index[0]]);
                    useWords = true;
                    index[0]++;
                }
                else {
                    break;
                }
            }
            else {
                if (points[index[0]] >= 0 && points[index[0]] <= 255) {
                    break;
                }
                else {
                    appendShort(newResult, points[index[0]]);
                    index[0]++;
                }
            }
        }

        // The count fits in an unsigned byte because the loop stops at 255 values.
        byte count = (byte)(index[0] - startIndex);

        // Runs of up to 8 values use the single-opcode form, base + count - 1; longer runs use the
        // counted opcode followed by a count byte. Example: 300 and -5 form a word run of 2,
        // giving 0xB9, 0x01, 0x2C, 0xFF, 0xFB.
        if (useWords) {
            byte firstByte = 0;
            if ((count & 0xFF) <= 8) {
                firstByte = (byte)(push1W + (count & 0xFF) - 1);
            }
            else {
                firstByte = (byte)push1WI;
            }

            newResult.insertItem(0, firstByte);
        }
        else {
            byte firstByte = 0;
            if ((count & 0xFF) <= 8) {
                firstByte = (byte)(pushNX + (count & 0xFF) - 1);
            }
            else {
                firstByte = (byte)pushNI;
            }

            newResult.insertItem(0, firstByte);
        }

        // The count byte goes right after the opcode, at position 1, only in the counted form: 10
        // byte values give 0x40, 10 and then the values.
        if ((count & 0xFF) > 8) {
            newResult.insertItem(1, count);
        }

        return newResult.toArray(new Byte[0]);
    }

    private void appendByte(GenericList<Byte> result, byte value) {
        result.addItem(value);
    }

    private void appendShort(GenericList<Byte> result, short value) {
        // The high byte is written first.
        result.addItem((byte)(value >> 8 & 0xFF));
        result.addItem((byte)(value & 0xFF));
    }

    /**
     * Decodes count push values from pushStream. The control byte is peeked from the array without
     * moving the reader, because for an ordinary value readPackedShort must still read that byte
     * itself.
     */
    private short[] decodePushValues(int count) {
        short[] num = new short[count];
        int index = 0;
        while (index < count) {
            if (pushReader.getPosition() < 0 || pushReader.getPosition() >= pushStream.length) {
                throw new InvalidOperationException("Invalid length of glyph push data array");
            }

            byte controlByte = pushStream[pushReader.getPosition()];
            // A repeat needs two earlier values to copy from and room for every value it writes: 3
            // for a pair and 5 for a quad.
            if ((controlByte == REPEAT_PAIR && (index < 2 || count - index < 3))
                    || (controlByte == REPEAT_QUAD && (index < 2 || count - index < 5))) {
                throw new InvalidOperationException("Invalid glyph push data");
            }

            if (controlByte == REPEAT_PAIR) {
                // The pair copies the value two places back around one new value: with 10 and 20
                // decoded and a next packed value of 30, it appends 10, 30, 10.
                short first = num[index - 2];
                pushReader.setPosition(pushReader.getPosition() + 1);
                num[index++] = first;
                num[index++] = readPackedShort(pushReader);
                num[index++] = first;
            }
            else if (controlByte == REPEAT_QUAD) {
                // The quad alternates the copied value with two new packed values, in the order
                // copy, new, copy, new, copy.
                short first = num[index - 2];
                pushReader.setPosition(pushReader.getPosition() + 1);
                num[index++] = first;
                num[index++] = readPackedShort(pushReader);
                num[index++] = first;
                num[index++] = readPackedShort(pushReader);
                num[index++] = first;
            }
            else {
                num[index++] = readPackedShort(pushReader);
            }
        }

        return num;
    }

    /**
     * Bit masks tested against each component record's flag word in readCompositeGlyph.
     */
    private static final class CompositeFlags {
        public static final int ARGS_ARE_WORDS = 0x01;
        public static final int HAS_SCALE = 0x08;
        public static final int MORE_COMPONENTS = 0x20;
        public static final int HAS_XY_SCALE = 0x40;
        public static final int HAS_TWO_BY_TWO = 0x80;
        public static final int HAS_INSTRUCTIONS = 0x100;
    }

    private static final class SimpleFlags {
        public static final int ON_CURVE = 0x01;
        public static final int X_SHORT = 0x02;
        public static final int Y_SHORT = 0x04;
        public static final int REPEAT = 0x08;
        public static final int X_SAME = 0x10;
        public static final int Y_SAME = 0x20;
    }

    /**
     * Decodes one point's delta. If bit 0x80 of the record flag is clear, the on-curve bit 0x01 is
     * set in the output flag; the low 7 bits select a LookupTable entry giving how many argument
     * bytes follow (kind - 1), how many bits each axis uses, what to add and whether to negate.
     */
    private ShortPoint decodeCoordinate(byte recordFlag, byte[] finalFlag) {
        finalFlag[0] = 0;
        if ((recordFlag & 0xFF & 0x80) == 0) {
            finalFlag[0] |= 0x01;
        }

        LookupTable.Entry record = LookupTable.forIndex(recordFlag & 0xFF & 0x7F).copy();

        byte argByteCount = (byte)((record.kind & 0xFF) - 1);
        int arg = 0;
        for (int i = 0; i < (argByteCount & 0xFF); ++i) {
            // The argument bytes are read big-endian into one integer.
            arg = (arg << 8) | (glyphReader.readByte() & 0xFF);
        }

        // X comes from the top sizeA bits and Y from the sizeB bits just below them. Example with
        // kind 3, sizeA 8 and sizeB 8: bytes 0x12 and 0x34 give X 0x12 and Y 0x34 before offsets
        // and signs are applied.
        int vectorX = (arg >> (argByteCount & 0xFF) * 8 - (record.sizeA & 0xFF)) & ((1 << (record.sizeA & 0xFF)) - 1);
        int vectorY = (arg >> (argByteCount & 0xFF) * 8 - (record.sizeA & 0xFF) - (record.sizeB & 0xFF)) & ((1 << (record.sizeB & 0xFF)) - 1);

        // Offsets are added before negation, so a flagged axis yields -(bits + offset).
        int x = vectorX + (record.offsetA & 0xFFFF);
        int y = vectorY + (record.offsetB & 0xFFFF);

        if (record.flagA) {
            x = -x;
        }

        if (record.flagB) {
            y = -y;
        }

        ShortPoint coordinate = new ShortPoint((short)x, (short)y);
        return coordinate;
    }

    /**
     * Reads an unsigned packed value: byte 253 is followed by a big-endian 16-bit value, 255 adds
     * 253 to the next byte, 254 adds 506, and any other byte is the value itself. Examples: FF 0A
     * gives 263, FE 00 gives 506, and FD 01 00 gives 256.
     */
    private int readPackedUInt(ByteReader reader) {
        byte code = reader.readByte();
        int value;
        if (code == WORD_CODE) {
            value = (reader.readByte() & 0xFF) << 8 | reader.readByte() & 0xFF;
        }
        else if (code == ONE_MORE_BYTE_CODE1) {
            value = (reader.readByte() & 0xFF) + 253;
        }
        else if (code == ONE_MORE_BYTE_CODE2) {
            value = (reader.readByte() & 0xFF) + 506;
        }
        else {
            value = code & 0xFF;
        }

        return value;
    }

    /**
     * Reads a signed packed value. Byte 253 is followed by a raw 16-bit word; byte 250 negates the
     * value coded by the next bytes; 255 and 254 add 250 and 500 to the next byte; other bytes
     * stand for themselves. Example: FA FF 05 decodes to -(5 + 250) = -255.
     */
    private short readPackedShort(ByteReader reader) {
        byte code = reader.readByte();
        short value;
        if (code == PUSH_WORD_CODE) {
            value = (short)(((reader.readByte() & 0xFF) << 8 | reader.readByte() & 0xFF) & 0xFFFF);
        }
        else {
            int sign = 1;
            if (code == MINUS_CODE) {
                sign = -1;
                code = reader.readByte();
            }

            short magnitude;
            if (code == ONE_MORE_BYTE_CODE1) {
                magnitude = (short)((reader.readByte() & 0xFF) + 250);
            }
            else if (code == ONE_MORE_BYTE_CODE2) {
                magnitude = (short)((reader.readByte() & 0xFF) + 500);
            }
            else {
                magnitude = (short)(code & 0xFF);
            }

            value = (short)(magnitude * sign);
        }

        return value;
    }

    /**
     * A decoded glyph kept for writing out again; instructions defaults to a shared empty array so
     * that size and write work when none were read.
     */
    private abstract static class Glyph {
        public short numberOfContours;
        public short xMin;
        public short yMin;
        public short xMax;
        public short yMax;
        public byte[] body;
        public byte[] instructions = EMPTY;
        public static final int HEADER_SIZE = 10;

        private static byte[] EMPTY = new byte[] {};

        /**
         * Counts a header of five shorts (10 bytes), the body, a 2-byte instruction length and the
         * instructions, which is exactly what CompositeGlyph.write emits.
         */
        public int size() {
            return HEADER_SIZE + body.length + 2 + instructions.length;
        }

        protected Glyph() {
        }

        public abstract void write(ByteWriter writer);
    }

    private static class SimpleGlyph extends Glyph {
        public int[] contourEndPoints;

        public short[] xCoordinates;
        public short[] yCoordinates;

        @Override
        public int size() {
            // Adds 2 bytes per end point, one flag byte per point and 2 bytes per x and y delta; a
            // glyph with no contours has size 0 and write emits nothing for it.
            return numberOfContours > 0
                    ? HEADER_SIZE + contourEndPoints.length * 2 + 2 + instructions.length + body.length + xCoordinates.length * 2 + yCoordinates.length * 2
                    : 0;
        }

        @Override
        public void write(ByteWriter writer)
        {
            if (numberOfContours > 0) {
                writer.writeShort(numberOfContours);
                writer.writeShort(xMin);
                writer.writeShort(yMin);
                writer.writeShort(xMax);
                writer.writeShort(yMax);

                for (int i = 0; i < contourEndPoints.length; i++) {
                    writer.writeUnsignedShort(contourEndPoints[i]);
                }

                writer.writeUnsignedShort(instructions.length);
                for (int i = 0; i < instructions.length; i++) {
                    writer.writeByte(instructions[i]);
                }

                // The flags hold only the on-curve bit, so every delta is written as a full 16-bit
                // value, matching what size counts.
                for (int i = 0; i < body.length; i++) {
                    writer.writeByte(body[i]);
                }

                for (int i = 0; i < xCoordinates.length; ++i) {
                    writer.writeShort(xCoordinates[i]);
                }

                for (int i = 0; i < yCoordinates.length; ++i) {
                    writer.writeShort(yCoordinates[i]);
                }
            }
        }
    }

    private static class CompositeGlyph extends Glyph {
        public int componentCount;

        public CompositeGlyph() {
            // A count of -1 marks the record as composite when it is written.
            numberOfContours = -1;
        }

        @Override
        public void write(ByteWriter writer) {
            writer.writeShort(numberOfContours);
            writer.writeShort(xMin);
            writer.writeShort(yMin);
            writer.writeShort(xMax);
            writer.writeShort(yMax);

            for (int i = 0; i < body.length; i++) {
                writer.writeByte(body[i]);
            }

            writer.writeUnsignedShort(instructions.length);

            for (int i = 0; i < instructions.length; i++) {
                writer.writeByte(instructions[i]);
            }
        }
    }

    /**
     * A mutable coordinate pair; copy returns a new instance with the same values, which
     * readSimpleGlyph does for each decoded point.
     */
    private static class ShortPoint extends CloneableBase {
        public short x;
        public short y;

        public ShortPoint() {
        }

        public ShortPoint(short x, short y) {
            this.x = x;
            this.y = y;
        }

        public void copyTo(ShortPoint obj) {
            obj.x = this.x;
            obj.y = this.y;
        }

        public ShortPoint copy() {
            ShortPoint copy = new ShortPoint();
            copyTo(copy);
            return copy;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(ShortPoint other) {
            return other.x == this.x && other.y == this.y;
        }

        @Override

        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof ShortPoint)) {
                return false;
            }

            return sameAs((ShortPoint)obj);
        }

        public static boolean areEqual(ShortPoint left, ShortPoint right) {
            return left.equals(right);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyTo((ShortPoint)o);
        }
    }

    /**
     * The result of build: the padded glyph bytes and the offset index, the union of all glyph
     * boxes, the largest instruction length and component count, and the horizontal metrics
     * extremes.
     */
    static class GlyphData {
        public byte[] glyphs;
        public boolean useLongOffsets;
        public byte[] offsets;
        public short maxX;
        public short maxY;
        public short minX;
        public short minY;
        public int maxInstructionSize;
        public int maxComponents;

        public short minLeftSideBearing;
        public int advanceWidthMax;
        public short minRightSideBearing;
        public short maxXExtent;
    }

}
