/*
 * Picks one quantization value per block by dynamic programming over blocks and exact total rates
 * from 0 to maxBudget, keeping the least discretized distortion for each rate. optimize seeds
 * block 0 and extends each later block from the previous row. findMaxFeasible then returns the
 * highest budget whose rebuilt values fit, and backtrack rebuilds the values for that budget. The
 * tables are set to UNSET only in the constructor, so a second optimize call starts from the first
 * call's results.
 */
package com.belvovio.viewer.internal.codec.quantization;

import com.belvovio.viewer.internal.c.a.ps.errors.ArchiveException;
import com.belvovio.viewer.internal.c.a.ps.internal.arrayutil.ArrayFill;
import com.belvovio.viewer.internal.c.a.ps.internal.arrayutil.ArrayMath;
import com.belvovio.viewer.internal.c.a.ps.model.DateTime;

/**
 * Block distortions optimization system minimizing distortion within a bit budget (dynamic programming)
 */
public class DistortionOptimizer
{
    private static final int UNSET = Integer.MAX_VALUE;

    private final int maxBudget;
    private final int blockCount;

    /**
     * cost[b][r] is the least distortion sum for blocks 0..b whose rates total exactly r, or
     * UNSET. choice[b][r] is the quantization value picked for block b there, or 0 when there is
     * none.
     */
    private final int[][] cost;
    private final int[][] choice;
    private final DateTime rateModel;

    /**
     * Instantiate block distortions based bit rate/distortion minimization optimizer
     *
     * @param iMcus        Count of blocks
     * @param nBupi        Maximum available bit budget
     * @param statisticBps Known bitrate model
     */
    public DistortionOptimizer(int iMcus, int nBupi, DateTime statisticBps)
    {
        blockCount = iMcus;
        maxBudget = nBupi;

        cost = new int[iMcus][];
        for (int index = 0; index < iMcus; index++)
            cost[index] = new int[nBupi + 1];
        ArrayFill.fillInt2D(cost, UNSET);

        choice = new int[iMcus][];
        for (int index = 0; index < iMcus; index++)
            choice[index] = new int[nBupi + 1];
        rateModel = statisticBps;
    }

    public int optimize(CachedDistortionBlock block64, DistortionBlock block64T, int[][] bounds)
    {
        int[][] additions = block64.getValues();
        int[][] sumsT = block64T.discretize();

        initFirstRow(additions, sumsT, bounds);

        int budgetLimit = maxBudget;

        int mcuCount = sumsT.length;

        // Maps each column index to the quantization value stored in choice, through the same
        // incrementClamped call that initFirstRow uses.
        int qlen = rateModel.getQuantizationLevelCount();
        int[] indexes = new int[qlen];
        for (int beta = 0; beta < qlen; beta++)
            indexes[beta] = ArrayMath.incrementClamped(beta, qlen);

        for (int iMcu = 1; iMcu < mcuCount; iMcu++)
        {
            int rateBoundLeft = ArrayMath.decrementClamped(bounds[0][iMcu]);
            int rateBoundRight = ArrayMath.decrementClamped(bounds[1][iMcu]);

            // Only reachable previous budgets are extended, and the strict < keeps the first
            // minimum found, meaning the lower previous budget and then the lower column. A
            // previous cost of 20 at budget 7, with a column of rate 3 and distortion 5, gives 25
            // at budget 10, stored only if below cost[b][10].
            for (int pbu2 = 0; pbu2 <= budgetLimit; pbu2++)
                if (cost[iMcu - 1][pbu2] != UNSET)
                    for (int beta = rateBoundLeft; beta <= rateBoundRight; beta++)
                    {
                        int pbu1 = pbu2 + additions[iMcu][beta];
                        if (pbu1 <= budgetLimit)
                        {
                            int inc = sumsT[iMcu][beta];
                            int s = inc + cost[iMcu - 1][pbu2];
                            if (s < cost[iMcu][pbu1])
                            {
                                cost[iMcu][pbu1] = s;
                                choice[iMcu][pbu1] = indexes[beta];
                            }
                        }
                    }

        }

        return findMaxFeasible(block64, maxBudget);
    }

    public int[] backtrack(int targetTotalBp, CachedDistortionBlock lut)
    {
        if (targetTotalBp < 0)
            return null;

        int[] quantizationValues = new int[blockCount];
        // Walks from the last block back, subtracting each chosen value's rate from the remaining
        // budget. This lands on the predecessor's budget when lut supplied the rates used in
        // optimize. A zero choice falls back to the rate model's default, and an out-of-range
        // budget keeps the array's 0.
        for (int pIndex = blockCount - 1, bt = targetTotalBp; pIndex >= 0; pIndex--)
        {
            quantizationValues[pIndex] =
                    (bt >= 0) && (bt <= maxBudget)
                            ? (choice[pIndex][bt] > 0 ? choice[pIndex][bt] : rateModel.getDefaultQuantizationValue())
                            : quantizationValues[pIndex];
            bt -= lut.getValues()[pIndex][ArrayMath.decrementClamped(quantizationValues[pIndex])];
        }

        return quantizationValues;
    }

    private void initFirstRow(int[][] additions, int[][] sumsT, int[][] bounds)
    {
        // Block 0 has no predecessor, so each allowed value lands at the budget equal to its own
        // rate. When two values share a rate, the one with less distortion is kept.
        for (int alpha1 = ArrayMath.decrementClamped(bounds[0][0]); alpha1 <= ArrayMath.decrementClamped(bounds[1][0]); alpha1++)
        {
            if (additions[0][alpha1] <= maxBudget && sumsT[0][alpha1] < cost[0][additions[0][alpha1]])
            {
                cost[0][additions[0][alpha1]] = sumsT[0][alpha1];
                choice[0][additions[0][alpha1]] = ArrayMath.incrementClamped(alpha1, rateModel.getQuantizationLevelCount());
            }
        }
    }

    private int findMaxFeasible(CachedDistortionBlock block64, int budget)
    {
        // Find highest feasible bit rate target not exceeding the bit budget
        int iMcusMinus1 = choice.length - 1;
        int bp = budget;

        // Stops at the first budget, counting down, whose last block has a choice and whose
        // rebuilt values, summed through lookupValues, fit within maxBudget. Budget 0 is never
        // tried, so failing every budget down to 1 throws.
        for (; bp > 0; bp--)
            if (choice[iMcusMinus1][bp] > 0)
            {
                int[] candidate = backtrack(bp, block64);
                if (candidate != null)
                {
                    int optBupi = ArrayMath.sumInts(block64.lookupValues(candidate));
                    if (optBupi <= maxBudget)
                        break;
                }
            }

        if (bp <= 0)
            throw new ArchiveException("Optimization fault - nothing was optimized");

        return bp;
    }

}
