/*
 * Key spec pairing another KeyAgreementSpec with its own copy of a range of key bytes.
 */
package com.belvovio.viewer.internal.crypto.internal;

public final class WrappedKey
        implements KeyAgreementSpec {
    private byte[] data;

    private KeyAgreementSpec wrapped;

    public WrappedKey(KeyAgreementSpec wrapped, final byte[] keyValue) {
        // Copies the whole array; a null keyValue throws NullPointerException here.
        this(wrapped, keyValue, 0, keyValue.length);
    }

    public WrappedKey(KeyAgreementSpec wrapped, final byte[] keyValue, int offset, int length) {
        data = new byte[length];
        this.wrapped = wrapped;
        // An offset or length outside keyValue makes arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(keyValue, offset, data, 0, length);
    }

    public final byte[] getData() {
        // Returns the internal array itself, so changes by a caller show in this key.
        return data;
    }

    public final KeyAgreementSpec getWrapped() {
        return wrapped;
    }
}
