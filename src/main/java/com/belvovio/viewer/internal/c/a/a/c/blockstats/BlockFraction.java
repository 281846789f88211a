package com.belvovio.viewer.internal.c.a.a.c.blockstats;

import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpIndexException;
import com.belvovio.viewer.internal.imaging.engine.core.formats.cache.ValueKey;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections2.CharFactory;

/**
 Block bits fraction
 */
class BlockFraction extends ValueKey {
    /**
     Entropy scale
     */
    private final double logScale = DoubleMath.log(2);
    /**
     Count of one bits in block
     */
    private final int count;
    /**
     Total bits count in block
     */
    private final int total;

    /**
     Creates new instance of block bits fraction
     @param occur Ones count
     @param len Total length
     */
    public BlockFraction(int occur, int len) {
        count = occur;
        total = len;
        // The hash packs total above 12 bits of count. It stays distinct only while count is 0 to
        // 4095; (count 4096, total 1) and (count 0, total 2) both give 8192.
        hash = (total << 12) + count;
    }

    /**
     Compute fraction value
     @return Fraction value
     */
    @Override
    public Double compute() {
        double result = 0;
        // p is the share of ones, and only its -p*log2(p) term is returned, so p 0.25 and p 0.5
        // both give 0.5. Dividing by log(2) turns the log into bits whatever its base.
        double p = (double)count / total;
        if (p > 1) {
            throw new XmpIndexException(StringUtils.format("Ocurrences number {0} could not be more than total blocks count {1}", new Object[]{count, total}));
        }

        // p of 0 yields 0. Total 0 with count 0 gives NaN, which passes both checks and also
        // yields 0; count above 0 gives infinity and throws.
        if (p > 0) {
            result = -p * (DoubleMath.log(p) / logScale);
        }
        return result;
    }

    /**
     Hash code of the tuple
     */
    private final int hash;

    /**
     Returns hash code of instance
     @return hash code
     */
    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        return sameAs(CharFactory.asType(obj, BlockFraction.class));
    }

    /**
     Is this instance is same as other instance
     @param other Another instance
     @return True if both instances represent same values
     */
    public final boolean sameAs(BlockFraction other) {
        if (ObjectUtils.areIdentical(other, null)) {
            return false;
        }
        if (ObjectUtils.areIdentical(this, other)) {
            return true;
        }
        if (ObjectUtils.getTypeOf(this) != ObjectUtils.getTypeOf(other)) {
            return false;
        }
        // Equality compares both values, so pairs that share the packed hash stay distinct.
        return count == other.count && total == other.total;
    }
}
