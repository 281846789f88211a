/*
 * Writes a WOFF font through WoffFontWriter and replaces the glyf table with a transformed form
 * built from the font's glyphs. writeWoff checks for a head table and runs the base writer between
 * the subsetContext begin and end calls. The overridden writeGlyfAndLoca builds the glyf entry
 * through writeGlyfTable and buildGlyfData. buildGlyfData sends each glyph through writeGlyph into
 * separate streams held by one TableStreams object, whose glyphFlags mark glyphs that carry an
 * explicit bounding box. The streams are then joined behind a header of their sizes, with the
 * packed flag bitmap placed before the bounding boxes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class TrueTypeSubsetter extends WoffFontWriter {
    SubsetContext subsetContext;

    public TrueTypeSubsetter(final TrueTypeFont font, final Stream stream, final int zipFlag, final SubsetContext subsetContext) {
        super(font, stream, zipFlag);
        this.subsetContext = subsetContext;
    }

    @Override
    public void writeWoff() {
        // The head table is needed later for its indexToLocFormat, which buildGlyfData puts into
        // the glyf header.
        if (this.font.getTables() == null || this.font.getTables().getHeadTable() == null) {
            throw new WoffException("Head table is absent in original font");
        }
        // The whole base write, including the glyf and loca entries, runs between
        // subsetContext.begin and subsetContext.end.
        this.subsetContext.begin(null);
        super.writeWoff();
        this.subsetContext.end(null);
    }

    @Override
    protected void writeGlyfAndLoca(final MemoryStream2 directoryStream, final FontDataWriter tablesStream, final long[] length) {
        // length is a one-element accumulator. The glyf entry length and then the loca entry
        // length are added to length[0], and each sum is passed through castToUInt32. Glyf is
        // written into tablesStream before loca.
        final GlyphTables.TableEntry glyfEntry = this.writeGlyfTable(directoryStream, this.font.getTables().tables.get_Item("glyf"));
        this.writeTableEntry(glyfEntry, tablesStream);
        length[0] = TypeHelper.castToUInt32(TypeHelper.castToUInt32(length[0], 10) + TypeHelper.castToUInt32(glyfEntry.getLength(), 10), 10);
        final GlyphTables.TableEntry locaEntry = this.writeLocaTable(directoryStream, this.font.getTables().tables.get_Item("loca"));
        this.writeTableEntry(locaEntry, tablesStream);
        length[0] = TypeHelper.castToUInt32(TypeHelper.castToUInt32(length[0], 10) + TypeHelper.castToUInt32(locaEntry.getLength(), 10), 10);
    }

    /**
     * Returns an entry whose length is the size of the transformed data built by buildGlyfData.
     * Its offset is the second output of readDecoded on the source table. Only the transformed
     * bytes are written to directoryStream.
     */
    protected GlyphTables.TableEntry writeGlyfTable(final MemoryStream2 directoryStream, final FontTable glyfTable) {
        final GlyphTables.TableEntry entry = new GlyphTables.TableEntry();
        final long length = 0L;
        final byte[][] buffer = {null};
        final long[] length2 = {0L};
        this.buildGlyfData(TypeHelper.cast(glyfTable, GlyfTable.class), buffer, length2);
        final byte[] lbuffer = buffer[0];
        final long compressedLength = length2[0];
        final long compressedLength2 = 0L;
        final long compressedLength3 = 0L;
        final byte[][] buffer2 = {null};
        final long[] length3 = {0L};
        final long[] origLen2 = {0L};
        // readDecoded fills three one-element arrays. Only the second one, held in structSize2, is
        // used, and it becomes the entry offset.
        glyfTable.readDecoded(buffer2, length3, origLen2);
        final byte[] buffer3 = buffer2[0];
        final long structSize2 = length3[0];
        final long origLen3 = origLen2[0];
        entry.setTag(this.writeString("glyf"));
        entry.setLength(compressedLength);
        entry.setOffset(structSize2);
        directoryStream.write(lbuffer, 0, lbuffer.length);
        return entry;
    }

    /**
     * Reads the source loca table only for the offset that readDecoded returns. The entry gets
     * length 0, and no loca bytes are written to directoryStream here.
     */
    protected GlyphTables.TableEntry writeLocaTable(final MemoryStream2 directoryStream, final FontTable locaTable) {
        final GlyphTables.TableEntry entry = new GlyphTables.TableEntry();
        final long origLen = 0L;
        final long compressedLength = 0L;
        final byte[][] buffer2 = {null};
        final long[] offset = {0L};
        final long[] origLength = {0L};
        locaTable.readDecoded(buffer2, offset, origLength);
        final byte[] buffer3 = buffer2[0];
        final long structOffset = offset[0];
        final long structOrigLen = origLength[0];
        entry.setTag(this.writeString("loca"));
        entry.setOffset(structOffset);
        entry.setLength(0L);
        return entry;
    }

    /**
     * Results come back through one-element arrays: buffer[0] holds the finished table bytes and
     * length[0] their count. Both are reset first, so a thrown exception leaves null and 0 behind.
     */
    protected void buildGlyfData(final GlyfTable table, final byte[][] buffer, final long[] length) {
        buffer[0] = null;
        length[0] = 0L;
        final MemoryStream2 glyphStream = new MemoryStream2();
        final MemoryStream2 flagStream = new MemoryStream2();
        final MemoryStream2 pointCountStream = new MemoryStream2();
        final MemoryStream2 contourCountStream = new MemoryStream2();
        final MemoryStream2 compositeStream = new MemoryStream2();
        final MemoryStream2 reservedStream = new MemoryStream2();
        final MemoryStream2 bboxStream = new MemoryStream2();
        final MemoryStream2 instructionStream = new MemoryStream2();
        // Glyph IDs run from 0 to numGlyphs - 1. glyphFlags has one entry per ID, and each stays
        // false until that glyph writes an explicit bounding box.
        final int numGlyphs = table.getTableOffset().getTag().getGlyphCount();
        final boolean[] glyphFlags = new boolean[numGlyphs];
        // The nested finally blocks dispose the eight streams in reverse order of creation, each
        // one even if an inner step throws.
        try {
            try {
                try {
                    try {
                        try {
                            try {
                                try {
                                    try {
                                        final FontDataWriter glyphWriter = new FontDataWriter(glyphStream, false);
                                        final FontDataWriter flagWriter = new FontDataWriter(flagStream, false);
                                        final FontDataWriter pointCountWriter = new FontDataWriter(pointCountStream, false);
                                        final FontDataWriter contourCountWriter = new FontDataWriter(contourCountStream, false);
                                        final FontDataWriter compositeWriter = new FontDataWriter(compositeStream, false);
                                        final FontDataWriter reservedWriter = new FontDataWriter(reservedStream, false);
                                        final FontDataWriter bboxWriter = new FontDataWriter(bboxStream, false);
                                        final FontDataWriter instructionWriter = new FontDataWriter(instructionStream, false);
                                        // The writers become tableWriter1 to tableWriter8 in this
                                        // order: glyph, flag, point-count, contour-count,
                                        // composite, reserved, bounding-box and instruction
                                        // streams.
                                        final TableStreams streams = new TableStreams(glyphWriter, flagWriter, pointCountWriter, contourCountWriter, compositeWriter, reservedWriter, bboxWriter, instructionWriter, glyphFlags);
                                        long i = 0L;
                                        while (TypeHelper.castToUInt32(i, 10) < numGlyphs) {
                                            final DrawingObject obj = table.getGlyph(i);
                                            // A missing glyph aborts the whole build, and the
                                            // message carries its ID.
                                            if (obj == null) {
                                                throw new WoffException(StringHelper.format("Can't get glyph with ID={0}", new Object[]{i}));
                                            }
                                            this.writeGlyph(obj, i, streams);
                                            ++i;
                                        }
                                        // one bit per glyph, padded to whole 32-bit words
                                        final long bitmapLength = TypeHelper.castToUInt32(4.0 * Math.floor(TypeHelper.castToDouble(numGlyphs + 31, 9) / 32.0), 14);
                                        // Example: 33 glyphs give floor(64 / 32) = 2 words, which
                                        // is 8 bytes; 0 glyphs give 0 bytes.
                                        final byte[] bitMap = new byte[(int)TypeHelper.castToUInt32(bitmapLength, 10)];
                                        this.packBits(streams.glyphFlags, bitMap);
                                        final MemoryStream2 newTableStream = new MemoryStream2();
                                        try {
                                            final FontDataWriter headerWriterTmp = new FontDataWriter(newTableStream, false);
                                            try {
                                                // The header is a 0 written as a float, then the
                                                // glyph count and indexToLocFormat as 16-bit values,
                                                // then seven 32-bit sizes. The sizes are listed in
                                                // the same order in which writeTables later appends
                                                // the streams.
                                                headerWriterTmp.write(0.0F);
                                                headerWriterTmp.write(TypeHelper.castToUInt16(Integer.valueOf(numGlyphs), 9));
                                                headerWriterTmp.write(TypeHelper.castToUInt16(Short.valueOf(this.font.getTables().getHeadTable().getIndexToLocFormat()), 7));
                                                headerWriterTmp.writeOffset32(TypeHelper.castToUInt32(Long.valueOf(contourCountStream.getLength()), 11));
                                                headerWriterTmp.writeOffset32(TypeHelper.castToUInt32(Long.valueOf(pointCountStream.getLength()), 11));
                                                headerWriterTmp.writeOffset32(TypeHelper.castToUInt32(Long.valueOf(flagStream.getLength()), 11));
                                                headerWriterTmp.writeOffset32(TypeHelper.castToUInt32(Long.valueOf(glyphStream.getLength()), 11));
                                                headerWriterTmp.writeOffset32(TypeHelper.castToUInt32(Long.valueOf(compositeStream.getLength()), 11));
                                                // This size covers the bitmap as well as the
                                                // bounding boxes, because writeTables writes the
                                                // bitmap directly before the bounding-box stream.
                                                headerWriterTmp.writeOffset32(TypeHelper.castToUInt32(Long.valueOf(TypeHelper.castToInt64(Long.valueOf(bitmapLength), 10) + bboxStream.getLength()), 11));
                                                headerWriterTmp.writeOffset32(TypeHelper.castToUInt32(Long.valueOf(instructionStream.getLength()), 11));
                                            }
                                            finally {
                                                if (headerWriterTmp != null) {
                                                    headerWriterTmp.dispose();
                                                }
                                            }
                                            newTableStream.seek(0L, 2);
                                            // Writing left every writer at its end. Rewinding them
                                            // to 0 lets copyStream read each stream from its
                                            // start.
                                            streams.reset();
                                            streams.writeTables(newTableStream, bitMap, bitmapLength);
                                            newTableStream.close();
                                            // The array holds the header followed by every copied
                                            // stream and the bitmap.
                                            buffer[0] = newTableStream.toArray();
                                            length[0] = TypeHelper.castToUInt32(buffer[0].length, 9);
                                        }
                                        finally {
                                            if (newTableStream != null) {
                                                newTableStream.dispose();
                                            }
                                        }
                                    }
                                    finally {
                                        if (instructionStream != null) {
                                            instructionStream.dispose();
                                        }
                                    }
                                }
                                finally {
                                    if (bboxStream != null) {
                                        bboxStream.dispose();
                                    }
                                }
                            }
                            finally {
                                if (reservedStream != null) {
                                    reservedStream.dispose();
                                }
                            }
                        }
                        finally {
                            if (compositeStream != null) {
                                compositeStream.dispose();
                            }
                        }
                    }
                    finally {
                        if (contourCountStream != null) {
                            contourCountStream.dispose();
                        }
                    }
                }
                finally {
                    if (pointCountStream != null) {
                        pointCountStream.dispose();
                    }
                }
            }
            finally {
                if (flagStream != null) {
                    flagStream.dispose();
                }
            }
        }
        finally {
            if (glyphStream != null) {
                glyphStream.dispose();
            }
        }
    }

    /**
     * A simple glyph writes its number of end points to the contour-count stream; a value of 0 marks
     * an empty glyph, and nothing else is written for it. A composite glyph writes -1 instead.
     */
    private void writeGlyph(final DrawingObject obj, final long glyphIndex, final TableStreams tableStreams) {
        // The info supplies the end points, points, bounds and instructions that both branches
        // use.
        final GlyphTables.GlyphInfo info = this.getGlyphInfo(obj);
        if (!TypeHelper.is(obj, CompositeGlyph.class)) {
            final int numberOfContours = info.getEndPoints().length;
            tableStreams.tableWriter4.write(TypeHelper.castToInt16(Integer.valueOf(numberOfContours), 9));
            if (numberOfContours == 0) {
                return;
            }
            this.writeSimpleGlyph(obj, glyphIndex, info, tableStreams);
        }
        else {
            tableStreams.tableWriter4.write(TypeHelper.castToInt16(Integer.valueOf(-1), 9));
            this.writeCompositeGlyph(TypeHelper.cast(obj, CompositeGlyph.class), glyphIndex, info, tableStreams);
        }
    }

    private void writeSimpleGlyph(final DrawingObject obj, final long glyphIndex, final GlyphTables.GlyphInfo info, final TableStreams tableStreams) {
        // A glyph with empty contours must have an all-zero bounding box, or the build fails.
        if (info.isEmptyContours()) {
            final BoundingBox bbox = obj.getBounds();
            if (bbox.getXMin() != 0.0 || bbox.getXMax() != 0.0 || bbox.getYMin() != 0.0 || bbox.getYMax() != 0.0) {
                throw new WoffException("Incorrect bounding box for glyph with empty contours");
            }
        }
        final BoundingBox glyphInfoBBox = info.getBounds();
        // An explicit box is stored only when the computed bounds differ from the glyph's own
        // bounds. In that case the glyph's flag is set, so packBits marks it in the bitmap.
        if (!glyphInfoBBox.isSameAs(obj.getBounds())) {
            tableStreams.glyphFlags[(int)glyphIndex] = true;
            tableStreams.tableWriter7.write(TypeHelper.castToInt16(Double.valueOf(glyphInfoBBox.getXMin()), 14));
            tableStreams.tableWriter7.write(TypeHelper.castToInt16(Double.valueOf(glyphInfoBBox.getYMin()), 14));
            tableStreams.tableWriter7.write(TypeHelper.castToInt16(Double.valueOf(glyphInfoBBox.getXMax()), 14));
            tableStreams.tableWriter7.write(TypeHelper.castToInt16(Double.valueOf(glyphInfoBBox.getYMax()), 14));
        }
        final int[] endContours = info.getEndPoints();
        // Each contour end point goes to the point-count stream as an unsigned 16-bit value.
        for (int i = 0; i < endContours.length; ++i) {
            this.writeUInt16(TypeHelper.castToInt32(Integer.valueOf(endContours[i]), 8), tableStreams.tableWriter3);
        }
        final GlyfTable.GlyphPoint[] glyphPoints = info.getPoints();
        for (final GlyfTable.GlyphPoint point : glyphPoints) {
            // Each point is passed to addPoint as a copy, together with the flag writer and the
            // glyph writer.
            this.addPoint(point.copy(), tableStreams.tableWriter2, tableStreams.tableWriter1);
        }
        final byte[] instructions = info.getInstructions();
        // For a simple glyph the instruction length is always written, even when it is 0. The
        // instruction bytes go to the instruction stream only when there are some.
        this.writeUInt16(instructions.length, tableStreams.tableWriter1);
        if (instructions.length != 0) {
            tableStreams.tableWriter8.write(instructions);
        }
    }

    private void writeCompositeGlyph(final CompositeGlyph obj, final long glyphIndex, final GlyphTables.GlyphInfo info, final TableStreams tableStreams) {
        // A composite glyph always takes its bounding box from the object and always sets its
        // flag, whatever its bounds are.
        final BoundingBox objBbox = obj.getBounds();
        tableStreams.glyphFlags[(int)glyphIndex] = true;
        tableStreams.tableWriter7.write(TypeHelper.castToInt16(Double.valueOf(objBbox.getXMin()), 14));
        tableStreams.tableWriter7.write(TypeHelper.castToInt16(Double.valueOf(objBbox.getYMin()), 14));
        tableStreams.tableWriter7.write(TypeHelper.castToInt16(Double.valueOf(objBbox.getXMax()), 14));
        tableStreams.tableWriter7.write(TypeHelper.castToInt16(Double.valueOf(objBbox.getYMax()), 14));
        final byte[] instructions = info.getInstructions();
        for (int childIndex = 0; childIndex < obj.getChildren().size(); ++childIndex) {
            final GlyphEntry2 child = obj.getChildren().get(childIndex);
            // Flags follow the TrueType composite-glyph layout. 0x1 selects 16-bit arguments and
            // 0x2 marks x/y values, and both are copied from bits of child.getIndex(). 0x80 is
            // always set, matching the four transform values written below. 0x20 marks that more
            // components follow, and 0x100 marks instructions after the last component.
            int flag = 0;
            if ((child.getIndex() & 0x1) != 0x0) {
                flag |= 0x1;
            }
            flag |= 0x80;
            if ((child.getIndex() & 0x2) != 0x0) {
                flag |= 0x2;
            }
            // Example: two children whose getIndex values are 3 and 0, with instructions present.
            // The first gets 0x01|0x80|0x02|0x20 = 0xA3, and the last gets 0x80|0x100 = 0x180.
            if (childIndex < obj.getChildren().size() - 1) {
                flag = TypeHelper.castToUInt16(Integer.valueOf(TypeHelper.castToInt32(Integer.valueOf(flag), 8) | TypeHelper.castToInt32(Integer.valueOf(32), 8)), 9);
            }
            else if (instructions.length != 0) {
                flag = TypeHelper.castToUInt16(Integer.valueOf(TypeHelper.castToInt32(Integer.valueOf(flag), 8) | TypeHelper.castToInt32(Integer.valueOf(256), 8)), 9);
            }
            tableStreams.tableWriter5.write(flag);
            // The component glyph ID is the first value of the child's owner. It must be a
            // LongObject, or the build fails.
            final LongObject indexValue = TypeHelper.cast(child.getOwner().getValues().getFirstValue(), LongObject.class);
            if (indexValue == null) {
                throw new WoffException(StringHelper.format("Incorrect component index for composite glyph with Id = {0}", new Object[]{glyphIndex}));
            }
            tableStreams.tableWriter5.write(TypeHelper.castToUInt16(Long.valueOf(indexValue.getValue()), 10));
            final short firstValue = child.getFirstValue();
            final short secondValue = child.getSecondValue();
            // Flag bit 0x1 selects 16-bit arguments; otherwise each argument is narrowed to one
            // byte, so 300 would become 44.
            if ((flag & 0x1) != 0x0) {
                tableStreams.tableWriter5.write(firstValue);
                tableStreams.tableWriter5.write(secondValue);
            }
            else {
                tableStreams.tableWriter5.write((byte)firstValue);
                tableStreams.tableWriter5.write((byte)secondValue);
            }
            tableStreams.tableWriter5.write(child.getScale().getXScale());
            tableStreams.tableWriter5.write(child.getScale().getYScale());
            tableStreams.tableWriter5.write(child.getScale().getSkew());
            tableStreams.tableWriter5.write(child.getScale().getScale2());
        }
        // Unlike a simple glyph, a composite writes its instruction length only when it has
        // instructions, which matches the 0x100 bit on its last component.
        if (instructions.length != 0) {
            this.writeUInt16(instructions.length, tableStreams.tableWriter1);
            tableStreams.tableWriter8.write(instructions);
        }
    }

    /**
     * Packs bits most-significant first: glyph index 10 goes to byte 10 / 8 = 1 at bit 7 - 2 = 5,
     * so that byte is ORed with 0x20. destBitmap needs at least ceil(n / 8) bytes, and the
     * word-padded length from buildGlyfData provides that.
     */
    private void packBits(final boolean[] sourceBitmap, final byte[] destBitmap) {
        int index = 0;
        while (index < sourceBitmap.length) {
            if (sourceBitmap[index]) {
                final int i = TypeHelper.castToInt32(MathHelper.floor(TypeHelper.castToDouble(Integer.valueOf(index), 9) / 8.0), 14);
                final int x = 7 - index % 8;
                destBitmap[i] = TypeHelper.castToByte(Integer.valueOf(TypeHelper.castToInt32(Byte.valueOf(destBitmap[i]), 6) | TypeHelper.castToInt32(Byte.valueOf(TypeHelper.castToByte(Double.valueOf(MathHelper.pow(2.0, x)), 14)), 6)), 9);
            }
            ++index;
        }
    }

    /**
     * Groups the output writers and the glyphFlags array shared by writeGlyph, writeSimpleGlyph
     * and writeCompositeGlyph, and joins the streams into one table.
     */
    private static class TableStreams
    {
        public FontDataWriter tableWriter1;
        public FontDataWriter tableWriter2;
        public FontDataWriter tableWriter3;
        public FontDataWriter tableWriter4;
        public FontDataWriter tableWriter5;
        public FontDataWriter tableWriter6;
        public FontDataWriter tableWriter7;
        public FontDataWriter tableWriter8;
        public boolean[] glyphFlags;

        public void reset() {
            this.tableWriter4.setPosition(0L);
            this.tableWriter3.setPosition(0L);
            this.tableWriter2.setPosition(0L);
            this.tableWriter1.setPosition(0L);
            this.tableWriter5.setPosition(0L);
            this.tableWriter7.setPosition(0L);
            this.tableWriter8.setPosition(0L);
        }

        /**
         * Appends in header order: contour counts, point counts, flags, glyph data and composite
         * data, then the bitmap, bounding boxes and instructions.
         */
        public void writeTables(final Stream baseTableStream, final byte[] bitMap, final long bitmapLength) {
            this.copyStream(this.tableWriter4.getStream(), baseTableStream);
            this.copyStream(this.tableWriter3.getStream(), baseTableStream);
            this.copyStream(this.tableWriter2.getStream(), baseTableStream);
            this.copyStream(this.tableWriter1.getStream(), baseTableStream);
            this.copyStream(this.tableWriter5.getStream(), baseTableStream);
            baseTableStream.seek(0L, 2);
            baseTableStream.write(bitMap, 0, TypeHelper.castToInt32(bitmapLength, 10));
            this.copyStream(this.tableWriter7.getStream(), baseTableStream);
            this.copyStream(this.tableWriter8.getStream(), baseTableStream);
        }

        /**
         * Reads getLength() bytes in one read from the current position of src and appends them to
         * dst, so src must be rewound first.
         */
        private void copyStream(final Stream src, final Stream dst) {
            final byte[] buffer = new byte[(int)src.getLength()];
            src.read(buffer, 0, buffer.length);
            dst.write(buffer, 0, buffer.length);
        }

        public TableStreams(final FontDataWriter tableWriter1, final FontDataWriter tableWriter2, final FontDataWriter tableWriter3, final FontDataWriter tableWriter4, final FontDataWriter tableWriter5, final FontDataWriter tableWriter6, final FontDataWriter tableWriter7, final FontDataWriter tableWriter8, final boolean[] glyphFlags) {
            this.tableWriter1 = tableWriter1;
            this.tableWriter2 = tableWriter2;
            this.tableWriter3 = tableWriter3;
            this.tableWriter4 = tableWriter4;
            this.tableWriter5 = tableWriter5;
            this.tableWriter6 = tableWriter6;
            this.tableWriter7 = tableWriter7;
            this.tableWriter8 = tableWriter8;
            this.glyphFlags = glyphFlags;
        }
    }
}
