/*
 * Picks one quantization level per row so that total distortion is lowest while the summed rate
 * stays within maxSum, by dynamic programming over rows and accumulated rate. costs[row][price]
 * holds the lowest distortion found for rows 0 through row at exactly that total rate, and choices
 * holds the level chosen for that row at that price. optimize fills both tables, findBestTerminal
 * picks a final price, and traceBack walks the rows backward, subtracting each chosen level's
 * rate. The tables are never reset, so an instance serves one optimize call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.quantization;

import com.belvovio.viewer.internal.shaded.lib.pdf.internal.codecoptions.CodecOptions;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.errors.CalculationException;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.numerics.IndexMath;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.numerics.MatrixUtils;

/**
 * The rate distortion optimizer
 */
public class RdOptimizer {
    /**
     * Marks a price that no combination of earlier rows has reached yet.
     */
    private static final int INFINITY = Integer.MAX_VALUE;
    private final int componentCount;
    private final int maxSum;

    private final CodecOptions settings;

    private final int[][] costs;
    private final int[][] choices;

    public RdOptimizer(int componentCount, int maxSum, CodecOptions settings) {
        this.componentCount = componentCount;
        this.maxSum = maxSum;

        this.costs = new int[componentCount][];
        for (int i = 0; i < componentCount; i++) {
            this.costs[i] = new int[maxSum + 1];
        }

        MatrixUtils.fill(this.costs, INFINITY);

        this.choices = new int[componentCount][];
        for (int i = 0; i < componentCount; i++) {
            this.choices[i] = new int[maxSum + 1];
        }

        this.settings = settings;
    }

    public int optimize(RatesMatrix rMatrix, DistortionMatrix dMatrix, int[][] ranges) {
        int[][] rates = rMatrix.getRates();
        int[][] distortions = dMatrix.getDistortions();

        initializeFirstRow(rates, distortions, ranges);

        int maxPrice = this.maxSum;
        int rowCount = distortions.length;

        int levelCount = this.settings.getLevels();
        int[] levelMapping = new int[levelCount];

        for (int i = 0; i < levelCount; i++) {
            levelMapping[i] = IndexMath.levelOf(i, levelCount);
        }

        for (int row = 1; row < rowCount; row++) {
            int min = IndexMath.indexOf(ranges[0][row]);
            int max = IndexMath.indexOf(ranges[1][row]);

            for (int prevPrice = 0; prevPrice <= maxPrice; prevPrice++) {
                if (this.costs[row - 1][prevPrice] == INFINITY) {
                    continue;
                }

                // Each step in the row's range extends the cheapest path at prevPrice. With
                // prevPrice 10, cost 50, rate 3 and distortion 7, the candidate is cost 57 at
                // price 13, kept only if lower than what price 13 already holds.
                for (int thisStep = min; thisStep <= max; thisStep++) {
                    int thisPrice = prevPrice + rates[row][thisStep];
                    if (thisPrice > maxPrice) {
                        continue;
                    }

                    int currentCost = distortions[row][thisStep] + this.costs[row - 1][prevPrice];
                    if (currentCost < this.costs[row][thisPrice]) {
                        this.costs[row][thisPrice] = currentCost;
                        this.choices[row][thisPrice] = levelMapping[thisStep];
                    }
                }
            }
        }

        return findBestTerminal(rMatrix, maxPrice);
    }

    /**
     * A negative start returns null. A recorded choice of zero or less falls back to the
     * configured minimum value, whose rate is still subtracted.
     */
    public int[] traceBack(int startingPrice, RatesMatrix rMatrix) {
        if (startingPrice < 0) {
            return null;
        }

        int[] result = new int[this.componentCount];
        int currentPrice = startingPrice;

        for (int row = this.componentCount - 1; row >= 0; row--) {
            if (currentPrice >= 0 && currentPrice <= this.maxSum) {
                result[row] = this.choices[row][currentPrice] > 0
                        ? this.choices[row][currentPrice]
                        : this.settings.getMinValue();
            }

            currentPrice -= rMatrix.getRates()[row][IndexMath.indexOf(result[row])];
        }

        return result;
    }

    /**
     * Row 0 has no predecessor, so each level in its range seeds the price equal to its own rate;
     * when two levels share a rate, the lower distortion is kept.
     */
    private void initializeFirstRow(int[][] rates, int[][] distortions, int[][] ranges) {
        int rowZeroLowerBound = IndexMath.indexOf(ranges[0][0]);
        int rowZeroUpperBound = IndexMath.indexOf(ranges[1][0]);

        for (int tableIndex = rowZeroLowerBound; tableIndex <= rowZeroUpperBound; tableIndex++) {
            if (rates[0][tableIndex] <= this.maxSum
                    && distortions[0][tableIndex] < this.costs[0][rates[0][tableIndex]]) {
                this.costs[0][rates[0][tableIndex]] = distortions[0][tableIndex];
                this.choices[0][rates[0][tableIndex]] = IndexMath.levelOf(tableIndex, this.settings.getLevels());
            }
        }
    }

    private int findBestTerminal(RatesMatrix rMatrix, int maxPrice) {
        int component = this.choices.length - 1;

        // Returns the highest price whose last row has a recorded choice and whose traced table
        // stays within maxSum; price 0 is never tried.
        for (int price = maxPrice; price > 0; price--) {
            if (this.choices[component][price] <= 0) {
                continue;
            }

            int[] table = traceBack(price, rMatrix);
            if (table != null && IndexMath.indexOf(rMatrix.totalRate(table)) <= this.maxSum) {
                return price;
            }
        }

        throw new CalculationException("Optimization fault - nothing was optimized");
    }
}
