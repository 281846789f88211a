/*
 * Looks up an RleImage in the device context's object table by the record's index and copies its
 * palette bounds into the context's extent bounds; the caller always gets an empty BoundsHolder
 * back.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.CountRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.c.a.s.c.records4.RleImage;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class ImageDrawHandler extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext deviceContext) {
        CountRecord countRecord = (CountRecord)record;
        // The index is masked to an unsigned 16-bit value before the range check, so a stored -1
        // becomes 65535 and is skipped unless the table is that long.
        if ((countRecord.getIndex() & 0xffff) < deviceContext.getObjectTable().length) {
            RleImage image = TypeUtil.cast(deviceContext.getObjectTable()[countRecord.getIndex() & 0xffff], RleImage.class);
            // A null result leaves the extent bounds unchanged.
            if (image != null) {
                deviceContext.copyExtentBoundsTo(image.getPalette().getBounds().copy());
            }
        }

        // The effect is only on deviceContext; the returned holder is empty whether the slot was
        // out of range, held no image, or was used.
        return BoundsHolder.createEmpty();
    }
}
