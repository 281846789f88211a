/*
 * Holds the fields of an encryption header, with defaults, and moves them to and from a byte
 * stream. The constructor fills in the defaults. writeTo emits eight 32-bit words, then the
 * encoded provider name and a two-byte zero. read consumes the same layout in the same order and
 * works out the name's length from the header length the caller passes in. getProviderNameSize
 * returns the byte count writeTo produces, and isStandardHeader classifies a header by its
 * key-data flag and hash algorithm.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

/// <summary>
/// CryptoAPI header
/// </summary>
public class CryptoHeader {
    /**
     * The flag value is written as the first 32-bit word, and isStandardHeader rejects any header
     * whose flag is set.
     */
    private KeyDataBlock keyData;

    public final KeyDataBlock getKeyData() {
        return keyData;
    }

    public final void setKeyData(KeyDataBlock value) {
        keyData = value;
    }

    private long reserved0;

    public final long getReserved0() {
        return reserved0;
    }

    public final void setReserved0(long value) {
        reserved0 = value;
    }

    private int encAlg;

    public final int getEncAlg() {
        return encAlg;
    }

    public final void setEncAlg(int value) {
        encAlg = value;
    }

    private int hashAlg;

    public final int getHashAlg() {
        return hashAlg;
    }

    public final void setHashAlg(int value) {
        hashAlg = value;
    }

    /**
     * Holds an unsigned 32-bit value in a long; read turns a stored zero into 40, the same value
     * the constructor uses.
     */
    private long keySize;

    public final long getKeySize() {
        return keySize;
    }

    public final void setKeySize(long value) {
        keySize = value;
    }

    private long reserved1;

    public final long getReserved1() {
        return reserved1;
    }

    public final void setReserved1(long value) {
        reserved1 = value;
    }

    private long reserved2;

    public final long getReserved2() {
        return reserved2;
    }

    public final void setReserved2(long value) {
        reserved2 = value;
    }

    private long reserved3;

    public final long getReserved3() {
        return reserved3;
    }

    public final void setReserved3(long value) {
        reserved3 = value;
    }

    /**
     * Written as encoded bytes followed by a two-byte zero; read finds its length from the header
     * length, not by scanning for the terminator.
     */
    private String providerName;

    public final String getProviderName() {
        return providerName;
    }

    public final void setProviderName(String value) {
        providerName = value;
    }

    private long reserved4;

    public final long getReserved4() {
        return reserved4;
    }

    public final void setReserved4(long value) {
        reserved4 = value;
    }

    /// <summary>
    /// Init object with default values
    /// </summary>
    public CryptoHeader() {
        this.setKeyData(new KeyDataBlock());
        // The flag is set here, so a header built only by this constructor returns false from
        // isStandardHeader.
        this.getKeyData().setFlagSet(true);
        this.setReserved0(0);
        this.setEncAlg(26625);
        this.setHashAlg(32772);
        this.setKeySize(40);
        this.setReserved1(1);
        this.setReserved2(0);
        this.setReserved3(0);
        this.setProviderName("Microsoft Base Cryptographic Provider v1.0");
        this.setReserved4(118);
    }

    /// <summary>
    /// Gets the header size including the provider name bytes
    /// </summary>
    final int getProviderNameSize() {
        // Adds the 32 bytes of fixed words, the encoded byte length of the provider name and the
        // two-byte terminator; a name that encodes to 10 bytes gives 32 + 10 + 2 = 44.
        return 32 + (new com.belvovio.viewer.internal.core.base.shared.impl.encoding6.TextEncoder().getBytes(com.belvovio.viewer.internal.arrays2.StringUtil.toCharArray(this.getProviderName())).length + 2);
    }

    /// <summary>
    /// Writes properties as byte values
    /// </summary>
    /// <param name="writer">Underlying stream writer</param>
    public final void writeTo(com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter writer) {
        // Masking with 0xffffffffL keeps only the low 32 bits of each long before it is written as
        // an unsigned word; these eight words are the 32 fixed bytes that getProviderNameSize
        // counts.
        writer.writeUInt32(this.getKeyData().getFlagValue() & 0xffffffffL);
        writer.writeUInt32(this.getReserved0() & 0xffffffffL);
        writer.writeInt32(this.getEncAlg());
        writer.writeInt32(this.getHashAlg());
        writer.writeUInt32(this.getKeySize() & 0xffffffffL);
        writer.writeUInt32(this.getReserved1() & 0xffffffffL);
        writer.writeUInt32(this.getReserved2() & 0xffffffffL);
        writer.writeUInt32(this.getReserved3() & 0xffffffffL);
        // No length prefix is written, so a reader must know the total header length to find where
        // the name ends.
        writer.writeBytes(new com.belvovio.viewer.internal.core.base.shared.impl.encoding6.TextEncoder().getBytes(com.belvovio.viewer.internal.arrays2.StringUtil.toCharArray(this.getProviderName())));
        writer.writeInt16((short) 0);
    }

    /// <summary>
    /// Parses new instance from crypt header stream
    /// </summary>
    /// <param name="s">The underlying stream</param>
    /// <param name="length">Header length</param>
    /// <returns>Crypt header object</returns>
    public static CryptoHeader read(com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream s, long length) {
        // Starts from the defaults, but every field is then overwritten from the stream in
        // writeTo's order.
        CryptoHeader header = new CryptoHeader();
        header.setKeyData(KeyDataBlock.read(s));
        header.setReserved0(com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils.readInt32Le(s) & 0xffffffffL);
        header.setEncAlg(com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils.readInt32Le(s));
        header.setHashAlg(com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils.readInt32Le(s));
        header.setKeySize(com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils.readInt32Le(s) & 0xffffffffL);
        // A stored key size of zero becomes 40.
        if ((header.getKeySize() & 0xffffffffL) == 0) {
            header.setKeySize(40);
        }
        header.setReserved1(com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils.readInt32Le(s) & 0xffffffffL);
        header.setReserved2(com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils.readInt32Le(s) & 0xffffffffL);
        header.setReserved3(com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils.readInt32Le(s) & 0xffffffffL);
        long headerLength = length & 0xffffffffL;
        // At least 34 bytes are needed for the 32 fixed bytes and the terminator; the upper bound
        // keeps blen * 2 inside the int range.
        if (headerLength < 34 || (headerLength - 32) / 2 - 1 > Integer.MAX_VALUE / 2) {
            throw new IllegalArgumentException("length");
        }
        // Character count of the name: take away the 32 fixed bytes, halve, and drop one for the
        // terminator; a length of 100 gives (100 - 32) / 2 - 1 = 33 characters read as 66 bytes,
        // and a length of 34 gives zero characters.
        int blen = (int) (((((length & 0xffffffffL) - 32) & 0xffffffffL & 0xffffffffL) / 2 & 0xffffffffL) - 1);
        char[] temp = new com.belvovio.viewer.internal.core.base.shared.impl.encoding6.TextEncoder().getChars(com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils.readBytes(s, blen * 2), 0, blen * 2);
        // Consumes the two terminator bytes so the stream ends up just past the header; their
        // value is not checked.
        com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils.readBytes(s, 2);
        header.setProviderName(com.belvovio.viewer.internal.arrays2.StringUtil.fromCharArray(temp));
        return header;
    }

    public final boolean isStandardHeader() {
        if (this.getKeyData().isFlagSet()) {
            return false;
        }
        // With the flag clear, a hash algorithm of 0 or 32772 counts as standard, and any other
        // value does not.
        switch ((int) this.getHashAlg()) {
            case 0:
            case 32772:
                return true;
            default:
                return false;
        }
    }
}
