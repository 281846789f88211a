/*
 * Pairs two short numbers with a BmpImage so the combination can serve as a hash key. Equality and
 * hashing both cover all three parts, and the image is compared by reference first and then by its
 * own equals.
 */
package com.belvovio.viewer.internal.bitmap6;

public final class CacheKey {
    short major;
    short minor;
    BmpImage attributes;

    public CacheKey(short major, short minor, BmpImage attributes) {
        this.major = major;
        this.minor = minor;
        this.attributes = attributes;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof CacheKey) {
            CacheKey right = (CacheKey) obj;
            if (this.major != right.major) {
                return false;
            }
            if (this.minor != right.minor) {
                return false;
            }
            // Identical references, including both null, count as equal. A null on only one side
            // makes the keys differ.
            if (this.attributes != right.attributes) {
                if (this.attributes != null && right.attributes != null) {
                    return this.attributes.equals(right.attributes);
                }
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The shorts widen to int before multiplying, so major 2 and minor 1 give 26 + 1023 plus
        // the image hash.
        return this.major * 0x0d + this.minor * 0x03ff + (this.attributes != null ? this.attributes.hashCode() : 0);
    }

    public short getMajor() {
        return major;
    }

    public short getMinor() {
        return minor;
    }

    public BmpImage getAttributes() {
        return attributes;
    }
}
