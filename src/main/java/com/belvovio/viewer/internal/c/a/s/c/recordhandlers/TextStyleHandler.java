/*
 * Resizes the device context's window from a TypeSizeRecord. A copy of the current window takes
 * its width from getSize22 and its height from getType, and copyWindowTo writes it back. An empty
 * holder is returned.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.processing.RecordProcessor;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.TypeSizeRecord;

public class TextStyleHandler extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord formatRecord, Graphics2 graphics, WmfDeviceContext wmfDeviceContext) {
        final TypeSizeRecord text = (TypeSizeRecord) formatRecord;
        final IntRect copy = wmfDeviceContext.getWindow().copy();
        // Only the width and height are set, so the location stays as read from the current
        // window. For example, size22 300 and type 200 give a 300 by 200 window.
        copy.setWidth(text.getSize22());
        copy.setHeight(text.getType());
        wmfDeviceContext.copyWindowTo(copy.copy());
        return BoundsHolder.createEmpty();
    }
}
