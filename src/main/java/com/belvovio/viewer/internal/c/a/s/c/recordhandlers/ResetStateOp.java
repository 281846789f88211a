/*
 * Calls pushState on the device context whenever its record is processed, ignoring the record's
 * contents. It returns an empty BoundsHolder because nothing is drawn.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.core.base.render.common.drawing.Graphics;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class ResetStateOp extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics target, WmfDeviceContext state) {
        state.pushState();

        return BoundsHolder.createEmpty();
    }
}
