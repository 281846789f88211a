/*
 * Picks one quantization value per component by dynamic programming over a bit budget. The
 * constructor builds costs, the least summed distortion that reaches each budget for each
 * component, preset to Integer.MAX_VALUE as unreachable. It also builds choices, the value picked
 * at that cell, which stays zero when none was picked. optimize seeds component 0, extends each
 * later component from the row before it, then findBestLimit scans budgets downward and checks
 * each with backtrack. The tables are never reset, so a second optimize call on the same instance
 * starts from the first call's minima.
 */
package com.belvovio.viewer.internal.c.a.a.c.blockstats;

import com.belvovio.viewer.internal.core.engine.kernel.lib.helpers.ArrayFiller;
import com.belvovio.viewer.internal.core.engine.kernel.lib.helpers.IntMath;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpIndexException;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.imaging.options.PageMetrics;

/**
 Component optimizer
 */
class ComponentOptimizer {
    /**
     Number of components
     */
    private final int componentCount;
    /**
     Maximum bounding quantization index
     */
    private final int maxValue;

    /**
     Quantizer parameters
     */
    private final PageMetrics quantizer;

    /**
     Costs table
     */
    private final int[][] costs;
    /**
     Choices table
     */
    private final int[][] choices;

    /**
     Create optimizer with specified parameters

     @param componentCount Number of components
     @param maxValue       Maximum bounding quantization index
     @param options        Quantizer parameters
     */
    public ComponentOptimizer(int componentCount, int maxValue, PageMetrics options) {
        this.componentCount = componentCount;
        this.maxValue = maxValue;

        costs = new int[componentCount][];
        for (int i = 0; i < componentCount; i++) {
            costs[i] = new int[maxValue + 1];
        }
        ArrayFiller.fill(costs, Integer.MAX_VALUE);

        choices = new int[componentCount][];
        for (int j = 0; j < componentCount; j++) {
            choices[j] = new int[maxValue + 1];
        }

        quantizer = options;
    }

    /**
     Run quantization optimization

     @param qTable Quantization table
     @param distTable Distortion table
     @param bounds Lower (row 0) and upper (row 1) quantization bounds per component
     @return Best found cost limit
     */
    public final int optimize(CostTable qTable, DistortionTable distTable, int[][] bounds) {
        int[][] costVector = qTable.getValues();
        int[][] distortionVector = distTable.discretize();

        initFirstComponent(costVector, distortionVector, bounds);

        int maxQI = maxValue;
        int componentCount = SystemArray.wrapArray(distortionVector, 1, true).getEndBound(0);
        int maxExp = quantizer.getPixelHeight();

        // expAlloc caches the IntMath.incrementClamped result for every column index below maxExp.
        // Every quant index reached in the loop below must be under maxExp, or this lookup runs
        // past the array.
        int[] expAlloc = new int[maxExp];
        for (int j = 0; j < maxExp; j++) {
            expAlloc[j] = IntMath.incrementClamped(j, maxExp);
        }

        for (int componentI = 1; componentI < componentCount; componentI++) {
            int pix1 = IntMath.decrementClamped(bounds[0][componentI]);
            int pix2 = IntMath.decrementClamped(bounds[1][componentI]);

            for (int cost = 0; cost <= maxQI; cost++) {
                // Only budgets that the previous component actually reached are extended.
                if (costs[componentI - 1][cost] == Integer.MAX_VALUE) {
                    continue;
                }

                for (int quant = pix1; quant <= pix2; quant++) {
                    int newCost = cost + costVector[componentI][quant];
                    if (newCost > maxQI) {
                        continue;
                    }

                    // Example: costs[componentI - 1][3] is 10, and this quant costs 2 bits with
                    // distortion 5, so cell 5 takes 15 if that is lower. The strict comparison
                    // keeps the first quant found when two tie.
                    int newDist = distortionVector[componentI][quant] + costs[componentI - 1][cost];
                    if (newDist < costs[componentI][newCost]) {
                        costs[componentI][newCost] = newDist;
                        choices[componentI][newCost] = expAlloc[quant];
                    }
                }
            }
        }
        return findBestLimit(qTable, maxQI);
    }

    /**
     Restores the chosen quantization value of each component for the given budget
     */
    public final int[] backtrack(int budget, CostTable compCosts) {
        // A negative budget is the only input that yields null.
        if (budget < 0) {
            return null;
        }

        int cost = budget;
        int[] quants = new int[componentCount];
        // Walks from the last component down, reading the choice stored at the remaining budget
        // and then subtracting that component's cost for it. For example, a budget of 5 whose last
        // choice costs 2 leaves 3 for the component before. An unset choice falls back to
        // quantizer.getDpi(), and a budget outside 0 to maxValue leaves the entry 0.
        for (int i = componentCount - 1; i >= 0; i--) {
            if ((cost >= 0) && (cost <= maxValue)) {
                quants[i] = ((choices[i][cost] > 0) ? choices[i][cost] : quantizer.getDpi());
            }

            cost -= compCosts.getValues()[i][IntMath.decrementClamped(quants[i])];
        }

        return quants;
    }

    /**
     * The second argument receives the discretized distortions. For component 0, each column
     * within its bounds whose cost fits maxValue stores the least distortion at the cell indexed
     * by that cost.
     */
    private void initFirstComponent(int[][] costVector, int[][] qTable, int[][] bounds) {
        int minPix = IntMath.decrementClamped(bounds[0][0]);
        int maxPix = IntMath.decrementClamped(bounds[1][0]);

        for (int pixel = minPix; pixel <= maxPix; pixel++) {
            if (costVector[0][pixel] > maxValue) {
                continue;
            }
            if (qTable[0][pixel] < costs[0][costVector[0][pixel]]) {
                costs[0][costVector[0][pixel]] = qTable[0][pixel];
                choices[0][costVector[0][pixel]] = IntMath.incrementClamped(pixel, quantizer.getPixelHeight());
            }
        }
    }

    private int findBestLimit(CostTable qValues, int maxQI) {
        int cols = SystemArray.wrapArray(choices, 1, true).getEndBound(0);
        int qIndex = maxQI;
        // Tries budgets from maxQI downward and accepts the first one where the last component has
        // a choice and the summed costs of the backtracked values stay within maxValue. Budget 0
        // is never tried, so reaching it throws.
        while (qIndex > 0) {
            if (choices[cols - 1][qIndex] > 0) {
                int[] q = backtrack(qIndex, qValues);
                if (q != null) {
                    if (IntMath.sum(qValues.lookup(q)) <= maxValue) {
                        break;
                    }
                }
            }
            qIndex--;
        }
        if (qIndex <= 0) {
            throw new XmpIndexException("Optimization fault - nothing was optimized");
        }

        return qIndex;
    }
}
