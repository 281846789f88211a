/*
 * Passes the target object of a CreateObjectRecord to deviceContext.addObject and returns an empty
 * BoundsHolder.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.api.shared.core.binaryrecords.CreateObjectRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class SetValueHandler extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext deviceContext) {
        // Mirrors the TargetRecord handler; only the cast differs, so a record of another type
        // throws ClassCastException here.
        deviceContext.addObject(((CreateObjectRecord)record).getTarget());
        return BoundsHolder.createEmpty();
    }
}
