/*
 * Sets the context's state depth from the record's ordinal; measureText in the text handler adds
 * it per character when positive.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.StateDepthRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;

public class SetWidthOperation extends RecordProcessor {
  @Override
  public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext context) {
    StateDepthRecord depthRecord = (StateDepthRecord) record;
    // The cast to short keeps only the low 16 bits, e.g. an ordinal of 70000 is stored as 4464.
    context.setStateDepth((short) depthRecord.getOrdinal());
    return BoundsHolder.createEmpty();
  }
}
