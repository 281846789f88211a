package com.belvovio.viewer.internal.engine.ported.ms.system.draw;

import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusPaths;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.engine.ported.ms.system.objects.ShapeRecord;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.c.a.a.c.records2.ColorRecord;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;

public class LayoutContext implements Handler
{

	@Override
	public void handle(FormatBase record, EmfGraphicsRecorder graphs, Metafile2 cfg) throws StreamException
	{
		ColorRecord sr = (ColorRecord) record;

		final int index = sr.getLowByteOnly() & 0xff;

		VectorPath path = EmfPlusPaths.convertPath((ShapeRecord) graphs.getBrush(index));
		// The fill mode is masked to an unsigned byte, 0 to 255; for example a stored -1 reaches
		// fillVectorPath as 255.
		int mode = sr.getFillMode() & 0xff;

		graphs.getDocument().fillVectorPath(path, mode);
	}

}
