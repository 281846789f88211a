/*
 * Blob for a zip entry. Before load, getStream opens a fresh buffered part stream on each call and
 * getSize returns 0. getBytes triggers load on its first call, which decodes the entry once
 * through a DeferredSource that resolves into memory or a temp file. After that, bytes and streams
 * come from that DeferredSource.
 */
package com.belvovio.viewer.internal.c.a.s.c.streams;

import com.belvovio.viewer.internal.c.a.s.c.blob.Blob;
import com.belvovio.viewer.internal.c.a.s.c.blob.BlobManagerOptions;
import com.belvovio.viewer.internal.c.a.s.c.blob.StreamUtils;
import com.belvovio.viewer.internal.c.a.s.c.blob.InMemoryDownloadHandler;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferedStream;
import com.belvovio.viewer.internal.c.a.s.c.zlib.PartSource;
import com.belvovio.viewer.internal.c.a.s.c.zlib.PositionTrackingStream;
import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException;

public class ZipEntrySource implements Blob {
	private final InMemoryDownloadHandler cacheFactory;
	private final BlobManagerOptions options;
	private final PartSource zipEntry;
	private DeferredSource decodedSource;

	public ZipEntrySource(PartSource zipEntry, BlobManagerOptions options, InMemoryDownloadHandler cacheFactory) {
		if (zipEntry == null) {
			throw new ArgumentNullException("zipEntry");
		}

		this.zipEntry = zipEntry;
		this.options = options;
		this.cacheFactory = cacheFactory;
	}

	@Override
	public final byte[] getBytes() {
		if (decodedSource == null) {
			load();
		}
		return decodedSource.getBytes();
	}

	@Override
	public final AsyncStream getStream() {
		if (decodedSource != null) {
			return decodedSource.getStream();
		}
		// The unloaded path reads straight from the entry, buffered with the default buffer size,
		// without caching anything.
		return new BufferedStream(zipEntry.openPartStream(), (int)StreamUtils.DEFAULT_BUFFER_SIZE);
	}

	@Override
	public final long getSize() {
		return decodedSource == null ? 0L : decodedSource.getSize();
	}

	@Override
	public final void dispose() {
		if (decodedSource != null) {
			decodedSource.dispose();
		}
	}

	public final void load() {
		// The part stream can be disposed straight after resolve, because every path in resolve
		// that returns normally has already copied the data into memory or a temp file.
		PositionTrackingStream stream = zipEntry.openPartStream();
		try {
			decodedSource = new DeferredSource(stream, options, cacheFactory);
			decodedSource.resolve();
		} finally {
			if (stream != null) {
				stream.dispose();
			}
		}
	}
}
