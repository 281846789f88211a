/*
 * Replays a chord record: createArc closes the arc with a straight chord, using the device
 * context's arc direction. The recorder always fills it, and strokes the same outline over the
 * fill only when it has a pen.
 */
package com.belvovio.viewer.internal.c.a.a.c.emf;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.metafile.Metafile2;

import java.awt.geom.Arc2D;

public final class ChordRecord extends ArcRecordBase
{
	/**
	 * Gets the type of the record.
	 *
	 * @return Type of the record.
	 */
	public int getType()
	{
		return 0x2e;
	}

	@Override
	public void playRecord(EmfGraphicsRecorder recorder, Metafile2 metafile, int commentSize)
			throws StreamException
	{
		Arc2D.Float chord = createArc(recorder.getDeviceContext().getArcDirection(), Arc2D.CHORD);
		recorder.fillShape(chord);

		if (!recorder.hasPen())
		{
			return;
		}

		recorder.drawShape(chord);
	}
}
