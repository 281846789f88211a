/*
 * Computes the bounding rectangle of the segment that runs from the device context's current
 * position to the point carried by a point record. It returns that rectangle in a new BoundsHolder
 * and leaves the context unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.core.base.render.common.binaryrecords.PointRecord;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.core.base.render.common.drawing.Graphics;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class ComputeBoundsOp extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics target, WmfDeviceContext state) {
        PointRecord point = (PointRecord) record;

        // Taking the min and max on each axis orders the corners. For example, a current position
        // of (10, 5) and a point of (2, 8) give left 2, top 5, right 10 and bottom 8.
        IntRect bounds = IntRect
                .fromLTRB(MathUtils.minInt(point.getX(), state.getCurrentPosition().getX()),
                        MathUtils.minInt(point.getY(), state.getCurrentPosition().getY()),
                        MathUtils.maxInt(point.getX(), state.getCurrentPosition().getX()),
                        MathUtils.maxInt(point.getY(), state.getCurrentPosition().getY())).copy();

        return new BoundsHolder(bounds.copy());
    }
}
