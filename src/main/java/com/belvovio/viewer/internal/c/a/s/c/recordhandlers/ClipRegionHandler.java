/*
 * Handles an object-delete record. The index read from ObjectDeleteRecord is passed to the device
 * context's deleteObject, and an empty holder is returned since the deletion adds no bounds.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.processing.RecordProcessor;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.wmfrecords.ObjectDeleteRecord;

public class ClipRegionHandler extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext state) {
        // A record of any other type fails this cast with ClassCastException.
        final ObjectDeleteRecord deleteRecord = (ObjectDeleteRecord) record;
        state.deleteObject(deleteRecord.getIndex());
        return BoundsHolder.createEmpty();
    }
}
