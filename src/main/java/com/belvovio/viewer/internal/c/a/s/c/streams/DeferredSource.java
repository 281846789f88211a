/*
 * Turns a one-pass AsyncStream into a Blob the first time its data is needed. resolve asks the
 * InMemoryDownloadHandler whether memory buffering is allowed, then reads up to the temp size
 * limit. If the whole stream fits, those bytes become an in-memory blob. Otherwise the bytes read
 * so far go as a prefix to a TempFileSource, which writes them and the rest of the stream to disk.
 * A BlobException from that write falls back to gathering everything in memory, but only when the
 * handler had agreed. After that, the Blob methods delegate to resolvedSource.
 */
package com.belvovio.viewer.internal.c.a.s.c.streams;

import com.belvovio.viewer.internal.c.a.s.c.blob.Blob;
import com.belvovio.viewer.internal.c.a.s.c.blob.BlobException;
import com.belvovio.viewer.internal.c.a.s.c.blob.BlobFactory;
import com.belvovio.viewer.internal.c.a.s.c.blob.BlobManagerOptions;
import com.belvovio.viewer.internal.c.a.s.c.blob.StreamUtils;
import com.belvovio.viewer.internal.c.a.s.c.blob.InMemoryDownloadHandler;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class DeferredSource implements Blob {
	private final InMemoryDownloadHandler cacheFactory;
	private final AsyncStream sourceStream;
	private final BlobManagerOptions options;
	/**
	 * Null until resolve or getBytes runs, and null again after dispose, so getSize reports 0 in
	 * both states.
	 */
	private Blob resolvedSource;

	public DeferredSource(AsyncStream sourceStream, BlobManagerOptions options,
						  InMemoryDownloadHandler cacheFactory) {
		this.sourceStream = sourceStream;
		this.options = options;
		this.cacheFactory = cacheFactory;
	}

	@Override
	public final byte[] getBytes() {
		if (resolvedSource == null) {
			// This path reads the rest of the stream straight into memory in chunks of the
			// configured buffer size, without the handler check or the temp file.
			resolvedSource = BlobFactory.fromBytes(StreamUtils.readBytes(sourceStream, options.getBufferSize()));
			return resolvedSource.getBytes();
		}

		return resolvedSource.getBytes();
	}

	@Override
	public final AsyncStream getStream() {
		resolve();
		return resolvedSource.getStream();
	}

	@Override
	public final long getSize() {
		return resolvedSource == null ? 0L : resolvedSource.getSize();
	}

	@Override
	public final void dispose() {
		if (resolvedSource != null) {
			resolvedSource.dispose();
			resolvedSource = null;
		}
	}

	public final void resolve() {
		if (resolvedSource != null) {
			return;
		}

		boolean useCache;
		byte[] cached = null;

		// When the handler declines, the && below skips readWithLimit, cached stays null and the
		// temp file receives the whole stream.
		final boolean tryCache = cacheFactory.tryHandle(this, options.getTempSizeLimit());
		// A one-element array lets readWithLimit hand back the bytes it consumed alongside its
		// boolean result.
		final byte[][] holder = {cached};
		// True only when the handler agreed and forEachChunk reported success, meaning the data
		// stayed within the limit.
		useCache = tryCache && readWithLimit(options.getTempSizeLimit(), holder);
		cached = holder[0];

		if (useCache) {
			// we read whole stream into memory
			resolvedSource = BlobFactory.fromBytes(cached);
		} else {
			// The bytes already pulled from sourceStream are passed as the prefix, so the temp
			// file still starts at the beginning of the stream even though the stream has moved
			// past them.
			TempFileSource temp = new TempFileSource(options, sourceStream, cached);
			try {
				temp.writeToTempFile();
				// NOTE: resulting source is disposable and will be removed on dispose
				resolvedSource = temp;
			} catch (BlobException ex) {
				// The partly built temp source is disposed first, so a half-written file is
				// removed before recovery or rethrow.
				temp.dispose();
				options.getErrorHandler().report(ex.toString());
				// Without the handler's consent there is no in-memory fallback, and the underlying
				// cause is rethrown unchecked.
				if (!tryCache) {
					throw new RuntimeException(ex.getInnerException());
				}

				// The fallback joins the partial read with whatever the stream still holds.
				resolvedSource = buildFallback(cached, sourceStream);
			} catch (RuntimeException ex) {
				temp.dispose();
				throw ex;
			}
		}
	}

	// Prepares source that operates in memory without tempfile.
	private Blob buildFallback(byte[] cached, AsyncStream source) {
		// Cached bytes are written first so the combined array keeps the original stream order.
		BufferStream buffer = new BufferStream();
		try {
			if (cached != null) {
				buffer.write(cached, 0, cached.length);
			}

			byte[] rest = StreamUtils.readBytes(source, options.getBufferSize());
			buffer.write(rest, 0, rest.length);

			return BlobFactory.fromBytes(buffer.toArray());
		} finally {
			if (buffer != null) {
				buffer.dispose();
			}
		}
	}

	/**
	 * Buffers chunks and returns forEachChunk's result. The handler answers false once the
	 * buffered length passes limit: with limit 100 and chunks of 64 and 64, the length reaches 128
	 * after the second chunk and the handler returns false.
	 */
	private boolean readWithLimit(final long limit, final byte[][] holder) {
		holder[0] = null;
		// The smaller of limit and the buffer size is only tested against zero, so a limit of 0
		// returns false at once with nothing read.
		long bufferSize = limit < options.getBufferSize() ? limit : options.getBufferSize();

		if (bufferSize == 0L) {
			return false;
		}

		final BufferStream[] buffers = {new BufferStream()};
		try {
			boolean ok = StreamUtils.forEachChunk(sourceStream, new StreamUtils.ChunkHandler() {
				@Override
				public boolean handleChunk(byte[] chunk, int count) {
					if (count == 0) {
						// Empty chunks are accepted without touching the buffer or the limit
						// check.
						return true;
					}
					buffers[0].write(chunk, 0, count);
					return TypeUtil.toLong(buffers[0].getLength(), 11) <= limit;
				}
			}, options.getBufferSize());
			// Every buffered byte is returned, even past the limit, so the caller can reuse it as
			// the temp-file prefix.
			holder[0] = buffers[0].toArray();
			return ok;
		} finally {
			if (buffers[0] != null) {
				buffers[0].dispose();
			}
		}
	}
}
