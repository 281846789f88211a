/*
 * Stores the record's child object in the graphics table under the record's lowest byte, cut to 0
 * to 255. Handlers such as DrawPathTextOp and FontSetOp read these entries back with getBrush and
 * cast them to the type they need.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.c.a.s.c.records3.FrameRecord;
import com.belvovio.viewer.internal.c.a.s.c.records3.RecordBase;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;

public class SetGraphicStateOp implements Handler {
	@Override
	public void handle(final RecordBase record, final MetafileGraphics graphics, final Metafile2 metafile)
			throws ViewerException {
		final FrameRecord frameRecord = (FrameRecord) record;
		graphics.putBrush(frameRecord.getLowestByte() & 0xFF, frameRecord.getChild());
	}
}
