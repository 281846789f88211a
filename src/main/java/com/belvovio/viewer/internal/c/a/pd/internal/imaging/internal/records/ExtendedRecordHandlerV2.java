/*
 * Converts annotation records between the stream and AnnotationState, using the same layout as the
 * extended handler: a rectangle, placement ints, scale, matrix, a color, layer, four bitmap
 * locators, rotation and z-order, then the bitmap. The locators only find or place the bitmap and
 * are never stored on the record. read derives the record start from the stream position so
 * DibRecord can resolve them, and write has DibRecord compute them from the bitmap first. Any
 * change to the field order in one method must be made in the other too.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.AnnotationState;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.DibRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.ColorIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

/**
 * Extended annotation Version #2 record handler.
 */
public class ExtendedRecordHandlerV2 extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] records, BinaryReader reader, ReadContext context) {
        // Start of the record, before its 8-byte header.
        long recordPosition = reader.getBaseStream().getPosition() - 8L;
        // The header record in slot 0 seeds this one and provides the size DibRecord needs.
        AnnotationState extAnnotRecord = new AnnotationState(records[0]);
        extAnnotRecord.setBounds(RectangleSerializer.readRectangle(reader));
        extAnnotRecord.setLeft(reader.readInt32());
        extAnnotRecord.setTop(reader.readInt32());
        extAnnotRecord.setWidth(reader.readInt32());
        extAnnotRecord.setHeight(reader.readInt32());

        extAnnotRecord.setOffsetX(reader.readInt32());
        extAnnotRecord.setOffsetY(reader.readInt32());
        extAnnotRecord.setScale(reader.readInt32());

        // The matrix and the color go through their own codecs rather than readInt32, so their
        // sizes are set there.
        extAnnotRecord.setMatrix(ColorIo.readMatrix(reader));
        extAnnotRecord.setBackColor(ColorCodec.readColor(reader));
        extAnnotRecord.setLayer(reader.readInt32());

        // Locals only: the four ints point at the bitmap header and the pixel data.
        int dibHeaderOffset = reader.readInt32();
        int dibHeaderSize = reader.readInt32();
        int dibDataOffset = reader.readInt32();
        int dibDataSize = reader.readInt32();

        // These two come after the locators in the stream, so they are read before the bitmap.
        extAnnotRecord.setRotation(reader.readInt32());
        extAnnotRecord.setZOrder(reader.readInt32());

        // recordPosition is the stream position on entry minus 8, so entering at byte 508 gives
        // 500, which DibRecord receives along with the record size and the locators.
        DibRecord dib = new DibRecord(recordPosition, extAnnotRecord.getSize(), dibHeaderOffset, dibHeaderSize, dibDataOffset, dibDataSize);
        extAnnotRecord.setColor(dib.readBitmap(reader));
        records[0] = extAnnotRecord;
        return true;
    }

    @Override
    public void write(MetafileRecordBase metaRecord, BinaryWriter writer, WriteContext context) {
        AnnotationState extAnnotRecord = TypeHelper.cast(metaRecord, AnnotationState.class);
        RectangleSerializer.writeRectangle(writer, extAnnotRecord.getBounds());
        writer.writeInt32(extAnnotRecord.getLeft());
        writer.writeInt32(extAnnotRecord.getTop());
        writer.writeInt32(extAnnotRecord.getWidth());
        writer.writeInt32(extAnnotRecord.getHeight());
        writer.writeInt32(extAnnotRecord.getOffsetX());
        writer.writeInt32(extAnnotRecord.getOffsetY());
        writer.writeInt32(extAnnotRecord.getScale());

        ColorIo.writeMatrix(writer, extAnnotRecord.getMatrix());
        ColorCodec.writeColor(writer, extAnnotRecord.getOpacity());
        writer.writeInt32(extAnnotRecord.getLayer());

        // One-element arrays serve as out parameters.
        int[] offHeaderOut = {0};
        int[] cbHeaderOut = {0};
        int[] offDibImageOut = {0};
        int[] cbDibImageOut = {0};
        int offHeader = 0, cbHeader = 0, offDIBImage = 0, cbDIBImage = 0;

        // Position past the record header, the four offset fields and the two trailing values.
        long position = 8 + writer.getBaseStream().getPosition();
        // With the writer at byte 300, position is 8 + 300 + 24 = 332.
        position += 24;
        // The locators must be computed before they are written, because they precede the bitmap.
        DibRecord.computeOffsets((int) position, extAnnotRecord.getColor(), offHeaderOut, cbHeaderOut, offDibImageOut, cbDibImageOut);
        offHeader = offHeaderOut[0];
        cbHeader = cbHeaderOut[0];
        offDIBImage = offDibImageOut[0];
        cbDIBImage = cbDibImageOut[0];

        // Written in read's order: header offset, header size, data offset, data size.
        writer.writeInt32(offHeader);
        writer.writeInt32(cbHeader);
        writer.writeInt32(offDIBImage);
        writer.writeInt32(cbDIBImage);

        writer.writeInt32(extAnnotRecord.getRotation());
        writer.writeInt32(extAnnotRecord.getZOrder());

        // The bitmap is written last and is placed by the offsets just written.
        DibRecord.writeBitmap(writer, extAnnotRecord.getColor(), offHeader, offDIBImage);
    }
}
