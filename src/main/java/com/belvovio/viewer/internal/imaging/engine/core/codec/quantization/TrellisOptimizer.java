/*
 * Chooses one quantizer per coefficient position by dynamic programming over positions and
 * accumulated integer rate. costs[v][r] holds the least summed discretized distortion for
 * positions 0 to v whose rates add up to exactly r, and choices[v][r] holds the quantizer taken at
 * v for that state. search fills both tables row by row and picks an end rate; backtrack then
 * walks the choices from the last position back, subtracting each chosen rate, so it reads what
 * search left in the instance.
 */
package com.belvovio.viewer.internal.imaging.engine.core.codec.quantization;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpParseException;
import com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg.ScaleParams;
import com.belvovio.viewer.internal.geometry10.ArrayMath;
import com.belvovio.viewer.internal.geometry10.MatrixFill;

class TrellisOptimizer 
{
	private final int blockSize;
    private final int maxTotal;
    private final ScaleParams statsSource;
    private final int[][] costs;
    private final int[][] choices;

    public TrellisOptimizer(int blockSize, int maxTotal, ScaleParams source) {
        this.blockSize = blockSize;
        this.maxTotal = maxTotal;
        costs = new int[blockSize][];
        for (int i = 0; i < blockSize; ++i)
            costs[i] = new int[maxTotal + 1];
        // Integer.MAX_VALUE marks an unreachable state, and a choice of 0 marks a state with no
        // choice.
        MatrixFill.fill(costs, Integer.MAX_VALUE);
        choices = new int[blockSize][];
        for (int i = 0; i < blockSize; ++i)
            choices[i] = new int[maxTotal + 1];
        statsSource = source;
    }

    public final int search(RateMatrix rates, DistortionMatrix distortions, int[][] bounds) {
        final int[][] ratesMatrix = rates.getRates();
        final int[][] distortMatrix = distortions.discretize();
        initFirstRow(ratesMatrix, distortMatrix, bounds);

        final int maxInd = maxTotal;
        final int size1 = SystemArray.wrap(distortMatrix, 1, true).getDimensionLength(0);
        final int blocks = statsSource.getMaxQ();
        final int[] remap = new int[blocks];
        // Maps a column index back to the quantizer value stored in choices.
        for (int v = 0; v < blocks; v++)
            remap[v] = ArrayMath.incrementBounded(v, blocks);
        int v;
        for (v = 1; v < size1; v++)
        {
            final int start_q = ArrayMath.decrementBounded(bounds[0][v]);
            final int end_q = ArrayMath.decrementBounded(bounds[1][v]);
            for (int r = 0; r <= maxInd; r++) {
                // Only reachable states are extended. Example: row v-1 at rate 10 with cost 50,
                // and a quantizer with rate 3 and distortion 7, offers cost 57 to row v at rate
                // 13, kept only if lower than what is there.
                if (costs[v - 1][r] != Integer.MAX_VALUE) {
                    for (int q = start_q; q <= end_q; q++) {
                        final int dr = r + ratesMatrix[v][q];
                        if (dr <= maxInd) {
                            final int distCost = distortMatrix[v][q];
                            final int cost = distCost + costs[v - 1][r];
                            if (cost < costs[v][dr]) {
                                costs[v][dr] = cost;
                                choices[v][dr] = remap[q];
                            }
                        }
                    }
                }
            }
        }

        return findBestEnd(rates, maxTotal);
    }

    public final int[] backtrack(int minCost, RateMatrix rates) {
        if (minCost < 0)
            return null;

        final int[] result = new int[blockSize];
        int r = minCost;
        for (int v = blockSize - 1; v >= 0; v--) {
            if (r >= 0 && r <= maxTotal) {
                // A state without a recorded choice falls back to stats.getBase().
                result[v] = choices[v][r] > 0 ? choices[v][r] : statsSource.getBase();
            }

            // Subtracting the chosen quantizer's rate gives the rate the previous row must have
            // reached: rate 13 with a chosen rate of 3 leads back to rate 10.
            r -= rates.getRates()[v][ArrayMath.decrementBounded(result[v])];
        }

        return result;
    }

    private void initFirstRow(int[][] ratesMatrix, int[][] distortMatrix, int[][] bounds) {
        for (int v = ArrayMath.decrementBounded(bounds[0][0]); v <= ArrayMath.decrementBounded(bounds[1][0]); v++)
            if ((ratesMatrix[0][v] <= maxTotal) && (distortMatrix[0][v] < costs[0][ratesMatrix[0][v]])) {
                costs[0][ratesMatrix[0][v]] = distortMatrix[0][v];
                choices[0][ratesMatrix[0][v]] = ArrayMath.incrementBounded(v, statsSource.getMaxQ());
            }
    }

    private int findBestEnd(RateMatrix rates, int rMax) {

        int rn = rMax;
        // Index of the last row.
        final int MAX_BLOCKS = SystemArray.wrap(choices, 1, true).getDimensionLength(0) - 1;
        // Scans end rates from the budget downward and returns the highest one with a recorded
        // last-row choice whose backtracked table stays within the budget; rate 0 is never
        // returned, and ending the scan without a match throws.
        while (rn > 0) {
            if (choices[MAX_BLOCKS][rn] > 0) {
                final int[] r = backtrack(rn, rates);

                if (r != null && ArrayMath.sumArray(rates.lookupRates(r)) <= maxTotal)
                    break;
            }

            rn--;
        }

        if (rn > 0)

            return rn;
        else
            throw new XmpParseException("Optimization fault - nothing was optimized");
    }
}
