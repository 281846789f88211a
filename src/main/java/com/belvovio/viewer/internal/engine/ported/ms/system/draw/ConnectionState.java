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
import com.belvovio.viewer.internal.c.a.a.c.records2.FillFormat;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;

public class ConnectionState implements Handler {

	@Override
	public void handle(FormatBase record, EmfGraphicsRecorder graphs, Metafile2 cfg) throws StreamException {
		FillFormat sr = (FillFormat) record;

		final int index = sr.getLowByteOnly() & 0xff;
		Pen pen = EmfPlusPens.convertPen((StyleRecord) graphs.getBrush(index));
		// isPatterned is forwarded as the converter's first flag while the second is fixed to
		// false, unlike MaskSpec, which forwards a record flag in that position.
		PointF2[] points = PointConverter.convert(sr.getFillPattern(), sr.isPatterned(), false);

		graphs.getDocument().fillPolygon(pen, points);
	}

}
