/*
 * Builds a BoundsHolder from four fields of a ContainerRecord, passed straight to the constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.ContainerRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class RectangleHandler extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext deviceContext) {
        ContainerRecord containerRecord = (ContainerRecord)record;
        // Order is flags, offset, segment flags, segment offset; no 0xffff mask is applied here,
        // so negative values reach BoundsHolder as they are.
        return new BoundsHolder(containerRecord.getFlags(), containerRecord.getOffset(), containerRecord.getSegmentFlags(), containerRecord.getSegmentOffset());
    }
}
