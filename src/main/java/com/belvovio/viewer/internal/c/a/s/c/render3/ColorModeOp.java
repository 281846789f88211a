/*
 * Handles a color-mode record by reading it as a bitfield and setting the target's color mode to 4
 * when bit 0 is set, and otherwise to its level bits.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.c.a.s.c.records3.BitfieldRecord;
import com.belvovio.viewer.internal.c.a.s.c.records3.RecordBase;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;

public class ColorModeOp implements Handler {
	@Override
	public void handle(final RecordBase record, final MetafileGraphics graphics, final Metafile2 metafile)
			throws ViewerException {
		final BitfieldRecord r = (BitfieldRecord) record;
		// mode 5 is mapped to mode 4
		if (r.hasBit0()) {
			graphics.getTarget().setColorMode(4);
		} else if (r.getLevelBits() == 5) {
			graphics.getTarget().setColorMode(4);
		} else {
			graphics.getTarget().setColorMode(r.getLevelBits());
		}
	}
}
