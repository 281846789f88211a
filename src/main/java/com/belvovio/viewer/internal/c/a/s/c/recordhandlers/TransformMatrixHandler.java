/*
 * Moves the viewport to a position given by a CodeLengthRecord. A copy of the current viewport
 * gets a new location, and copyViewportTo stores it back in the device context. An empty holder is
 * returned, because the record adds no bounds.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.processing.RecordProcessor;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.CodeLengthRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;

public class TransformMatrixHandler extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext state) {
        final CodeLengthRecord typedRecord = (CodeLengthRecord) record;
        final IntRect newBounds = state.getViewport().copy();
        // getLength is the first coordinate and getCode is the second, while the size stays as
        // read from the current viewport. So length 20 and code 30 put the viewport's location at
        // (20, 30).
        newBounds.setLocation(new IntPoint(typedRecord.getLength(), typedRecord.getCode()));
        state.copyViewportTo(newBounds.copy());
        return BoundsHolder.createEmpty();
    }
}
