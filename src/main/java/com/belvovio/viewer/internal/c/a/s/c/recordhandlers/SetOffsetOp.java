/*
 * Shifts the device context's extent bounds by the two values of an offset record and stores the
 * shifted rectangle back. It returns an empty BoundsHolder.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.core.base.render.common.binaryrecords.OffsetRecord;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.core.base.render.common.drawing.Graphics;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class SetOffsetOp extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics target, WmfDeviceContext state) {
        OffsetRecord offset = (OffsetRecord) record;

        IntRect bounds = state.getExtentBounds().copy();
        // getLength and getType are passed to IntRect.offset as its two arguments, in that order.
        // The shift is applied to a copy, so the context is only updated by copyExtentBoundsTo.
        bounds.offset(offset.getLength(), offset.getType());

        state.copyExtentBoundsTo(bounds.copy());

        return BoundsHolder.createEmpty();
    }
}
