package com.belvovio.viewer.internal.engine.ported.ms.system.draw;

import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusCommon;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusImages;
import com.belvovio.viewer.internal.drawing.ImageBase;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.engine.ported.ms.system.geometry.PointConverter;
import com.belvovio.viewer.internal.engine.ported.ms.system.geometry.RectangleConverter;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.FrameSet;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.ba.HeaderRecord;
import com.belvovio.viewer.internal.engine.ported.ms.system.objects.OneArgOperation;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.TableFormat;

public class ContextPolicies implements Handler
{

	@Override
	public void handle(FormatBase record, EmfGraphicsRecorder graphs, Metafile2 cfg) throws StreamException
	{
		TableFormat sr = (TableFormat) record;

		final int index = sr.getLowByteOnly() & 0xff;

		ImageBase bgImage = EmfPlusImages.convertImage((OneArgOperation) graphs.getBrush(index));

		if (sr.isBanded())
		{}

		// The column count is used as a second object index without masking, so it is not limited
		// to 0 to 255.
		final int borderIndex = sr.getColumnCount();

		HeaderRecord borderRecord = (HeaderRecord) graphs.getBrush(borderIndex);
		FrameSet border = null;
		// A missing border object leaves border null, which selects the drawTable overload that
		// takes no border.
		if (borderRecord != null)
		{
			border = EmfPlusCommon.convertBorder(borderRecord);
		}

		int rowCount = sr.getRowCount();
		RectangleF2 rect = RectangleConverter.toRectangle(sr.getBorderEffects());
		PointF2[] points = PointConverter.convert(sr.getFillStyle(), sr.isWrapped(), false);

		if (border == null)
			graphs.getDocument().drawTable(bgImage, points, rect, rowCount);
		else
			graphs.getDocument().drawTable(bgImage, points, rect, rowCount, border);
	}

}
