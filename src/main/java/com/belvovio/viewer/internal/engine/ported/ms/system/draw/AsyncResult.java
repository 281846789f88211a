package com.belvovio.viewer.internal.engine.ported.ms.system.draw;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.records2.FontRecord;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;

public class AsyncResult implements Handler {

	@Override
	public void handle(FormatBase record, EmfGraphicsRecorder graphs, Metafile2 cfg) throws StreamException {
		FontRecord f = (FontRecord) record;
		// Masking with 0xFF keeps only the low eight bits, so the key always lies in 0 to 255; for
		// example -1 becomes slot 255.
		graphs.setResource(f.getLowByteOnly() & 0xFF, f.getGlyph());
	}

}
