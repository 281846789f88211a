/*
 * Sets the clip on the graphics target from a stored path. ImageConverter turns the TableRecord
 * entry keyed by the record's lowest byte into a GraphicsPath, and that path is passed to setClip
 * along with the record's subtype as the mode.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.c.a.s.c.drawing.TableRecord;
import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.ImageConverter;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.records3.ColorRecord;
import com.belvovio.viewer.internal.c.a.s.c.records3.RecordBase;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;

public class FontSetOp implements Handler {
	@Override
	public void handle(final RecordBase record, final MetafileGraphics graphics, final Metafile2 metafile)
			throws ViewerException {
		final ColorRecord colorRecord = (ColorRecord) record;
		final TableRecord source = (TableRecord) graphics.getBrush(colorRecord.getLowestByte() & 0xFF);
		final GraphicsPath pattern = ImageConverter.createImage(source);
		// The subtype is cut to 0 to 255, so a subtype byte of -2 is passed as mode 254.
		final int mode = colorRecord.getSubtype() & 0xFF;
		graphics.getTarget().setClip(pattern, mode);
	}
}
