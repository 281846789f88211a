/*
 * Applies two device-context settings from one IndexExtentRecord. Its index becomes the
 * stretch-blt mode and its extent becomes the text extra spacing, set in that order. An empty
 * holder is returned, since nothing here adds bounds.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.processing.RecordProcessor;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.IndexExtentRecord;

public class OffsetPairHandler extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext state) {
        final IndexExtentRecord offsetRecord = (IndexExtentRecord) record;

        state.setStretchBltMode(offsetRecord.getIndex());
        state.setTextExtraSpacing(offsetRecord.getExtent());

        return BoundsHolder.createEmpty();
    }
}
