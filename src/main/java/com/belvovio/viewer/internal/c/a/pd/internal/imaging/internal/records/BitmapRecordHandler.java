/*
 * Reads and writes a graphics-state record: a rectangle, a run of int32 settings, a soft mask and
 * a color, then four int32 bitmap descriptors and a bitmap handled by DibRecord. read puts the
 * parsed ExtendedGraphicsState into items[0]. write emits the same fields in the same order, has
 * DibRecord compute the descriptor values, and then writes them and the bitmap. The field order
 * must match between the two methods, or records written here will not parse back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.DibRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.ColorIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ExtendedGraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;

/**
 * Bitmap record handler
 */
public class BitmapRecordHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] items, BinaryReader reader, ReadContext context) {

        // This is the record start: the current position minus the 8-byte type and flags header.
        // It is passed to DibRecord together with the four descriptors read below.
        long offset = reader.getBaseStream().getPosition() - 8; //8 bytes RecordType+Flags

        // Built from items[0] and stored back there, which is how the caller receives the parsed
        // record.
        ExtendedGraphicsState result = new ExtendedGraphicsState(items[0]);
        result.setMatrix(RectangleSerializer.readRectangle(reader));
        result.setLineCap(reader.readInt32());
        result.setLineJoin(reader.readInt32());
        result.setDashPhase((int)reader.readInt32());
        result.setMiterLimit(reader.readInt32());
        result.setAlpha(reader.readInt32());
        result.setBlendMode((int)reader.readInt32());
        result.setFlatness((int)reader.readInt32());
        result.setSoftMask(ColorIo.readSoftMask(reader));
        result.setSmoothness(ColorCodec.readColor(reader));
        result.setStrokeAdjust((int)reader.readInt32());

        // The four descriptors are read in the order header, bitsInfo, pixelData, bmi and passed
        // unchanged to DibRecord, which then reads the bitmap from the stream.
        int header = (int)reader.readInt32();
        int bitsInfo = (int)reader.readInt32();
        int pixelData = (int)reader.readInt32();
        int bmi = (int)reader.readInt32();
        result.setPattern(new DibRecord(offset, result.getSize(), header, bitsInfo, pixelData, bmi).readBitmap(reader));

        items[0] = result;

        return true;
    }

    @Override
    public void write(MetafileRecordBase block, BinaryWriter writer, WriteContext context) {
        ExtendedGraphicsState result = TypeHelper.cast(block, ExtendedGraphicsState.class);

        RectangleSerializer.writeRectangle(writer, result.getMatrix());
        writer.writeInt32(result.getLineCap());
        writer.writeInt32(result.getLineJoin());
        writer.writeInt32(result.getDashPhase());
        writer.writeInt32(result.getMiterLimit());
        writer.writeInt32(result.getAlpha());
        writer.writeInt32(result.getBlendMode());
        writer.writeInt32(result.getFlatness());
        ColorIo.writeSoftMask(writer, result.getSoftMask());
        ColorCodec.writeColor(writer, result.getSmoothness());
        writer.writeInt32(result.getStrokeAdjust());

        int bitmapOptions;
        int headerSize;
        int dataSize;
        int dataOffset;
        bitmapOptions = headerSize = dataSize = dataOffset = 0;

        long pos = writer.getBaseStream().getPosition();
        // The offset counts the current position, plus 8 for the type and flags header, plus 16
        // for the four int32 descriptors not yet written. For example, at position 100 it is 124.
        int offset = 8 + (int)pos + 16; //8 bytes RecordType+Flags + 16 bytes for the four size/offset values
        // One-element arrays serve as out parameters for computeOffsets, and their values are
        // copied back into the locals after the call.
        int[] headerSizeArr = {headerSize};
        int[] dataSizeArr = {dataSize};
        int[] dataOffsetArr = {dataOffset};
        int[] bitmapOptionsArr = {bitmapOptions};
        DibRecord.computeOffsets(offset, result.getPattern(), headerSizeArr, dataSizeArr, dataOffsetArr, bitmapOptionsArr);
        headerSize = headerSizeArr[0];
        dataSize = dataSizeArr[0];
        dataOffset = dataOffsetArr[0];
        bitmapOptions = bitmapOptionsArr[0];

        // Written into the same slots that read takes as header, bitsInfo, pixelData and bmi.
        writer.writeInt32(headerSize);
        writer.writeInt32(dataSize);
        writer.writeInt32(dataOffset);
        writer.writeInt32(bitmapOptions);

        // The bitmap follows the descriptors directly and uses the computed header size and data
        // offset.
        DibRecord.writeBitmap(writer, result.getPattern(), headerSize, dataOffset);
    }
}
