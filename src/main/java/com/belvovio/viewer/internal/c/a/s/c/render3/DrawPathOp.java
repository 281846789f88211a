/*
 * Fills a polygon on the graphics target, taking both the paint and the vertices from one record.
 * The same record value has two roles: with bit 15 set it is an ARGB color for a solid brush, and
 * otherwise it is a key into the table held by the graphics object, whose entry must be a Segment.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shared.graphics.converters.PointConverter;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Segment;
import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.BrushConverter;
import com.belvovio.viewer.internal.c.a.s.c.records3.LineRecord2;
import com.belvovio.viewer.internal.c.a.s.c.records3.RecordBase;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;

public class DrawPathOp implements Handler {
	@Override
	public void handle(final RecordBase record, final MetafileGraphics graphics, final Metafile2 metafile)
			throws ViewerException {
		final LineRecord2 p = (LineRecord2) record;
		TransformablePaint brush;
		if (p.hasBit15()) {
			brush = new SolidBrush2(ArgbColor.fromInt(p.getIndex19()));
		} else {
			// The entry is cast to Segment before conversion, so a key that holds another kind of
			// object fails with a ClassCastException.
			final Segment s = (Segment) graphics.getBrush(p.getIndex19());
			brush = BrushConverter.convertBrush(s);
		}
		// Bit 11 of the record is passed to the point converter as its first flag, and the second
		// flag is fixed at false.
		final FloatPoint[] points = PointConverter.toPoints(p.getStyle(), p.hasBit11(), false);
		graphics.getTarget().fillPolygon(brush, points);
	}
}
