/*
 * A fixed-size byte buffer filled by successive appends, with position marking where the next copy
 * starts.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayCopy;
import com.belvovio.viewer.internal.modules.core.documents.common.processing.ProcessingException;

public final class ByteFiller {
	private final byte[] buffer;
	private int position;

	public ByteFiller(int size) {
		this.buffer = new byte[size];
		this.position = 0;
	}

	public final byte[] getBuffer() {
		return this.buffer;
	}

	/**
	 * Copies data at the current position and returns true once the buffer is exactly full; e.g.
	 * size 8, appends of 5 then 3 return false then true, and any further append throws.
	 */
	public final boolean append(byte[] data) {
		if (this.position >= this.buffer.length) {
			throw new ProcessingException("Buffer is filled yet.");
		}

		if (this.position + data.length > this.buffer.length) {
			throw new ProcessingException("Too much data.");
		}

		ArrayCopy.copyBytes(data, 0, this.buffer, this.position, data.length);

		this.position += data.length;
		return this.position == this.buffer.length;
	}
}
