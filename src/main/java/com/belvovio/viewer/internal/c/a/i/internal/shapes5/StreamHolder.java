/*
 * Owns a single ByteBufferView created by open from a MemoryManager and releases it through
 * dispose.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes5;

import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.storage.BufferCallback;
import com.belvovio.viewer.internal.sync.Disposable;

public class StreamHolder implements Disposable {
	private ByteBufferView stream;

	public final ByteBufferView getStream() {
		return stream;
	}

	public static StreamHolder open(MemoryManager mgr, long length) {
		StreamHolder holder = new StreamHolder();

		holder.stream = mgr.createByteBuffer(length, true, (byte) 0, BufferCallback.FileStream);
		return holder;
	}

	@Override
	public void dispose() {
		// Repeat calls find null and do nothing, and getStream returns null after dispose.
		if (stream != null) {
			stream.dispose();
		}
		stream = null;
	}
}
