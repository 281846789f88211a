/*
 * Stores the content carried by an object record in the device context and reports no bounds.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.ObjectRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;

public class SetStateOperation extends RecordProcessor {
  @Override
  public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext context) {
    ObjectRecord objectRecord = (ObjectRecord) record;

    // The record's content is passed to addObject as returned, with no type check, so later index
    // lookups see whatever the record held.
    context.addObject(objectRecord.getContent());

    return BoundsHolder.createEmpty();
  }
}
