/*
 * Blob over a caller-supplied stream that the constructor requires to be seekable. Both getBytes
 * and getStream seek to position 0 first, so each read starts at the beginning wherever earlier
 * reads left the stream. Only one wrapper may be open at a time: getStream refuses while the
 * previous wrapper is undisposed. dispose disposes only that wrapper, never sourceStream itself.
 */
package com.belvovio.viewer.internal.c.a.s.c.streams;

import com.belvovio.viewer.internal.c.a.s.c.blob.Blob;
import com.belvovio.viewer.internal.c.a.s.c.blob.StreamUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams3.StreamWrapper;
import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.s.exceptions.ImageFormatException;

public class SeekableStreamSource implements Blob {
	private final AsyncStream sourceStream;
	private byte[] bytes;

	private StreamWrapper openStream;

	public SeekableStreamSource(AsyncStream sourceStream) {
		if (sourceStream == null) {
			throw new ArgumentNullException("sourceStream");
		}
		if (!sourceStream.canSeek()) {
			throw new ArgumentException("Stream should be seekable", "sourceStream");
		}

		this.sourceStream = sourceStream;
	}

	@Override
	public final byte[] getBytes() {
		if (bytes == null) {
			seekToStart();
			// The array is kept, so later calls return it without seeking or reading again.
			bytes = StreamUtils.readAllBytes(sourceStream);
		}

		return bytes;
	}

	@Override
	public final AsyncStream getStream() {
		// A wrapper that the caller has already disposed counts as closed, which allows a new one
		// to be opened.
		if (openStream != null && !openStream.isDisposed()) {
			throw new ImageFormatException("Stream is already opened and not closed");
		}

		seekToStart();
		openStream = new StreamWrapper(sourceStream);
		return openStream;
	}

	@Override
	public final long getSize() {
		// Stays 0 until getBytes has loaded the data.
		return TypeUtil.toLong(bytes == null ? 0 : bytes.length, 9);
	}

	@Override
	public final void dispose() {
		if (openStream != null && !openStream.isDisposed()) {
			openStream.dispose();
		}

		openStream = null;
	}

	private void seekToStart() {
		// origin 0: from the beginning of the stream
		sourceStream.seek(0L, 0);
	}
}
