/*
 * Calls offset on the viewport returned by the device context, passing the TypeCodeRecord's
 * getLength and then getType, and returns an empty holder. It differs from ExtentsPairHandler,
 * which does the same to the window, only in acting on the viewport.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.processing.RecordProcessor;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.TypeCodeRecord;

public class ScaleHandler extends RecordProcessor{
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext state) {
        final TypeCodeRecord typedRecord = (TypeCodeRecord) record;
        state.getViewport().offset(typedRecord.getLength(), typedRecord.getType());
        return BoundsHolder.createEmpty();
    }
}
