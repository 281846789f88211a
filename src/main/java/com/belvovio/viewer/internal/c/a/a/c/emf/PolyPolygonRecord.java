/*
 * Replays a polygon-group record by handing the polyPoints parsed by PolyPolygonRecordBase to the
 * recorder's drawPolyPolygon. Unlike its siblings, this class is not final.
 */
package com.belvovio.viewer.internal.c.a.a.c.emf;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.metafile.Metafile2;

public class PolyPolygonRecord extends PolyPolygonRecordBase
{
	public int getType()
	{
		return 8;
	}

	@Override
	protected void playRecord(EmfGraphicsRecorder recorder, Metafile2 metafile, int commentSize)
			throws StreamException
	{
		recorder.drawPolyPolygon(this.polyPoints);
	}
}
