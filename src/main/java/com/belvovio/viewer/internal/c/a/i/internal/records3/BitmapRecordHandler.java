/*
 * Decodes and encodes a bitmap record made of a fixed header (bounds, data size, data offset,
 * width and height) followed by a length-prefixed block. Reading replaces the generic box in the
 * caller's one-element array with a typed record. Writing rebuilds a record from the given one,
 * serializes its block into memory, and stores that block's actual length as the data size. Only
 * then does it emit the header and the block, so the size field matches the bytes that follow.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.metafiles.emf.records.BitmapRecord;
import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.metafiles.emf.records.Box;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.handlers.RecordReaderBase;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records4.BlockIo;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class BitmapRecordHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] records, BinaryReader reader, ReadContext ctx) {
        // The incoming box in slot 0 seeds the typed record, and the same array slot is how the
        // result goes back to the caller.
        BitmapRecord record = new BitmapRecord(records[0]);

        record.setBounds(RectangleSerializer.readRectangle(reader));
        record.setDataSize(reader.readInt());
        record.setDataOffset(reader.readInt());
        record.setWidth(reader.readInt());
        record.setHeight(reader.readInt());
        // The data size read above is the length handed to the block reader, so the header fields
        // must be read in this order.
        record.setBitmapData(BlockIo.readBlock(reader, record.getDataSize()));

        records[0] = record;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter writer, WriteContext ctx) {
        BitmapRecord res = new BitmapRecord(record);
        // This is a plain cast, so a record that is not a BitmapRecord fails here with
        // ClassCastException.
        BitmapRecord bitmap = (BitmapRecord)record;

        res.setBounds(bitmap.getBounds());
        res.setDataSize(bitmap.getDataSize());
        res.setDataOffset(bitmap.getDataOffset());
        res.setWidth(bitmap.getWidth());
        res.setHeight(bitmap.getHeight());
        res.setBitmapData(bitmap.getBitmapData());

        // Serialize the block first so that its real length is known before the header is written
        byte[] blockData;
        MemoryStream2 ms = new MemoryStream2();
        try {
            BinaryWriter binaryWriter = new BinaryWriter(ms);
            try {
                BlockIo.writeBlock(binaryWriter, res.getBitmapData());
                binaryWriter.flush();
                // The array is taken before either dispose call, because the finally blocks
                // release the writer first and then the stream.
                blockData = ms.toArray();
            } finally {
                binaryWriter.dispose();
            }
        } finally {
            ms.dispose();
        }

        // This overwrites the copied size, so the size written always describes the serialized
        // block rather than whatever the source record held.
        res.setDataSize(blockData.length);

        RectangleSerializer.writeRectangle(writer, res.getBounds());
        writer.writeInt(res.getDataSize());
        writer.writeInt(res.getDataOffset());
        writer.writeInt(res.getWidth());
        writer.writeInt(res.getHeight());

        writer.write(blockData, 0, blockData.length);
    }
}
