/*
 * Applies a miter-limit record to the device context. The record is cast to MiterLimitRecord, and
 * its ordinal becomes the context's miter limit. An empty holder is returned because the record
 * adds no bounds.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.processing.RecordProcessor;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.wmfrecords.MiterLimitRecord;

public class ClipMaskHandler extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext state) {
        // A record of any other type fails here with ClassCastException.
        final MiterLimitRecord miterRecord = (MiterLimitRecord) record;
        state.setMiterLimit(miterRecord.getOrdinal());
        return BoundsHolder.createEmpty();
    }
}
