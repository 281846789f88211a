/*
 * Handler whose handle method does nothing; HandlerRegistry hands out one shared instance for
 * every unmapped record type, so such records pass without output or exception.
 */
package com.belvovio.viewer.internal.c.a.a.c.handlers;

import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

public class NoOpHandler implements Handler
{
	public void handle(FormatBase operation, EmfGraphicsRecorder recorder, Metafile2 metafile) throws StreamException
	{
		// do nothing
	}
}
