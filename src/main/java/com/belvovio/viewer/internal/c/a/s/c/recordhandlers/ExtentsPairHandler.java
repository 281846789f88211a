/*
 * Calls offset on the window returned by the device context, passing the WindowOffsetRecord's
 * getLength as the first argument and getType as the second. It then returns an empty holder,
 * because the record adds no bounds.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.processing.RecordProcessor;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.wmfrecords.WindowOffsetRecord;

public class ExtentsPairHandler extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext state) {
        final WindowOffsetRecord typedRecord = (WindowOffsetRecord) record;
        state.getWindow().offset(typedRecord.getLength(), typedRecord.getType());
        return BoundsHolder.createEmpty();
    }
}
