package com.belvovio.viewer.internal.crypto.internal;

/**
 * Holds a header, flags, data and optional extra bytes. The arrays are kept and returned by
 * reference, so changes by a caller are visible through the getters.
 */
public final class EncryptionInfo implements KeyAgreementSpec {
    private final byte[] extra;
    private final byte[] data;
    private final EncryptionHeader header;
    private final int flags;

    public EncryptionInfo(EncryptionHeader header, int flags, byte[] data) {
        // Extra data is null in this form, so getExtra returns null.
        this(header, flags, data, null);
    }

    /**
     * Initializes a new instance of the EncryptionInfo class with
     * the specified header, flags, data and extra data.
     *
     * @param header The EncryptionHeader with which to initialize the new instance.
     * @param data   The data with which to initialize the new instance.
     */
    public EncryptionInfo(EncryptionHeader header, int flags, byte[] data, byte[] extra) {
        this.header = header;
        this.data = data;
        this.flags = flags;
        this.extra = extra;
    }

    /**
     * Returns the EncryptionHeader of the current instance.
     *
     * @return The EncryptionHeader of the current instance.
     */
    public final EncryptionHeader getHeader() {
        return header;
    }

    /**
     * Returns the value of the flags field of the current instance.
     *
     * @return The value of the flags field of the current instance.
     */
    public final int getFlags() {
        return flags;
    }

    /**
     * Returns the Extra data blob of the current instance.
     *
     * @return The value of the extra field of the current instance.
     */
    public final byte[] getExtra() {
        return extra;
    }

    /**
     * Returns the data of the current instance.
     *
     * @return The data of the current instance.
     */
    public final byte[] getData() {
        return data;
    }
}
