/*
 * Draws an arc outline with a pen built from the Settings entry stored under the record's lowest
 * byte. The bounding rectangle is converted from the record's attributes, and the spacing and size
 * values go to drawArc in that order as its two trailing numbers.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shared.graphics.converters.RectangleConverter;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Settings;
import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.PenConverter;
import com.belvovio.viewer.internal.c.a.s.c.records3.ArrowRecord;
import com.belvovio.viewer.internal.c.a.s.c.records3.RecordBase;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;

public class DrawShadingOp implements Handler {
	@Override
	public void handle(final RecordBase record, final MetafileGraphics graphics, final Metafile2 metafile)
			throws ViewerException {
		final ArrowRecord arrowRecord = (ArrowRecord) record;
		// The key is the low 8 bits of the record, 0 to 255. The entry must have been stored as
		// Settings, for example through the putBrush call in SetGraphicStateOp, or the cast fails.
		final Settings source = (Settings) graphics.getBrush(arrowRecord.getLowestByte() & 0xFF);
		final Pen pen = PenConverter.convertPen(source);
		final RectangleF2 rect = RectangleConverter.toRectangle(arrowRecord.getAttributes());
		graphics.getTarget().drawArc(pen, rect, arrowRecord.getSpacing(), arrowRecord.getSize());
	}
}
