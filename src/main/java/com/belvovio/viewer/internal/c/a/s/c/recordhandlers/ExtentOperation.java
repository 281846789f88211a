/*
 * Turns a coordinate record directly into a bounds result; no drawing or context state is
 * involved.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.CoordRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;

public class ExtentOperation extends RecordProcessor {
  @Override
  public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext context) {
    CoordRecord coordRecord = (CoordRecord) record;
    // The record's edges are passed as left, top, right, bottom, the same order fromCoordinates
    // receives them, without any adjustment.
    return BoundsHolder.fromCoordinates(coordRecord.getLeft(), coordRecord.getTop(), coordRecord.getRight(),
        coordRecord.getBottom());
  }
}
