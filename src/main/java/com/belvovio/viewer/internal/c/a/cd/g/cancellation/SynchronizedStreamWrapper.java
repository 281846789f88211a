/*
 * Wraps an output sink so that each wrapper keeps its own read and write position, with every call
 * that touches the underlying stream holding a shared lock. The constructor unwraps a nested
 * wrapper to its base and takes the lock from a synchronized base; otherwise it asks the stream
 * cache for a default resource, takes that resource's lock and marks the resource as owned. Read
 * and write save the base position, move it to this wrapper's position, transfer, then restore it
 * and advance the local position. Dispose hands an owned resource back to the cache.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cancellation;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCache2;
import com.belvovio.viewer.internal.c.a.cd.g.resources.ISynchronized;
import com.belvovio.viewer.internal.cad.format.support.SharedStream;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class SynchronizedStreamWrapper extends OutputSink implements ISynchronized {
	/**
	 * Added to the local position to get the base position and subtracted from the base length;
	 * nothing in this class assigns it, so it stays 0.
	 */
	private long startOffset = 0;
	private final OutputSink baseStream;
	/**
	 * Independent of the base position; getPosition, setPosition and seek change only this field
	 * and take no lock.
	 */
	private long position;
	private final Object syncRoot;
	/**
	 * True only when the constructor replaced the base with a cache resource, so dispose returns
	 * only what this wrapper obtained.
	 */
	private boolean ownsWrapped;

	public SynchronizedStreamWrapper(OutputSink baseStream) {
		Object root = baseStream;

		// Unwrap composite Streams
		SynchronizedStreamWrapper wrapper = TypeHelper.asType(baseStream, SynchronizedStreamWrapper.class);
		if (wrapper != null) {
			// Wrapping a wrapper goes straight to its base, so reads never pass through two levels
			// and both wrappers share one lock.
			baseStream = wrapper.baseStream;
			root = baseStream;
		}

		// Extract syncRoot if ISynchronized
		ISynchronized iSync = TypeHelper.asType(baseStream, ISynchronized.class);
		if (iSync != null) {
			root = iSync.getSyncRoot();
		}
		else {
			baseStream = StreamCache2.getInstance().createDefaultResource(baseStream);
			iSync = (ISynchronized) baseStream;
			if (iSync != null) {
				root = iSync.getSyncRoot();
			}
			ownsWrapped = true;
		}
		this.syncRoot = root;
		this.baseStream = baseStream;
	}

	@Override
	public boolean canRead() {
		synchronized (syncRoot) {
			return baseStream.canRead();
		}
	}

	@Override
	public boolean canSeek() {
		synchronized (syncRoot) {
			return baseStream.canSeek();
		}
	}

	@Override
	public boolean canWrite() {
		synchronized (syncRoot) {
			return baseStream.canWrite();
		}
	}

	@Override
	public long getLength() {
		synchronized (syncRoot) {
			// Base length 100 with offset 0 gives 100; seek with origin 2 uses this value.
			return baseStream.getLength() - startOffset;
		}
	}

	@Override
	public long getPosition() {
		return position;
	}

	@Override
	public void setPosition(long value) {
		this.position = value;
	}

	public OutputSink getBaseStream() {
		return baseStream;
	}

	@Override
	public Object getSyncRoot() {
		return syncRoot;
	}

	@Override
	public void flush() {
		synchronized (syncRoot) {
			baseStream.flush();
		}
	}

	@Override
	public long seek(long offset, int origin) {
		// Origin 0 sets the position, 1 moves it from the current one, and 2 moves it from the
		// length: length 100 and offset -10 give 90.
		switch (origin) {
			case 0:
				position = offset;
				break;
			case 1:
				position += offset;
				break;
			case 2:
				position = getLength() + offset;
				break;
			default:
				throw new ArgumentOutOfRangeException2("origin");
		}
		return position;
	}

	@Override
	public void setLength(long l) {
		synchronized (syncRoot) {
			baseStream.setLength(l);
		}
	}

	@Override
	public int read(byte[] buffer, int offset, int count) {
		synchronized (syncRoot) {
			long currentPosition = baseStream.getPosition();
			// With position 40, offset 0 and the base at 10, the read starts at byte 40, the base
			// returns to 10, and position becomes 40 plus the bytes read.
			baseStream.setPosition(position + startOffset);

			int bytesRead = baseStream.read(buffer, offset, count);

			// Restoring lets other users of the same base keep their own place.
			baseStream.setPosition(currentPosition); // restore

			position += bytesRead;
			return bytesRead;
		}
	}

	@Override
	public void write(byte[] buffer, int offset, int count) {
		synchronized (syncRoot) {
			long currentPosition = baseStream.getPosition();
			baseStream.setPosition(position + startOffset);

			baseStream.write(buffer, offset, count);

			baseStream.setPosition(currentPosition); // restore

			// Advances by the requested count, as the base write returns no byte count.
			position += count;
		}
	}

	@Override
	public void dispose(boolean disposing) {
		// A base supplied by the caller is left open; only an owned cache resource is handed back.
		if (disposing && ownsWrapped) {
			SharedStream sstream = TypeHelper.asType(baseStream, SharedStream.class);
			if (sstream != null) {
				StreamCache2.getInstance().disposeResource(sstream);
			}
		}

		super.dispose(disposing);
	}
}
