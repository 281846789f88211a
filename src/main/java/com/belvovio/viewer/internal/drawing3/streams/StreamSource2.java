/*
 * Supplies OffsetStream wrappers around one held Stream2, which setStream may replace. Each
 * createStream call wraps whichever stream is current at that moment.
 */
package com.belvovio.viewer.internal.drawing3.streams;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.StreamProvider;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.InputStream;

/**
 * Represents a stream provider for a single stream.
 */
public final class StreamSource2 extends StreamProvider
{
	/**
	 * One empty stream is shared by every instance built with the no-argument constructor, and
	 * createStream compares against it by identity.
	 */
	private static final Stream2 EMPTY = new EmptyStream();

	private final boolean leaveOpen;
	private Stream2 stream;

	public StreamSource2(Stream2 stream)
	{
		this(stream, false);
	}

	@Deprecated
	public StreamSource2(InputStream stream)
	{
		this(Stream2.fromJava(stream));
	}

	public StreamSource2()
	{
		this.stream = EMPTY;
		this.leaveOpen = false;
	}

	public StreamSource2(Stream2 stream, boolean leaveOpen)
	{
		this.stream = stream;
		this.leaveOpen = leaveOpen;
	}

	public Stream2 getStream()
	{
		return stream;
	}

	public void setStream(Stream2 stream)
	{
		this.stream = stream;
	}

	@Override
	public OffsetStream createStream()
	{
		// The leaveOpen flag is forwarded only for a caller's stream; for the shared empty stream
		// false is passed whatever leaveOpen holds.
		return new OffsetStream(stream, (stream != EMPTY) && this.leaveOpen);
	}
}
