/*
 * Reads and writes a stretch record whose block must be a RecordEntry. The record holds a raster
 * operation, a source point, an optional reserved 16-bit word, height, width, a destination point
 * and an optional bitmap. Reading chooses between the reserved word and the bitmap from the record
 * length; writing chooses from whether the payload is null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.RecordEntry;

public class WmfStretchDibRecord extends RecordHandler {
    @Override
    public void readRecord(Block block, ImageStreamReader reader, ReadContext context) {
        RecordEntry entry = TypeHelper.as(block, RecordEntry.class);
        if (entry == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(block).getName()}));
        }

        // the record carries a bitmap only when it is longer than its fixed part
        boolean hasBitmap = context.getLength() != ((context.getFunction() >> 8) + 3);
        entry.setRasterOperation(reader.readInt32());
        entry.setSourcePoint(reader.readPointYX());
        // The reserved word sits between the source point and the height only in records without a
        // bitmap.
        if (!hasBitmap) {
            entry.setReserved((int) reader.readInt16());
        }

        entry.setHeight(reader.readInt16());
        entry.setWidth(reader.readInt16());
        entry.setDestinationPoint(reader.readPointYX());
        if (hasBitmap) {
            // Color usage 2 falls to the default alignment branch, so any color-table area yields
            // a zero-byte read and the bits start right after the header.
            WmfBitmapIo.readBitmapRecord(entry.getPayload(), reader, 2, context.getLength());
        }
    }

    @Override
    public void writeRecord(Block block, PsdWriter writer) {
        RecordEntry entry = TypeHelper.as(block, RecordEntry.class);
        if (entry == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(block).getName()}));
        }

        writer.writeInt32(entry.getRasterOperation());
        writer.writePointYX(entry.getSourcePoint());
        // Writing keys on a null payload rather than on length, so the layout comes back the same
        // only when the payload is null for exactly the records read without a bitmap.
        if (entry.getPayload() == null) {
            writer.writeInt16((short) entry.getReserved());
        }

        writer.writeInt16(entry.getHeight());
        writer.writeInt16(entry.getWidth());
        writer.writePointYX(entry.getDestinationPoint());
        if (entry.getPayload() != null) {
            WmfBitmapIo.writeBitmapRecord(entry.getPayload(), writer);
        }
    }
}
