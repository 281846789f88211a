/*
 * Keeps the Context passed to its constructor and offers a byte accessor, getBytes.
 */
package com.belvovio.viewer.internal.layout6;

final class ByteSource {
    private final Context source;

    ByteSource(Context source) {
        this.source = source;
    }

    final byte[] getBytes() {
        return null;
    }
}
