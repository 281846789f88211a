/*
 * Builds a bounds holder directly from a BoundsRecord, passing left, top, right and bottom in that
 * order to the holder constructor. A record with left 5, top 10, right 50 and bottom 40 yields (5,
 * 10, 50, 40). The device context is not touched.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.processing.RecordProcessor;
import com.belvovio.viewer.internal.c.a.s.c.wmfrecords.BoundsRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;

public class PointPairHandler extends RecordProcessor{

    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext state) {
        final BoundsRecord typedRecord = (BoundsRecord) record;
        return new BoundsHolder(typedRecord.getLeft(), typedRecord.getTop(), typedRecord.getRight(), typedRecord.getBottom());
    }
}
