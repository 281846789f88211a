/*
 * Base class for metafile serializers. Subclasses implement writeRecords, and write calls it.
 * ownsStream starts false and no member here changes it, so write leaves the stream open for the
 * caller to close.
 */
package com.belvovio.viewer.internal.c.a.s.c.metafilewriters;

import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public abstract class MetafileWriter
{
	private AsyncStream stream;
	private boolean ownsStream = false;

	public MetafileWriter(AsyncStream stream)
	{
		this.stream = stream;
	}

	public final AsyncStream getStream()
	{
		return stream;
	}

	public final void write(MetafileAttributes metafile)
	{
		writeRecords(metafile);

		if (ownsStream && this.stream != null)
		{
			stream.close();
		}
	}

	protected abstract void writeRecords(MetafileAttributes metafile);
}
