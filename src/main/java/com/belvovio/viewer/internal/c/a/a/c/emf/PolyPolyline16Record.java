/*
 * Replays a group of polylines with 16-bit coordinates. PolyPoly16RecordBase fills polyPoints
 * during parsing, and playback passes the whole jagged array unchanged to the recorder's
 * drawPolyPolyline.
 */
package com.belvovio.viewer.internal.c.a.a.c.emf;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.metafile.Metafile2;

/**
 * The PolyPolyline16 record parser class.
 */
public final class PolyPolyline16Record extends PolyPoly16RecordBase
{
	public int getType()
	{
		return 0x5a;
	}

	@Override
	protected void playRecord(EmfGraphicsRecorder recorder, Metafile2 metafile, int commentSize)
			throws StreamException
	{
		recorder.drawPolyPolyline(this.polyPoints);
	}
}
