/*
 * Reads and writes a record whose block must be a TransformState, storing a single point as its
 * position. The point is read with readPointYX and written with writePointYX, so the coordinate
 * order on output mirrors the order on input.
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
import com.belvovio.viewer.internal.c.a.pd.internal.records.TransformState;

public class WmfSetTextAlignRecord extends RecordHandler {
    @Override
    public void readRecord(Block block, ImageStreamReader reader, ReadContext context) {
        // A null from TypeHelper.as means the block has another type; the exception names both
        // this handler's class and the block's class.
        TransformState state = TypeHelper.as(block, TransformState.class);
        if (state == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(block).getName()}));
        }

        state.setPosition(reader.readPointYX());
    }

    @Override
    public void writeRecord(Block block, PsdWriter writer) {
        TransformState state = TypeHelper.as(block, TransformState.class);
        if (state == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(block).getName()}));
        }

        // Only the position is written, matching the single point consumed on read.
        writer.writePointYX(state.getPosition());
    }
}
