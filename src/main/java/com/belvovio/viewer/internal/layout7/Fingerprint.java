/*
 * Groups four PositionFlag parts into one comparable value. matches returns false for null, true
 * for the same instance, and otherwise true only when each part is sameAs the matching part of the
 * other; copy returns a new instance whose parts are the results of each part's own copy().
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class Fingerprint {
    PositionFlag partA = new PositionFlag();
    PositionFlag partB = new PositionFlag();
    PositionFlag partC = new PositionFlag();
    PositionFlag partD = new PositionFlag();

    static Fingerprint DEFAULT = new Fingerprint(3163,3163,18437,18437);

    Fingerprint() { }

    private Fingerprint(int valueA, int valueB, int valueC, int valueD) {
        partA = new PositionFlag(3163);
        partB = new PositionFlag(3163);
        partC = new PositionFlag(18437);
        partD = new PositionFlag(18437);
    }

    public final boolean matches(Fingerprint other) {
        if (ArchiveUtil.referenceEquals(null, other)) {
            return false;
        }

        if (ArchiveUtil.referenceEquals(this, other)) {
            return true;
        }

        if (partA.sameAs(other.partA) && partB.sameAs(other.partB)
            && partC.sameAs(other.partC) && partD.sameAs(other.partD)) {
            return true;
        }

        return false;
    }

    final Fingerprint copy() {
        Fingerprint fp;

        (fp = new Fingerprint()).partA = partA.copy();
        fp.partB = partB.copy();
        fp.partC = partC.copy();
        fp.partD = partD.copy();

        return fp;
    }
}
