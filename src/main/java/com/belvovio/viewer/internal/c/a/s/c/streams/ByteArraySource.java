/*
 * Wraps a byte array as a Blob: getBytes returns the same array it was given, getStream builds a
 * new BufferStream over it on every call, and dispose has nothing to release.
 */
package com.belvovio.viewer.internal.c.a.s.c.streams;

import com.belvovio.viewer.internal.c.a.s.c.blob.Blob;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ByteArraySource implements Blob {
	private final byte[] data;

	public ByteArraySource(byte[] data) {
		this.data = data;
	}

	@Override
	public final byte[] getBytes() {
		return data;
	}

	@Override
	public final AsyncStream getStream() {
		return new BufferStream(data);
	}

	@Override
	public final long getSize() {
		// A null array reports size 0 instead of throwing.
		return TypeUtil.toLong(data == null ? 0 : data.length, 9);
	}

	@Override
	public final void dispose() {
	}
}
