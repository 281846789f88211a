package com.belvovio.viewer.internal.engine.ported.ms.system.draw;

import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusRegions;
import com.belvovio.viewer.internal.engine.ported.ms.system.drawing.ClipRegion;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.ba.RecordGroup;
import com.belvovio.viewer.internal.c.a.a.c.records2.ByteFlagFormat;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;

public class ByteRecord implements Handler {

	@Override
	public void handle(FormatBase record, EmfGraphicsRecorder graphs, Metafile2 cfg) throws StreamException {
		ByteFlagFormat sr = (ByteFlagFormat) record;
		// The index and the clip mode are both masked with 0xff, so each is an unsigned value from
		// 0 to 255; a mode stored as -1 would arrive as 255.
		final int index = sr.getLowByteOnly() & 0xff;
		ClipRegion clip = EmfPlusRegions.convertRegion((RecordGroup) graphs.getBrush(index));
		final int clipMode = sr.getClipMode() & 0xff;

		graphs.getDocument().applyClip(clip, clipMode);
	}

}
