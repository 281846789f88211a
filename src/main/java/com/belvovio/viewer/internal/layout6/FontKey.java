/*
 * Holds a size, a flag byte and an extra int, with its hash computed once at construction and
 * equality defined over those three fields. matches tests whether the byte at position size in a
 * ByteSlice2 has every bit of the flags set. The shared EMPTY key has size 0, flags 0 and extra 0.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.system.StringUtils;

final class FontKey {

    private static final FontKey EMPTY = new FontKey(0, (byte)0);
    private final byte flags;
    private final int hash;
    private int extra;
    private final int size;

    FontKey(int extra, int size, byte flags) {
        this.extra = extra;
        this.size = size;
        this.flags = flags;
        this.hash = this.computeHash();
    }

    FontKey(int size, byte flags) {
        this.size = size;
        this.flags = flags;
        this.hash = this.computeHash();
    }

    private int computeHash() {
        // Masking makes negative flag bytes count as 0 to 255; for example size 2, flags 0x81,
        // extra 0 gives ((527 + 2) * 31 + 129) * 31 = 512368.
        return ((17 * 31 + this.size) * 31 + (this.flags & 255)) * 31 + this.extra;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        // Any non-null argument is cast, so only FontKey instances may be compared.
        FontKey other = (FontKey)obj;
        return this.size == other.getSize() && this.flags == other.getFlags() && this.extra == other.getExtra();
    }

    final byte getFlags() {
        return this.flags;
    }

    final int getExtra() {
        return this.extra;
    }

    final int getSize() {
        return this.size;
    }

    static FontKey getEmpty() {
        return EMPTY;
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    final boolean matches(ByteSlice2 chunk) {
        if (chunk.getLength() < this.size) {
            return false;
        }
        // True when the byte has every flag bit set; with flags 0x06, a byte of 0x0E matches and a
        // byte of 0x0A does not.
        return (chunk.byteAt(this.size) & 255 & this.flags & 255) == (this.flags & 255);
    }

    @Override
    public String toString() {
        return StringUtils.format(StringDecoder.decode(new byte[] {}), new Object[] { Integer.valueOf(this.size), Byte.valueOf(this.flags) });
    }
}
