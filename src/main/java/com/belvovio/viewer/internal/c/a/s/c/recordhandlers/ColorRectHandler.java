/*
 * Turns an ExtendedRecord into a BoundsHolder through BoundsHolder.fromCoordinates, without
 * reading or changing the device context.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.ExtendedRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class ColorRectHandler extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext deviceContext) {
        ExtendedRecord extendedRecord = (ExtendedRecord)record;
        // The extra, checksum, status and flags fields go to fromCoordinates in that order and
        // unmasked, so negative values pass through as they are; a record of another type fails
        // the cast above with ClassCastException.
        return BoundsHolder.fromCoordinates(extendedRecord.getExtra(), extendedRecord.getChecksum(), extendedRecord.getStatus(), extendedRecord.getFlags());
    }
}
