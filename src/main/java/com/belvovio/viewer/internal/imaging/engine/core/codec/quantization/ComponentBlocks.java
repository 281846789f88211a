/*
 * Collects per-component statistics for blocks of coefficients. Each component index owns one
 * BlockStatistics, created on its first accumulate call and fed one sample per block position. The
 * quant and pixel count are plain settings that RdQuantizer fills in before reading the statistics
 * back through component.
 */
package com.belvovio.viewer.internal.imaging.engine.core.codec.quantization;

import com.belvovio.viewer.internal.imaging.engine.core.common.BigNumber;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ComponentBlocks 
{
	private final BlockStatistics[] components;

    public ComponentBlocks(int blockSize, int componentNumber) {
        components = new BlockStatistics[componentNumber];
        setBlockSize(blockSize);

        this.componentCount =  componentNumber;

    }

    private final int componentCount;

    private int quant;

    public final int getQuant() {
        return quant;
    }

    public final void setQuant(int value)
    {
        quant = value;
    }

    private int pixelCount;

    public final int getPixelCount() {
        return pixelCount;
    }

    public final void setPixelCount(int value) {
        pixelCount = value;
    }

    private int blockSize;

    public final int getBlockSize() {
        return blockSize;
    }

    private void setBlockSize(int value)
    {
        blockSize = value;
    }


    /**
     * Returns null for a component that never received a block; negative indices fail with the
     * array's own bounds exception rather than BigNumber.
     */
    public final BlockStatistics component(int i) {
        if (i >= components.length)
            throw new BigNumber(StringUtil.format("Component index {0} exceeeds range", i));

        return components[i];
    }

    public final void accumulate(int componentIndex, double[] data) {
        if (components[componentIndex] == null)
            components[componentIndex] = new BlockStatistics(getBlockSize(), componentIndex);

        // Only the first getBlockSize values of data are read, each tagged with its position i, so
        // a shorter array throws.
        for (int i = 0; i < getBlockSize(); i++) {
            components[componentIndex].addSample(data[i], i);
        }
    }
}
