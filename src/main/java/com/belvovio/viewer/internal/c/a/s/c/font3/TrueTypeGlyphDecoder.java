/*
 * Rebuilds glyph and loca table bytes from three packed streams: glyph records, push values and
 * instruction bytes. readGlyphs decodes every glyph from the glyph stream, taking push values and
 * instruction bytes from the other two streams as each glyph needs them, and requires all three
 * streams to end exactly where reading stops. buildFontTable then chooses 16- or 32-bit loca
 * offsets, packs the glyphs at four-byte alignment and writes loca offsets from the same aligned
 * sizes. It also folds bounds, instruction lengths, component counts and HorizontalMetricsTable
 * bearings into a DecodedTables. Push values are re-encoded as PUSHB, PUSHW, NPUSHB or NPUSHW
 * instructions ahead of each glyph's instruction bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.common.system.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class TrueTypeGlyphDecoder {
    /**
     * The source arrays are kept alongside their readers because readSimpleGlyph copies straight
     * from glyphData and readPushData peeks into pushData without moving pushReader.
     */
    private byte[] glyphData;
    private byte[] pushData;
    private byte[] instructionData;
    private BinaryReader glyphReader;
    private BinaryReader pushReader;
    private BinaryReader instructionReader;

    /**
     * Each reader starts at position 0. A successful readGlyphs rewinds all three, so the same
     * streams can be decoded again.
     */
    public TrueTypeGlyphDecoder(byte[] glyphData, byte[] pushData, byte[] instructionData) {

        this.glyphData = glyphData;
        this.pushData = pushData;
        this.instructionData = instructionData;

        this.glyphReader = new BinaryReader(glyphData);
        this.pushReader = new BinaryReader(pushData);
        this.instructionReader = new BinaryReader(instructionData);
    }

    /**
     * Picks the loca format. Switches to 32-bit offsets once the running offset of aligned glyphs,
     * halved, exceeds 0xFFFF before some glyph or after the last. Example: offset 131072 halves to
     * 65536, which does not fit 16 bits. glyphCount must be at least 1, because buildTables reads glyph 0.
     */
    public final TrueTypeGlyphDecoder.DecodedTables buildFontTable(int glyphCount, HorizontalMetricsTable metrics) {
        // Glyphs are read first so their sizes are known. The loop then sums four-byte-aligned
        // sizes exactly as buildLocaTable will lay them out.
        GlyphBase[] glyphs = this.readGlyphs(glyphCount);
        long offset = 0;
        boolean longLocOffsets = false;

        for (int i = 0; i < glyphCount; i++) {
            if (((offset & 0xffffffffL) / 2 & 0xffffffffL) > 0xFFFF) {
                longLocOffsets = true;
                break;
            }

            // Rounds the size up to a multiple of four: 13 becomes 16, and 16 stays 16.
            long alignedSize = glyphs[i].computeSize() + 4 - 1 & ~3 & 0xffffffffL;

            offset = (offset & 0xffffffffL) + alignedSize & 0xffffffffL;
        }

        if (((offset & 0xffffffffL) / 2 & 0xffffffffL) > 0xFFFF) {
            longLocOffsets = true;
        }

        return this.buildTables(glyphs, longLocOffsets, metrics);
    }

    /**
     * Glyph 0 seeds every summary value and the loop from index 1 folds in the rest. Metric values
     * are looked up per glyph index in the HorizontalMetricsTable.
     */
    private DecodedTables buildTables(GlyphBase[] glyphs, boolean longLocOffsets, HorizontalMetricsTable metrics) {
        GlyphBase glyph = glyphs[0];

        DecodedTables result = new DecodedTables();

        // Copy the glyph data
        result.glyphData = packGlyphData(glyphs);

        // Copy the loca table
        result.overflow = longLocOffsets;
        result.locaData = buildLocaTable(longLocOffsets, glyphs);

        // Extract extents
        result.xMin = glyph.xMax;
        result.xMax = glyph.yMax;
        result.yMin = glyph.xMin;
        result.yMax = glyph.yMin;

        // maxInstructionLength becomes the largest instruction array length seen, kept within 16
        // bits.
        result.maxInstructionLength = glyph.instructions.length & 0xffff;

        // maxComponents starts at 0 and only SimpleGlyph instances raise it, using their count of
        // flag-chained records.
        SimpleGlyph simple = TypeUtil.cast(glyph, SimpleGlyph.class);
        if (simple != null) {
            result.maxComponents = simple.componentCount;
        }

        short leftSideBearing = metrics.getLeftSideBearing(0);
        int advanceWidth = metrics.getAdvanceWidth(0);
        // The right bearing is the advance minus the left bearing minus the glyph width, and the
        // extent is the left bearing plus the width. Example: advance 600, left bearing 50, xMax
        // 450 and xMin 50 give width 400, right bearing 150 and extent 450.
        short rightSideBearing = (short) (
                (advanceWidth & 0xffff)
                        - leftSideBearing
                        - (glyph.xMax
                        - glyph.xMin));
        short Extent = (short) (leftSideBearing + (glyph.xMax - glyph.xMin));
        result.minLeftBearing = leftSideBearing;
        result.maxAdvance = advanceWidth;
        result.minRightBearing = rightSideBearing;
        result.maxExtent = Extent;
        // Extract extents from other glyphs
        for (int i = 1; i < glyphs.length; i++) {
            glyph = glyphs[i];

            if (glyph.xMax > result.xMin) {
                result.xMin = glyph.xMax;
            }

            if (glyph.yMax > result.xMax) {
                result.xMax = glyph.yMax;
            }

            if (glyph.xMin < result.yMin) {
                result.yMin = glyph.xMin;
            }

            if (glyph.yMin < result.yMax) {
                result.yMax = glyph.yMin;
            }

            if ((result.maxInstructionLength & 0xffff) < glyph.instructions.length) {
                result.maxInstructionLength = glyph.instructions.length & 0xffff;
            }

            if (TypeUtil.isInstance(glyph, SimpleGlyph.class) && ((SimpleGlyph) glyph).componentCount > result.maxComponents) {
                result.maxComponents = ((SimpleGlyph) glyph).componentCount;
            }

            leftSideBearing = metrics.getLeftSideBearing(i);
            advanceWidth = metrics.getAdvanceWidth(i);
            rightSideBearing = (short) (
                    (advanceWidth & 0xffff)
                            - leftSideBearing
                            - (glyph.xMax
                            - glyph.xMin));
            Extent = (short) (leftSideBearing + (glyph.xMax - glyph.xMin));

            if (leftSideBearing < result.minLeftBearing) {
                result.minLeftBearing = leftSideBearing;
            }

            if (rightSideBearing < result.minRightBearing) {
                result.minRightBearing = rightSideBearing;
            }

            // Advances are compared as unsigned 16-bit values.
            if ((advanceWidth & 0xffff) > (result.maxAdvance & 0xffff)) {
                result.maxAdvance = advanceWidth;
            }

            if (Extent > result.maxExtent) {
                result.maxExtent = Extent;
            }
        }

        return result;
    }

    // Writes all glyphs, each padded to a four-byte boundary.
    private static byte[] packGlyphData(GlyphBase[] glyphs) {
        // The buffer size uses the same aligned sizes as the loca offsets, so each glyph starts
        // exactly at its recorded offset.
        int size = 0;
        for (GlyphBase glyph : glyphs) {
            size += glyph.computeSize() + 4 - 1 & ~3;
        }

        byte[] data = new byte[size];
        ByteWriter writer = new ByteWriter(data);
        for (GlyphBase glyph : glyphs) {
            glyph.writeTo(writer);
            // Padding bytes are skipped rather than written and stay zero because a new Java byte
            // array is zero-filled. writeTo must emit exactly computeSize bytes, or every later
            // glyph lands off its loca offset.
            int padding = (glyph.computeSize() + 4 - 1 & ~3) - glyph.computeSize();
            writer.setPosition(writer.getPosition() + padding);
        }

        return data;
    }

    // Builds the loca offsets, as 32-bit values or as 16-bit halved values.
    private static byte[] buildLocaTable(boolean longLocOffsets, GlyphBase[] glyphs) {
        // Holds one entry per glyph plus a final end offset, at four bytes each in long form or
        // two in short form.
        byte[] data = new byte[(glyphs.length + 1) * (longLocOffsets ? 4 : 2)];
        ByteWriter writer = new ByteWriter(data);
        long offset = 0L;
        for (int i = 0; i <= glyphs.length; i++) {
            if (longLocOffsets) {
                writer.writeUnsignedInt(offset);
            } else {
                // Short form stores the offset divided by two. Four-byte alignment keeps every
                // offset even, so the halving is exact. Example: aligned sizes 16 and 20 give
                // offsets 0, 16 and 36, stored as 0, 8 and 18.
                writer.writeUnsignedShort((int) ((offset & 0xffffffffL) / 2L & 0xffffffffL & 0xffffL));
            }

            // The final pass adds nothing because no glyph follows the end offset.
            offset = (offset & 0xffffffffL)
                    + ((i < glyphs.length ? glyphs[i].computeSize() + 4 - 1 & ~3 & 0xffffffffL : 0L) & 0xffffffffL)
                    & 0xffffffffL;
        }

        return data;
    }

    /**
     * The first int16 of each glyph picks its reader: a negative value goes to readSimpleGlyph,
     * and zero or a positive value goes to readCompositeGlyph with that count.
     */
    private GlyphBase[] readGlyphs(int glyphCount) {
        GlyphBase[] glyphs = new GlyphBase[glyphCount];
        for (int i = 0; i < glyphCount; i++) {
            short contourCount = this.glyphReader.readInt16();
            if (contourCount < 0) {
                glyphs[i] = this.readSimpleGlyph();
            } else {
                glyphs[i] = this.readCompositeGlyph(contourCount);
            }
        }

        // Each of the three streams must be consumed to its exact end, or ImageFormatException is
        // thrown.
        if (this.glyphReader.getPosition() != this.glyphReader.getLength()) {
            throw new ImageFormatException("Invalid length of glyph data array");
        }

        if (this.pushReader.getPosition() != this.pushReader.getLength()) {
            throw new ImageFormatException("Invalid length of glyph push data array");
        }

        if (this.instructionReader.getPosition() != this.instructionReader.getLength()) {
            throw new ImageFormatException("Invalid length of glyph instructions array");
        }

        // Rewinding lets a later call re-read the same streams from the start.
        glyphReader.setPosition(0);
        pushReader.setPosition(0);
        instructionReader.setPosition(0);
        return glyphs;
    }

    /**
     * Reads the bounding box, then walks flag-chained records only to measure them. The raw record
     * bytes become glyph.flags, and componentCount counts the records.
     */
    private TrueTypeGlyphDecoder.SimpleGlyph readSimpleGlyph() {
        TrueTypeGlyphDecoder.SimpleGlyph glyph = new TrueTypeGlyphDecoder.SimpleGlyph();

        glyph.xMin = this.glyphReader.readInt16();
        glyph.yMin = this.glyphReader.readInt16();
        glyph.xMax = this.glyphReader.readInt16();
        glyph.yMax = this.glyphReader.readInt16();

        int flags;
        int startPos = this.glyphReader.getPosition();
        do {
            ++glyph.componentCount;
            flags = this.glyphReader.readUInt16();
            // Skips the 16-bit field after the flags. Bit 0 then selects four argument bytes,
            // otherwise two are skipped.
            this.glyphReader.setPosition(glyphReader.getPosition() + 2);
            if ((flags & 0xffff & 1) == 1) {
                this.glyphReader.setPosition(glyphReader.getPosition() + 4);
            } else {
                this.glyphReader.setPosition(glyphReader.getPosition() + 2);
            }

            // At most one scale form is skipped: bit 0x08 skips two bytes, otherwise 0x40 skips
            // four, otherwise 0x80 skips eight. Example: flags 0x0009 make a record of 2+2+4+2 =
            // 10 bytes.
            if ((flags & 0xffff & 8) == 8) {
                this.glyphReader.setPosition(glyphReader.getPosition() + 2);
            } else if ((flags & 0xffff & 0x40) == 0x40) {
                this.glyphReader.setPosition(glyphReader.getPosition() + 4);
            } else if ((flags & 0xffff & 0x80) == 0x80) {
                this.glyphReader.setPosition(glyphReader.getPosition() + 8);
            }
        } while ((flags & 0xffff & 0x20) == 0x20); // MORE

        // Extract glyph flags data.
        glyph.flags = new byte[glyphReader.getPosition() - startPos];
        // Copies everything from just after the bounding box to the current position, so writeTo
        // can emit the records back byte for byte.
        ArrayCopier.copy(SystemArray.wrap(glyphData), startPos, SystemArray.wrap(glyph.flags), 0, glyph.flags.length);

        // Extract glyph instruction bytes.
        if ((flags & 0xffff & 0x100) == 0x100) // WE HAVE INSTR
        {
            // Bit 0x100 is tested on the last record's flags only, since flags keeps the final
            // value after the loop.
            this.readInstructions(glyph);
        }

        return glyph;
    }

    /**
     * Reads a glyph given as per-contour packed counts, one flag byte per point and
     * variable-length point deltas. The deltas are expanded to full shorts for output.
     */
    private TrueTypeGlyphDecoder.CompositeGlyph readCompositeGlyph(short contourCount) {
        // Calculate the bounding box.
        TrueTypeGlyphDecoder.Point2 min = new TrueTypeGlyphDecoder.Point2();
        // Bounds start at the opposite extremes so the first point replaces them. With no points
        // and no explicit box, they stay at 0x7FFF and -0x8000.
        min.x = 0x7fff;
        min.y = 0x7fff;
        TrueTypeGlyphDecoder.Point2 max = new TrueTypeGlyphDecoder.Point2();
        max.x = -0x8000;
        max.y = -0x8000;
        int hasForcedBounds = 0 /* false */;

        // Extract header information.
        if (contourCount == 0x7fff) {
            // A count of 0x7FFF means the real contour count and an explicit box follow. That box
            // is then kept, and the points do not change it.
            hasForcedBounds = 1 /* true */;
            contourCount = this.glyphReader.readInt16();
            min.x = this.glyphReader.readInt16();
            min.y = this.glyphReader.readInt16();
            max.x = this.glyphReader.readInt16();
            max.y = this.glyphReader.readInt16();
        }

        // Build the glyph.
        TrueTypeGlyphDecoder.CompositeGlyph glyph = new TrueTypeGlyphDecoder.CompositeGlyph();
        glyph.contourCount = contourCount;

        glyph.componentOffsets = new int[contourCount];

        // Counts are summed into running totals kept within 16 bits. Example: counts 3 and 4 give
        // componentOffsets 3 and 7.
        int totalPoints = 0;
        for (int i = 0; i < contourCount; i++) {
            totalPoints = (totalPoints & 0xffff) + (readPackedUInt16(this.glyphReader) & 0xffff) & 0xffff;
            glyph.componentOffsets[i] = totalPoints;
        }

        // One point is added when any contour or count is present. With the example above, 8 flags
        // and 8 deltas are read.
        if (((totalPoints & 0xffff) > 0) || (contourCount > 0)) {
            ++totalPoints;
        }

        glyph.flags = new byte[totalPoints & 0xffff];
        glyph.xDeltas = new short[totalPoints & 0xffff];
        glyph.yDeltas = new short[totalPoints & 0xffff];

        // All flag bytes come before all delta bytes in the stream, so every flag is read before
        // any point is decoded.
        byte[] packedFlags = new byte[totalPoints & 0xffff];
        for (int i = 0; i < (totalPoints & 0xffff); i++) {
            packedFlags[i] = this.glyphReader.readByte();
        }

        //extract point data.
        TrueTypeGlyphDecoder.Point2 pos = new TrueTypeGlyphDecoder.Point2();
        for (int i = 0; i < (totalPoints & 0xffff); i++) {
            byte[] combinedFlags = new byte[]{0};
            byte[] flags = new byte[]{0};
            combinedFlags[0] = packedFlags[i];

            // readPointDelta reports only the on-curve bit through flags, and that bit is what
            // glyph.flags keeps.
            TrueTypeGlyphDecoder.Point2 delta = this.readPointDelta(combinedFlags[0], flags).copy();
            combinedFlags[0] = flags[0];

            glyph.flags[i] = combinedFlags[0];
            glyph.xDeltas[i] = delta.x;
            glyph.yDeltas[i] = delta.y;

            // Deltas accumulate into absolute coordinates, and the bounds track those positions
            // rather than the deltas.
            pos.x += delta.x;
            pos.y += delta.y;

            if (hasForcedBounds == 0) {
                if ((min.x) > (pos.x)) {
                    min.x = pos.x;
                }

                if ((min.y) > (pos.y)) {
                    min.y = pos.y;
                }

                if ((max.x) < (pos.x)) {
                    max.x = pos.x;
                }

                if ((max.y) < (pos.y)) {
                    max.y = pos.y;
                }
            }
        }

        // Assign bounds
        glyph.xMin = min.x;
        glyph.yMin = min.y;
        glyph.xMax = max.x;
        glyph.yMax = max.y;

        // Extract glyph instruction bytes.
        if (contourCount > 0) {
            // Instructions are read only when at least one contour exists.
            this.readInstructions(glyph);
        }

        return glyph;
    }

    /**
     * Both counts come from the glyph stream. Push values come from the push stream, raw
     * instruction bytes come from the instruction stream, and the re-encoded push instructions go
     * first. Example: push values 1 and 2 with 3 instruction bytes give B1 01 02 followed by those
     * 3 bytes.
     */
    private void readInstructions(TrueTypeGlyphDecoder.GlyphBase glyph) {
        int pushCount = readPackedUInt16(this.glyphReader);
        int instructionCount = readPackedUInt16(this.glyphReader);

        byte[] bytes;

        if ((pushCount & 0xffff) > 0) {
            short[] pushData = this.readPushData(pushCount & 0xffff);

            byte[] pushBytes = this.encodePushData(pushData);
            bytes = new byte[pushBytes.length + (instructionCount & 0xffff)];

            int index;
            for (index = 0; index < pushBytes.length; index++) {
                bytes[index] = pushBytes[index];
            }

            for (; index < bytes.length; index++) {
                bytes[index] = this.instructionReader.readByte();
            }
        } else {
            bytes = new byte[instructionCount & 0xffff];
            for (int j = 0; j < (instructionCount & 0xffff); j++) {
                bytes[j] = this.instructionReader.readByte();
            }
        }

        glyph.instructions = bytes;
    }

    /**
     * Emits consecutive runs until all values are covered. The one-element offset array is the
     * cursor that encodePushRun advances.
     */
    private byte[] encodePushData(short[] pushData) {
        ItemList<Byte> pushBytes = new ItemList<Byte>();

        int[] offset;
        for (int i = 0; i < pushData.length; i = offset[0]) {
            offset = new int[]{i};
            pushBytes.addAll(SystemArray.asList(SystemArray.wrap(this.encodePushRun(offset, pushData))));
        }

        return ArrayConverter.toByteArray(pushBytes);
    }

    /**
     * Builds one push instruction for the values starting at offset[0] and leaves offset[0] at the
     * first value not taken. A run holds at most 255 values and is either all bytes (0 to 255) or
     * all words.
     */
    private byte[] encodePushRun(int[] offset, short[] data) {
        int opPushB1 = 0xB0;
        int opPushW1 = 0xB8;
        int opNPushB = 0x40;
        int opNPushW = 0x41;

        boolean containsWords = false;

        int start = offset[0];
        ItemList<Byte> pushBytes = new ItemList<Byte>(data.length * 2);

        for (; offset[0] < data.length && offset[0] - start < 255; offset[0]++) {
            if (!containsWords) {
                // In a byte run, a value outside 0 to 255 ends the run. The exception is the run's
                // first value, which turns the run into a word run.
                if (data[offset[0]] >= 0 && data[offset[0]] <= 0xFF) {
                    appendByte(pushBytes, (byte) data[offset[0]]);
                    continue;
                }

                if (start == offset[0]) {
                    containsWords = true;
                    appendWord(pushBytes, data[offset[0]]);
                    continue;
                }

                break;
            } else if (data[offset[0]] >= 0 && data[offset[0]] <= 0xFF) {
                // A word run ends at the first value that fits in a byte, so that value starts a
                // new byte run.
                break;
            }

            appendWord(pushBytes, data[offset[0]]);
        }

        // Runs of up to 8 values use a single PUSHB or PUSHW opcode with the count built in.
        // Longer runs use NPUSHB or NPUSHW followed by a count byte. Example: values 1, 2 and 300
        // give B1 01 02, then B8 01 2C.
        byte length = (byte) (offset[0] - start);
        byte opcode;
        if (containsWords) {
            if ((length & 0xff) <= 8) {
                opcode = (byte) (opPushW1 + (length & 0xff) - 1);
            } else {
                opcode = (byte) opNPushW;
            }
        } else {
            if ((length & 0xff) <= 8) {
                opcode = (byte) (opPushB1 + (length & 0xff) - 1);
            } else {
                opcode = (byte) opNPushB;
            }
        }

        // The opcode and the optional count are inserted in front only after the values, once the
        // length is known.
        pushBytes.insertItem(0, opcode);
        if ((length & 0xff) > 8) {
            pushBytes.insertItem(1, length);
        }

        return ArrayConverter.toByteArray(pushBytes);
    }

    private static void appendByte(ItemList<Byte> target, byte value) {
        target.addItem(value);
    }

    /**
     * Writes the high byte first, the order in which TrueType push instructions read words.
     */
    private static void appendWord(ItemList<Byte> target, short value) {
        target.addItem((byte) ((value >> 8) & 0xFF));
        target.addItem((byte) (value & 0xFF));
    }

    /**
     * Expands packed push values from the push stream into count shorts.
     */
    private short[] readPushData(int count) {
        short[] pushData = new short[count];

        int i = 0;
        while (i < count) {
            // The opcode is peeked from the array at the reader's position. Only the 0xFB and 0xFC
            // codes are consumed here; any other byte is left for readPackedInt16.
            byte opcode = this.pushData[this.pushReader.getPosition()];
            // DUPLICATE
            if (opcode == -5 /* 0xFB */) {
                // 0xFB yields three values: the value two back, a newly read value, then that
                // earlier value again. Example: after 7 and 9, the bytes FB 05 add 7, 5, 7.
                short repeat = pushData[i - 2];
                this.pushReader.setPosition(pushReader.getPosition() + 1);

                pushData[i++] = repeat;
                pushData[i++] = readPackedInt16(this.pushReader);
                pushData[i++] = repeat;
                continue;
            }

            // DUPLICATE
            if (opcode == -4 /* 0xFC */) {
                // 0xFC works the same way but yields five values: earlier, new, earlier, new,
                // earlier.
                short repeat = pushData[i - 2];
                this.pushReader.setPosition(pushReader.getPosition() + 1);

                pushData[i++] = repeat;
                pushData[i++] = readPackedInt16(this.pushReader);
                pushData[i++] = repeat;
                pushData[i++] = readPackedInt16(this.pushReader);
                pushData[i++] = repeat;
                continue;
            }

            pushData[i++] = readPackedInt16(this.pushReader);
        }

        return pushData;
    }

    // Decodes one point delta for the given flag byte; info[0] receives the on-curve flag.
    private TrueTypeGlyphDecoder.Point2 readPointDelta(byte flags, byte[] info) {
        int xOffset = 0;
        int xBits = 0;
        int yOffset = 0;
        int yBits = 0;
        byte numBytesFlags = 0;

        // info[0] is cleared before the on-curve bit may be set, so it ends as 0 or 1.
        info[0] = 0;

        // A clear top bit marks an on-curve point.
        if ((flags & 0xff & 0x80) == 0) {
            info[0] = (byte) ((info[0] & 0xff) | 1);
        }


        // The low seven flag bits index a GraphicNode entry that gives the byte count (flag byte
        // included), the x and y bit widths, the base offsets and the negation.
        GraphicNode.CodeEntry details = GraphicNode.forIndex(flags & 0xff & 0x7F).entry();

        // Get the offset.
        numBytesFlags = (byte) ((details.byteCount & 0xff) - 1);
        // The remaining bytes are joined high byte first. Example: an entry with byte count 2 and
        // 4 bits per axis reads one byte, and 0x35 gives x bits 3 and y bits 5 before the offsets
        // are added.
        int packed = 0;
        for (int i = 0; i < (numBytesFlags & 0xff); i++) {
            // Add to partial result.
            packed = ((packed) << (8)) | ((this.glyphReader.readByte()) & 0xff);
        }

        // Get X and Y.
        xBits = ((packed) >> ((((numBytesFlags & 0xff) * 8) - (details.xBits & 0xff))));
        // X takes the top xBits bits of the packed value, and y takes the next yBits bits below
        // them.
        xBits = xBits & (((1) << (details.xBits & 0xff)) - 1);
        yBits = ((packed) >> ((((numBytesFlags & 0xff) * 8) - (details.xBits & 0xff) - (details.yBits & 0xff))));
        yBits = yBits & (((1) << (details.yBits & 0xff)) - 1);

        // Apply the offsets.
        xOffset = xBits + (details.xOffset & 0xffff);
        // Offsets are added before negation, so a negated coordinate equals minus the sum of the
        // bits and the offset.
        yOffset = yBits + (details.yOffset & 0xffff);

        // Negate as necessary.
        if (details.negateX) {
            xOffset = -xOffset;
        }

        if (details.negateY) {
            yOffset = -yOffset;
        }

        return new TrueTypeGlyphDecoder.Point2((short) xOffset, (short) yOffset);
    }

    /**
     * Reads an unsigned packed value: 0xFD is followed by two bytes, high first; 0xFF is followed
     * by a byte plus 253; 0xFE is followed by a byte plus 506; any other byte is the value itself.
     * Examples: FF 10 is 269, FE 00 is 506, FD 01 02 is 258.
     */
    private static int readPackedUInt16(BinaryReader reader) {
        int value = 0;

        byte code = reader.readByte();
        if (code == -3 /* 0xFD */) {
            value = ((((reader.readByte() & 0xff) & 0xffff) << 8) & 0xffff & 0xffff) | ((reader.readByte()) & 0xff);
            value = value & 0xffff;
        } else if (code == -1 /* 0xFF */) {
            value = ((reader.readByte()) & 0xff) + 253;
            value = value & 0xffff;
        } else if (code == -2 /* 0xFE */) {
            value = ((reader.readByte()) & 0xff) + 506;
            value = value & 0xffff;
        } else {
            value = (code) & 0xff;
        }

        return value;
    }

    /**
     * Reads a signed packed value: 0xFD is followed by a two-byte value. Otherwise an optional
     * 0xFA prefix negates the result, then 0xFF adds 250 and 0xFE adds 500 to the next byte, or
     * the byte stands alone. Example: FA FF 05 reads as -255.
     */
    private static short readPackedInt16(BinaryReader reader) {
        short value = 0;

        byte code = reader.readByte();
        if (code == -3 /* 0xFD */) {
            value = (short) (((((reader.readByte() & 0xff) & 0xffff) << 8) & 0xffff & 0xffff) |
                    ((reader.readByte()) & 0xff));
            value = (short) (value & 0xffff);
        } else {
            int sign = 1;
            if (code == -6 /* 0xFA */) {
                sign = -1;
                code = reader.readByte();
            }

            short magnitude;
            if (code == -1 /* 0xFF */) {
                magnitude = (short) (((reader.readByte()) & 0xff) + 250);
            } else if (code == -2 /* 0xFE */) {
                magnitude = (short) (((reader.readByte()) & 0xff) + 500);
            } else {
                magnitude = (short) ((code) & 0xff);
            }

            value = (short) (magnitude * sign);
        }

        return value;
    }

    /**
     * Holds fields and size rules shared by packed glyphs. computeSize must match the bytes
     * writeTo emits, because both packing and the loca offsets rely on it.
     */
    private abstract static class GlyphBase {
        protected GlyphBase() {
        }

        public short contourCount;
        public short xMin;
        public short yMin;
        public short xMax;
        public short yMax;
        public byte[] flags;
        /**
         * Defaults to a shared empty array, so a glyph without instructions still reports length
         * 0.
         */
        public byte[] instructions = EMPTY_BYTES;
        private static final byte[] EMPTY_BYTES;

        /**
         * Counts ten header bytes (the count and four bounds), the stored flags, a two-byte
         * instruction length and the instructions.
         */
        public int computeSize() {
            return 10
                    + flags.length
                    + 2
                    + instructions.length;
        }

        public abstract void writeTo(ByteWriter writer);

        static {
            EMPTY_BYTES = new byte[0];
        }
    }

    private static class SimpleGlyph extends GlyphBase {
        /**
         * Number of flag-chained records counted by readSimpleGlyph.
         */
        public int componentCount;

        public SimpleGlyph() {
            // The contour count is fixed at -1, so writeTo always emits -1 first.
            this.contourCount = -1;
        }

        @Override
        public void writeTo(ByteWriter writer) {
            writer.writeShort(this.contourCount);
            writer.writeShort(this.xMin);
            writer.writeShort(this.yMin);
            writer.writeShort(this.xMax);
            writer.writeShort(this.yMax);
            for (int i = 0; i < this.flags.length; ++i) {
                writer.writeByte(this.flags[i]);
            }

            // The instruction length is written as an unsigned 16-bit value ahead of the
            // instruction bytes.
            writer.writeUnsignedShort(this.instructions.length & 0xffff);
            for (int i = 0; i < this.instructions.length; ++i) {
                writer.writeByte(this.instructions[i]);
            }
        }
    }

    private static class CompositeGlyph extends GlyphBase {
        /**
         * Running point totals from readCompositeGlyph, each written as an unsigned 16-bit value.
         */
        public int[] componentOffsets;
        public short[] xDeltas;
        public short[] yDeltas;

        @Override
        public int computeSize() {
            // With no contours the size is 0 and writeTo writes nothing, so the glyph's loca entry
            // equals the next one. Each delta counts two bytes because it is written as a full
            // short.
            return this.contourCount > 0
                    ? 10
                    + (this.componentOffsets.length * 2)
                    + 2
                    + this.instructions.length
                    + this.flags.length
                    + (this.xDeltas.length * 2)
                    + (this.yDeltas.length * 2)
                    : 0;
        }

        @Override
        public void writeTo(ByteWriter writer) {
            // Writes the header, the totals, the instruction length and bytes, the flags, the x
            // deltas and then the y deltas.
            if (this.contourCount > 0) {
                writer.writeShort(this.contourCount);
                writer.writeShort(this.xMin);
                writer.writeShort(this.yMin);
                writer.writeShort(this.xMax);
                writer.writeShort(this.yMax);
                for (int i = 0; i < this.componentOffsets.length; ++i) {
                    writer.writeUnsignedShort(this.componentOffsets[i]);
                }

                writer.writeUnsignedShort(this.instructions.length & 0xffff);
                for (int i = 0; i < this.instructions.length; ++i) {
                    writer.writeByte(this.instructions[i]);
                }

                for (int i = 0; i < this.flags.length; ++i) {
                    writer.writeByte(this.flags[i]);
                }

                for (int i = 0; i < this.xDeltas.length; ++i) {
                    writer.writeShort(this.xDeltas[i]);
                }

                for (int i = 0; i < this.yDeltas.length; ++i) {
                    writer.writeShort(this.yDeltas[i]);
                }
            }
        }
    }

    /**
     * Mutable coordinate pair used for bounds, running positions and decoded deltas.
     */
    private static class Point2 extends AbstractValueProvider
    {
        public short x;
        public short y;

        public Point2() {

        }

        public Point2(short x, short y) {
            this.x = x;
            this.y = y;
        }

        public void copyTo(TrueTypeGlyphDecoder.Point2 other)
        {
            other.x = this.x;
            other.y = this.y;
        }

        /**
         * Returns a new Point2 with the same coordinates; both clone methods return this copy.
         */
        public TrueTypeGlyphDecoder.Point2 copy() {
            TrueTypeGlyphDecoder.Point2 result = new TrueTypeGlyphDecoder.Point2();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(TrueTypeGlyphDecoder.Point2 other) {
            return other.x == this.x && other.y == this.y;
        }

        /**
         * Equal only when the other object is a Point2 with the same x and y.
         */
        @Override
        public boolean equals(Object other) {
            if (ObjectUtils.referenceEquals(null, other)) {
                return false;
            }

            if (ObjectUtils.referenceEquals(this, other)) {
                return true;
            }

            if (!(other instanceof TrueTypeGlyphDecoder.Point2)) {
                return false;
            }

            return sameAs((TrueTypeGlyphDecoder.Point2) other);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }

    // Glyph and loca data together with the summary values derived from the glyphs.
    public static class DecodedTables {
        /**
         * Packed glyph bytes, with each glyph padded to four bytes.
         */
        public byte[] glyphData;
        /**
         * True when locaData holds 32-bit offsets at four bytes per entry; otherwise entries are
         * two bytes holding halved offsets.
         */
        public boolean overflow;
        public byte[] locaData;
        public short xMin;
        public short xMax;
        public short yMin;
        public short yMax;
        /**
         * Largest instruction array length across all glyphs.
         */
        public int maxInstructionLength;
        public int maxComponents;
        public short minLeftBearing;
        public short minRightBearing;
        /**
         * Largest advance width, compared as an unsigned 16-bit value.
         */
        public int maxAdvance;
        public short maxExtent;
    }
}
