/*
 * Sets the device context's map mode from the ordinal carried by a MapModeRecord and returns an
 * empty BoundsHolder.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.api.shared.core.binaryrecords.MapModeRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class SetDashHandler extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext deviceContext) {
        // The ordinal is passed on without any range check; nothing is drawn and no bounds are
        // produced.
        deviceContext.setMapMode(((MapModeRecord)record).getOrdinal());
        return BoundsHolder.createEmpty();
    }
}
