/*
 * Registers the object carried by an OwnerRecord with the device context through addObject, so it
 * joins the context's object collection. It returns an empty holder, and records of other types
 * fail the cast with ClassCastException.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.processing.RecordProcessor;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.OwnerRecord;

public class OwnerRecordHandler extends RecordProcessor{
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext state) {
        final OwnerRecord ownerRecord = (OwnerRecord) record;
        state.addObject(ownerRecord.getOwner());
        return BoundsHolder.createEmpty();
    }
}
