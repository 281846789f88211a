/*
 * Fills a stored path with a brush. The brush is a solid ARGB color when bit 15 is set; otherwise
 * it is the converted Segment stored under index18. The path is built from the TableRecord stored
 * under the record's lowest byte, using the low 8 bits, so the key is 0 to 255.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Segment;
import com.belvovio.viewer.internal.c.a.s.c.drawing.TableRecord;
import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.BrushConverter;
import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.ImageConverter;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.records3.IndexRecord;
import com.belvovio.viewer.internal.c.a.s.c.records3.RecordBase;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;

public class PaintPatternOp implements Handler {
	@Override
	public void handle(final RecordBase record, final MetafileGraphics graphics, final Metafile2 metafile)
			throws ViewerException {
		final IndexRecord indexRecord = (IndexRecord) record;
		TransformablePaint brush = null;
		TransformablePaint pen = null;
		if (indexRecord.hasBit15()) {
			brush = new SolidBrush2(ArgbColor.fromInt(indexRecord.getIndex18()));
		} else {
			final Segment s = (Segment) graphics.getBrush(indexRecord.getIndex18());
			brush = BrushConverter.convertBrush(s);
		}
		final TableRecord source = (TableRecord) graphics.getBrush(indexRecord.getLowestByte() & 0xFF);
		// When nothing is stored under that key, nothing is drawn and the brush built above is
		// dropped.
		if (source == null) {
			return;
		}
		final GraphicsPath path = ImageConverter.createImage(source);
		// The fill uses winding rule 1 whatever table entry the path came from.
		path.setWindingRule(1);
		graphics.getTarget().fillPath(brush, path);
	}
}
