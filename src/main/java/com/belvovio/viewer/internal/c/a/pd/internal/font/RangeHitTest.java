/*
 * Tests whether a value falls within any bound pair of two arrays, each side widened by the
 * tolerance read from the shared RenderSettings instance; normalize returns its input unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class RangeHitTest implements Range {
    private double[] firstRanges;
    private double[] secondRanges;
    private double start;
    private double end;

    /**
     * Copies non-null arrays, so later edits to the caller's arrays have no effect here. contains
     * reads both lengths, so it needs both arrays non-null and of even length.
     */
    public RangeHitTest(double[] firstRanges, double[] secondRanges, double start, double end) {
        if (firstRanges != null) {
            this.firstRanges = (double[]) firstRanges.clone();
        }
        if (secondRanges != null) {
            this.secondRanges = (double[]) secondRanges.clone();
        }
        this.start = start;
        this.end = end;
    }

    /**
     * Returns the internal copy itself, so edits made through it change what contains tests.
     */
    public double[] getFirstRanges() {
        return this.firstRanges;
    }

    public double[] getSecondRanges() {
        return this.secondRanges;
    }

    public double getStart() {
        return this.start;
    }

    public double getEnd() {
        return this.end;
    }

    // Both arrays hold bound pairs; a value matches when it lies between a pair's bounds, widened by the tolerance.
    @Override
    public boolean contains(double d) {
        int i = 0;
        while (i < this.firstRanges.length) {
            int lowIndex = i;
            int highIndex = i + 1;
            // Pair given low-to-high. With tolerance 2 and pair [10, 20], d = 21 matches because
            // 21 >= 8 and 21 <= 22.
            if (d >= this.firstRanges[lowIndex] - RenderSettings.getInstance().getTolerance() && d <= this.firstRanges[highIndex] + RenderSettings.getInstance().getTolerance()) {
                return true;
            }
            // Pair given high-to-low. With pair [20, 10], d = 9 matches because 9 <= 22 and 9 >=
            // 8.
            if (d <= this.firstRanges[lowIndex] + RenderSettings.getInstance().getTolerance() && d >= this.firstRanges[highIndex] - RenderSettings.getInstance().getTolerance()) {
                return true;
            }
            i = highIndex + 1;
        }
        int j = 0;
        // The second array is checked only when no pair in the first matched.
        while (j < this.secondRanges.length) {
            int lowIndex = j;
            int highIndex = j + 1;
            if (d >= this.secondRanges[lowIndex] - RenderSettings.getInstance().getTolerance() && d <= this.secondRanges[highIndex] + RenderSettings.getInstance().getTolerance()) {
                return true;
            }
            if (d <= this.secondRanges[lowIndex] + RenderSettings.getInstance().getTolerance() && d >= this.secondRanges[highIndex] - RenderSettings.getInstance().getTolerance()) {
                return true;
            }
            j = highIndex + 1;
        }
        return false;
    }

    @Override
    public double normalize(double d) {
        return d;
    }
}
