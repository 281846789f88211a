/*
 * Accepts any record without reading it, touching neither graphics nor context, and gives back
 * empty bounds.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;

public class EmptyOperation extends RecordProcessor {
  @Override
  public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext context) {
    // The record adds nothing to the bounds the caller accumulates.
    return BoundsHolder.createEmpty();
  }
}
