/*
 * Returns the device context's current extent bounds for any record, without reading the record or
 * the graphics. The holder is built from copy() of those bounds, and no state is changed.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.processing.RecordProcessor;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;

public class DefaultStateHandler extends RecordProcessor{
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext state) {
        return new BoundsHolder(state.getExtentBounds().copy());
    }
}
