/*
 * Strokes a curve on the graphics target. The pen is built from the Settings entry stored under
 * the record's lowest byte, and the points come from the record's style data with both converter
 * flags false. The record's index, count and weight values go to drawCurve unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shared.graphics.converters.PointConverter;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Settings;
import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.PenConverter;
import com.belvovio.viewer.internal.c.a.s.c.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.records3.StyleRecord;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;

public class DrawPathTextOp implements Handler {
	@Override
	public void handle(final RecordBase record, final MetafileGraphics graphics, final Metafile2 metafile)
			throws ViewerException {
		final StyleRecord styleRecord = (StyleRecord) record;
		// Masking keeps only the low 8 bits, so the key is always 0 to 255. A signed byte of -1
		// looks up key 255.
		final Settings source = (Settings) graphics.getBrush(styleRecord.getLowestByte() & 0xFF);
		final Pen pen = PenConverter.convertPen(source);
		final FloatPoint[] points = PointConverter.toPoints(styleRecord.getStyle(), false, false);
		graphics.getTarget().drawCurve(pen, points, styleRecord.getIndex17(), styleRecord.getCount7(), styleRecord.getWeight());
	}
}
