/*
 * Sets the context's custom-clip flag from a flag record and reports no bounds.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.FlagRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;

public class SetFlagOperation extends RecordProcessor {
  @Override
  public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext context) {
    // Masking with 0xFFFFFFFFL reads the flags as unsigned 32 bits; the flag is set true only when
    // all those bits are zero, and any nonzero value sets it false.
    context.setHasCustomClip((((FlagRecord) record).getFlags() & 0xFFFFFFFFL) == 0L);
    return BoundsHolder.createEmpty();
  }
}
