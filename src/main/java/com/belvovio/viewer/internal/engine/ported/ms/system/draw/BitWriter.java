package com.belvovio.viewer.internal.engine.ported.ms.system.draw;

import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusPens;
import com.belvovio.viewer.internal.drawing.Pen;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.engine.ported.ms.system.geometry.PointConverter;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.ba.StyleRecord;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.engine.ported.ms.system.records2.StrokeRecord;

public class BitWriter implements Handler {

	@Override
	public void handle(FormatBase record, EmfGraphicsRecorder graphs, Metafile2 cfg) throws StreamException {
		StrokeRecord sr = (StrokeRecord) record;
		// The index is the unsigned low byte, 0 to 255, used to look up the pen source among the
		// recorder's stored objects.
		int index = sr.getLowByteOnly() & 0xff;
		Pen pen = EmfPlusPens.convertPen((StyleRecord) graphs.getBrush(index));
		PointF2[] points = PointConverter.convert(sr.getStroke(), false, false);
		graphs.getDocument().drawShape(pen, points, sr.getLeft(), sr.getTop(), sr.getAngle());
	}

}
