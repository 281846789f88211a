package com.belvovio.viewer.internal.c.a.n.internal.bytestream;

/**
 * The base type for implementation of byte stream digest.
 */
public abstract class ByteStreamBase extends DigestBase {
    //region Construction

    /**
     * Initializes new instance.
     */
    protected ByteStreamBase() {
        // Subclasses start with digestBits of 160, which is 20 bytes.
        digestBits = 160;
    }

    //endregion Construction
}
