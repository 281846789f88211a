/*
 * Holds the coding settings that GolombLineDecoder reads through getters, and derives
 * per-component limits from two per-component byte arrays. Every field is a plain value set by a
 * caller. Only computeLimits combines them. It must run after componentCount, scale1, scale2 and
 * both planes are set, because it reads all of them and replaces firstLimits, secondLimits,
 * firstMax and secondMax. GolombLineDecoder uses getFirstLimits()[component] as the row end when
 * one component is decoded, and getScale1() as the row end when all components are decoded
 * together.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.viewer.internal.imaging.internal.jpeg.IntMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.JpegLsParameters;

public class CodingParams
{
    private int scale1;
    private int scale2;
    private int gain;
    private int bias;
    private int componentCount;
    private int mode;
    /**
     * When this is 2, GolombLineDecoder.reconstruct uses its first adaptive state, whatever the
     * gap between the two neighbours.
     */
    private int step;
    private JpegLsParameters table;
    private int offset = 0;
    private byte[] firstPlane;
    private byte[] secondPlane;
    private int[] firstLimits;
    private int[] secondLimits;
    /**
     * Stored as a signed byte, so a maximum above 127 reads back negative unless the caller masks
     * it with 0xff.
     */
    private byte firstMax;
    private byte secondMax;

    public int getScale1()
    {
        return scale1;
    }

    public void setScale1(int scale1)
    {
        this.scale1 = scale1;
    }

    public int getScale2()
    {
        return scale2;
    }

    public void setScale2(int scale2)
    {
        this.scale2 = scale2;
    }

    public int getGain()
    {
        return gain;
    }

    public void setGain(int gain)
    {
        this.gain = gain;
    }

    public int getBias()
    {
        return bias;
    }

    public void setBias(int bias)
    {
        this.bias = bias;
    }

    public int getComponentCount()
    {
        return componentCount;
    }

    public void setComponentCount(int componentCount)
    {
        this.componentCount = componentCount;
    }

    public int getMode()
    {
        return mode;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public int getStep()
    {
        return step;
    }

    public void setStep(int step)
    {
        this.step = step;
    }


    public JpegLsParameters getTable()
    {
        return table;
    }

    public void setTable(JpegLsParameters table)
    {
        this.table = table;
    }

    public int getOffset()
    {
        return offset;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public byte[] getFirstPlane()
    {
        return firstPlane;
    }

    public void setFirstPlane(byte[] firstPlane)
    {
        this.firstPlane = firstPlane;
    }

    public byte[] getSecondPlane()
    {
        return secondPlane;
    }

    public void setSecondPlane(byte[] secondPlane)
    {
        this.secondPlane = secondPlane;
    }

    public byte getFirstMax()
    {
        return firstMax;
    }

    public void setFirstMax(byte firstMax)
    {
        this.firstMax = firstMax;
    }

    public byte getSecondMax()
    {
        return secondMax;
    }

    public void setSecondMax(byte secondMax)
    {
        this.secondMax = secondMax;
    }

    public int[] getFirstLimits()
    {
        return firstLimits;
    }

    public void setFirstLimits(int[] firstLimits)
    {
        this.firstLimits = firstLimits;
    }

    public int[] getSecondLimits()
    {
        return secondLimits;
    }

    public void setSecondLimits(int[] secondLimits)
    {
        this.secondLimits = secondLimits;
    }

    /**
     * Finds the largest unsigned entry of each plane over the first componentCount entries. It
     * then scales each entry by its scale relative to that largest entry, rounding up. Both planes
     * need at least componentCount entries.
     */
    public void computeLimits()
    {
        int maxFirst = 0;
        int maxSecond = 0;

        for (int i = 0; i < this.componentCount; i++)
        {
            if ((this.getFirstPlane()[i] & 0xff) > maxFirst)
            {
                maxFirst = (this.getFirstPlane()[i] & 0xff);
            }

            if ((this.getSecondPlane()[i] & 0xff) > maxSecond)
            {
                maxSecond = (this.getSecondPlane()[i] & 0xff);
            }
        }

        this.firstMax = (byte) maxFirst;
        this.secondMax = (byte) maxSecond;

        // Compute the limits.
        this.firstLimits = new int[this.componentCount];
        this.secondLimits = new int[this.componentCount];

        for (int i = 0; i < this.componentCount; i++)
        {
            // For example, with scale1 640 and firstPlane entries 2, 1, 1, maxFirst is 2 and
            // firstLimits becomes 640, 320, 320. An entry of 1 against a maximum of 3 with a scale
            // of 100 gives ceil(33.3) = 34.
            this.getFirstLimits()[i] = IntMath.ceilDivide((this.getFirstPlane()[i] & 0xff) * this.scale1, maxFirst);
            this.getSecondLimits()[i] = IntMath.ceilDivide((this.getSecondPlane()[i] & 0xff) * this.scale2, maxSecond);
        }
    }
}
