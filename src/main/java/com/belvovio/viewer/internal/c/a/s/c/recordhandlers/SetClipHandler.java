/*
 * Sets the device context's ROP2 mode to the index field of an IndexLengthRecord and returns an
 * empty BoundsHolder.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.IndexLengthRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class SetClipHandler extends RecordProcessor {
	@Override
	public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext deviceContext) {
		// The index is passed on unmasked and unchecked, so any range rule is left to setRop2Mode.
		deviceContext.setRop2Mode(((IndexLengthRecord) record).getIndex());

		return BoundsHolder.createEmpty();
	}
}
