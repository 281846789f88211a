/*
 * Reads and writes a stretched block-transfer record whose block must be a BitmapHeader. The
 * record holds a 32-bit raster operation, then eight 16-bit source and destination fields, then a
 * bitmap handled by WmfBitmapIo. Writing emits the same fields in the same order, so a block read
 * from a stream writes back with that layout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BitmapHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class WmfStretchBltRecord extends RecordHandler {
    @Override
    public void readRecord(Block block, ImageStreamReader reader, ReadContext context) {
        BitmapHeader header = TypeHelper.as(block, BitmapHeader.class);
        if (header == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(block).getName()}));
        }

        header.setRasterOperation(reader.readInt32());
        // Each group is read as height, width, y, x, with the source group before the destination
        // group; the write below must keep exactly this order.
        header.setSourceHeight(reader.readInt16());
        header.setSourceWidth(reader.readInt16());
        header.setSourceY(reader.readInt16());
        header.setSourceX(reader.readInt16());
        header.setDestinationHeight(reader.readInt16());
        header.setDestinationWidth(reader.readInt16());
        header.setDestinationY(reader.readInt16());
        header.setDestinationX(reader.readInt16());
        // Color usage 0 is always passed, so any color-table area is rounded down to a multiple of
        // 4 bytes; the bitmap is read into the buffer already held by the header.
        WmfBitmapIo.readBitmapRecord(header.getBitmap(), reader, 0, context.getLength());
    }

    @Override
    public void writeRecord(Block block, PsdWriter writer) {
        BitmapHeader header = TypeHelper.as(block, BitmapHeader.class);
        if (header == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(block).getName()}));
        }

        // The raster operation is written first as a 32-bit value, mirroring the read, before the
        // eight 16-bit fields.
        writer.writeInt32(header.getRasterOperation());
        writer.writeInt16(header.getSourceHeight());
        writer.writeInt16(header.getSourceWidth());
        writer.writeInt16(header.getSourceY());
        writer.writeInt16(header.getSourceX());
        writer.writeInt16(header.getDestinationHeight());
        writer.writeInt16(header.getDestinationWidth());
        writer.writeInt16(header.getDestinationY());
        writer.writeInt16(header.getDestinationX());
        // The bitmap comes last, after all eight 16-bit fields, which matches where the read
        // placed it.
        WmfBitmapIo.writeBitmapRecord(header.getBitmap(), writer);
    }
}
