/*
 * Wraps a Decoder as a TextDecoder and forwards every read overload and reset to it. Only the
 * five-argument read changes the call, by fixing flush to false.
 */
package com.belvovio.viewer.internal.text.decoding;

import com.belvovio.viewer.internal.core.ported.lib.system.text.TextDecoder;

public abstract class DelegatingDecoder extends TextDecoder {
    /**
     * Decoder that does the actual decoding.
     */
    private Decoder delegate;

    /**
     * Creates an instance of DelegatingDecoder.
     *
     * @param decoder Decoder to delegate to.
     */
    protected DelegatingDecoder(Decoder decoder) {
        delegate = decoder;
    }

    @Override
    public int read(final byte[] bytes, final int byteIndex, final int byteCount) {
        return delegate.read(bytes, byteIndex, byteCount);
    }

    @Override
    public int read(final byte[] bytes, final int byteIndex, final int byteCount, final boolean flush) {
        return delegate.read(bytes, byteIndex, byteCount, flush);
    }

    @Override
    public int read(final byte[] bytes, final int byteIndex, final int byteCount, final char[] chars, final int charIndex) {
        // Because flush is false, a trailing incomplete sequence goes to the delegate's pending
        // bytes instead of to the fallback.
        return delegate.read(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int read(final byte[] bytes, final int byteIndex, final int byteCount, final char[] chars, final int charIndex, final boolean flush) {
        return delegate.read(bytes, byteIndex, byteCount, chars, charIndex, flush);
    }

    @Override
    public void reset() {
        // Resets both this decoder's own state and the delegate's state, so neither keeps bytes
        // from an earlier stream.
        super.reset();
        delegate.reset();
    }
}
