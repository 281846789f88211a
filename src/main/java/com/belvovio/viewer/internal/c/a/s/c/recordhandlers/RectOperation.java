/*
 * Turns a rectangle record directly into a bounds result, with no drawing and no change to context
 * state.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.RectRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;

public class RectOperation extends RecordProcessor {
  @Override
  public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext context) {
    RectRecord rectRecord = (RectRecord) record;
    // Left, top, right and bottom are handed to fromCoordinates unchanged and in that order.
    return BoundsHolder.fromCoordinates(rectRecord.getLeft(), rectRecord.getTop(), rectRecord.getRight(),
        rectRecord.getBottom());
  }
}
