/*
 * Replays a polyline with 16-bit coordinates by passing the value field parsed by Poly16RecordBase
 * to the recorder's drawPolyline.
 */
package com.belvovio.viewer.internal.c.a.a.c.emf;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class Polyline16Record extends Poly16RecordBase
{
	public int getType()
	{
		return 0x57;
	}

	@Override
	protected void playRecord(EmfGraphicsRecorder recorder, Metafile2 metafile, int commentSize)
			throws StreamException
	{
		recorder.drawPolyline(value);
	}
}
