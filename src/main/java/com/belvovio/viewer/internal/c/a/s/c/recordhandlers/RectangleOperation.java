/*
 * Builds a bounds result straight from four fields of an anchor record, without reading or
 * changing the context.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.AnchorRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;

public class RectangleOperation extends RecordProcessor {
  @Override
  public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext context) {
    AnchorRecord anchorRecord = (AnchorRecord) record;
    // Flags, offset, entry flags and entry offset are passed in that order to the four-argument
    // BoundsHolder constructor, with no conversion.
    return new BoundsHolder(anchorRecord.getFlags(), anchorRecord.getOffset(), anchorRecord.getEntryFlags(),
        anchorRecord.getEntryOffset());
  }
}
