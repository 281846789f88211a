/*
 * Turns a ShortBoundsRecord into a BoundsHolder built from its limit, columns, rows and padding
 * fields, each taken as an unsigned 16-bit value.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.api.shared.core.binaryrecords.ShortBoundsRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class ColorComponentsHandler extends RecordProcessor {
    /**
     * Only the record is read; graphics and the device context are untouched. The mask keeps the
     * low 16 bits, so a stored -1 becomes 65535 rather than a negative number.
     */
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext deviceContext) {
        ShortBoundsRecord boundsRecord = (ShortBoundsRecord)record;
        // the values are read as unsigned 16-bit numbers
        return new BoundsHolder(boundsRecord.getLimit() & 0xffff, boundsRecord.getColumns() & 0xffff, boundsRecord.getRows() & 0xffff, boundsRecord.getPadding() & 0xffff);
    }
}
