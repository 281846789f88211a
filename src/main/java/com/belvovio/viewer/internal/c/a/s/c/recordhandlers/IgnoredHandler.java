/*
 * Returns an empty BoundsHolder for every record, with no reads from the record and no change to
 * graphics or device state.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class IgnoredHandler extends RecordProcessor {
	@Override
	public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext deviceContext) {
		// Because nothing is cast, this handler accepts any record type without throwing.
		return BoundsHolder.createEmpty();
	}
}
