/*
 * Resizes the viewport from a TypeLengthRecord. A copy of the current viewport gets a new size,
 * and copyViewportTo stores it in the device context. An empty holder is returned.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.c.a.s.c.processing.RecordProcessor;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.TypeLengthRecord;

public class TranslateHandler extends RecordProcessor{

    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext state) {
        final TypeLengthRecord typedRecord = (TypeLengthRecord) record;
        final IntRect rect = state.getViewport().copy();
        // getLength supplies the first size component and getType the second. The location is not
        // set here and stays as read from the current viewport, so a viewport at (10, 10) with
        // length 800 and type 600 becomes 800 by 600 at (10, 10).
        final IntSize size = new IntSize(typedRecord.getLength(), typedRecord.getType());
        rect.setSize(size);
        state.copyViewportTo(rect.copy());
        return BoundsHolder.createEmpty();
    }
}
