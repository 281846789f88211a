/*
 * Serves records that need neither a state change nor a bounds contribution. process reads none of
 * its record, graphics or device-context arguments, so what those records contain has no effect.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.processing.RecordProcessor;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;

// Handler that always returns an empty result
public class EmptyResultHandler extends RecordProcessor{
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext state) {
        return BoundsHolder.createEmpty();
    }
}
