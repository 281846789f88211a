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
import com.belvovio.viewer.internal.c.a.a.c.records2.LineFormat;

public class MaskSpec implements Handler
{

	@Override
	public void handle(FormatBase record, EmfGraphicsRecorder graphs, Metafile2 cfg) throws StreamException
	{
		LineFormat sr = (LineFormat) record;

		final int index = sr.getLowByteOnly() & 0xff;

		Pen pen = EmfPlusPens.convertPen((StyleRecord) graphs.getBrush(index));
		// Both conversion flags come from the record, isRounded first and isSmooth second, making
		// this the only handler here that can pass true as the second flag.
		PointF2[] points = PointConverter.convert(sr.getLineStyle(), sr.isRounded(), sr.isSmooth());

		graphs.getDocument().drawLines(pen, points);
	}

}
