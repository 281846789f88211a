/*
 * Handles the fill-path record. Parsing of its rectangle bounds comes from RectBoundsRecordBase,
 * and playback ignores those bounds and simply asks the recorder to fill its current path.
 */
package com.belvovio.viewer.internal.c.a.a.c.emf;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class FillPathRecord extends RectBoundsRecordBase
{
	public int getType()
	{
		return 0x3e;
	}

	@Override
	protected void playRecord(EmfGraphicsRecorder recorder, Metafile2 metafile, int commentSize)
			throws StreamException
	{
		recorder.fillPath();
	}
}
