/*
 * Viewport record with no getters: int extents, plus X and Y scale numerators and denominators as
 * shorts. Each field has its own setter, which stores the value without checks.
 */
package com.belvovio.viewer.internal.ext.lib.cad.core.metarecords;

/**
 * Represents a viewport record.
 */
public final class  ViewportRecord
        extends MetaRecord
{
    private  int extentX;
    private  int extentY;
    /**
     * Shorts hold -32768 to 32767, so callers must narrow larger scale values before setting them.
     */
    private  short scaleNumX;
    private  short scaleNumY;
    private  short scaleDenX;
    private  short scaleDenY;


    public void setExtentX(int value)
    {
        this.extentX = value;
    }

    public void setExtentY(int value)
    {
        this.extentY = value;
    }

    public void setScaleNumX(short value)
    {
        this.scaleNumX = value;
    }

    public void setScaleNumY(short value)
    {
        this.scaleNumY = value;
    }

    /**
     * Zero is accepted as a denominator, and nothing here divides by it.
     */
    public void setScaleDenX(short value)
    {
        this.scaleDenX = value;
    }

    public void setScaleDenY(short value)
    {
        this.scaleDenY = value;
    }


}
