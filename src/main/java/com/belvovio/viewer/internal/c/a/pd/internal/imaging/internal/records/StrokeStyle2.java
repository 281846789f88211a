/*
 * Reads a PagedBounds from a rectangle, two int32 and embedded data whose byte length is the first
 * int32. It writes the record back after serializing the embedded data to a buffer, so that length
 * can be written first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PagedBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.EmbeddedDataCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

/**
 * Reads and writes a record made of bounds, two integers and embedded data.
 */
public class StrokeStyle2 extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] stack, BinaryReader reader, ReadContext context) {
        PagedBounds pageModel = new PagedBounds(stack[0]);
        pageModel.setBounds(RectangleSerializer.readRectangle(reader));
        pageModel.setPageIndex(reader.readInt32());
        pageModel.setRotation(reader.readInt32());
        // The page index is used as the embedded data's byte length for EmbeddedDataCodec.read.
        pageModel.setPageRef(EmbeddedDataCodec.read(reader, pageModel.getPageIndex()));
        stack[0] = pageModel;
        return true;
    }

    @Override
    public void write(MetafileRecordBase record, BinaryWriter writer, WriteContext context) {
        PagedBounds paged = TypeHelper.<PagedBounds>cast(record, PagedBounds.class);
        // The embedded data is serialized first so that its length can be written ahead of it.
        byte[] payload;
        MemoryStream2 memory = new MemoryStream2();
        try {
            BinaryWriter payloadWriter = new BinaryWriter(memory);
            try {
                EmbeddedDataCodec.write(payloadWriter, paged.getPageRef());
                // Flushing before toArray moves buffered bytes into the memory stream; the writer
                // is disposed before the stream.
                payloadWriter.flush();
                payload = memory.toArray();
            } finally {
                payloadWriter.dispose();
            }
        } finally {
            memory.dispose();
        }

        // The stored page index is replaced by the payload length, so 25 bytes give 25, and the
        // prefix always matches the data that follows.
        paged.setPageIndex(payload.length);
        RectangleSerializer.writeRectangle(writer, paged.getBounds());
        writer.writeInt32(paged.getPageIndex());
        writer.writeInt32(paged.getRotation());
        // Field order mirrors read: bounds, length, rotation, then the payload.
        writer.write(payload, 0, payload.length);
    }
}
