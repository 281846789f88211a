/*
 * Reads an AnnotationBox from bounds, four int32 and embedded data whose byte length is the first
 * int32, and writes it back. write serializes the embedded data into a memory buffer first, so the
 * real length can be written in that first field.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.AnnotationBox;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.EmbeddedDataCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

/**
 * Reads and writes a record made of bounds, four integers and embedded data.
 */
public class PenRecordHandler2 extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] stack, BinaryReader reader, ReadContext context) {
        AnnotationBox pceAnnotation = new AnnotationBox(stack[0]);
        pceAnnotation.setBounds(RectangleSerializer.readRectangle(reader));
        // The page index field doubles as the embedded data's byte length and is passed to
        // EmbeddedDataCodec.read.
        pceAnnotation.setPageIndex(reader.readInt32());
        pceAnnotation.setRotation(reader.readInt32());
        pceAnnotation.setWidth(reader.readInt32());
        pceAnnotation.setHeight(reader.readInt32());
        pceAnnotation.setPageRef(EmbeddedDataCodec.read(reader, pceAnnotation.getPageIndex()));
        stack[0] = pceAnnotation;
        return true;
    }

    @Override
    public void write(MetafileRecordBase record, BinaryWriter writer, WriteContext context) {
        // A new AnnotationBox, dest, receives the fields, so the length set below lands on dest
        // rather than on the record passed in; the direct cast throws ClassCastException for any
        // other record type.
        AnnotationBox dest = new AnnotationBox(record);
        AnnotationBox source = ((AnnotationBox) (record));
        dest.setBounds(source.getBounds());
        dest.setPageIndex(source.getPageIndex());
        dest.setRotation(source.getRotation());
        dest.setWidth(source.getWidth());
        dest.setHeight(source.getHeight());
        dest.setPageRef(source.getPageRef());

        // The embedded data is serialized first so that its length can be written ahead of it.
        byte[] payload;
        MemoryStream2 memory = new MemoryStream2();
        try {
            BinaryWriter payloadWriter = new BinaryWriter(memory);
            try {
                EmbeddedDataCodec.write(payloadWriter, dest.getPageRef());
                // Flushing before toArray makes buffered bytes reach the memory stream; the
                // finally blocks dispose the writer first, then the stream.
                payloadWriter.flush();
                payload = memory.toArray();
            } finally {
                payloadWriter.dispose();
            }
        } finally {
            memory.dispose();
        }

        // The length field is overwritten with the payload size, so 40 bytes of embedded data give
        // 40, keeping read's length prefix consistent.
        dest.setPageIndex(payload.length);
        RectangleSerializer.writeRectangle(writer, dest.getBounds());
        writer.writeInt32(dest.getPageIndex());
        writer.writeInt32(dest.getRotation());
        writer.writeInt32(dest.getWidth());
        writer.writeInt32(dest.getHeight());
        writer.write(payload, 0, payload.length);
    }
}
