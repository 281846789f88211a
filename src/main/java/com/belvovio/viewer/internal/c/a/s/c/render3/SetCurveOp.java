/*
 * Adds a translation to the target's transform from the record's x and y offsets, with bit 13
 * giving the third argument: 1 when set and 0 otherwise.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.c.a.s.c.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.records3.ScaleRecord2;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;

public class SetCurveOp implements Handler {
	@Override
	public void handle(final RecordBase record, final MetafileGraphics graphics, final Metafile2 metafile)
			throws ViewerException {
		final ScaleRecord2 scaleRecord = (ScaleRecord2) record;
		int shift;
		// For example, a record with bit 13 set and offsets (10, -5) calls translateTransform(10,
		// -5, 1).
		if (scaleRecord.hasBit13()) {
			shift = 1;
		} else {
			shift = 0;
		}
		graphics.getTarget().translateTransform(scaleRecord.getOffsetX(), scaleRecord.getOffsetY(), shift);
	}
}
