/*
 * Decodes and re-encodes a record body made of a rectangle, seven ints, a payload, a color, one
 * more int, four int offsets and sizes, two further ints, and then a bitmap. Read finds the bitmap
 * through the stored offsets, taken together with recordStart and the record size. Write computes
 * fresh offsets from the current stream position so the bitmap lands where the fixed fields say.
 * Write emits the fields in the same order read consumes them, so any change to one method must be
 * made to the other.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.drawing3.model.metafiles.emf.records.BitBltRecord;
import com.belvovio.viewer.internal.drawing3.model.metafiles.emf.records.Box;
import com.belvovio.viewer.internal.drawing3.internal.context.ReadContext;
import com.belvovio.viewer.internal.drawing3.internal.context.WriteContext;
import com.belvovio.viewer.internal.drawing3.internal.serialization.RecordReaderBase;
import com.belvovio.viewer.internal.binarywriter.ColorIoUtils;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.binarywriter.WmfBitmapRecord;
import com.belvovio.viewer.internal.c.a.i.internal.records4.RecordStreamHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class BitmapRecordHandler3 extends RecordReaderBase {
    @Override
    public boolean read(Box[] records, BinaryReader reader, ReadContext context) {
        // start of the record, 8 bytes before the current stream position
        long recordStart = reader.getStream().getPosition() - 8L;
        // The typed record wraps the generic one from records[0] and replaces it in that slot at
        // the end, so the caller finds the decoded record where it passed the raw one.
        BitBltRecord record = new BitBltRecord(records[0]);
        record.setBounds(RectangleSerializer.readRectangle(reader));
        record.setValue1(reader.readInt());
        record.setValue2(reader.readInt());
        record.setValue3(reader.readInt());
        record.setValue4(reader.readInt());
        record.setValue5(reader.readInt());
        record.setValue6(reader.readInt());
        record.setValue7(reader.readInt());
        record.setPayload(RecordStreamHelper.readPayload(reader));
        record.setColor(ColorIoUtils.readColor(reader));
        record.setValue8(reader.readInt());
        // These four values stay in locals and are not stored on the record, because write
        // recomputes them from the actual layout.
        int headerOffset = reader.readInt();
        int headerSize = reader.readInt();
        int bitsOffset = reader.readInt();
        int bitsSize = reader.readInt();
        record.setValue9(reader.readInt());
        record.setValue10(reader.readInt());
        // value8 is handed to the bitmap reader, so it has to be read before this point.
        WmfBitmapRecord bitmapReader = new WmfBitmapRecord(recordStart, record.getSize(), headerOffset, headerSize, bitsOffset, bitsSize, record.getValue8());
        record.setBitmap(bitmapReader.readBitmap(reader));
        records[0] = record;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter writer, WriteContext context) {
        BitBltRecord typedRecord = TypeHelper.cast(record, BitBltRecord.class);
        RectangleSerializer.writeRectangle(writer, typedRecord.getBounds());
        writer.writeInt(typedRecord.getValue1());
        writer.writeInt(typedRecord.getValue2());
        writer.writeInt(typedRecord.getValue3());
        writer.writeInt(typedRecord.getValue4());
        writer.writeInt(typedRecord.getValue5());
        writer.writeInt(typedRecord.getValue6());
        writer.writeInt(typedRecord.getValue7());
        RecordStreamHelper.writePayload(writer, typedRecord.getPayload());
        ColorIoUtils.writeColor(writer, typedRecord.getColor());
        writer.writeInt(typedRecord.getValue8());
        int defaultHeaderOffset = 0;
        int defaultHeaderSize = 0;
        int defaultBitsOffset = 0;
        int defaultBitsSize = 0;
        // Adds the 8 bytes that precede the body, the bytes written so far, and 24 bytes for the
        // six ints still to come before the bitmap (four offsets and sizes, then value9 and
        // value10). At position 60 this gives 8 + 60 + 24 = 92.
        int baseOffset = 8 + (int)writer.getStream().getPosition() + 24;
        // One-element arrays act as out-parameters that computeSizes fills in.
        int[] headerOffsetOut = new int[]{0};
        int[] headerSizeOut = new int[]{0};
        int[] bitsOffsetOut = new int[]{0};
        int[] bitsSizeOut = new int[]{0};
        // The offsets and sizes must be known now because they are written ahead of the bitmap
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
        writer.writeInt(typedRecord.getValue9());
        writer.writeInt(typedRecord.getValue10());
        // The bitmap goes last, at the header and bits offsets just written into the fixed fields.
        WmfBitmapRecord.writeBitmap(writer, typedRecord.getBitmap(), headerOffset, bitsOffset);
    }
}
