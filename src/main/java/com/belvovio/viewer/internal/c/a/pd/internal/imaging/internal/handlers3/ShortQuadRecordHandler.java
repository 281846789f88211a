/*
 * Transfers a ShortRectRecord's four signed 16-bit bounds. readRecord reads MinX, MinY, MaxX and
 * MaxY in that order, and writeRecord writes them back as one short array in the same order. Each
 * method first resolves the block as a ShortRectRecord and throws ArgumentException when that
 * fails, so no bytes move for a block of another type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ShortRectRecord;

public class ShortQuadRecordHandler extends RecordHandler {

    @Override
    public void readRecord(Block record, ImageStreamReader imageStreamReader, ReadContext context) {
        ShortRectRecord quad = TypeHelper.find(record, ShortRectRecord.class);
        if (quad == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils
                .getType(record).getName()}));
        }
        // The stream layout fixes this order; the read order here must match the array order in
        // writeRecord, or the bounds would be swapped.
        quad.setMinX(imageStreamReader.readInt16());
        quad.setMinY(imageStreamReader.readInt16());
        quad.setMaxX(imageStreamReader.readInt16());
        quad.setMaxY(imageStreamReader.readInt16());
    }

    @Override
    public void writeRecord(Block record, PsdWriter psdWriter) {
        ShortRectRecord quad = TypeHelper.find(record, ShortRectRecord.class);
        if (quad == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils
                .getType(record).getName()}));
        }
        // Passing all four values in one array writes them one after another, eight bytes in
        // total, matching the four separate reads.
        psdWriter.writeInt16(new short[]{quad.getMinX(), quad.getMinY(), quad.getMaxX(), quad
            .getMaxY()});
    }
}
