/*
 * Holds only a name and a hidden flag and opens nothing itself; each createStream call asks
 * StreamFactory.open for a new stream built from them.
 */
package com.belvovio.viewer.internal.drawing3.streams;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.StreamFactory;

public final class NamedSource extends StreamSource
{
	private final String name;
	private final boolean hidden;

	public NamedSource(String name, boolean hidden)
	{
		this.name = name;
		this.hidden = hidden;
	}

	@Override
	public OffsetStream createStream()
	{
		return StreamFactory.open(name, hidden);
	}
}
