package com.belvovio.viewer.internal.codec.quantization;

import com.belvovio.viewer.internal.c.a.ps.errors.ArchiveException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ChartSeriesData;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.cache2.ValueSource;

/**
 * Value which expresses occurrence frequency for particular quantized Y
 */
public class OccurrenceRatio extends ValueSource implements ChartSeriesData<OccurrenceRatio>
{

    private final double logTwo = MathUtils.log(2.0);
    private final int hash;
    private final int occurrences;
    private final int totalBlocks;

    public OccurrenceRatio(int negativeZeroFreqSum, int colorZeroFreqSum)
    {
        occurrences = negativeZeroFreqSum;
        totalBlocks = colorZeroFreqSum;
        // Example: totalBlocks 3 and occurrences 5 give 3 * 4096 + 5 = 12293. equals compares both
        // counts, so pairs that share this value stay distinct.
        hash = (totalBlocks << 12) + occurrences;
    }

    /**
     * Returns -p * log(p) / log(2) for the ratio p of occurrences to total blocks, or 0 when the ratio is not positive
     */
    @Override
    public double compute()
    {
        // Floating-point division: totalBlocks 0 gives Infinity, which is rejected below, or NaN
        // for 0 / 0, which fails both tests and returns 0.
        double result = (double) this.occurrences / totalBlocks;
        if (result > 1)
            throw new ArchiveException(
                    StringFormatter.format("Ocurrences number {0} could not be more than total blocks count {1}",
                            new Object[]{occurrences, totalBlocks}));

        if (result > 0)
            return -result * (MathUtils.log(result) / logTwo);

        return 0;
    }

    @Override
    public int hashCode()
    {
        return hash;
    }

    /**
     * Compares two OccurrenceRatio objects by type and both counts.
     */
    @Override
    public boolean equals(Object obj)
    {
        return isEqualTo(TypeHelper.as(obj, OccurrenceRatio.class));
    }

    /**
     * Compares two OccurrenceRatio objects by type and both counts.
     */
    public boolean isEqualTo(OccurrenceRatio other)
    {
        if (ObjectUtil.referenceEquals(other, null))
            return false;
        if (ObjectUtil.referenceEquals(this, other))
            return true;
        if (ObjectUtil.getType(this) != ObjectUtil.getType(other))
            return false;
        return occurrences == other.occurrences && totalBlocks == other.totalBlocks;
    }

}
