package com.belvovio.viewer.internal.engine.ported.ms.system.draw;

import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.engine.ported.ms.system.geometry.RectangleConverter;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.PairRecord;

public class ChartRootContext implements Handler {

	@Override
	public void handle(FormatBase record, EmfGraphicsRecorder graphs, Metafile2 cfg) throws StreamException {
		PairRecord sr = (PairRecord) record;
		RectangleF2 gr = RectangleConverter.toRectangle(sr.getFirst());
		RectangleF2 scr = RectangleConverter.toRectangle(sr.getSecond());
		// The code is passed through unchanged, and the count, not the low byte, is the first
		// argument to addObject.
		int un = sr.getCode();

		graphs.addObject(sr.getCount(), gr, scr, un);
	}

}
