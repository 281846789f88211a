/*
 * Reads and writes a device-independent bitmap record. Reading takes the parent handler's fields
 * first, then a Bitmap16 header, an 18-byte header block and the pixel bits, whose length comes
 * from the bitmap's width, height and bits per pixel. Writing emits the bitmap, the header block
 * and the bits in that order.
 */
package com.belvovio.viewer.internal.vendor.graphics.imaging.internal.records2;

import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.RecordContext;
import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.WmfBitmap16;
import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.WmfDibRecord;
import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.binarywriter.RecordWriter;
import com.belvovio.viewer.internal.binarywriter.WmfBinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class DibRecordHandler extends RegionIndexHandler {
    @Override
    public void read(WmfRecord record, WmfBinaryReader reader, RecordContext context) {
        // TypeHelper.as yields null when the record is not a WmfDibRecord, and that case is
        // reported as ArgumentException naming both types.
        WmfDibRecord dibRecord = TypeHelper.as(record, WmfDibRecord.class);
        if (dibRecord == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.typeOf(this).getName(), " don't read object ", TypeNames.typeOf(record).getName()}));
        }
        // The parent's fields come first in the stream, so this call must come before the bitmap
        // read.
        super.read(record, reader, context);

        WmfBitmap16 bitmap16 = dibRecord.getBitmap();
        // Passing true reads only 4 bytes into the bitmap's own bits; the full pixel data is read
        // below into the record.
        Bitmap16Codec.readBitmap(bitmap16, reader, true);

        // Size of the bitmap bits, rows padded to 16 bits
        int bytesCount = (((bitmap16.getWidth() * (bitmap16.getBitsPixel() & 0xff) + 15) >> 4 << 1) * bitmap16.getHeight());

        dibRecord.setHeader(reader.readBytes(18));
        dibRecord.setBits(reader.readBytes(bytesCount));
    }

    @Override
    public void write(WmfRecord record, RecordWriter writer) {
        WmfDibRecord dibRecord = TypeHelper.as(record, WmfDibRecord.class);
        if (dibRecord == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.typeOf(this).getName(), " don't write object ", TypeNames.typeOf(record).getName()}));
        }

        Bitmap16Codec.writeBitmap(dibRecord.getBitmap(), writer);

        // A missing header, or one that is not exactly 18 bytes, is replaced by 18 zero bytes so
        // that the layout read expects stays fixed.
        if ((dibRecord.getHeader() != null) && (dibRecord.getHeader().length == 18)) {
            writer.writeBytes(dibRecord.getHeader());
        } else {
            writer.writeBytes(new byte[18]);
        }

        writer.writeBytes(dibRecord.getBits());
    }
}
