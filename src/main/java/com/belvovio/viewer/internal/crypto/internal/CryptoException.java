/*
 * Unchecked InternalException subtype for crypto failures, with optional message.
 */
package com.belvovio.viewer.internal.crypto.internal;

public final class CryptoException
        extends InternalException {
    public CryptoException() {
    }

    public CryptoException(String message) {
        super(message);
    }
}
