/*
 * Passes the record's size value straight to the target's setFlatness with no range check or
 * conversion.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.c.a.s.c.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.records3.SizeRecord;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;

public class SetFlatnessOp implements Handler {
	@Override
	public void handle(final RecordBase record, final MetafileGraphics graphics, final Metafile2 metafile)
			throws ViewerException {
		// The handler expects a SizeRecord; any other record type fails the cast with a
		// ClassCastException.
		final SizeRecord sizeRecord = (SizeRecord) record;
		graphics.getTarget().setFlatness(sizeRecord.getSize());
	}
}
