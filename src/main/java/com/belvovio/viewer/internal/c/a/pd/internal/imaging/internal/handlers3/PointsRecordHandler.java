/*
 * Moves a record made of an unsigned 16-bit count, two signed 16-bit values held as offset and
 * step, and one point between the stream and a PointsHolder. Both methods reject any record that
 * is not a PointsHolder with an ArgumentException naming both classes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PointsHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class PointsRecordHandler extends RecordHandler {
    @Override
    public void read(Block record, ImageStreamReader reader, ReadContext context) {
        PointsHolder holder = TypeHelper.castAs(record, PointsHolder.class);
        if (holder == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()}));
        }
        // Fields are taken in stream order: count, offset, step, then a single point through
        // readPointYX.
        holder.setCount(reader.readUInt16());
        holder.setOffset(reader.readInt16());
        holder.setStep(reader.readInt16());
        // Only one point is read no matter what the count holds, so the count is not used here as
        // a loop bound.
        holder.setPoints(reader.readPointYX().Clone());
    }

    @Override
    public void write(Block record, PsdWriter writer) {
        PointsHolder holder = TypeHelper.castAs(record, PointsHolder.class);
        if (holder == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()}));
        }
        // The count is written exactly as stored; nothing here checks it against the single point
        // that follows.
        writer.writeUInt16(holder.getCount());
        writer.writeInt16(holder.getStep());
        writer.writeInt16(holder.getOffset());
        // A holder whose point was never set throws a NullPointerException here, after the three
        // 16-bit fields have already been written.
        writer.writePointYX(holder.getPoints().Clone());
    }
}
