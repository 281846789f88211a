package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.render.engine.core.runtime.system.io.BinaryReader;

public class FillableBuffer {
	private final byte[] buffer;
	private       int    cursor;
	
	public FillableBuffer(int length) {
		this.buffer = new byte[length];
		cursor = 0;
	}
	
	public byte[] getBuffer() {
		return buffer;
	}
	
	public boolean isFull() {
		return cursor == buffer.length;
	}
	
	/**
	 * Copies up to count bytes into the buffer at the cursor, then reports whether the fixed
	 * length has been reached.
	 */
	public boolean fill(int count, BinaryReader reader) throws Exception {
		int read = reader.read(buffer, cursor, count);
		if (read > 0) {
			cursor += read;
		}
		return cursor == buffer.length;
	}
}
