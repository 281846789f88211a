/*
 * Stores the record's ordinal as the context's text alignment, which layoutText in the text
 * handler later reads to position text boxes.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.TextAlignRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;

public class SetStrokeOperation extends RecordProcessor {
  @Override
  public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext context) {
    TextAlignRecord alignRecord = (TextAlignRecord) record;

    // The value is stored unmasked; layoutText keeps only its low 16 bits when it tests the
    // alignment bits.
    context.setTextAlignment(alignRecord.getOrdinal());

    return BoundsHolder.createEmpty();
  }
}
