/*
 * Chooses one quantization value per position so that the total discretized distortion is minimal
 * while the summed bit costs stay within a budget, using dynamic programming over positions and
 * consumed bits. minCost[p][b] holds the least distortion for positions 0..p using exactly b bits,
 * or Integer.MAX_VALUE when that state is unreachable. optimize fills minCost and bestChoice row
 * by row and returns the selected budget; backtrack then walks bestChoice from the last row to
 * recover the choices.
 */
package com.belvovio.viewer.internal.c.a.t.b.optimization;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.jpeg.ScaleParams;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpStreamException;
import com.belvovio.viewer.internal.jpeg.util.ArrayFiller;
import com.belvovio.viewer.internal.jpeg.util.IndexMath;

class TrellisOptimizer {
    private final int componentCount;
    private final int maxBudget;
    private final int[][] minCost;
    /**
     * Choice made at position p to reach exactly b bits, stored in its IndexMath.increment form; 0
     * means no choice.
     */
    private final int[][] bestChoice;
    private final ScaleParams quantizer;

    public TrellisOptimizer(int componentCount, int bitBudget, ScaleParams quantizer) {
        this.componentCount = componentCount;
        this.maxBudget = bitBudget;
        // Both tables have componentCount rows, so the distortion table's block count must not
        // exceed componentCount.
        this.minCost = new int[componentCount][];
        for (int i = 0; i < componentCount; ++i) {
            this.minCost[i] = new int[bitBudget + 1];
        }

        ArrayFiller.fill(this.minCost, Integer.MAX_VALUE);
        this.bestChoice = new int[componentCount][];
        for (int i = 0; i < componentCount; ++i) {
            this.bestChoice[i] = new int[bitBudget + 1];
        }

        this.quantizer = quantizer;
    }

    public final int optimize(BlockCostModel costModel, DistortionTable distTable, int[][] quantBounds) {
        int[][] bitCost = costModel.getBlockValues();
        int[][] discDist = distTable.discretize();
        this.initFirstRow(bitCost, discDist, quantBounds);

        int maxBits = this.maxBudget;
        int numBlocks = BaseArray.wrapJagged(discDist, 1, true).getDimLength(0);
        int delta = this.quantizer.getRows();
        // idxCache holds IndexMath.increment(q, rows) for every slot q below quantizer.getRows(),
        // the form stored in bestChoice.
        int[] idxCache = new int[delta];

        int pos;
        for (pos = 0; pos < delta; ++pos) {
            idxCache[pos] = IndexMath.increment(pos, delta);
        }

        // dynamic programming over positions: minimal distortion for each consumed bit count
        for (pos = 1; pos < numBlocks; ++pos) {
            // quantBounds[0] and quantBounds[1] give the lowest and highest quantization value
            // allowed at each position, both inclusive.
            int minQ = IndexMath.decrement(quantBounds[0][pos]);
            int maxQ = IndexMath.decrement(quantBounds[1][pos]);

            for (int consumedBits = 0; consumedBits <= maxBits; ++consumedBits) {
                // Only bit counts reached by the previous position are extended, so MAX_VALUE is
                // never added to.
                if (this.minCost[pos - 1][consumedBits] != Integer.MAX_VALUE) {
                    for (int q = minQ; q <= maxQ; ++q) {
                        int newBits = consumedBits + bitCost[pos][q];
                        if (newBits <= maxBits) {
                            int distortion = discDist[pos][q] + this.minCost[pos - 1][consumedBits];
                            // Strict less-than keeps the lowest q among equal distortions for the
                            // same bit count.
                            if (distortion < this.minCost[pos][newBits]) {
                                this.minCost[pos][newBits] = distortion;
                                this.bestChoice[pos][newBits] = idxCache[q];
                            }
                        }
                    }
                }
            }
        }

        return this.selectBudget(costModel, this.maxBudget);
    }

    /**
     * Walks from the last position down, reading the choice that reached the remaining budget and
     * subtracting its bit cost; a missing choice falls back to quantizer.getOrigin(). A negative
     * budget returns null.
     */
    public final int[] backtrack(int bitBudget, BlockCostModel costModel) {
        if (bitBudget < 0) {
            return null;
        } else {
            int[] result = new int[this.componentCount];
            int remaining = bitBudget;

            for (int pos = this.componentCount - 1; pos >= 0; --pos) {
                if (remaining >= 0 && remaining <= this.maxBudget) {
                    result[pos] = this.bestChoice[pos][remaining] > 0 ? this.bestChoice[pos][remaining] : this.quantizer.getOrigin();
                }

                remaining -= costModel.getBlockValues()[pos][IndexMath.decrement(result[pos])];
            }

            return result;
        }
    }

    /**
     * Seeds row 0: each allowed q whose bit cost fits the budget records its distortion at exactly
     * that bit count.
     */
    private void initFirstRow(int[][] bitCost, int[][] distortion, int[][] quantBounds) {
        int q = IndexMath.decrement(quantBounds[0][0]);

        for (int maxQ = IndexMath.decrement(quantBounds[1][0]); q <= maxQ; ++q) {
            if (bitCost[0][q] <= this.maxBudget && distortion[0][q] < this.minCost[0][bitCost[0][q]]) {
                this.minCost[0][bitCost[0][q]] = distortion[0][q];
                this.bestChoice[0][bitCost[0][q]] = IndexMath.increment(q, this.quantizer.getRows());
            }
        }

    }

    /**
     * Tries budgets from the maximum down to 1 and returns the first whose last row holds a choice
     * and whose backtracked path sums to at most the field maxBudget. For example, with a maximum
     * of 10 and a last row with no choice at 10 but one at 9 whose path costs 9, it returns 9. The
     * parameter shadows the field and is the value counted down.
     */
    private int selectBudget(BlockCostModel costModel, int maxBudget) {
        int numBlocks = BaseArray.wrapJagged(this.bestChoice, 1, true).getDimLength(0);

        for (int lastCol = numBlocks; maxBudget > 0; --maxBudget) {
            if (this.bestChoice[lastCol - 1][maxBudget] <= 0) {
                continue;
            }

            int[] path = this.backtrack(maxBudget, costModel);
            if (path == null) {
                continue;
            }

            int bestCost = IndexMath.sum(costModel.getValuesFor(path));
            if (bestCost <= this.maxBudget) {
                break;
            }
        }

        // Reaching 0 means no budget produced an acceptable path.
        if (maxBudget <= 0) {
            throw new XmpStreamException("Optimization fault - nothing was optimized");
        } else {
            return maxBudget;
        }
    }
}
