/*
 * Moves a record made of two points followed by a rectangle between the stream and a
 * PolyPointsHolder, where they are kept as start, end and bounds. Points go through the reader's
 * and writer's y-x helpers, and the rectangle goes through readRectangleFlipped on input and
 * writeRectangleReversed on output. Both methods reject records that are not a PolyPointsHolder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ImageStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PsdWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PolyPointsHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;

public class PolyPointsRecordHandler extends RecordHandler {
    @Override
    public void read(Block record, ImageStreamReader reader, ReadContext context) {
        PolyPointsHolder holder = TypeHelper.castAs(record, PolyPointsHolder.class);
        if (holder == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()}));
        }
        // Start must be read before end, because both have the same shape and only their position
        // in the stream tells them apart.
        holder.setStart(reader.readPointYX().Clone());
        holder.setEnd(reader.readPointYX().Clone());
        // The rectangle comes last and uses the same flipped read that the region handler uses for
        // its clip rectangle.
        holder.setBounds(reader.readRectangleFlipped().Clone());
    }

    @Override
    public void write(Block record, PsdWriter writer) {
        PolyPointsHolder holder = TypeHelper.castAs(record, PolyPointsHolder.class);
        if (holder == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()}));
        }
        // If start, end or bounds is null, the call throws a NullPointerException at that field,
        // after any earlier fields have already been written.
        writer.writePointYX(holder.getStart().Clone());
        writer.writePointYX(holder.getEnd().Clone());
        writer.writeRectangleReversed(holder.getBounds().Clone());
    }
}
