/*
 * Handles an origin record by moving the device context's window to a new location and reports no
 * bounds.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.OriginRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;

public class AddPointOperation extends RecordProcessor {
  @Override
  public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext context) {
    OriginRecord originRecord = (OriginRecord) record;
    // The window is copied so the context's own rectangle changes only through copyWindowTo below,
    // not by editing the rectangle it returned.
    IntRect window = context.getWindow().copy();

    // The record's length supplies the new x and its type the new y; e.g. length 10 and type 20
    // put the window's location at (10, 20).
    window.setLocation(new IntPoint(originRecord.getLength(), originRecord.getType()));
    context.copyWindowTo(window.copy());

    return BoundsHolder.createEmpty();
  }
}
