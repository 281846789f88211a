package com.belvovio.viewer.internal.c.a.a.c.blockstats;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.exceptions.IndexOutOfRangeException2;

/**
 Component set of blocks
 */
class ComponentSet {
    /**
     Number of components
     */
    private final int componentCount;
    /**
     * Blocks are created by addPixels, so an entry stays null until its component receives pixels.
     */
    private final Block[] components;
    /**
     Quantization factor
     */
    private int quantLevel;
    private int maxDistortion;
    private int pixelCount;


    /**
     Quantization index for current scale
     */
    public final int getQuantLevel() {
        return quantLevel;
    }

    public final void setQuantLevel(int value) {
        quantLevel = value;
    }

    /**
     Maximum quantization value
     */
    public final int getMaxDistortion() {
        return maxDistortion;
    }

    public final void setMaxDistortion(int value) {
        maxDistortion = value;
    }

    /**
     Pixels count in block
     */
    public final int getPixelCount() {
        return pixelCount;
    }

    private void setPixelCount(int value) {
        pixelCount = value;
    }

    /**
     Create component set

     @param pixel Pixels count in block
     @param comps Components count
     */
    public ComponentSet(int pixel, int comps) {
        components = new Block[comps];
        setPixelCount(pixel);
        componentCount = comps;
    }

    /**
     Get component block by index

     @param componentNumber Component number
     @return Block statistics object
     */
    public final Block getComponent(int componentNumber) {
        // A component that has received no pixels yet comes back as null. A negative number fails
        // on the array access itself.
        if (componentNumber >= components.length) {
            throw new IndexOutOfRangeException2(StringUtils.format("Component index {0} exceeeds range", new Object[]{componentNumber}));
        }

        return components[componentNumber];
    }

    /**
     Add next color component sample value for block by number

     @param componentNumber Component number
     @param values          Encoded values for each pixel
     */
    public final void addPixels(int componentNumber, double[] values) {
        if (components[componentNumber] == null) {
            // The block stores componentNumber as its size.
            components[componentNumber] = new Block(getPixelCount(), componentNumber);
        }

        // values must hold at least pixelCount entries; any beyond that are ignored.
        for (int pixel = 0; pixel < getPixelCount(); pixel++) {
            components[componentNumber].addSample(values[pixel], pixel);
        }
    }
}
