/*
 * Represents a count out of a total as a value object whose cost is the term -p·log2(p) for p =
 * occurrences / totalBlocks. Its equality and hash let it serve as a key. The hash is packed once
 * in the constructor from the two final counts, so it stays consistent with sameAs.
 */
package com.belvovio.viewer.internal.imaging.engine.core.codec.quantization;

import com.belvovio.viewer.internal.arrays2.Equatable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpParseException;
import com.belvovio.viewer.internal.imaging.engine.core.codec.model.ValueBase;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Key for cached rate lookups. Equality compares both counts; the packed hash is unique only
 * while occurrences is below 4096. For example, 3 of 10 packs to 10<<12 + 3 = 40963.
 */
class BlockRatio extends ValueBase implements Equatable<BlockRatio> {
    /**
     * Dividing a logarithm by the log of 2 gives a base-2 logarithm whatever base MathUtils.log
     * uses, so getCost works in base 2.
     */
    private final double normFactor = MathUtils.log(2.0);

    public BlockRatio(int ocurrences, int totalBlocks) {
        this.occurrences = ocurrences;
        this.totalBlocks = totalBlocks;
        // total count in the upper bits, occurrences in the lower 12 bits
        this.hash = (this.totalBlocks << 12) + this.occurrences;
    }

    private final int totalBlocks;
    private final int occurrences;

    @Override
    public Double getCost() {
        // Example: 1 of 4 gives p = 0.25, log2 p = -2 and a cost of 0.5. With totalBlocks zero, a
        // positive count gives infinity and throws below, while 0 of 0 gives NaN, which fails both
        // comparisons and yields 0.
        double ratio = (double) occurrences / (double) totalBlocks;

        if (ratio > 1)
            throw new XmpParseException(StringUtil.format("Ocurrences number {0} could not be more than total blocks count {1}", occurrences, totalBlocks));

        // Zero occurrences return 0 directly, so the logarithm of zero is never taken.
        return ratio > 0
                ? -(ratio * (MathUtils.log(ratio) / normFactor))
                : 0;
    }

    private final int hash;

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        return sameAs(TypeUtil.cast(obj, BlockRatio.class));
    }

    /**
     * Null and objects of a different runtime type are unequal; otherwise both counts must match,
     * which keeps equal objects on equal hashes.
     */
    public final boolean sameAs(BlockRatio other) {
        if (ObjectUtils.referenceEquals(other, null))
            return false;
        if (ObjectUtils.referenceEquals(this, other))
            return true;
        if (ObjectUtils.getTypeHandle(this) != ObjectUtils.getTypeHandle(other))
            return false;
        return occurrences == other.occurrences && totalBlocks == other.totalBlocks;
    }
}
