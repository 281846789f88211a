/*
 * Groups one BlockStatistics per component, creating each block on the first sample for its index,
 * and carries the value and bucket counts the table builder reads while computing rates and
 * distortions. The pixel count fixes both the block size and how many coefficients addSample takes
 * from each sample.
 */
package com.belvovio.viewer.internal.c.a.t.b.optimization;

import com.belvovio.viewer.internal.components.imaging.engine.core.helpers.StringHelper;
import com.belvovio.viewer.internal.components.imaging.engine.system.IndexOutOfRangeException2;

/**
 * Statistics for all scaled components
 */
class ComponentStatistics {
    private final BlockStatistics[] blocks;
    private final int componentCount;
    private int valueCount;
    private int bucketCount;
    private int pixelCount;

    public ComponentStatistics(int pixelCount, int componentCount) {
        blocks = new BlockStatistics[componentCount];
        setPixelCount(pixelCount);
        this.componentCount = componentCount;
    }

    public final int getValueCount() {
        return valueCount;
    }

    public final void setValueCount(int value) {
        valueCount = value;
    }

    public final int getBucketCount() {
        return bucketCount;
    }

    public final void setBucketCount(int value) {
        bucketCount = value;
    }

    public final int getPixelCount() {
        return pixelCount;
    }

    private void setPixelCount(int value) {
        pixelCount = value;
    }

    /**
     * Returns null for a component that has had no samples yet; an index at or past the array
     * length raises IndexOutOfRangeException2.
     */
    public final BlockStatistics getBlock(int i) {
        if (i >= blocks.length) {
            throw new IndexOutOfRangeException2(StringHelper.format("Component index {0} exceeeds range", new Object[]{i}));
        }

        return blocks[i];
    }

    /**
     * Reads only the first getPixelCount() entries of coeffs, so the array must be at least that
     * long; each call adds one value to every pixel's histogram.
     */
    public final void addSample(int i, double[] coeffs) {
        if (blocks[i] == null) {
            blocks[i] = new BlockStatistics(getPixelCount(), i);
        }

        for (int k = 0; k < getPixelCount(); k++) {
            blocks[i].addValue(coeffs[k], k);
        }
    }
}
