/*
 * Reads and writes a record made of a kind value, a subtype value and an embedded bitmap, in the
 * same layout IndexedRecordHandler uses. read notes where the record begins, takes the two values
 * and four bitmap header words, and builds a DibRecord that loads the bitmap. write puts out the
 * two values, derives the four header words from the stream position through
 * DibRecord.computeOffsets, then writes them and the bitmap.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.KindColorRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.DibRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;

public class KindColorRecordHandler extends BlockHandler {
    @Override
    public boolean read(MetaRecord[] parentRecord, BinaryReader reader, ReadContext context) {
        // Moving 8 bytes back from the current position points at the start of the record header
        // the caller already read, which DibRecord needs together with the record size.
        long offset = reader.getBaseStream().getPosition() - 8L;
        KindColorRecord record = new KindColorRecord(parentRecord[0]);
        record.setKind(reader.readInt32());
        record.setSubtype(reader.readInt32());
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
        // A plain cast is used here, so a record of another class raises ClassCastException
        // instead of going through TypeHelper.
        KindColorRecord kindColorRecord = (KindColorRecord) record;
        writer.writeInt32(kindColorRecord.getKind());
        writer.writeInt32(kindColorRecord.getSubtype());
        int biSize = 0;
        int imageSize = 0;
        int bitmapOffset = 0;
        int colorTableCount = 0;
        // The position is taken after kind and subtype are written, then 16 is added for the four
        // header words and 8 more, so a position of 100 gives 124.
        int offset = 8 + (int) writer.getBaseStream().getPosition() + 16;
        // These one-element arrays are out-parameters for computeOffsets; their results replace
        // the zero starting values.
        int[] biSizeOut = {0};
        int[] imageSizeOut = {0};
        int[] bitmapOffsetOut = {0};
        int[] colorTableCountOut = {0};
        DibRecord.computeOffsets(offset, kindColorRecord.getColorRef(), biSizeOut, imageSizeOut, bitmapOffsetOut,
                colorTableCountOut);
        biSize = biSizeOut[0];
        imageSize = imageSizeOut[0];
        bitmapOffset = bitmapOffsetOut[0];
        colorTableCount = colorTableCountOut[0];
        writer.writeInt32(biSize);
        writer.writeInt32(imageSize);
        writer.writeInt32(bitmapOffset);
        writer.writeInt32(colorTableCount);
        DibRecord.writeBitmap(writer, kindColorRecord.getColorRef(), biSize, bitmapOffset);
    }
}
