/*
 * Handles a record with bounds, a payload byte count, a format code and a block payload. read
 * takes the count from the stream and lets BlockIo read exactly that many bytes. write first
 * renders the payload into memory, so the count it writes always equals the number of payload
 * bytes that follow. It also stores that count back on the record.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.c.a.i.formats.metafile.objects.records.Box;
import com.belvovio.viewer.internal.c.a.i.formats.metafile.objects.records.CompressedBitmapRecord;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.i.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.readers.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.records4.BlockIo;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class CompressedBitmapRecordHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] box, BinaryReader reader, ReadContext context) {
        CompressedBitmapRecord boxValue = new CompressedBitmapRecord(box[0]);
        boxValue.setBounds(RectangleSerializer.readRectangle(reader));
        boxValue.setDataSize(reader.readInt());
        boxValue.setFormat(reader.readInt());
        // The stored data size decides how many bytes the block reader consumes, so it has to be
        // read before the payload.
        boxValue.setPayload(BlockIo.readBlock(reader, boxValue.getDataSize()));
        box[0] = boxValue;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter writer, WriteContext context) {
        CompressedBitmapRecord compressedBitmapRecord = TypeHelper.cast(box, CompressedBitmapRecord.class);
        // Filled inside the try blocks with the serialized payload, which supplies both the size
        // field and the trailing bytes.
        byte[] compressedData = null;
        // serialize the payload first so the data size can be updated before the header is written
        MemoryStream2 memoryStream = new MemoryStream2();

        try {
            BinaryWriter binaryWriter = new BinaryWriter(memoryStream);

            try {
                BlockIo.writeBlock(binaryWriter, compressedBitmapRecord.getPayload());
                // Flushing before toArray makes sure any output still held by the writer is in the
                // array.
                binaryWriter.flush();
                compressedData = memoryStream.toArray();
            } finally {
                // Disposing the inner writer before the stream, in nested finally blocks, releases
                // both even when writing the payload throws.
                binaryWriter.dispose();
            }
        } finally {
            memoryStream.dispose();
        }

        // Overwrites whatever size the record held, so for a payload that serializes to 120 bytes
        // the header then says 120.
        compressedBitmapRecord.setDataSize(compressedData.length);
        RectangleSerializer.writeRectangle(writer, compressedBitmapRecord.getBounds());
        writer.writeInt(compressedBitmapRecord.getDataSize());
        writer.writeInt(compressedBitmapRecord.getFormat());
        // The payload bytes follow the header, matching read's order of bounds, size, format and
        // payload.
        writer.write(compressedData, 0, compressedData.length);
    }
}
