/*
 * AbstractDecoder that decodes nothing: decode ignores its buffers and offsets, writes nothing to
 * out, and fails on every call.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.io.IOException;

public final class UnsupportedDecoder extends AbstractDecoder {
    /**
     * Not supported; always throws {@link UnsupportedOperationException}.
     */
    @Override
    public final int decode(byte[] in, int inPos, int inAvail, int ignore, int[] out, int outPos) throws IOException {
        throw new UnsupportedOperationException();
    }
}
