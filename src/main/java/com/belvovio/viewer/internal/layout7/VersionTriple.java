/*
 * Holds three ints that compare in major, minor, patch order and add field by field; the
 * all-maximum triple stands for inline instead of a number.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

// Three-part number printed as major.minor.patch; sums saturate at Integer.MAX_VALUE
final class VersionTriple {

    // Maximal value, printed as "inline"
    static VersionTriple INLINE = new VersionTriple(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    static VersionTriple ZERO = new VersionTriple(0, 0, 0);

    private int major;
    private int minor;
    private int patch;

    VersionTriple(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    @Override
    public final String toString() {
        if (major == Integer.MAX_VALUE && minor == Integer.MAX_VALUE && patch == Integer.MAX_VALUE)
            return "inline";
        return major + "." + minor + "." + patch;
    }

    final VersionTriple plus(VersionTriple other) {
        return new VersionTriple(saturatedAdd(major, other.major), saturatedAdd(minor, other.minor),
                saturatedAdd(patch, other.patch));
    }

    /**
     * An overflowing int sum wraps to a negative value, so MAX_VALUE plus 1 returns MAX_VALUE.
     * INLINE plus any non-negative triple therefore stays INLINE.
     */
    private static int saturatedAdd(int a, int b) {
        int sum = a + b;
        return sum >= 0 ? sum : Integer.MAX_VALUE;
    }

    final int compareTo(VersionTriple other) {
        // A null argument ranks this triple as greater; otherwise the first field that differs
        // decides the result.
        if (other == null) return 1;
        int cmp;
        if ((cmp = ArchiveUtil.compare(major, other.major)) != 0) return cmp;
        if ((cmp = ArchiveUtil.compare(minor, other.minor)) != 0) return cmp;
        return ArchiveUtil.compare(patch, other.patch);
    }
}
