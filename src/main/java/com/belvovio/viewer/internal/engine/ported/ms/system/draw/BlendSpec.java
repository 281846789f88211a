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
import com.belvovio.viewer.internal.c.a.a.c.records2.BrushRecord;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;

public class BlendSpec implements Handler {

	@Override
	public void handle(FormatBase record, EmfGraphicsRecorder graphs, Metafile2 cfg) throws StreamException {
		BrushRecord sr = (BrushRecord) record;

		// The low byte is read unsigned, so the index is 0 to 255.
		int index = sr.getLowByteOnly() & 0xff;

		// The stored object must be a StyleRecord, or the cast throws ClassCastException before
		// anything is drawn.
		Pen pen = EmfPlusPens.convertPen((StyleRecord) graphs.getBrush(index));
		RectangleF2 rect = RectangleConverter.toRectangle(sr.getBrushData());
		graphs.getDocument().drawRectangle(pen, rect);
	}

}
