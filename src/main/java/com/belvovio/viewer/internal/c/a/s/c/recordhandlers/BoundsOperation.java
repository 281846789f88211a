/*
 * Turns an anchored record directly into a bounds result, reading four of its fields and leaving
 * graphics and context untouched.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.AnchoredRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;

public class BoundsOperation extends RecordProcessor {
  @Override
  public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext context) {
    AnchoredRecord anchoredRecord = (AnchoredRecord) record;
    // Flags, offset, piece count and piece length go in that order into the four-argument
    // BoundsHolder constructor, with no check or conversion in between.
    return new BoundsHolder(anchoredRecord.getFlags(), anchoredRecord.getOffset(), anchoredRecord.getPieceCount(),
        anchoredRecord.getPieceLength());
  }
}
