/*
 * Holds a version-like pair of a major number and an optional minor number, printed as "major" or
 * "major.minor". The matches method casts the other locator, compares the two pairs and maps an
 * operation code onto that comparison result.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

class IndexPair extends ResourceLocator
{
    private int major;

    private int minor;

    private boolean hasMinor()
    {
        // Any negative minor counts as absent, not only -1.
        return this.minor >= 0;
    }

    IndexPair(int major)
    {
        this.major = major;
        // A minor of -1 means there is none, so toString prints just the major number.
        this.minor = -1;
    }

    IndexPair(int major, int minor)
    {
        this.major = major;
        this.minor = minor;
    }

    @Override
    final boolean matches(ResourceLocator t, int op)
    {
        IndexPair other;
        // A locator that is not an IndexPair never matches, whatever the operation code.
        if ((other = ArchiveUtil.safeCast(t, IndexPair.class)) == null) return false;
        int result = this.compareVersion(other);
        switch (op)
        {
            case 0: // Equal.
                return result == 0;
            case 2: // GreaterThanOrEqual.
                return result >= 0;
            case 1: // GreaterThan.
                return result > 0;
            case 4: // LessThanOrEqual.
                return result <= 0;
            case 3: // LessThan.
                return result < 0;
            default:
                // Codes outside 0 to 4 are rejected.
                throw new IllegalStateException();
        }
    }

    @Override
    public String toString()
    {
        String str = IntFormatter.format(this.major);
        if (this.hasMinor()) str = StringUtil.concat(str, "." + IntFormatter.format(this.minor));
        return str;
    }

    private int compareVersion(IndexPair other)
    {
        int n = ArchiveUtil.compare(this.major, other.major);
        // Minors break a tie only when both sides have one, so 2 against 2.5 leaves the major
        // result of 0, and matching with code 0 succeeds.
        if (n == 0 && this.hasMinor() && other.hasMinor()) n = ArchiveUtil.compare(this.minor, other.minor);
        return n;
    }

}
