/*
 * Turns an extended status record directly into a bounds result, reading four of its fields and
 * changing no context or graphics state.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.ExtendedStatusRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;

public class ViewportOperation extends RecordProcessor {
  @Override
  public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext context) {
    ExtendedStatusRecord statusRecord = (ExtendedStatusRecord) record;
    // Extra, checksum, status and flags fill fromCoordinates' four coordinate arguments in that
    // order, without any conversion.
    return BoundsHolder.fromCoordinates(statusRecord.getExtra(), statusRecord.getChecksum(), statusRecord.getStatus(),
        statusRecord.getFlags());
  }
}
