/*
 * Holds one BlockStatistics per image component and feeds it sample blocks through the loadValues
 * overloads, which create a component's statistics on its first block. Block width and height are
 * plain values that the table builder sets later. isComplete uses the width as the sample count
 * that every position must have reached.
 */
package com.belvovio.viewer.internal.codec.quantization;

import com.belvovio.viewer.internal.codec.imaging.ps.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public class ComponentStatistics
{
    /**
     * Indexed by component number; an entry stays null until that component's first loadValues
     * call, and getComponent returns null for it until then.
     */
    private final BlockStatistics[] blocks;
    private int blockWidth;
    private int blockHeight;
    private int pixelsPerBlock;
    private final int componentCount;

    public ComponentStatistics(int pixelsPerBlock, int componentCount)
    {
        this.blocks = new BlockStatistics[componentCount];
        this.setPixelsPerBlock(pixelsPerBlock);
        this.componentCount = componentCount;
    }

    public int getBlockWidth()
    {
        return blockWidth;
    }

    public void setBlockWidth(int value)
    {
        blockWidth = value;
    }

    public int getBlockHeight()
    {
        return blockHeight;
    }

    public void setBlockHeight(int value)
    {
        blockHeight = value;
    }

    public int getPixelsPerBlock()
    {
        return pixelsPerBlock;
    }

    private void setPixelsPerBlock(int value)
    {
        pixelsPerBlock = value;
    }

    public BlockStatistics getComponent(int componentIndex)
    {
        if (componentIndex >= blocks.length)
            throw new IndexOutOfRangeException(
                    StringFormatter.format("Component index {0} exceeeds range", new Object[]{componentIndex}));
        return blocks[componentIndex];
    }

    public void loadValues(int componentNumber, int[] values)
    {
        if (blocks[componentNumber] == null)
            blocks[componentNumber] = new BlockStatistics(pixelsPerBlock, componentNumber);

        // Reads the first pixelsPerBlock entries, so values must be at least that long; position i
        // receives values[i].
        for (int i = 0; i < pixelsPerBlock; i++)
            blocks[componentNumber].addValue(values[i], i);
    }

    public void loadValues(int componentNumber, double[] values)
    {
        if (blocks[componentNumber] == null)
            blocks[componentNumber] = new BlockStatistics(pixelsPerBlock, componentNumber);

        for (int i = 0; i < pixelsPerBlock; i++)
            blocks[componentNumber].addValue(values[i], i);
    }

    public void loadValues(int componentNumber, double[][] values)
    {
        if (blocks[componentNumber] == null)
            blocks[componentNumber] = new BlockStatistics(pixelsPerBlock, componentNumber);
        // k numbers positions column by column: in an 8x8 array, values[1][0] becomes position 1
        // and values[0][1] becomes position 8. More cells than pixelsPerBlock make addValue throw.
        int k = 0;
        for (int j = 0; j < values[0].length; j++)
        {
            for (int i = 0; i < values.length; i++)
                blocks[componentNumber].addValue(values[i][j], k++);
        }
    }

    public boolean isComplete()
    {
        for (int i = 0; i < componentCount; i++)
        {
            // Every component must be loaded before this runs, and the block width must already be
            // set, since it starts at 0.
            if (!blocks[i].isCountEqualTo(blockWidth))
                return false;
        }

        return true;
    }
}
