/*
 * InputStream base that keeps the stream it wraps and a limit given at construction, and can set
 * the flag on a wrapped FlagStream.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.io.InputStream;

abstract class WrappedInputStream extends InputStream {
// --- Type declarations ---

	protected final InputStream wrapped;

	private int limit;

// --- Constructors ---

	WrappedInputStream(InputStream stream, int limit) {
		this.wrapped = stream;
		this.limit = limit;
	}

// --- Properties ---

	int getLimit() {
		return this.limit;
	}

	// sets the flag on a wrapped FlagStream

	protected final void propagateFlag(boolean override) {
		// A wrapped stream that is not a FlagStream is left untouched.
		if (this.wrapped instanceof FlagStream) {
			((FlagStream) this.wrapped).setFlag(true);
		}
	}
}
