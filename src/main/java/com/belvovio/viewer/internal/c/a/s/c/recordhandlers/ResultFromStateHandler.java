/*
 * Reports the device context's current extent bounds as the result, ignoring the record itself.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class ResultFromStateHandler extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext deviceContext) {
        // The value is whatever earlier records, such as the image-drawing handler's
        // copyExtentBoundsTo, left in the context, so the result depends on record order.
        return new BoundsHolder(deviceContext.getExtentBounds().copy());
    }
}
