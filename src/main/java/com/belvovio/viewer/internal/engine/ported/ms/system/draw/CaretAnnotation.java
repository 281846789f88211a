package com.belvovio.viewer.internal.engine.ported.ms.system.draw;

import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusBrushes;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PaintBase;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.drawing.SolidBrush2;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.engine.ported.ms.system.geometry.RectangleConverter;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.ba.ClipRecord;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.LineRecord;

public class CaretAnnotation implements Handler
{

	@Override
	public void handle(FormatBase record, EmfGraphicsRecorder graphs, Metafile2 cfg) throws StreamException
	{
		LineRecord lr = (LineRecord) record;
		PaintBase mask;
		// When the dashed flag is set, getStartX is read as a packed ARGB color; otherwise the
		// same value is an index into the recorder's stored objects, used without masking.
		if (lr.isDashed())
			mask = new SolidBrush2(ArgbColor.fromArgbInt(lr.getStartX()));
		else
		{
			mask = EmfPlusBrushes.convertBrush((ClipRecord) graphs.getBrush(lr.getStartX()));
		}

		RectangleF2[] rects = RectangleConverter.toRectangles(lr.getPen());

		graphs.getDocument().drawRectangles(mask, rects);
	}

}
