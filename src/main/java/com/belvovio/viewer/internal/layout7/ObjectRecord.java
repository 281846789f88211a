/*
 * Holds a named stream record; each toStreamReader call wraps the stream and flagM in a new
 * OutputSink, and hasStream reports whether a stream is set.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Document3;

public class ObjectRecord
{
	private Document3 stream;
	private String name;
	private int index;
	private boolean flagM;

	final void setIndex(int value)
	{
		this.index = value;
	}

	final OutputSink toStreamReader()
	{
		return new OutputSink(stream, flagM);
	}

	public String getName()
	{
		return name;
	}
	public void setName(String value)
	{
		this.name = value;
	}


	final boolean hasStream()
	{
		return stream!=null;
	}
}
