package com.belvovio.viewer.internal.ext.lib.cad.core.metarecords;

/**
 * Represents an origin record.
 */
public final class  OriginRecord
        extends MetaRecord
{
    /**
     * Defines the X coordinate of the origin (read/write)
     */
    private  int originX;

    /**
     * Defines the Y coordinate of the origin (read/write)
     */
    private int originY;


    /**
     * Plain read/write storage. The fields start at 0 and accept any int without checks.
     */
    public int getOriginX()
    {
        return this.originX;
    }

    public void setOriginX(int value)
    {
        this.originX = value;
    }


    /**
     * Defines the Y coordinate of the origin (read/write)
     */
    public int getOriginY()
    {
        return this.originY;
    }

    public void setOriginY(int value)
    {
        this.originY = value;
    }


}
