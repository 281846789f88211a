/*
 * Plain holder of six int coding settings: levels, layers, code-block width and height,
 * progression order and flags, each with a getter and setter and each 0 until set. Nothing here
 * checks ranges or relations between them.
 */
package com.belvovio.viewer.internal.codec.frame;

public class CodingParams
{
    private int levels;
    private int layers;
    private int codeBlockWidth;
    private int codeBlockHeight;
    private int progressionOrder;
    /**
     * flags is stored as a whole int; no bit of it is tested in this class.
     */
    private int flags;

    public int getLevels()
    {
        return levels;
    }

    public void setLevels(int levels)
    {
        this.levels = levels;
    }

    public int getLayers()
    {
        return layers;
    }

    public void setLayers(int layers)
    {
        this.layers = layers;
    }

    public int getCodeBlockWidth()
    {
        return codeBlockWidth;
    }

    public void setCodeBlockWidth(int codeBlockWidth)
    {
        this.codeBlockWidth = codeBlockWidth;
    }

    public int getCodeBlockHeight()
    {
        return codeBlockHeight;
    }

    public void setCodeBlockHeight(int codeBlockHeight)
    {
        this.codeBlockHeight = codeBlockHeight;
    }

    public int getProgressionOrder()
    {
        return progressionOrder;
    }

    public void setProgressionOrder(int progressionOrder)
    {
        this.progressionOrder = progressionOrder;
    }

    public int getFlags()
    {
        return flags;
    }

    public void setFlags(int flags)
    {
        this.flags = flags;
    }
}
