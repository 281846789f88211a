/*
 * Base record type: subclasses supply toBytes, and getHeaderSize always returns 26.
 */
package com.belvovio.viewer.internal.psd.imageresources;

public abstract class ResourcePayload {
    byte[] data;

    final int getHeaderSize() {
        return 26;
    }

    public abstract byte[] toBytes();
}
