/*
 * ASN.1 primitive that holds raw bytes and reads them back as text through TextUtils. Its length,
 * encoding, hash and equality all work on the same byte array, so equal contents give equal
 * hashes.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.io.IOException;

/**
 * Primitive string value written with tag 18.
 */
public final class OctetStringValue extends AsnPrimitive implements StringSource {
    private final byte[] data;

    OctetStringValue(byte[] data) {
        // The caller's array is stored as is.
        this.data = data;
    }

    @Override
    public final String getString() {
        return TextUtils.fromByteArray(this.data);
    }

    @Override
    public final String toString() {
        return getString();
    }

    @Override
    final boolean isConstructed() {
        return false;
    }

    @Override
    final int encodedLength() {
        // One tag byte, then the length field, then the content; for example, 5 content bytes give
        // 1 + lengthFieldSize(5) + 5.
        return 1 + Step.lengthFieldSize(this.data.length) + this.data.length;
    }

    @Override
    final void encode(DerOutputStream2 out) throws IOException {
        out.writeEncoded(18, this.data);
    }

    @Override
    public final int hashCode() {
        return ByteUtils.computeHash(data);
    }

    @Override
    final boolean valueEquals(AsnPrimitive other) {
        if (!(other instanceof OctetStringValue)) {
            return false;
        }

        OctetStringValue octets = (OctetStringValue) other;

        return ByteUtils.areEqual(this.data, octets.data);
    }
}
