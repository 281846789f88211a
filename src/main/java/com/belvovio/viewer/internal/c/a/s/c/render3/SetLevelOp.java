/*
 * Sets the target's level from the record's level value.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.c.a.s.c.records3.LevelRecord;
import com.belvovio.viewer.internal.c.a.s.c.records3.RecordBase;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;

public class SetLevelOp implements Handler {
	@Override
	public void handle(final RecordBase record, final MetafileGraphics graphics, final Metafile2 metafile)
			throws ViewerException {
		final LevelRecord levelRecord = (LevelRecord) record;
		// Masking keeps the low 8 bits, so a byte of -128 becomes level 128 and the target only
		// receives values from 0 to 255.
		final int level = levelRecord.getLevel() & 0xFF;
		graphics.getTarget().setLevel(level);
	}
}
