/*
 * Combines the rectangle from a rect record with the device context's extent bounds through the
 * inherited merge, and writes the result back into the context. It returns an empty holder, so the
 * record adds no bounds of its own.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.core.base.render.common.binaryrecords.RectRecord;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.core.base.render.common.drawing.Graphics;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class ConcatMatrixOp extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics target, WmfDeviceContext state) {
        RectRecord rect = (RectRecord) record;

        IntRect area = IntRect.fromLTRB(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom()).copy().copy();
        // merge receives a copy of the extent bounds, so the context only changes through the
        // copyExtentBoundsTo call below.
        IntRect merged = merge(area, state.getExtentBounds().copy());

        state.copyExtentBoundsTo(merged.copy());

        return BoundsHolder.createEmpty();
    }
}
