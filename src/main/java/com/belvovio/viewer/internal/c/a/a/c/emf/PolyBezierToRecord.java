/*
 * Handles the poly-Bezier-to record. Parsing comes from PolyRecordBase, and playback passes the
 * inherited value field unchanged to the recorder's polyBezierTo.
 */
package com.belvovio.viewer.internal.c.a.a.c.emf;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class PolyBezierToRecord extends PolyRecordBase
{
	public int getType()
	{
		return 5;
	}

	@Override
	protected void playRecord(EmfGraphicsRecorder recorder, Metafile2 metafile, int commentSize)
			throws StreamException
	{
		recorder.polyBezierTo(value);
	}
}
