/*
 * Ties a key to its parent document and an optional stream. createStream wraps the stream and its
 * read-only flag in a new OutputSink on each call.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Document3;

public class StreamEntry
{
	private Document2 parent;
	private String key;
	private Document3 stream;
	private boolean readOnly;

	StreamEntry(Document2 parent, String key)
	{
		this.parent = parent;
		this.key = key;
	}

	public String getKey()
	{
		return this.key;
	}

	final boolean hasStream()
	{
		return (this.stream != null);
	}

	final OutputSink createStream()
	{
		return new OutputSink(this.stream, this.readOnly);
	}
}
