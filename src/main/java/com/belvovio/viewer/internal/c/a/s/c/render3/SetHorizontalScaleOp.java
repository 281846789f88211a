/*
 * Scales the target's transform by the record's x and y offsets. As in SetCurveOp, bit 13 gives
 * the third argument of scaleTransform: 1 when set and 0 otherwise.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.c.a.s.c.records3.OffsetRecord;
import com.belvovio.viewer.internal.c.a.s.c.records3.RecordBase;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;

public class SetHorizontalScaleOp implements Handler {
	@Override
	public void handle(final RecordBase record, final MetafileGraphics graphics, final Metafile2 metafile)
			throws ViewerException {
		final OffsetRecord offsetRecord = (OffsetRecord) record;
		int shift;
		// For example, offsets (2, 3) with bit 13 clear give scaleTransform(2, 3, 0).
		if (offsetRecord.hasBit13()) {
			shift = 1;
		} else {
			shift = 0;
		}
		graphics.getTarget().scaleTransform(offsetRecord.getOffsetX(), offsetRecord.getOffsetY(), shift);
	}
}
