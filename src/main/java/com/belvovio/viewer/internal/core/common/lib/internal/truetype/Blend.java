/*
 * Converts a font's glyf table into a transformed layout built from separate data streams, and
 * gives the loca table a directory entry with no data of its own. writeFont checks that a head
 * table exists, then runs the base writer between the callback's begin and end calls. The
 * overridden writeGlyfAndLoca calls writeGlyfTable, which gets its bytes from buildFontData.
 * buildFontData sends every glyph through writeGlyph to either writeSimpleGlyph or
 * writeCompositeGlyph. Those methods append to writers held in one OutputStreams object and mark
 * glyphs in a shared boolean array. The method then writes a header of stream sizes, followed by
 * the streams in a fixed order with the packed bit array placed before the bounds data.
 */
package com.belvovio.viewer.internal.core.common.lib.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.common.lib.internal.truetype.GlyphSource.GlyphComponent;
import com.belvovio.viewer.internal.c.a.i.internal.truetype.WoffTableWriter.GlyphMeasure;
import com.belvovio.viewer.internal.c.a.i.internal.truetype.WoffTableWriter.TableWriteResult;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 Writes a font with the glyf and loca tables transformed together.
 */
class Blend extends WoffWriter
{
    /**
     Callback notified before and after the font is written
     */
    WriteCallback callback;
    
    /**
     * The callback is stored as given and is later called without a null check, so it must not be
     * null when writeFont runs.
     */
    public Blend(FontDictionary font, Stream2 stream, int additiveFlags, WriteCallback callback) {
        super(font, stream, additiveFlags);
        this.callback = callback;
    }

    /**
     Writes the font
     */
    @Override
    public void writeFont() {
        // The head table must exist because buildFontData reads its indexToLocFormat value for the
        // transformed header.
        if(font.getTableDirectory() == null || font.getTableDirectory().getHead() == null) {
            throw new WoffException("Head table is absent in original font");
        }
        // begin and end sit outside any finally block, so end is not called if super.writeFont
        // throws.
        callback.begin(null);
        super.writeFont();
        callback.end(null);
    }

    /**
     Compiles and writes glyf and loca tables.
     */
    @Override
    protected void writeGlyfAndLoca(MemoryStream2 output, BigEndianWriter writer, long[] totalLength) {
        // writes the transformed glyf table:
        TableWriteResult glyfResult = this.writeGlyfTable(output, font.getTableDirectory().tables.get_Item(("glyf")));
        // The glyf entry is written before the loca entry. Each table's stored length is added to
        // the running total in totalLength[0], a one-element array that carries the sum back to
        // the caller.
        writeTableBody(glyfResult, writer);
        // The sum is converted to an unsigned 32-bit value, so it stays in the uint32 range used
        // for table lengths.
        totalLength[0] = TypeHelper.toUInt32(Long.valueOf(TypeHelper.toUInt32(Long.valueOf(totalLength[0]), 10) + TypeHelper.toUInt32(Long.valueOf(glyfResult.getStoredLength()), 10)), 10);

        // writes the loca table entry without data:
        TableWriteResult locaResult = this.writeLocaTable(output, font.getTableDirectory().tables.get_Item(("loca")));
        // No bytes are written to output for loca, so only its entry is recorded and its stored
        // length is added to the total.
        writeTableBody(locaResult, writer);
        totalLength[0] = TypeHelper.toUInt32(Long.valueOf(TypeHelper.toUInt32(Long.valueOf(totalLength[0]), 10) + TypeHelper.toUInt32(Long.valueOf(locaResult.getStoredLength()), 10)), 10);
    }

    /**
     * Builds the transformed glyf bytes and writes them to output. The length of those bytes is
     * recorded as the original length, and the raw table length read from the entry is recorded as
     * the transform length.
     */
    protected TableWriteResult writeGlyfTable(MemoryStream2 output, FontTableEntry entry) {
        TableWriteResult tableResult = new TableWriteResult();
        long originalSize = 0;
        byte[][] originalData = new byte[][]{null};
        long[] originalLength = new long[]{0};
        // The entry is cast to GlyphSource because buildFontData needs glyph access. Its results
        // come back through one-element arrays that act as out parameters.
        buildFontData(TypeHelper.castTo(entry, GlyphSource.class), originalData, originalLength);
        byte[] original = originalData[0];

        long originalOffset = originalLength[0];
        long rawLength = 0;
        long compressedLength = 0;
        byte[][] rawData = new byte[][]{null};
        long[] rawDataLength = new long[]{0};
        long[] rawDataOffset = new long[]{0};
        entry.readRawData(rawData, rawDataLength, rawDataOffset);
        byte[] raw = rawData[0];

        long tableLength = rawDataLength[0];
        long tableOffset = rawDataOffset[0];
        tableResult.setTag(createTag("glyf"));
        tableResult.setOriginalLength(originalOffset);
        tableResult.setTransformLength(tableLength);
        // Only the transformed bytes go to output; the raw table bytes read above are not copied.
        output.write(original, 0, original.length);
        return tableResult;
    }

    /**
     * Records the raw loca length as the transform length and zero as the original length, and
     * writes no data to output.
     */
    protected TableWriteResult writeLocaTable(MemoryStream2 output, FontTableEntry entry) {
        TableWriteResult tableResult = new TableWriteResult();
        long originalLength = 0;
        long originalOffset = 0;

        byte[][] rawData = new byte[][]{null};
        long[] rawDataLength = new long[]{0};
        long[] rawDataOffset = new long[]{0};
        entry.readRawData(rawData, rawDataLength, rawDataOffset);
        byte[] raw = rawData[0];

        long tableLength = rawDataLength[0];
        long tableOffset = rawDataOffset[0];
        tableResult.setTag(createTag("loca"));
        tableResult.setTransformLength(tableLength);
        tableResult.setOriginalLength(originalLength);
        return tableResult;
    }

    /**
     Builds the transformed glyf table data into a byte array
     */
    protected void buildFontData(GlyphSource source, byte[][] originalData, long[] originalLength) {
        // The outputs are cleared first so the caller never sees stale values if an exception
        // escapes before the result is assigned.
        originalData[0] = null;
        originalLength[0] = 0;

        MemoryStream2 glyphData = new MemoryStream2();
        MemoryStream2 flagData = new MemoryStream2();
        MemoryStream2 pointCountData = new MemoryStream2();
        MemoryStream2 contourCountData = new MemoryStream2();
        MemoryStream2 compositeData = new MemoryStream2();
        MemoryStream2 extraData = new MemoryStream2();
        MemoryStream2 boundsData = new MemoryStream2();
        MemoryStream2 instructionData = new MemoryStream2();
        // The glyph count comes from the maxp table. It sets the number of glyphs visited, the
        // size of the bit array and the numberGlyphs header field.
        int glyphCount = source.getFontHeader().getMaxp().getGlyphCount();

        // One entry per glyph, set to true when that glyph writes a bounding box to the bounds
        // stream. It is later packed into bits by setBitmapBits.
        boolean[] glyphFlags = new boolean[glyphCount];
        try {
            BigEndianWriter glyphWriter = new BigEndianWriter(glyphData, false);
            BigEndianWriter flagWriter = new BigEndianWriter(flagData, false);
            BigEndianWriter pointCountWriter = new BigEndianWriter(pointCountData, false);
            BigEndianWriter contourCountWriter = new BigEndianWriter(contourCountData, false);
            BigEndianWriter compositeWriter = new BigEndianWriter(compositeData, false);
            BigEndianWriter extraWriter = new BigEndianWriter(extraData, false);
            BigEndianWriter boundsWriter = new BigEndianWriter(boundsData, false);
            BigEndianWriter instructionWriter = new BigEndianWriter(instructionData, false);

            OutputStreams streams = new OutputStreams(glyphWriter, flagWriter, pointCountWriter,
                    contourCountWriter, compositeWriter, extraWriter,
                    boundsWriter, instructionWriter, glyphFlags);
            // Glyph IDs run from 0 to glyphCount - 1 in order, because each stream stores its
            // glyphs in that sequence.
            for (long l = 0; TypeHelper.toUInt32(Long.valueOf(l), 10) < glyphCount; l++) {
                // obtaining glyph
                ShapeState glyph = source.getGlyph(l);
                // A missing glyph stops the whole build, since skipping it would shift every later
                // glyph's data in the streams.
                if (glyph == null) {
                    throw new WoffException(StringHelper.format("Can't get glyph with ID={0}", new Object[]{Long.valueOf(l)}));
                }

                // writing glyph to streams
                writeGlyph(glyph, l, streams);
            }

            // one bit per glyph, padded to whole 32-bit words
            long size = TypeHelper.toUInt32(Double.valueOf(4.0 * Math.floor(TypeHelper.toDouble(Integer.valueOf(glyphCount + 31), 9) / 32.0)), 14);

            // The size rounds up to whole 32-bit words. For example, 40 glyphs gives floor(71 /
            // 32) = 2 words, which is 8 bytes holding 64 bits.
            byte[] flags = new byte[(int)TypeHelper.toUInt32(Long.valueOf(size), 10)];
            // Must run after the glyph loop, because the loop is what sets the flags being packed.
            this.setBitmapBits(streams.glyphFlags, flags);

            // writes the header followed by all the streams
            MemoryStream2 result = new MemoryStream2();
            try {
                BigEndianWriter writer = new BigEndianWriter(result, false);
                try {
                    // version:
                    writer.write(0.0F);
                    // numberGlyphs:
                    writer.write(TypeHelper.toUInt16(Integer.valueOf(glyphCount), 9));
                    // format:
                    writer.write(TypeHelper.toUInt16(Short.valueOf(this.font.getTableDirectory().getHead().getIndexToLocFormat()), 7));
                    // The seven length fields follow the same order as the streams that writeTo
                    // appends.
                    writer.writeUInt32(TypeHelper.toUInt32(Long.valueOf(contourCountData.getLength()), 11));
                    writer.writeUInt32(TypeHelper.toUInt32(Long.valueOf(pointCountData.getLength()), 11));
                    writer.writeUInt32(TypeHelper.toUInt32(Long.valueOf(flagData.getLength()), 11));
                    writer.writeUInt32(TypeHelper.toUInt32(Long.valueOf(glyphData.getLength()), 11));
                    writer.writeUInt32(TypeHelper.toUInt32(Long.valueOf(compositeData.getLength()), 11));
                    // The bounds length includes the bit-array bytes, because writeTo puts the bit
                    // array directly before the bounds stream.
                    writer.writeUInt32(TypeHelper.toUInt32(Long.valueOf(TypeHelper.toInt64(Long.valueOf(size), 10) + boundsData.getLength()), 11));
                    writer.writeUInt32(TypeHelper.toUInt32(Long.valueOf(instructionData.getLength()), 11));
                } finally { if(writer != null) writer.dispose(); };

                // Seeks with origin 2 before the streams are appended after the header.
                result.seek(0, 2);
                // Each writer is left positioned at the end of its data after the glyph loop.
                // Resetting to 0 lets writeTo read each stream from its start; without this step
                // the copies would read nothing.
                streams.reset();
                streams.writeTo(result, flags, size);

                result.close();
                // The result stream's bytes become the method's output, and their count becomes
                // originalLength[0].
                originalData[0] = result.toArray();
                originalLength[0] = TypeHelper.toUInt32(Integer.valueOf(originalData[0].length), 9);
            } finally { if(result != null) result.dispose(); };
        } finally {
            // The eight buffers are disposed whether or not the build succeeded.
            if(instructionData != null) instructionData.dispose();
            if(boundsData != null) boundsData.dispose();
            if(extraData != null) extraData.dispose();
            if(compositeData != null) compositeData.dispose();
            if(contourCountData != null) contourCountData.dispose();
            if(pointCountData != null) pointCountData.dispose();
            if(flagData != null) flagData.dispose();
            if(glyphData != null) glyphData.dispose();
        }
    }

    /**
     * Every glyph adds exactly one int16 to the contour-count stream. A simple glyph gives its
     * count of contours, and a composite glyph gives -1.
     */
    private void writeGlyph(ShapeState glyph, long l, OutputStreams streams) {
        // measuring glyph:
        GlyphMeasure measure = measureGlyph(glyph);

        if (!TypeHelper.isInstanceOf(glyph, CompositeGeometry.class)) {
            // the number of contours of a simple glyph
            int contourCount = measure.getContourCount();
            streams.contourCountWriter.write(TypeHelper.toInt16(Integer.valueOf(contourCount), 9));
            // if the are no contours in the glyph, we finish here
            if (contourCount == 0) {
                // A glyph with no contours adds nothing else: no bits, bounds, point counts,
                // components or instruction length.
                return;
            }
            this.writeSimpleGlyph(glyph, l, measure, streams);
        } else {
            // composite glyphs are marked with -1 contours
            streams.contourCountWriter.write(TypeHelper.toInt16(Integer.valueOf(-1), 9));
            this.writeCompositeGlyph(TypeHelper.castTo(glyph, CompositeGeometry.class), l, measure, streams);
        }
    }

    /**
     * Writes one simple glyph's data, spread across the bounds, point-count, flag, glyph and
     * instruction streams.
     */
    private void writeSimpleGlyph(ShapeState glyph, long l, GlyphMeasure measure, OutputStreams streams) {
        // A glyph with empty contours must have an all-zero stored bounding box; any non-zero side
        // throws.
        if (measure.hasEmptyContours()) {
            Rectangle2 bounds = glyph.getBounds();
            // case where contours are missing, but bounds are not zeros
            if (bounds.getMinX() != 0 || bounds.getMaxX() != 0 || bounds.getMinY() != 0 || bounds.getMaxY() != 0) {
                throw new WoffException("Incorrect bounding box for glyph with empty contours");
            }
        }

        // if the bounding boxes doesn't match, writes the measured one to the bounds stream
        Rectangle2 bound = measure.getBounds();
        // Bounds are written only when the measured box differs from the glyph's stored box. The
        // matching bit tells the reader that this glyph has an entry in the bounds stream.
        if (!bound.isEqualTo(glyph.getBounds())) {
            streams.glyphFlags[(int)l] = true;

            // writes the bounding box values:
            // xMin:
            streams.boundsWriter.write(TypeHelper.toInt16(Double.valueOf(bound.getMinX()), 14));
            // yMin:
            streams.boundsWriter.write(TypeHelper.toInt16(Double.valueOf(bound.getMinY()), 14));
            // xMax:
            streams.boundsWriter.write(TypeHelper.toInt16(Double.valueOf(bound.getMaxX()), 14));
            // yMax:
            streams.boundsWriter.write(TypeHelper.toInt16(Double.valueOf(bound.getMaxY()), 14));
        }

        // One value per entry from the measurement goes to the point-count stream.
        int[] points = measure.getPointCounts();
        for (int i = 0; i < points.length; i++) {
            writeValue(TypeHelper.toInt32(Integer.valueOf(points[i]), 8), streams.pointCountWriter);
        }

        // Each component value is split by writeComponentIndex between the flag stream and the
        // glyph stream.
        GlyphComponent[] components = measure.getComponents();
        for (GlyphComponent component : components) {
            writeComponentIndex(component.getValue(), streams.flagWriter, streams.glyphWriter);
        }

        byte[] instructions = measure.getInstructions();

        // writes the size of instructions array to the glyph stream, and the array itself to the instruction stream:
        writeValue(instructions.length, streams.glyphWriter);
        // The instruction length was written to the glyph stream even when it is zero, but
        // instruction bytes are appended only when there are some.
        if (instructions.length != 0) {
            streams.instructionWriter.write(instructions);
        }
    }

    /**
     * Writes one composite glyph: its stored bounds, one record per entry in the composite stream,
     * and its instructions.
     */
    private void writeCompositeGlyph(CompositeGeometry glyph, long l, GlyphMeasure measure, OutputStreams streams) {
        Rectangle2 bounds = glyph.getBounds();

        // A composite glyph always sets its bit and always writes its stored bounds, unlike a
        // simple glyph.
        streams.glyphFlags[(int)l] = true;
        streams.boundsWriter.write(TypeHelper.toInt16(Double.valueOf(bounds.getMinX()), 14));
        streams.boundsWriter.write(TypeHelper.toInt16(Double.valueOf(bounds.getMinY()), 14));
        streams.boundsWriter.write(TypeHelper.toInt16(Double.valueOf(bounds.getMaxX()), 14));
        streams.boundsWriter.write(TypeHelper.toInt16(Double.valueOf(bounds.getMaxY()), 14));

        byte[] instructions = measure.getInstructions();

        for (int i = 0; i < glyph.getEntries().size(); i++) {
            GeometryEntry entry = glyph.getEntries().get(i);
            int flags = 0;

            // the component args are words, so set this flag:
            if ((entry.getIndex() & 1) != 0) {
                // Bit 0 of the entry index sets flag 1, which selects word-sized arguments below.
                flags = (flags | 1);
            }

            // a 2x2 transformation is always written
            flags = (flags | 128);

            // Bit 1 of the entry index is copied into flag 2.
            if ((entry.getIndex() & 2) != 0) {
                flags = (flags | 2);
            }

            // For example, two entries whose index is 3 and no instructions give 1|128|2|32 = 163
            // for the first entry and 131 for the last.
            if (i < glyph.getEntries().size() - 1) {
                // there are more components for this glyph
                flags = TypeHelper.toUInt16(Integer.valueOf(TypeHelper.toInt32(Integer.valueOf(flags), 8) | TypeHelper.toInt32(Integer.valueOf(32), 8)), 9);
            } else {
                // no component follows, the last one marks the instructions
                if (instructions.length != 0) {
                    // Flag 256 is set only on the last entry, and only when the glyph has
                    // instructions to follow.
                    flags = TypeHelper.toUInt16(Integer.valueOf(TypeHelper.toInt32(Integer.valueOf(flags), 8) | TypeHelper.toInt32(Integer.valueOf(256), 8)), 9);
                }

            }

            streams.compositeWriter.write(flags);

            // The component's glyph index must resolve to a PdfNumber; when the cast yields null,
            // the glyph cannot be encoded and an exception is thrown.
            PdfNumber componentIndex = TypeHelper.castTo(entry.getGeometry().getReference().getObject(), PdfNumber.class);
            if (componentIndex == null) {
                throw new WoffException(StringHelper.format("Incorrect component index for composite glyph with Id = {0}", new Object[]{Long.valueOf(l)}));
            }

            // The index is written as an unsigned 16-bit value.
            streams.compositeWriter.write(TypeHelper.toUInt16(Long.valueOf(componentIndex.getValue()), 10));

            short words = entry.getFirstCode();
            short bytes = entry.getSecondCode();
            // Flag 1 picks the argument size. With it, both codes are written as shorts; without
            // it, each is written as a single byte.
            if ((flags & 1) != 0) {
                streams.compositeWriter.write(words);
                streams.compositeWriter.write(bytes);
            } else {
                // The (byte) cast keeps only the low 8 bits of each code.
                streams.compositeWriter.write((byte)words);
                streams.compositeWriter.write((byte)bytes);
            }

            // 2x2 transformation matrices
            streams.compositeWriter.write(entry.getTransform().getXScale());
            // All four transform values are written for every entry, in the order xScale, scale01,
            // scale10, yScale.
            streams.compositeWriter.write(entry.getTransform().getScale01());
            streams.compositeWriter.write(entry.getTransform().getScale10());
            streams.compositeWriter.write(entry.getTransform().getYScale());
        }

        // Unlike a simple glyph, a composite glyph writes its instruction length to the glyph
        // stream only when the length is non-zero.
        if (instructions.length != 0) {
            writeValue(instructions.length, streams.glyphWriter);
            streams.instructionWriter.write(instructions);
        }
    }

    /**
     * Packs the flags into bitMap with the most significant bit first. bitMap must hold at least
     * ceil(flags.length / 8) bytes.
     */
    private void setBitmapBits(boolean[] flags, byte[] bitMap) {
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                // we are sure that the index (i) can be finally casted to the int type. (bitMap's length can't be
                // greater than int range)
                int index = TypeHelper.toInt32(Double.valueOf(MathHelper.floor(TypeHelper.toDouble(Integer.valueOf(i), 9) / 8.0)), 14);
                // For example, i = 10 gives byte index 1 and bit position 5, which has the value
                // 32.
                int pos = 7 - (i % 8);
                // The bit is ORed into the byte, so bits set earlier in the same byte are kept.
                bitMap[index] = TypeHelper.toByte(Integer.valueOf(TypeHelper.toInt32(Byte.valueOf(bitMap[index]), 6) | TypeHelper.toInt32(Byte.valueOf(TypeHelper.toByte(Double.valueOf(MathHelper.pow(2.0, pos)), 14)), 6)), 9);
            }
        }
    }

    /**
     Holds the writers of the separate glyph data streams.
     */
    private static class OutputStreams
    {
        public BigEndianWriter glyphWriter;
        public BigEndianWriter flagWriter;
        public BigEndianWriter pointCountWriter;
        public BigEndianWriter contourCountWriter;
        public BigEndianWriter compositeWriter;
        public BigEndianWriter extraWriter;
        public BigEndianWriter boundsWriter;
        public BigEndianWriter instructionWriter;
        /**
         * The same array as buildFontData's glyphFlags, so bits set through this field are the
         * ones setBitmapBits packs.
         */
        public boolean[] glyphFlags;

        public OutputStreams(BigEndianWriter glyphWriter,
                      BigEndianWriter flagWriter,
                      BigEndianWriter pointCountWriter,
                      BigEndianWriter contourCountWriter,
                      BigEndianWriter compositeWriter,
                      BigEndianWriter extraWriter,
                      BigEndianWriter boundsWriter,
                      BigEndianWriter instructionWriter,
                      boolean[] glyphFlags) {
            this.glyphWriter = glyphWriter;
            this.flagWriter = flagWriter;
            this.pointCountWriter = pointCountWriter;
            this.contourCountWriter = contourCountWriter;
            this.compositeWriter = compositeWriter;
            this.extraWriter = extraWriter;
            this.boundsWriter = boundsWriter;
            this.instructionWriter = instructionWriter;
            this.glyphFlags = glyphFlags;
        }

        /**
         Moves all the used streams back to their beginning
         */
        public void reset() {
            // extraWriter is not reset; it is also never copied by writeTo.
            this.contourCountWriter.setPosition(0);
            this.pointCountWriter.setPosition(0);
            this.flagWriter.setPosition(0);
            this.glyphWriter.setPosition(0);
            this.compositeWriter.setPosition(0);
            this.boundsWriter.setPosition(0);
            this.instructionWriter.setPosition(0);
        }

        /**
         Writes the content of all streams to argument stream.
         */
        public void writeTo(Stream2 result, byte[] flags, long size) {
            // The copy order matches the order of the size fields in the header: contour counts,
            // point counts, flags, glyphs, composites, bit array, bounds, instructions.
            copyStream(contourCountWriter.getBaseStream(), result);
            copyStream(pointCountWriter.getBaseStream(), result);
            copyStream(flagWriter.getBaseStream(), result);
            copyStream(glyphWriter.getBaseStream(), result);
            copyStream(compositeWriter.getBaseStream(), result);

            result.seek(0, 2);

            // The bit array is written only up to size bytes, the padded length counted into the
            // header's bounds field.
            result.write(flags, 0, TypeHelper.toInt32(Long.valueOf(size), 10));

            copyStream(boundsWriter.getBaseStream(), result);
            copyStream(instructionWriter.getBaseStream(), result);
        }

        private void copyStream(Stream2 from, Stream2 to) {
            // The buffer is sized to the whole stream and filled with a single read, so the copy
            // depends on the stream being at position 0.
            byte[] buffer = new byte[(int)from.getLength()];
            from.read(buffer, 0, buffer.length);
            to.write(buffer, 0, buffer.length);
        }
    }
}
