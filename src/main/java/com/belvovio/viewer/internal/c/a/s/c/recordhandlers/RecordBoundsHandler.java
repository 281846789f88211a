/*
 * Reads four integers from a FrameBoundsRecord and returns them as a bounds holder built by
 * fromCoordinates. The record's count, offset, length and type fields serve as left, top, right
 * and bottom.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.processing.RecordProcessor;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.wmfrecords.FrameBoundsRecord;

public class RecordBoundsHandler extends RecordProcessor{
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext state) {

        final FrameBoundsRecord typedRecord = (FrameBoundsRecord) record;

        // Extract the coordinates from the record
        final int left = typedRecord.getCount();
        final int top = typedRecord.getOffset();
        final int right = typedRecord.getLength();
        final int bottom = typedRecord.getType();

        // For count 0, offset 0, length 640 and type 480, the holder gets the coordinates (0, 0,
        // 640, 480); no context state changes.
        return BoundsHolder.fromCoordinates(left, top, right, bottom);
    }
}
