/*
 * Reports the area of an image held in the device context's object table: the record's index
 * selects a slot, and if it holds an RleImage its palette bounds are returned, otherwise an empty
 * BoundsHolder.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.api.shared.core.binaryrecords.ObjectIndexRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.c.a.s.c.records4.RleImage;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class ImageRefHandler extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext deviceContext) {
        ObjectIndexRecord indexRecord = (ObjectIndexRecord)record;
        // Masking reads the index as unsigned, so -1 becomes 65535 and falls outside any shorter
        // table instead of raising an array index error.
        if ((indexRecord.getIndex() & 0xffff) >= deviceContext.getObjectTable().length) {
            return BoundsHolder.createEmpty();
        } else {
            RleImage image = TypeUtil.cast(deviceContext.getObjectTable()[indexRecord.getIndex() & 0xffff], RleImage.class);
            // Unlike the image-drawing handler, this one changes no device state; it wraps the
            // palette bounds, or returns empty when the slot holds no RleImage.
            return image != null ? new BoundsHolder(image.getPalette().getBounds().copy()) : BoundsHolder.createEmpty();
        }
    }
}
