package com.belvovio.viewer.internal.crypto.internal;

public final class UnwritableBuffer extends OutputBase {
    /**
     * Writing is not supported; always throws {@link UnsupportedOperationException}.
     */
    @Override
    public final void write(byte[] buf1, int pos, int flags, int dirction) {
        // The arguments are never examined; every call throws before anything is stored.
        throw new UnsupportedOperationException();
    }
}
