package com.belvovio.viewer.internal.ext.lib.cad.core.metarecords;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;

/**
 * Represents a record holding three counts.
 */
public final class  CountRecord
        extends MetaRecord
{
    /**
     * Three independent int counts. No relation between them is enforced.
     */
    private  int countA;

    private int countB;

    private int countC;


    public int getCountA()
    {
        return this.countA;
    }

    public void setCountA(int value)
    {
        this.countA = value;
    }


    public int getCountB()
    {
        return this.countB;
    }

    public void setCountB(int value)
    {
        this.countB = value;
    }


    public int getCountC()
    {
        return this.countC;
    }

    public void setCountC(int value)
    {
        this.countC = value;
    }


    /**
     * Returns a copy of this instance.
     */
    @Override
    public CopyableObject copy()
    {
        // Fields are value types. No additional processing required.
        return super.copy();
    }
}
