/*
 * Sets the target's line cap from the record's level field, cut to its low 8 bits.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.c.a.s.c.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.records3.ValueRecord;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;

public class SetLineCapOp implements Handler {
	@Override
	public void handle(final RecordBase record, final MetafileGraphics graphics, final Metafile2 metafile)
			throws ViewerException {
		final ValueRecord valueRecord = (ValueRecord) record;
		// The mask keeps the value in 0 to 255; for example, a stored byte of -1 is passed as cap
		// 255, not -1.
		final int value = valueRecord.getLevel() & 0xFF;
		graphics.getTarget().setLineCap(value);
	}
}
