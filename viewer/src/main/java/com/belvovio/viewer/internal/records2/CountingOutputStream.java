/*
 * Forwards every byte to a wrapped stream and counts the bytes written, with close and flush
 * passed straight through.
 */
package com.belvovio.viewer.internal.records2;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream {

	private OutputStream out;

	public CountingOutputStream(OutputStream out) {
		this.out = out;
	}

	public final OutputStream getOut() {
		return out;
	}
	private long count;

	public final long getCount() {
		return count;
	}

	private void incrementCount() {
		count++;
	}

	@Override
	public void write(int b) throws IOException {
		// Array writes inherited from OutputStream call this once per byte, so they are counted
		// too.
		getOut().write(b);
		incrementCount();
	}

	@Override
	public void close() throws IOException {
		getOut().close();
	}

	@Override
	public void flush() throws IOException {
		getOut().flush();
	}
}
