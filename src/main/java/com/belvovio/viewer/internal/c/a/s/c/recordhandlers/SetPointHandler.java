/*
 * Moves the device context's current position to the point stored in a PositionRecord and returns
 * an empty BoundsHolder.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.api.shared.core.binaryrecords.PositionRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class SetPointHandler extends RecordProcessor {
	@Override
	public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext deviceContext) {
		PositionRecord textRecord = (PositionRecord) record;
		// The length field becomes x and the type field y, the same layout the text handler reads;
		// that handler uses this position when alignment bit 1 is set.
		deviceContext.setCurrentPosition(new IntPoint(textRecord.getLength(), textRecord.getType()));
		return BoundsHolder.createEmpty();
	}
}
