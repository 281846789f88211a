/*
 * Reads and writes a fixed-layout annotation record that carries an embedded bitmap. The body is a
 * rectangle, six placement ints, four ints that locate the bitmap header and pixel data, then
 * scale, angle, opacity and layer. read keeps the record's start so DibRecord can resolve those
 * locators, and write has DibRecord compute them from the write position and the bitmap before
 * writing them and then the bitmap itself. The field order in read and write must match exactly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.AnnotationBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.DibRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

/**
 * Compact annotation record handler.
 */
public class CompactRecordHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] records, BinaryReader reader, ReadContext context) {
        // Start of the record, before its 8-byte header.
        long recordPosition = reader.getBaseStream().getPosition() - 8L;
        // The record built from the header carries the size that is later passed to DibRecord.
        AnnotationBounds annotRecord = new AnnotationBounds(records[0]);
        annotRecord.setBounds(RectangleSerializer.readRectangle(reader));
        annotRecord.setLeft(reader.readInt32());
        annotRecord.setTop(reader.readInt32());
        annotRecord.setWidth(reader.readInt32());
        annotRecord.setHeight(reader.readInt32());
        annotRecord.setOffsetX(reader.readInt32());
        annotRecord.setOffsetY(reader.readInt32());

        // These four values are not kept on the record; they only tell DibRecord where the bitmap
        // lies.
        int dibHeaderOffset = reader.readInt32();
        int dibHeaderSize = reader.readInt32();
        int dibDataOffset = reader.readInt32();
        int dibDataSize = reader.readInt32();

        annotRecord.setScale(reader.readInt32());
        annotRecord.setAngle(reader.readInt32());
        annotRecord.setOpacity(reader.readInt32());
        annotRecord.setLayer(reader.readInt32());

        // The bitmap is read last, after all fixed fields, using the locators, the record start
        // and the record size.
        DibRecord dib = new DibRecord(recordPosition, annotRecord.getSize(), dibHeaderOffset, dibHeaderSize, dibDataOffset, dibDataSize);
        annotRecord.setColor(dib.readBitmap(reader));
        records[0] = annotRecord;
        return true;
    }

    @Override
    public void write(MetafileRecordBase metaRecord, BinaryWriter writer, WriteContext context) {
        AnnotationBounds annotRecord = TypeHelper.cast(metaRecord, AnnotationBounds.class);
        RectangleSerializer.writeRectangle(writer, annotRecord.getBounds());
        writer.writeInt32(annotRecord.getLeft());
        writer.writeInt32(annotRecord.getTop());
        writer.writeInt32(annotRecord.getWidth());
        writer.writeInt32(annotRecord.getHeight());
        writer.writeInt32(annotRecord.getOffsetX());
        writer.writeInt32(annotRecord.getOffsetY());

        // Single-element arrays act as out parameters for computeOffsets.
        int[] offHeaderOut = {0};
        int[] cbHeaderOut = {0};
        int[] offDibImageOut = {0};
        int[] cbDibImageOut = {0};
        int offHeader = 0, cbHeader = 0, offDIBImage = 0, cbDIBImage = 0;

        // Position past the record header, the four offset fields and the four trailing values.
        long position = 8 + writer.getBaseStream().getPosition();
        // For example, with the writer at byte 40 here, position becomes 8 + 40 + 32 = 80.
        position += 32;
        // computeOffsets fills the four out arrays from the start position and the bitmap, and its
        // results must be known before the offset fields are written.
        DibRecord.computeOffsets((int) position, annotRecord.getColor(), offHeaderOut, cbHeaderOut, offDibImageOut, cbDibImageOut);
        offHeader = offHeaderOut[0];
        cbHeader = cbHeaderOut[0];
        offDIBImage = offDibImageOut[0];
        cbDIBImage = cbDibImageOut[0];

        // Written in the order read expects: header offset, header size, data offset, data size.
        writer.writeInt32(offHeader);
        writer.writeInt32(cbHeader);
        writer.writeInt32(offDIBImage);
        writer.writeInt32(cbDIBImage);

        writer.writeInt32(annotRecord.getScale());
        writer.writeInt32(annotRecord.getAngle());
        writer.writeInt32(annotRecord.getOpacity());
        writer.writeInt32(annotRecord.getLayer());

        // The bitmap follows the fixed fields and is given the same header and data offsets just
        // written.
        DibRecord.writeBitmap(writer, annotRecord.getColor(), offHeader, offDIBImage);
    }
}
