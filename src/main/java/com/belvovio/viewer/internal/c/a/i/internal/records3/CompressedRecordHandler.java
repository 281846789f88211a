/*
 * Reads and writes a record made of a payload byte count, a flag word and a block payload. write
 * serializes the payload into memory only when it has bytes, and in that case replaces the stored
 * count with the serialized length. Otherwise it writes the stored count and the flags with no
 * payload after them.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.c.a.i.formats.metafile.objects.records.Box;
import com.belvovio.viewer.internal.c.a.i.formats.metafile.objects.records.CompressedRecord;
import com.belvovio.viewer.internal.c.a.i.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.readers.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.records4.BlockIo;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class CompressedRecordHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] box, BinaryReader reader, ReadContext context) {
        CompressedRecord boxValue = new CompressedRecord(box[0]);
        boxValue.setDataSize(reader.readInt());
        boxValue.setFlags(reader.readInt());
        // The count read just above tells the block reader how many bytes to consume.
        boxValue.setPayload(BlockIo.readBlock(reader, boxValue.getDataSize()));
        box[0] = boxValue;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter writer, WriteContext context) {
        CompressedRecord compressedRecord = TypeHelper.cast(box, CompressedRecord.class);
        byte[] payloadBytes = null;
        // An absent payload, null bytes or a zero-length byte array each skip serialization and
        // leave payloadBytes null.
        if (compressedRecord.getPayload() != null && compressedRecord.getPayload().getBytes() != null && compressedRecord.getPayload().getBytes().length > 0) {
            // serialize the payload first so the data size can be updated before the header is written
            MemoryStream2 memoryStream = new MemoryStream2();

            try {
                BinaryWriter binaryWriter = new BinaryWriter(memoryStream);

                try {
                    BlockIo.writeBlock(binaryWriter, compressedRecord.getPayload());
                    binaryWriter.flush();
                    payloadBytes = memoryStream.toArray();
                } finally {
                    binaryWriter.dispose();
                }
            } finally {
                memoryStream.dispose();
            }

            // For instance, a payload that serializes to 64 bytes sets the size to 64, which read
            // later passes to the block reader.
            compressedRecord.setDataSize(payloadBytes.length);
        }

        // The size field is written before the flags, mirroring read.
        writer.writeInt(compressedRecord.getDataSize());
        writer.writeInt(compressedRecord.getFlags());
        // Null here means the payload had no bytes, so only the eight bytes of count and flags are
        // written.
        if (payloadBytes != null) {
            writer.write(payloadBytes, 0, payloadBytes.length);
        }

    }
}
