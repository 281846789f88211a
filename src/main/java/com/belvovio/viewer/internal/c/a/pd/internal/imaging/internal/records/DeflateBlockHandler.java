/*
 * Reads and writes a LineStyle record as a bounding rectangle, a 32-bit data size and embedded
 * data handled by EmbeddedDataCodec. Reading passes the stored size to the codec. Writing first
 * encodes the data into a memory buffer, so its real length can be stored in the record and
 * written before the bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.LineStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.EmbeddedDataCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

public class DeflateBlockHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] records, BinaryReader reader, ReadContext context) {
        LineStyle record = new LineStyle(records[0]);
        record.setBounds(RectangleSerializer.readRectangle(reader));
        record.setDataSize(reader.readInt32());
        // The codec is given the size read just before, so in the stream the size field must come
        // ahead of the data.
        record.setData(EmbeddedDataCodec.read(reader, record.getDataSize()));
        records[0] = record;
        return true;
    }

    @Override
    public void write(MetafileRecordBase recordBase, BinaryWriter writer, WriteContext context) {
        LineStyle record = TypeHelper.cast(recordBase, LineStyle.class);
        byte[] data;
        MemoryStream2 buffer = new MemoryStream2();

        // serialize the data first so its length can be written ahead of it
        try {
            BinaryWriter bufferWriter = new BinaryWriter(buffer);

            try {
                EmbeddedDataCodec.write(bufferWriter, record.getData());
                // Flushing before toArray makes sure any bytes still held by the writer reach the
                // buffer.
                bufferWriter.flush();
                data = buffer.toArray();
            } finally {
                // The writer is disposed before the buffer in nested finally blocks, so both are
                // released even if encoding throws. In that case nothing reaches the output
                // writer.
                bufferWriter.dispose();
            }
        } finally {
            buffer.dispose();
        }

        // The record's data size is overwritten with the encoded length, so the stored value
        // always matches the bytes that follow it.
        record.setDataSize(data.length);
        RectangleSerializer.writeRectangle(writer, record.getBounds());
        writer.writeInt32(record.getDataSize());
        writer.write(data, 0, data.length);
    }
}
