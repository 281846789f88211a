/*
 * Holds one BlockStatistics per component, each created when that component first receives
 * samples. It also keeps the sample and level counts that RateDistortionQuantizer sets before
 * building its matrices.
 */
package com.belvovio.viewer.internal.c.a.cd.g.quantization;

import com.belvovio.viewer.internal.exceptions2.IndexOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class ComponentStatistics {
    private final int componentCount;
    private final BlockStatistics[] blocks;
    private int sampleCount;
    private int levelCount;
    private int blockSize;

    public ComponentStatistics( int blockSize, int componentCount ){
        this.blocks = new BlockStatistics[componentCount];
        this.blockSize = blockSize;
        this.componentCount = componentCount;
    }

    public int getSampleCount(){
        return sampleCount;
    }
    public void setSampleCount( int value ){
        sampleCount = value;
    }

    public int getLevelCount(){
        return levelCount;
    }
    public void setLevelCount( int value ){
        levelCount = value;
    }

    public int getBlockSize(){ return blockSize; }

    /**
     * Returns null for a component that has had no samples added yet.
     */
    public BlockStatistics getBlock(int componentIndex){
        if ( componentIndex >= blocks.length )
            throw new IndexOutOfRangeException2(
                    Strings.format("Component index {0} exceeeds range", new Object[]{componentIndex}));

        return blocks[componentIndex];
    }

    /**
     * Each call adds one value to each of the component's first blockSize pixels. samples
     * therefore needs at least blockSize entries, and the number of calls becomes the per-pixel
     * sample count.
     */
    public void addSamples( int componentIndex, double[] samples )
    {
        if ( blocks[componentIndex] == null )
            blocks[componentIndex] = new BlockStatistics(blockSize, componentIndex);

        for ( int pixelIndex = 0; pixelIndex < blockSize; ++pixelIndex){
            blocks[componentIndex].addValue(samples[pixelIndex], pixelIndex);
        }
    }

}
