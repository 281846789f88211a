/*
 * Acts as a cache key that computes one symbol's contribution to Shannon entropy, in bits, from
 * its occurrence count and the total block count. Equality and hashing are defined over those two
 * counts.
 */
package com.belvovio.viewer.internal.c.a.cd.g.quantization;

import com.belvovio.viewer.internal.common.vendor.imaging.core.conversion.Casts;
import com.belvovio.viewer.internal.c.a.cd.g.distortion.DistortionKey;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.common.vendor.imaging.exceptions.ImagingException;

public class SymbolEntropy extends DistortionKey {
    private final double logTwo = MathOps.log(2.);
    private final int occurrences;
    private final int totalBlocks;
    private final int hash;

    public SymbolEntropy(int occurrences, int totalBlocks) {
        this.occurrences = occurrences;
        this.totalBlocks = totalBlocks;
        // (totalBlocks << 12) + occurrences. For example, (1, 3) gives 4099. Pairs with
        // occurrences of 4096 or more can share this hash, so equality compares both counts.
        hash = (this.totalBlocks << 12) + this.occurrences;
    }

    @Override
    public double getValue() {
        // p = occurrences / totalBlocks. For 1 occurrence out of 4, p = 0.25 and the result is
        // -0.25 * log2(0.25) = 0.5.
        double freq = (double) occurrences / totalBlocks;
        // A count above the total gives p above 1 and is rejected. A zero total with a positive
        // count gives infinity and is rejected as well.
        if (freq > 1.0) {
            throw new ImagingException(Strings.format(
                    "Ocurrences number {0} could not be more than total blocks count {1}",
                    new Object[]{occurrences, totalBlocks}));
        }

        // Zero occurrences give 0. A 0/0 ratio is NaN, which fails both comparisons and also
        // yields 0.
        return (freq > 0.0) ? -freq * (MathOps.log(freq) / logTwo) : 0.0;
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        return sameAs(Casts.cast(obj, SymbolEntropy.class));
    }

    public boolean sameAs(SymbolEntropy obj) {
        if (DelegateUtils.areSame(obj, null)) {
            return false;
        }

        if (DelegateUtils.areSame(this, obj)) {
            return true;
        }

        // Instances whose DelegateUtils.getTypeInfo differs are unequal even when their counts
        // match.
        if (DelegateUtils.getTypeInfo(this) != DelegateUtils.getTypeInfo(obj)) {
            return false;
        }

        return occurrences == obj.occurrences && totalBlocks == obj.totalBlocks;
    }
}
