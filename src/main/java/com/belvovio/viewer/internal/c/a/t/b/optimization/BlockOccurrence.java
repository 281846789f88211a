/*
 * Serves as the key for one entropy term. compute returns -p*log2(p) for a symbol seen occurrences
 * times among totalBlocks, and equals and hashCode compare the count pair.
 */
package com.belvovio.viewer.internal.c.a.t.b.optimization;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.imaging.engine.runtime.common.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpStreamException;
import com.belvovio.viewer.internal.jpeg.cache.ValueSource;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class BlockOccurrence extends ValueSource {
    /**
     * log(p)/ln2 equals log2(p) whatever base MathHelper.log uses.
     */
    private final double ln2 = MathHelper.log(2.0);
    private final int occurrences;
    private final int totalBlocks;
    private final int hash;

    public BlockOccurrence(int occurrences, int totalBlocks) {
        this.occurrences = occurrences;
        this.totalBlocks = totalBlocks;
        // totalBlocks is packed above 12 bits, so hashes stay distinct only while occurrences is
        // below 4096.
        this.hash = (this.totalBlocks << 12) + occurrences;
    }

    @Override
    public Double compute() {
        // For example 1 of 4 blocks gives p 0.25 and 0.25 * 2 = 0.5 bits. With totalBlocks 0, zero
        // occurrences give NaN and return 0, while positive occurrences give infinity and throw.
        double ln = (double) this.occurrences / (double) this.totalBlocks;
        if (ln > 1.0) {
            throw new XmpStreamException(StringHelper.format("Ocurrences number {0} could not be more than total blocks count {1}", new Object[]{Integer.valueOf(this.occurrences), Integer.valueOf(this.totalBlocks)}));
        } else {
            // entropy contribution in bits
            return ln > 0.0 ? -ln * (MathHelper.log(ln) / this.ln2) : 0.0;
        }
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    @Override
    public boolean equals(Object obj) {
        return this.equalsOccurrence(TypeHelper.coerce(obj, BlockOccurrence.class));
    }

    public final boolean equalsOccurrence(BlockOccurrence other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        } else {
            // Equality compares both counts, so pairs that share a packed hash stay distinct.
            return ObjectUtils.getTypeOf(this) != ObjectUtils.getTypeOf(other) ? false : this.occurrences == other.occurrences && this.totalBlocks == other.totalBlocks;
        }
    }
}
