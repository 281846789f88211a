/*
 * Reads and writes an image header: a packed header, a fixed sequence of int32 and float fields,
 * then a payload whose sizes come from two of those fields. Both methods must keep exactly the
 * same field order, which interleaves ints and floats. The flags and data-size fields are read
 * before the payload because PayloadCodec uses them as element counts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ImageHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ValueMapper;

/**
 * Record codec: image header fields followed by its payload.
 */
public final class RecordCodec {

    /**
     * Reads an image record.
     */
    public static ImageHeader readRecord(BinaryReader reader) {
        ImageHeader imageRecord = new ImageHeader();
        imageRecord.setHeader(PackedIntCodec.readPackedInt(reader));
        // Stored as a long but read as an int32 and written back cast to int, so only values in
        // int range survive a round trip.
        imageRecord.setTimestamp((long) reader.readInt32());
        // Bits per pixel and major version pass through ValueMapper.map on read; writeRecord
        // writes the stored values directly.
        imageRecord.setBitsPerPixel(ValueMapper.map(reader.readInt32()));
        imageRecord.setColorCount(reader.readInt32());
        imageRecord.setCompression(reader.readInt32());
        imageRecord.setWidth(reader.readInt32());
        imageRecord.setMajorVersion(ValueMapper.map(reader.readInt32()));
        imageRecord.setHorizontalResolution(reader.readFloat());
        imageRecord.setHeight(reader.readInt32());
        imageRecord.setVerticalResolution(reader.readFloat());
        imageRecord.setScaleY(reader.readFloat());
        imageRecord.setScaleX(reader.readFloat());
        imageRecord.setOffset(reader.readInt32());
        imageRecord.setFlags(reader.readInt32());
        imageRecord.setDataSize(reader.readInt32());
        // For example, flags 3 and data size 2 make the payload three floats followed by two int
        // pairs; zero or negative counts read nothing.
        imageRecord.setPalette(PayloadCodec.readPayload(imageRecord, reader));
        return imageRecord;
    }

    /**
     * Writes an image record.
     */
    public static void writeRecord(ImageHeader imageRecord, BinaryWriter writer) {
        PackedIntCodec.writePackedInt(imageRecord.getHeader(), writer);
        writer.writeInt32((int) imageRecord.getTimestamp());
        writer.writeInt32(imageRecord.getBitsPerPixel());
        writer.writeInt32(imageRecord.getColorCount());
        writer.writeInt32(imageRecord.getCompression());
        writer.writeInt32(imageRecord.getWidth());
        writer.writeInt32(imageRecord.getMajorVersion());
        writer.writeSingle(imageRecord.getHorizontalResolution());
        writer.writeInt32(imageRecord.getHeight());
        writer.writeSingle(imageRecord.getVerticalResolution());
        writer.writeSingle(imageRecord.getScaleY());
        writer.writeSingle(imageRecord.getScaleX());
        writer.writeInt32(imageRecord.getOffset());
        writer.writeInt32(imageRecord.getFlags());
        writer.writeInt32(imageRecord.getDataSize());
        // Written with the same counts; the payload arrays are written whole, so their lengths
        // must equal flags and data size for the record to read back.
        PayloadCodec.writePayload(imageRecord.getPalette(), imageRecord, writer);
    }

    private RecordCodec() {

    }
}
