/*
 * Reads and writes a ColorAnnotationRef record: an id, four 32-bit fields locating a bitmap header
 * and bitmap bits, a colour reference, then the bitmap itself. On read, DibRecord receives the
 * record's start and size together with those four fields and reads the bitmap from them. On
 * write, DibRecord.computeOffsets derives the four fields from where the bitmap data will begin,
 * and writeBitmap emits the bitmap at those offsets.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ColorAnnotationRef;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.RefCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.DibRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;

public class BoundsBlockHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] records, BinaryReader reader, ReadContext context) {
        // start of the record, including its 8-byte type and size header
        long recordStart = reader.getBaseStream().getPosition() - 8L;
        ColorAnnotationRef record = new ColorAnnotationRef(records[0]);
        record.setId(reader.readInt32());
        // The four fields must be read in this order (header offset, header size, bits offset,
        // bits size), because DibRecord takes them in that order.
        int headerOffset = reader.readInt32();
        int headerSize = reader.readInt32();
        int bitsOffset = reader.readInt32();
        int bitsSize = reader.readInt32();
        // The colour reference sits between the offset fields and the bitmap, so it must be
        // consumed before dib.read runs.
        record.setColorRef(RefCodec.read(reader));
        DibRecord dib = new DibRecord(recordStart, record.getSize(), headerOffset, headerSize, bitsOffset, bitsSize);
        record.setAnnotationRef(dib.read(reader));
        records[0] = record;
        return true;
    }

    @Override
    public void write(MetafileRecordBase recordBase, BinaryWriter writer, WriteContext context) {
        ColorAnnotationRef record = TypeHelper.cast(recordBase, ColorAnnotationRef.class);
        writer.writeInt32(record.getId());
        int colorRefSize = RefCodec.sizeOf(record.getColorRef());
        int initialHeaderOffset = 0;
        int initialHeaderSize = 0;
        int initialBitsOffset = 0;
        int initialBitsSize = 0;
        // dataStart is where the bitmap data will begin. It is the current position plus 8 for the
        // record header, 16 for the four int fields not yet written, and the encoded size of the
        // colour reference. For example, at position 4 with a 12-byte colour reference it is 8 + 4
        // + 16 + 12 = 40.
        int dataStart = 8 + (int)writer.getBaseStream().getPosition() + 16 + colorRefSize;
        // These one-element arrays act as output parameters that computeOffsets fills in.
        int[] headerOffsetOut = new int[]{0};
        int[] headerSizeOut = new int[]{0};
        int[] bitsOffsetOut = new int[]{0};
        int[] bitsSizeOut = new int[]{0};
        DibRecord.computeOffsets(dataStart, record.getAnnotationRef(), headerOffsetOut, headerSizeOut, bitsOffsetOut, bitsSizeOut);
        int headerOffset = headerOffsetOut[0];
        int headerSize = headerSizeOut[0];
        int bitsOffset = bitsOffsetOut[0];
        int bitsSize = bitsSizeOut[0];
        writer.writeInt32(headerOffset);
        writer.writeInt32(headerSize);
        writer.writeInt32(bitsOffset);
        writer.writeInt32(bitsSize);
        // The colour reference is written after the offsets and before the bitmap, matching the
        // read order. This keeps the offsets computed with colorRefSize correct.
        RefCodec.write(writer, record.getColorRef());
        DibRecord.writeBitmap(writer, record.getAnnotationRef(), headerOffset, bitsOffset);
    }
}
