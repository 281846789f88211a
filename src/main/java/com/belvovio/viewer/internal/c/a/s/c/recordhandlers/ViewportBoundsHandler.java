/*
 * Returns a bounds holder from a ViewportBoundsRecord through fromCoordinates. The record's depth,
 * height, width and extra fields serve as left, top, right and bottom. Nothing is read from or
 * changed in the device context.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.processing.RecordProcessor;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.wmfrecords.ViewportBoundsRecord;

public class ViewportBoundsHandler extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext state) {
        final ViewportBoundsRecord typedRecord = (ViewportBoundsRecord) record;

        // Extract the coordinates from the record
        final int left = typedRecord.getDepth();
        final int top = typedRecord.getHeight();
        final int right = typedRecord.getWidth();
        final int bottom = typedRecord.getExtra();

        // For depth 2, height 4, width 100 and extra 80, the coordinates are (2, 4, 100, 80).
        return BoundsHolder.fromCoordinates(left, top, right, bottom);
    }
}
