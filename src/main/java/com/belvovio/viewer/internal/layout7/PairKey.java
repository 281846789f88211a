/*
 * Wraps a Pair so it can serve as a hash key. Equality is delegated to Pair.matches.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;

final class PairKey {
    private Pair pair;

    public PairKey(Pair pair) {
        this.pair = pair;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!ObjectUtil.sameClass(this, obj)) {
            return false;
        }
        final PairKey other = (PairKey) obj;
        return this.pair.matches(other.pair);
    }

    @Override
    public final int hashCode() {
        // Combines, by XOR, the hash of the first item, the hash of the second item's measure
        // unit, and the bit pattern of the second item's float value.
        return pair.getFirst().hashCode() ^ pair.getSecond().getMeasure().getUnit().hashCode() ^ Float.floatToIntBits
                (pair.getSecond().getValue());
    }
}
