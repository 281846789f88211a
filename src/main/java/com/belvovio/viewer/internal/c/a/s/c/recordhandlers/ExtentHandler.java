/*
 * Turns a size record into bounds. The width and height from SizeRecord fill the first two holder
 * arguments and the last two are zero, so width 100 and height 50 give a holder of (100, 50, 0,
 * 0). The device context is not touched.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.processing.RecordProcessor;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.wmfrecords.SizeRecord;

public class ExtentHandler extends RecordProcessor{
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext state) {
        final SizeRecord typedRecord = (SizeRecord) record;
        return new BoundsHolder(typedRecord.getWidth(), typedRecord.getHeight(), 0, 0);
    }
}
