/*
 * Reads and writes one bitmap-bearing record. The layout is a rectangle, seven ints, a string, a
 * color and an int, then four ints that locate the bitmap, then the bitmap itself. readRecord
 * builds a BitmapRecord4 from the incoming record and passes the four location ints to
 * WmfBitmapRecord to load the bitmap. writeRecord writes the same fields in the same order, then
 * has WmfBitmapRecord.computeSizes derive the four location ints before it writes them and the
 * bitmap. Both methods must keep the same field order, including Field10 between Field4 and
 * Field5, or written records will not read back.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.shared.media.imaging.formats.metafile.emf.records.BitmapRecord4;
import com.belvovio.viewer.internal.shared.media.imaging.formats.metafile.emf.records.MetaRecord;
import com.belvovio.viewer.internal.binarywriter.ColorIoUtils;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.binarywriter.WmfBitmapRecord;
import com.belvovio.viewer.internal.shared.media.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.shared.media.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.shared.media.imaging.internal.readers.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.records4.RecordStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class BitmapRecordHandler4 extends RecordReaderBase
{
	@Override
    public boolean readRecord( MetaRecord[] record, BinaryReader reader, ReadContext context)
    {
		// Steps back 8 bytes from the current position to get the record start, which is later
		// handed to WmfBitmapRecord together with the location ints.
		long dataStart = reader.getStream().getPosition()-8;
		
		BitmapRecord4 tmpRecord = new BitmapRecord4(record[0]);
		tmpRecord.setBounds(RectangleSerializer.readRectangle(reader));		
		tmpRecord.setField1(reader.readInt());
		tmpRecord.setField2(reader.readInt());
		tmpRecord.setField3(reader.readInt());
		tmpRecord.setField4(reader.readInt());
		// Field10 is read here, ahead of Field5, and writeRecord repeats this order exactly.
		tmpRecord.setField10(reader.readInt());
		tmpRecord.setField5(reader.readInt());
		tmpRecord.setField6(reader.readInt());
		tmpRecord.setText(RecordStreamHelper.readString(reader));
		tmpRecord.setColor(ColorIoUtils.readColor(reader));
		tmpRecord.setField7(reader.readInt());
		
		// These four location ints follow Field7 and are not stored on the record; they only steer
		// the bitmap read below.
		int cbBitsOffset = reader.readInt();
		int cbBitsSize = reader.readInt();
		int cbBmiOffset = reader.readInt();
		int cbBmiSize = reader.readInt();
		
		WmfBitmapRecord bmp = new WmfBitmapRecord(dataStart, tmpRecord.getSize(), 
		        cbBitsOffset, cbBitsSize, cbBmiOffset, cbBmiSize, tmpRecord.getField7());
        tmpRecord.setBitmap(bmp.readBitmap(reader));
		// record[0] is replaced only here, after the bitmap read returns, so an exception above
		// leaves the caller's record unchanged.
		record[0] = tmpRecord;
        return true;		
    }

	@Override
    public void writeRecord( MetaRecord record, BinaryWriter writer, WriteContext context)
    {		
        BitmapRecord4 tmpRecord = TypeHelper.cast(record, BitmapRecord4.class);
        RectangleSerializer.writeRectangle(writer, tmpRecord.getBounds());     
        writer.writeInt(tmpRecord.getField1());
        writer.writeInt(tmpRecord.getField2());
        writer.writeInt(tmpRecord.getField3());
        writer.writeInt(tmpRecord.getField4());
        writer.writeInt(tmpRecord.getField10());
        writer.writeInt(tmpRecord.getField5());
        writer.writeInt(tmpRecord.getField6());
        RecordStreamHelper.writeString(writer, tmpRecord.getText());
        ColorIoUtils.writeColor(writer, tmpRecord.getColor());        
        writer.writeInt(tmpRecord.getField7());
        
        // Adds 8, the same amount readRecord subtracts to find the record start, so the offsets
        // count from that start; for example, stream position 100 gives 108.
        int offsetStart = 8 + (int)writer.getStream().getPosition();
        
        int cbBitsOffset = 0;
        int cbBitsSize;
        int cbBmiOffset;
        int cbBmiSize;
        
        // Skip the four ints written below before the bitmap data
        offsetStart += 4 * Integer.SIZE/8;
        
        
        // computeSizes returns its four results through these one-element arrays; after the
        // 16-byte skip above (4 ints × 32 bits / 8), the example start of 108 becomes 124, the
        // first byte after the four location ints.
        int[] refCbBitsOffset = {cbBitsOffset};
    	int[] refCbBitsSize = {0};
    	int[] refCbBmiOffset = {0};
    	int[] refCbBmiSize = {0};
        WmfBitmapRecord.computeSizes(offsetStart, tmpRecord.getBitmap(),refCbBitsOffset, refCbBitsSize,  refCbBmiOffset, refCbBmiSize);
    	cbBitsOffset = refCbBitsOffset[0];
    	cbBitsSize = refCbBitsSize[0];
    	cbBmiOffset = refCbBmiOffset[0];
    	cbBmiSize = refCbBmiSize[0];
        
        // Written in the order readRecord reads them: bits offset, bits size, info offset, info
        // size.
        writer.writeInt(cbBitsOffset);
        writer.writeInt(cbBitsSize);
        writer.writeInt(cbBmiOffset);
        writer.writeInt(cbBmiSize);
        
        // writeBitmap receives the same computed offsets, so the bitmap lands where the four ints
        // just written say it is.
        WmfBitmapRecord.writeBitmap(writer, tmpRecord.getBitmap(), cbBitsOffset, cbBmiOffset);
    }
}
