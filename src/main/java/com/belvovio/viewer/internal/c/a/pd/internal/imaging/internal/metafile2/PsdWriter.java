/*
 * Serializes a WMF image to an OffsetStream as little-endian binary. writeImage writes the header
 * through writeHeader, then each record through writeBlock, then calls finishSection, which seeks
 * back to patch the size, object-count and largest-record fields. writeBlock and finishSection
 * both reposition the stream, so it must be seekable and records must be appended at its end. The
 * header kept by writeHeader and the running largest-record length are state shared between these
 * steps, so writeHeader has to run before any block and finishSection last. When a watermark is
 * required, records built by buildLayerBlocks follow the image's own records, with their indices
 * continuing from them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding.TextEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.RecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.header.WmfHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pathrender.PathIndexer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering2.ObjectTypeRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p44.EvaluationWatermark;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ByteHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.PointStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.TripleIndexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.images.WmfImage;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BytePairProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ChannelBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ChannelEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ClipBox;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BitDepthBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorModeBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.EndBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.FloatArrayProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.IndexedBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.LayerBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.LongProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PlaceholderBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ProfileBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ResolutionBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TextRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;

/**
 * Writes WMF metafile headers and records to a stream.
 */
public class PsdWriter {
    /**
     * Every write goes to this stream; writeBlock and finishSection also move its position and
     * read its length.
     */
    private final OffsetStream stream;
    /**
     * Set by writeHeader and read by finishSection to choose the patch offsets, so finishSection
     * must not run before writeHeader.
     */
    private WmfHeader info;
    /**
     * Largest record length seen so far, in 16-bit words, updated by each writeBlock and written
     * into the header by finishSection.
     */
    private long maxBlockLength;

    /**
     * Creates a new writer targeting the given stream.
     */
    public PsdWriter(OffsetStream stream) {
        this.stream = stream;
    }

    public OffsetStream getStream() {
        return stream;
    }

    /**
     * Writes a signed 16-bit value in little-endian order.
     */
    public void writeInt16(short value) {
        // The low byte goes first, so -2 (0xFFFE) is written as FE FF.
        byte[] buffer = new byte[2];
        buffer[0] = (byte) value;
        buffer[1] = (byte) (value >> 8);
        stream.write(buffer, 0, buffer.length);
    }

    /**
     * Writes an unsigned 16-bit value in little-endian order.
     */
    public void writeUInt16(int value) {
        byte[] buffer = new byte[2];
        buffer[0] = (byte) value;
        buffer[1] = (byte) (value >> 8);
        stream.write(buffer, 0, buffer.length);
    }

    /**
     * Writes a signed 32-bit value in little-endian order.
     */
    public void writeInt32(int value) {
        // For 0x12345678 the bytes are 78 56 34 12.
        byte[] buffer = new byte[4];
        buffer[0] = (byte) value;
        buffer[1] = (byte) (value >> 8);
        buffer[2] = (byte) (value >> 16);
        buffer[3] = (byte) (value >> 24);
        stream.write(buffer, 0, buffer.length);
    }

    /**
     * Writes an array of 32-bit integers in little-endian order.
     */
    public void writeInt32s(int[] values) {
        for (int value : values) {
            writeInt32(value);
        }
    }

    /**
     * Writes an array of 16-bit integers in little-endian order.
     */
    public void writeInt16s(short[] values) {
        // All values are packed into one buffer and written with a single stream call rather than
        // one call per value; an empty array writes zero bytes.
        byte[] buffer = new byte[values.length * 2];
        int offset = 0;

        for (short value : values) {
            buffer[offset++] = (byte) value;
            buffer[offset++] = (byte) (value >> 8);
        }

        stream.write(buffer, 0, buffer.length);
    }

    /**
     * Writes rectangle bounds as four 16-bit values: x, y, right, bottom.
     */
    public void writeRectangle(Rectangle2 bounds) {
        // Each coordinate is narrowed to 16 bits, so values outside -32768..32767 wrap instead of
        // failing.
        short[] coords = new short[4];
        coords[0] = (short) bounds.getX();
        coords[1] = (short) bounds.getY();
        coords[2] = (short) bounds.getRight();
        coords[3] = (short) bounds.getBottom();
        writeInt16s(coords);
    }

    /**
     * Writes an unsigned 32-bit value in little-endian order.
     */
    public void writeUInt32(long value) {
        // Only the low 32 bits of the long are kept, so values from 0 to 4294967295 round-trip and
        // higher bits are dropped.
        byte[] buffer = new byte[4];
        buffer[0] = (byte) value;
        buffer[1] = (byte) (value >> 8);
        buffer[2] = (byte) (value >> 16);
        buffer[3] = (byte) (value >> 24);
        stream.write(buffer, 0, buffer.length);
    }

    /**
     * Writes a single byte.
     */
    public void writeByte(byte value) {
        stream.write(new byte[]{value}, 0, 1);
    }

    /**
     * Writes a byte array.
     */
    public void writeBytes(byte[] data) {
        stream.write(data, 0, data.length);
    }

    /**
     * Writes a point in y,x order.
     */
    public void writePointYX(Point2 point) {
        writeInt16((short) point.getY());
        writeInt16((short) point.getX());
    }

    /**
     * Writes a point in x,y order.
     */
    public void writePointXY(Point2 point) {
        writeInt16((short) point.getX());
        writeInt16((short) point.getY());
    }

    /**
     * Writes an array of points as interleaved x/y 16-bit values.
     */
    public void writePoints(Point2[] points) {
        // Points are flattened to x0, y0, x1, y1, ... and sent through writeInt16s, so n points
        // take 4n bytes.
        short[] data = new short[points.length * 2];
        int offset = 0;

        for (Point2 point : points) {
            data[offset++] = (short) point.getX();
            data[offset++] = (short) point.getY();
        }

        writeInt16s(data);
    }

    /**
     * Writes rectangle bounds in reversed component order: bottom, right, y, x.
     */
    public void writeRectangleReversed(Rectangle2 bounds) {
        // This is the exact reverse of writeRectangle's order.
        short[] coords = new short[4];
        coords[0] = (short) bounds.getBottom();
        coords[1] = (short) bounds.getRight();
        coords[2] = (short) bounds.getY();
        coords[3] = (short) bounds.getX();
        writeInt16s(coords);
    }

    /**
     * Writes the low-order 24 bits of a 32-bit value as three big-endian bytes, followed by a zero padding byte.
     */
    public void writeUInt24(int value) {
        // The byte order here is the opposite of the other integer writers: 0x123456 is written as
        // 12 34 56 00, and any bits above the low 24 are dropped.
        byte[] buffer = new byte[4];
        buffer[0] = (byte) (value >> 16);
        buffer[1] = (byte) (value >> 8);
        buffer[2] = (byte) value;
        buffer[3] = 0;
        writeBytes(buffer);
    }

    /**
     * Writes the low-order 24 bits of a 32-bit value as three big-endian bytes, followed by the specified padding byte.
     */
    public void writeUInt24WithByte(int value, byte paddingByte) {
        byte[] buffer = new byte[4];
        buffer[0] = (byte) (value >> 16);
        buffer[1] = (byte) (value >> 8);
        buffer[2] = (byte) value;
        buffer[3] = paddingByte;
        writeBytes(buffer);
    }

    /**
     * Writes a string in code page 1250, padded to even length with the specified padding byte.
     */
    public void writeStringPadded(String text, byte paddingByte) {
        // An odd byte count gets one padding byte so the text stays 16-bit aligned; a 3-byte
        // result is written as 4 bytes.
        byte[] data = TextEncoder.forCodePage(1250).encode(text);
        stream.write(data, 0, data.length);
        if (data.length % 2 != 0) {
            stream.writeByte(paddingByte);
        }
    }

    /**
     * Writes a string in code page 1250, padded to even length with a zero byte.
     */
    public void writeStringNullPadded(String text) {
        // Same even-length rule as writeStringPadded, with the encoding taken from
        // TextEncodingFactory and zero as the pad.
        byte[] data = TextEncodingFactory.getEncoding(1250).getBytes(text);
        stream.write(data, 0, data.length);
        if (data.length % 2 != 0) {
            stream.writeByte((byte) 0);
        }
    }

    /**
     * Writes an encoded string followed by a terminating zero byte.
     */
    public void writeUnicodeString(String text) {
        // No alignment padding is added, so the total length is the encoded length plus one and
        // can be odd.
        byte[] data = TextEncodingFactory.getDefaultEncoding().getBytes(text);
        stream.write(data, 0, data.length);
        stream.writeByte((byte) 0);
    }

    /**
     * Writes the optional placeable header followed by the WMF header fields.
     */
    public void writeInfo(WmfHeader header) {
        if (header.isPlaceable()) {
            // Recomputes and stores the checksum on the header object before any field is written,
            // so the checksum written last in the placeable block matches calculateChecksum's
            // result.
            header.getPlaceableHeader().setChecksum((int) header.getPlaceableHeader().calculateChecksum());
            // Placeable metafile key
            writeUInt32(2596720087L);
            writeUInt16(header.getPlaceableHeader().getHandle());
            // The placeable block takes 4 + 2 + 8 + 2 + 4 + 2 = 22 bytes; finishSection depends on
            // this size for its offset of 28 and its 11-word correction.
            writeRectangle(header.getPlaceableHeader().getBoundingBox());
            writeUInt16(header.getPlaceableHeader().getInch());
            writeInt32(header.getPlaceableHeader().getReserved());
            writeUInt16(header.getPlaceableHeader().getChecksum());
        }

        // After file type, header size and version (6 bytes), the size field begins at offset 6,
        // or 28 after a placeable block; finishSection patches it there.
        writeUInt16(header.getFileType());
        writeUInt16(header.getHeaderSize());
        writeUInt16(header.getVersion());
        writeUInt32(header.getSize());
        writeUInt16(header.getNumObjects());
        writeUInt32(header.getMaxRecord());
        writeUInt16(header.getNumParams());
    }

    /**
     * Writes the WMF/placeable header block and resets the largest record length.
     */
    public void writeHeader(WmfHeader header) {
        // Kept for finishSection, which needs to know whether a placeable block shifted the header
        // fields.
        info = header;
        writeInfo(header);
        // Reset so the largest-record value covers only blocks written after this header.
        maxBlockLength = 0;
    }

    /**
     * Writes a single metafile block with a DWORD length prefix and leaves the stream positioned after the block data.
     * Odd-length blocks are padded with a zero byte before recording the block length in words.
     */
    public void writeBlock(RecordHandler handler, Block block) {
        // The record is written with a zero length first, because its size is only known once the
        // handler has written the body.
        long startPosition = stream.getPosition();
        writeUInt32(0);
        writeUInt16(ObjectTypeRegistry.getRecordType(block));
        handler.writeRecord(block, this);

        // The length counts the 4-byte size field and the 2-byte type as well as the body; a
        // 5-byte body gives 11 bytes, padded to 12, which is 6 words.
        long length = stream.getPosition() - startPosition;
        if (length % 2 != 0) {
            stream.writeByte((byte) 0);
            length++;
        }

        length /= 2;
        maxBlockLength = Math.max(length, maxBlockLength);

        // After patching the length field, the position goes back to the end of the stream, so the
        // next block is appended after this one.
        stream.setPosition(startPosition);
        writeUInt32(length);
        stream.setPosition(stream.getLength());
    }

    /**
     * Patches the header with the file size in words, the object count and the largest record length.
     */
    void finishSection(int maxIndex) {
        // The stream length is read before any seek, so it covers everything written, including
        // padding.
        final long length = stream.getLength();
        // Seeks to the size field: offset 6 for a plain header, 28 when the 22-byte placeable
        // block precedes it.
        stream.setPosition(info.isPlaceable() ? 28 : 6);
        // The size is in words and excludes the placeable block: a 1022-byte placeable file gives
        // 511 - 11 = 500.
        writeUInt32(length / 2 - (info.isPlaceable() ? 11 : 0));
        // The stored object count is overwritten only when maxIndex is non-zero and larger than
        // it; otherwise its two bytes are skipped, so the following write lands on the max-record
        // field.
        if (maxIndex == 0 || maxIndex <= info.getNumObjects()) {
            stream.seek(2L, 1);
        } else {
            writeUInt16(maxIndex);
        }

        writeUInt32(maxBlockLength);
    }

    /**
     * Writes a complete WMF image: header, records, optional watermark records and the end record.
     * Uncached images are written by reading records from the source stream while holding its lock.
     */
    public void writeImage(WmfImage image) {
        // Cached images write records from memory; otherwise records are read from the shared
        // source stream, which is locked so no other user moves it during the write.
        if (image.isCached()) {
            writeLayers(image);
        } else {
            synchronized (image.getDataStreamContainer().getSyncRoot()) {
                writeLayersStreaming(image);
            }
        }
    }

    /**
     * Writes all cached records of the image, adding an end record if it is missing.
     */
    void writeLayers(WmfImage image) {
        ObjectList records = image.getRecords();
        // If the list is empty or does not end with an EndBlock, one is appended before writing.
        if (records.isEmpty() || !(records.get(records.size() - 1) instanceof EndBlock)) {
            image.addRecord(new EndBlock());
        }

        writeHeader(image.getImageData());

        int nextIndex;
        Block[] watermark = buildLayerBlocks(image);
        if (watermark == null) {
            for (Block block : (Iterable<Block>) records) {
                writeBlock(HandlerFactory.createHandler(block), block);
            }
            // Without a watermark, the object count comes from the image's own records.
            nextIndex = PathIndexer.getObjectCount(image.getRecords());
        } else {
            PathIndexer.IndexState indexState = new PathIndexer.IndexState();
            // Stops one before the last record so the image's end record is not written before the
            // watermark, whose own EndBlock closes the file.
            int recordCount = records.size() - 1;
            for (int recordIndex = 0; recordIndex < recordCount; recordIndex++) {
                Block block = (Block) records.get(recordIndex);
                // Running every record through the same index state lets the watermark's indices
                // continue after the image's.
                PathIndexer.assignIndex(block, indexState);
                writeBlock(HandlerFactory.createHandler(block), block);
            }

            // Each placeholder takes the index of the nearest IndexedBlock before it in the
            // watermark, or -1 if none came earlier: after an indexed block with index 5, a
            // following placeholder gets 5.
            int lastIndex = -1;
            for (Block block : watermark) {
                PathIndexer.assignIndex(block, indexState);
                if (block instanceof IndexedBlock) {
                    lastIndex = ((IndexedBlock) block).getIndex();
                } else if (block instanceof PlaceholderBlock) {
                    ((PlaceholderBlock) block).setIndex(lastIndex);
                }

                writeBlock(HandlerFactory.createHandler(block), block);
            }

            // With a watermark, the count passed to finishSection comes only from the watermark
            // blocks.
            nextIndex = PathIndexer.getMaxIndex(watermark);
        }

        finishSection(nextIndex);
    }

    /**
     * Writes all blocks by streaming directly from the source stream.
     */
    void writeLayersStreaming(WmfImage image) {
        writeHeader(image.getImageData());
        // Records are read straight from the image's source stream rather than from a cached list.
        WmfImageReader reader = new WmfImageReader(image.getDataStreamContainer().getSourceStream());

        // Save the reader's position
        reader.savePosition();

        Block[] watermark = buildLayerBlocks(image);
        int nextIndex;

        if (watermark == null) {
            // Stream through all blocks and track indices
            int maxIndex = 0;
            while (!reader.isEndReached()) {
                Block block = reader.readNextRecord();
                if (block != null) {
                    writeBlock(HandlerFactory.createHandler(block), block);
                    IndexedBlock indexed = TypeHelper.cast(block, IndexedBlock.class);
                    if (indexed != null && indexed.getIndex() > maxIndex) {
                        maxIndex = indexed.getIndex();
                    }
                }
            }

            // If the highest index seen is 3, the value passed to finishSection is 4; with no
            // indexed records it is 1.
            nextIndex = maxIndex + 1;
        } else {
            PathIndexer.IndexState indexState = new PathIndexer.IndexState();
            while (!reader.isEndReached()) {
                Block block = reader.readNextRecord();
                // The source's own end record is skipped here because the watermark ends with its
                // own EndBlock.
                if (block != null && !(block instanceof EndBlock)) {
                    PathIndexer.assignIndex(block, indexState);
                    writeBlock(HandlerFactory.createHandler(block), block);
                }
            }

            // Placeholders get indices the same way as in writeLayers.
            int lastIndex = -1;
            for (Block block : watermark) {
                PathIndexer.assignIndex(block, indexState);
                if (block instanceof IndexedBlock) {
                    lastIndex = ((IndexedBlock) block).getIndex();
                } else if (block instanceof PlaceholderBlock) {
                    ((PlaceholderBlock) block).setIndex(lastIndex);
                }

                writeBlock(HandlerFactory.createHandler(block), block);
            }

            nextIndex = PathIndexer.getMaxIndex(watermark);
        }

        // Restored before finishSection, which moves only the output stream.
        reader.restorePosition();

        finishSection(nextIndex);
    }

    /**
     * Builds watermark blocks for the image.
     * Returns null if no watermark is needed, otherwise returns the watermark blocks array.
     */
    private static Block[] buildLayerBlocks(WmfImage image) {
        // layoutWatermark returns its results through one-element arrays, which are unpacked
        // below.
        FloatSize resultSize = new FloatSize();
        String[][] watermarkTexts = new String[1][];
        int[] startX = new int[1];
        int[] startY = new int[1];
        Font2[] fonts = new Font2[1];
        FloatSize[] targetSizes = {resultSize};
        FloatPoint[][] origins = new FloatPoint[1][];
        Color2[] textColors = new Color2[1];
        Color2[] backgroundColors = new Color2[1];
        boolean needsWatermark = EvaluationWatermark.layoutWatermark(
            new FloatSize(image.getWidth(), image.getHeight()),
            image,
            new Color2(image.getBackgroundColor().toArgb()),
            watermarkTexts,
            startX,
            startY,
            fonts,
            targetSizes,
            origins,
            textColors,
            backgroundColors
        );
        String[] texts = watermarkTexts[0];
        int totalWidth = startX[0];
        int totalHeight = startY[0];
        Font2 font = fonts[0];
        // The laid-out size is copied into resultSize, which the layer block's row value uses
        // below.
        targetSizes[0].copyTo(resultSize);
        FloatPoint[] points = origins[0];
        Color2 penColor = textColors[0];
        Color2 brushColor = backgroundColors[0];

        // Every result is unpacked before this check, but none is used when no watermark is
        // needed.
        if (!needsWatermark) {
            return null;
        }

        // Blocks go into the list in the order they are to be written, and that order is also the
        // order in which indices and placeholders are assigned.
        ItemList<Block> watermark = new ItemList<>();
        BitDepthBlock bitDepth = new BitDepthBlock();
        bitDepth.setDepth((short) 8);
        watermark.add(bitDepth);
        watermark.add(new ResolutionBlock());

        FloatArrayProperty bounds = new FloatArrayProperty();
        // The bounds come from the header's logical width and height, not from image.getWidth and
        // getHeight.
        bounds.setValues(new Point2(image.getImageData().getLogicalWidth(), image.getImageData().getLogicalHeight()));
        watermark.add(bounds);

        ProfileBlock profile = new ProfileBlock();
        profile.setProfile(brushColor.getRed());
        watermark.addItem(profile);

        ColorModeBlock colorMode = new ColorModeBlock();
        colorMode.setMode((short) 1);
        watermark.addItem(colorMode);

        ChannelEntry polyfill = new ChannelEntry();
        polyfill.setIndex(0);
        polyfill.setPoint(new PointStyle());
        polyfill.getPoint().setScale(penColor.getRed());
        polyfill.getPoint().setMode(0);
        polyfill.getPoint().setPosition(new Point2(0, 0));
        watermark.addItem(polyfill);

        // Placeholders 0, 1 and 2 follow the blocks with index 0, 1 and 2; writeLayers re-sets
        // them from the preceding IndexedBlock when the watermark is written.
        PlaceholderBlock polyfillPlaceholder = new PlaceholderBlock();
        polyfillPlaceholder.setIndex(0);
        watermark.addItem(polyfillPlaceholder);

        ChannelBlock polypolygon = new ChannelBlock();
        polypolygon.setIndex(1);
        polypolygon.setChannel(new TripleIndexRecord());
        polypolygon.getChannel().setRows(brushColor.getRed());
        polypolygon.getChannel().setIndex(0);
        watermark.addItem(polypolygon);

        PlaceholderBlock polypolygonPlaceholder = new PlaceholderBlock();
        polypolygonPlaceholder.setIndex(1);
        watermark.addItem(polypolygonPlaceholder);

        LayerBlock layer = new LayerBlock();
        layer.setIndex(2);
        layer.setHeader(new ByteHeader());
        layer.getHeader().setRows(font.getRed());
        layer.getHeader().setRows(TypeHelper.toInt(resultSize.getWidth()));
        watermark.addItem(layer);

        PlaceholderBlock deviceBitmapPlaceholder = new PlaceholderBlock();
        deviceBitmapPlaceholder.setIndex(2);
        watermark.addItem(deviceBitmapPlaceholder);

        ClipBox clip = new ClipBox();
        // Adding 0.5 before the cast rounds to the nearest integer for non-negative sums: 100 +
        // 12.6 + 0.5 = 113.1 becomes 113.
        clip.setBounds(new Rectangle2(0, 0,
            (int) (totalWidth + font.getSize() + 0.5f), (int) (totalHeight + font.getSize() + 0.5f)));
        watermark.addItem(clip);

        LongProperty stroke = new LongProperty();
        stroke.setValue(24);
        watermark.add(stroke);

        BytePairProperty byteProp = new BytePairProperty();
        byteProp.setCode(penColor.getRed());
        watermark.addItem(byteProp);

        // One text record per laid-out string, with its position taken from the origin at the same
        // index, so origins needs at least as many entries as texts.
        for (int i = 0; i < texts.length; i++) {
            TextRecord textBlock = new TextRecord();
            textBlock.setText(texts[i]);
            textBlock.setBounds(new Point2(
                TypeHelper.toInt(points[i].getX()),
                TypeHelper.toInt(points[i].getY())));
            watermark.addItem(textBlock);
        }

        // The watermark always ends with an EndBlock, so the caller can leave out the image's own
        // end record.
        watermark.addItem(new EndBlock());
        return watermark.toArray(new Block[0]);
    }
}
