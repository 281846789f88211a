/*
 * Adds a new, distinct Object to the device context through addObject for each record it sees,
 * without reading the record's content. It returns an empty holder; StashObjectHandler performs
 * the same steps.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.processing.RecordProcessor;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;

public class ObjectStashHandler extends RecordProcessor{
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext state) {
        state.addObject(new Object());
        return BoundsHolder.createEmpty();
    }
}
