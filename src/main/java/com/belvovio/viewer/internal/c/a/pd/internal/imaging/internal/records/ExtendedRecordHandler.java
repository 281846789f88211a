/*
 * Reads and writes an annotation record with a transform matrix, a color and an embedded bitmap.
 * Its body is a rectangle, six placement ints and a scale, then the matrix via ColorIo, a color
 * via ColorCodec and a layer, then four ints locating the bitmap, then rotation and z-order, with
 * the bitmap after them. read notes where the record starts so DibRecord can find the bitmap, and
 * write gets the four locator values from DibRecord before writing them. Both methods must keep
 * this field order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.AnnotationLayout;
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
 * Extended annotation record handler.
 */
public class ExtendedRecordHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] records, BinaryReader reader, ReadContext context) {
        // Start of the record, before its 8-byte header.
        long recordPosition = reader.getBaseStream().getPosition() - 8L;
        // Built from the header record in slot 0, which supplies the size used later for the
        // bitmap.
        AnnotationLayout layoutRecord = new AnnotationLayout(records[0]);
        layoutRecord.setBounds(RectangleSerializer.readRectangle(reader));
        layoutRecord.setLeft(reader.readInt32());
        layoutRecord.setTop(reader.readInt32());
        layoutRecord.setWidth(reader.readInt32());
        layoutRecord.setHeight(reader.readInt32());
        layoutRecord.setOffsetX(reader.readInt32());
        layoutRecord.setOffsetY(reader.readInt32());
        layoutRecord.setScale(reader.readInt32());

        // The matrix and the color have their own encoders, so their byte widths are set by
        // ColorIo and ColorCodec rather than by fixed int slots.
        layoutRecord.setMatrix(ColorIo.readMatrix(reader));
        layoutRecord.setBackColor(ColorCodec.readColor(reader));
        layoutRecord.setLayer(reader.readInt32());

        // Kept only in locals; they locate the bitmap and are not stored on the record.
        int dibHeaderOffset = reader.readInt32();
        int dibHeaderSize = reader.readInt32();
        int dibDataOffset = reader.readInt32();
        int dibDataSize = reader.readInt32();

        // Read after the locators, matching where write puts them.
        layoutRecord.setRotation(reader.readInt32());
        layoutRecord.setZOrder(reader.readInt32());

        // The bitmap is read only after rotation and z-order, because those two ints sit between
        // the locators and the bitmap in the stream.
        DibRecord dib = new DibRecord(recordPosition, layoutRecord.getSize(), dibHeaderOffset, dibHeaderSize, dibDataOffset, dibDataSize);
        layoutRecord.setColor(dib.readBitmap(reader));
        records[0] = layoutRecord;
        return true;
    }

    @Override
    public void write(MetafileRecordBase metaRecord, BinaryWriter writer, WriteContext context) {
        AnnotationLayout layoutRecord = TypeHelper.cast(metaRecord, AnnotationLayout.class);
        RectangleSerializer.writeRectangle(writer, layoutRecord.getBounds());
        writer.writeInt32(layoutRecord.getLeft());
        writer.writeInt32(layoutRecord.getTop());
        writer.writeInt32(layoutRecord.getWidth());
        writer.writeInt32(layoutRecord.getHeight());
        writer.writeInt32(layoutRecord.getOffsetX());
        writer.writeInt32(layoutRecord.getOffsetY());
        writer.writeInt32(layoutRecord.getScale());

        ColorIo.writeMatrix(writer, layoutRecord.getMatrix());
        ColorCodec.writeColor(writer, layoutRecord.getOpacity());
        writer.writeInt32(layoutRecord.getLayer());

        // One-element arrays carry the results of computeOffsets back.
        int[] offHeaderOut = {0};
        int[] cbHeaderOut = {0};
        int[] offDibImageOut = {0};
        int[] cbDibImageOut = {0};
        int offHeader = 0, cbHeader = 0, offDIBImage = 0, cbDIBImage = 0;

        // Position past the record header, the four offset fields and the two trailing values.
        long position = 8 + writer.getBaseStream().getPosition();
        // Example: a writer at byte 120 gives 8 + 120 + 24 = 152, the value passed to
        // computeOffsets.
        position += 24;
        DibRecord.computeOffsets((int) position, layoutRecord.getColor(), offHeaderOut, cbHeaderOut, offDibImageOut, cbDibImageOut);
        offHeader = offHeaderOut[0];
        cbHeader = cbHeaderOut[0];
        offDIBImage = offDibImageOut[0];
        cbDIBImage = cbDibImageOut[0];

        // Written in the order read uses, so a written record reads back with the same locators.
        writer.writeInt32(offHeader);
        writer.writeInt32(cbHeader);
        writer.writeInt32(offDIBImage);
        writer.writeInt32(cbDIBImage);

        writer.writeInt32(layoutRecord.getRotation());
        writer.writeInt32(layoutRecord.getZOrder());

        // The bitmap goes last, after rotation and z-order, with the offsets just written.
        DibRecord.writeBitmap(writer, layoutRecord.getColor(), offHeader, offDIBImage);
    }
}
