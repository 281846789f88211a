/*
 * Draws an image onto the target. ImageFactory builds the image from the Block stored under the
 * record's lowest byte, and optional ImageSettings are built from the Flags entry under index23.
 * The destination points, the layout rectangle and the count10 index all come from the record.
 * When no Flags entry is stored, the shorter drawImage call without settings is used.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shared.graphics.converters.PointConverter;
import com.belvovio.viewer.internal.core.lib.shared.graphics.converters.RectangleConverter;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Block;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Flags;
import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.ImageFactory;
import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.ValueConverter;
import com.belvovio.viewer.internal.c.a.s.c.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.records3.ShapeRecord;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.imaging2.ImageSettings;
import com.belvovio.viewer.internal.metafile3.Metafile2;

public class ShowTextOp implements Handler {
	@Override
	public void handle(final RecordBase record, final MetafileGraphics graphics, final Metafile2 metafile)
			throws ViewerException {
		final ShapeRecord r = (ShapeRecord) record;
		final Block brushSource = (Block) graphics.getBrush(r.getLowestByte() & 0xFF);
		final PixelFormats brush = ImageFactory.createImage(brushSource);
		if (r.hasBit13()) {
		}
		final Flags penSource = (Flags) graphics.getBrush(r.getIndex23());
		// A missing entry gives null settings instead of a conversion attempt, and that null then
		// picks the drawImage overload below.
		final ImageSettings pen = (penSource != null) ? ValueConverter.createStroke(penSource) : null;
		final int index = r.getCount10();
		final RectangleF2 layout = RectangleConverter.toRectangle(r.getAttributes());
		// As in DrawPathOp, bit 11 goes to the point converter as its first flag, and the second
		// flag is false.
		final FloatPoint[] points = PointConverter.toPoints(r.getStyle(), r.hasBit11(), false);
		if (pen == null) {
			graphics.getTarget().drawImage(brush, points, layout, index);
		} else {
			graphics.getTarget().drawImage(brush, points, layout, index, pen);
		}
	}
}
