/*
 * Replays an arc-to record by building an open arc from the inherited bounds and points, using the
 * device context's arc direction, and passing it to the recorder's arcTo.
 */
package com.belvovio.viewer.internal.c.a.a.c.emf;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.metafile.Metafile2;

import java.awt.geom.Arc2D;

public final class ArcToRecord extends ArcRecordBase
{
	/**
	 * Gets the type of the record.
	 *
	 * @return Type of the record.
	 */
	public int getType()
	{
		return 0x37;
	}

	@Override
	public void playRecord(EmfGraphicsRecorder recorder, Metafile2 metafile, int commentSize)
			throws StreamException
	{
		Arc2D.Float arc = createArc(recorder.getDeviceContext().getArcDirection(), Arc2D.OPEN);
		recorder.arcTo(arc);
	}
}
