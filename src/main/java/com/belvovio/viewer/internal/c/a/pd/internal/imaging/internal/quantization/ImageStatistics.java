/*
 * Keeps one BlockStatistics per image component, created by the first addSamples call for that
 * component, together with an expected per-pixel sample count and a scale that are set before
 * tables are built. Each addSamples overload adds one value per pixel position of a block.
 * isComplete then checks that every component received exactly sampleCount values at each
 * position.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.quantization;

import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public class ImageStatistics {
    private final BlockStatistics[] blocks;
    private final int blockSize;
    private final int componentCount;

    private int sampleCount;
    private int scale;


    public ImageStatistics(int blockSize, int componentCount) {
        this.blocks = new BlockStatistics[componentCount];
        this.blockSize = blockSize;
        this.componentCount = componentCount;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public int getScale() {
        return this.scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getBlockSize() {
        return this.blockSize;
    }

    /**
     * Returns null for a component that has not yet received samples.
     */
    public BlockStatistics getBlock(int component){
        if (component >= this.blocks.length){
            throw new IndexOutOfRangeException(StringUtils.format("Component index {0} exceeds range", new Object[]{component}));
        }

        return this.blocks[component];
    }

    public void addSamples(int component, int[] source)
    {
        if (this.blocks[component] == null) {
            this.blocks[component] = new BlockStatistics(this.blockSize, component);
        }

        // Reads only the first blockSize entries, so a longer source is accepted and its tail is
        // ignored.
        for (int i = 0; i < this.blockSize; ++i) {
            this.blocks[component].addValue(source[i], i);
        }
    }

    public void addSamples(int component, double[] source)
    {
        if (this.blocks[component] == null) {
            this.blocks[component] = new BlockStatistics(this.blockSize, component);
        }

        for (int i = 0; i < this.blockSize; ++i) {
            this.blocks[component].addValue(source[i], i);
        }
    }

    public void addSamples(int component, double[][] source) {
        if (this.blocks[component] == null) {
            this.blocks[component] = new BlockStatistics(this.blockSize, component);
        }

        // Positions run column by column: source[i][k] goes to position k * source.length + i, so
        // with 8 rows the entry in row 2, column 1 lands at position 10. The column count is taken
        // from row 0.
        for (int k = 0, m = 0; k < source[0].length; k++) {
            for (int i = 0; i < source.length; i++) {
                this.blocks[component].addValue(source[i][k], m);
                m++;
            }

        }
    }

    public boolean isComplete()
    {
        // Each component from 0 to componentCount - 1 must already have a block here.
        for (int component = 0; component < this.componentCount; ++component) {
            if (!this.blocks[component].hasSampleCount(this.sampleCount)) {
                return false;
            }
        }

        return true;
    }
}
