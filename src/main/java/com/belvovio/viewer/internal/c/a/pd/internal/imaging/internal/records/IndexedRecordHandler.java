/*
 * Reads and writes a record made of an index, a generation number and an embedded bitmap. read
 * notes where the record begins, takes the two numbers and four bitmap header words, and lets
 * DibRecord load the bitmap from those values. write emits the two numbers and asks
 * DibRecord.computeOffsets for the four header words, based on the current stream position. It
 * then writes those words and the bitmap, so the position must be taken before the header words go
 * out.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.IndexedRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.DibRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;

public class IndexedRecordHandler extends BlockHandler {
    @Override
    public boolean read(MetaRecord[] parentRecord, BinaryReader reader, ReadContext context) {
        // The position is taken before anything is read and moved back 8 bytes, to the start of
        // the record header the caller already consumed; DibRecord uses it with the record size to
        // locate the bitmap.
        long offset = reader.getBaseStream().getPosition() - 8L;
        IndexedRecord record = new IndexedRecord(parentRecord[0]);
        record.setIndex(reader.readInt32());
        record.setGeneration(reader.readInt32());
        int biSize = reader.readInt32();
        int imageSize = reader.readInt32();
        int bitmapOffset = reader.readInt32();
        int colorTableCount = reader.readInt32();
        DibRecord dibRecord = new DibRecord(offset, record.getSize(), biSize, imageSize, bitmapOffset, colorTableCount);
        record.setColorRef(dibRecord.readBitmap(reader));
        parentRecord[0] = record;
        return true;
    }

    @Override
    public void write(MetaRecord record, BinaryWriter writer, WriteContext context) {
        IndexedRecord indexedRecord = TypeHelper.cast(record, IndexedRecord.class);
        writer.writeInt32(indexedRecord.getIndex());
        writer.writeInt32(indexedRecord.getGeneration());
        int biSize = 0;
        int imageSize = 0;
        int bitmapOffset = 0;
        int colorTableCount = 0;
        // The position here is right after index and generation; 16 covers the four header words
        // still to be written and 8 is added on top, so a position of 40 gives 8 + 40 + 16 = 64.
        int offset = 8 + (int) writer.getBaseStream().getPosition() + 16;
        // One-element arrays act as out-parameters for computeOffsets; the zero initial values
        // above are overwritten.
        int[] biSizeOut = {0};
        int[] imageSizeOut = {0};
        int[] bitmapOffsetOut = {0};
        int[] colorTableCountOut = {0};
        DibRecord.computeOffsets(offset, indexedRecord.getColorRef(), biSizeOut, imageSizeOut, bitmapOffsetOut,
                colorTableCountOut);
        biSize = biSizeOut[0];
        imageSize = imageSizeOut[0];
        bitmapOffset = bitmapOffsetOut[0];
        colorTableCount = colorTableCountOut[0];
        writer.writeInt32(biSize);
        writer.writeInt32(imageSize);
        writer.writeInt32(bitmapOffset);
        writer.writeInt32(colorTableCount);
        // The bitmap is written with the same biSize and bitmapOffset just put into the header.
        DibRecord.writeBitmap(writer, indexedRecord.getColorRef(), biSize, bitmapOffset);
    }
}
