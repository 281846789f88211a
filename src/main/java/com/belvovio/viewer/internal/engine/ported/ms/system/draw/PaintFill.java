package com.belvovio.viewer.internal.engine.ported.ms.system.draw;

import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusPens;
import com.belvovio.viewer.internal.drawing.Pen;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.engine.ported.ms.system.geometry.RectangleConverter;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.ba.StyleRecord;
import com.belvovio.viewer.internal.c.a.a.c.records2.ArcRecord;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;

public class PaintFill implements Handler {

	@Override
	public void handle(FormatBase record, EmfGraphicsRecorder graphs, Metafile2 cfg) throws StreamException {
		ArcRecord sr = (ArcRecord) record;
		int index = sr.getLowByteOnly() & 0xff;

		Pen pen = EmfPlusPens.convertPen((StyleRecord) graphs.getBrush(index));
		// The rectangle comes from getPen, while the pen itself comes from the stored object
		// rather than from this data.
		RectangleF2 rect = RectangleConverter.toRectangle(sr.getPen());

		graphs.getDocument().drawArc(pen, rect, sr.getStartAngle(), sr.getSweepAngle());
	}

}
