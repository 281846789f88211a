/*
 * Decodes and re-encodes a record body made of a rectangle, six ints, four int offsets and sizes,
 * four more ints, and then a bitmap. Read locates the bitmap through the stored offsets, taken
 * together with recordStart and the record size. Write recomputes those offsets from the current
 * stream position before emitting them. The numbered value fields appear in the stream in a fixed
 * order of their own, which both methods must repeat exactly.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.drawing3.model.metafiles.emf.records.Box;
import com.belvovio.viewer.internal.drawing3.model.metafiles.emf.records.RelLineTo;
import com.belvovio.viewer.internal.drawing3.internal.context.ReadContext;
import com.belvovio.viewer.internal.drawing3.internal.context.WriteContext;
import com.belvovio.viewer.internal.drawing3.internal.serialization.RecordReaderBase;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.binarywriter.WmfBitmapRecord;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class StretchBitmapRecordHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] records, BinaryReader reader, ReadContext context) {
        // start of the record, 8 bytes before the current stream position
        long recordStart = reader.getStream().getPosition() - 8L;
        RelLineTo record = new RelLineTo(records[0]);
        record.setBounds(RectangleSerializer.readRectangle(reader));
        record.setValue1(reader.readInt());
        record.setValue2(reader.readInt());
        // The setters run out of numeric order because this sequence is the stream order; write
        // repeats it field for field.
        record.setValue6(reader.readInt());
        record.setValue7(reader.readInt());
        record.setValue9(reader.readInt());
        record.setValue10(reader.readInt());
        // These four values stay in locals because write recomputes them from the actual layout.
        int headerOffset = reader.readInt();
        int headerSize = reader.readInt();
        int bitsOffset = reader.readInt();
        int bitsSize = reader.readInt();
        record.setValue8(reader.readInt());
        record.setValue5(reader.readInt());
        record.setValue3(reader.readInt());
        record.setValue4(reader.readInt());
        // value8, read just above, is needed by the bitmap reader, so it must come from the stream
        // before this call.
        WmfBitmapRecord bitmapReader = new WmfBitmapRecord(recordStart, record.getSize(), headerOffset, headerSize, bitsOffset, bitsSize, record.getValue8());
        record.setBitmap(bitmapReader.readBitmap(reader));
        records[0] = record;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter writer, WriteContext context) {
        RelLineTo typedRecord = TypeHelper.cast(record, RelLineTo.class);
        RectangleSerializer.writeRectangle(writer, typedRecord.getBounds());
        writer.writeInt(typedRecord.getValue1());
        writer.writeInt(typedRecord.getValue2());
        writer.writeInt(typedRecord.getValue6());
        writer.writeInt(typedRecord.getValue7());
        writer.writeInt(typedRecord.getValue9());
        writer.writeInt(typedRecord.getValue10());
        int defaultHeaderOffset = 0;
        int defaultHeaderSize = 0;
        int defaultBitsOffset = 0;
        int defaultBitsSize = 0;
        // Counts the 8 bytes before the body, the bytes written so far, and 32 bytes still to come
        // before the bitmap (four offsets and sizes, then value8, value5, value3 and value4). At
        // position 52 this gives 8 + 52 + 32 = 92.
        int baseOffset = 8 + (int)writer.getStream().getPosition() + 32;
        // One-element arrays act as out-parameters that computeSizes fills in.
        int[] headerOffsetOut = new int[]{0};
        int[] headerSizeOut = new int[]{0};
        int[] bitsOffsetOut = new int[]{0};
        int[] bitsSizeOut = new int[]{0};
        // The offsets and sizes are computed first because they are written ahead of the bitmap
        // they describe.
        WmfBitmapRecord.computeSizes(baseOffset, typedRecord.getBitmap(), headerOffsetOut, headerSizeOut, bitsOffsetOut, bitsSizeOut);
        int headerOffset = headerOffsetOut[0];
        int headerSize = headerSizeOut[0];
        int bitsOffset = bitsOffsetOut[0];
        int bitsSize = bitsSizeOut[0];
        writer.writeInt(headerOffset);
        writer.writeInt(headerSize);
        writer.writeInt(bitsOffset);
        writer.writeInt(bitsSize);
        writer.writeInt(typedRecord.getValue8());
        writer.writeInt(typedRecord.getValue5());
        writer.writeInt(typedRecord.getValue3());
        writer.writeInt(typedRecord.getValue4());
        // The bitmap goes last, at the header and bits offsets written above.
        WmfBitmapRecord.writeBitmap(writer, typedRecord.getBitmap(), headerOffset, bitsOffset);
    }
}
