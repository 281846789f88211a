package com.belvovio.viewer.internal.engine.ported.ms.system.draw;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.records2.FlagsRecord;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;

public class PathOperation implements Handler {

	@Override
	public void handle(FormatBase record, EmfGraphicsRecorder graphs, Metafile2 cfg) throws StreamException {
		FlagsRecord sr = (FlagsRecord) record;

		// An enabled record and a record with level 5 both end as unit 4; for example level 2 with
		// the flag off sets unit 2, while level 5 sets 4.
		if (sr.isEnabled())
		{
			graphs.getDocument().setMeasureUnit(4);
		}
		else if (sr.getLevel() == 5)
		{
			graphs.getDocument().setMeasureUnit(4);
		}
		else
		{
			graphs.getDocument().setMeasureUnit(sr.getLevel());
		}
	}
}
