package com.belvovio.viewer.internal.ext.lib.cad.core.metarecords;

/**
 * Defines a point in three-dimensional space.
 */
public final class  PointRecord3D
        extends FileHeader
{
    /**
     * Defines the x-coordinate of this point. (read/write)
     */
    private  int posX;

    /**
     * Defines the y-coordinate of this point. (read/write)
     */
    private int posY;

    /**
     * Defines the z-coordinate of this point. (read/write)
     */
    private int posZ;


    /**
     * Defines the x-coordinate of this point. (read/write)
     */
    public int getPosX()
    {
        return this.posX;
    }

    /**
     * Extends FileHeader, so every point also carries the header fields. Its version is set to
     * 0x00010000 by the FileHeader constructor.
     */
    public void setPosX(int value)
    {
        this.posX = value;
    }


    /**
     * Defines the y-coordinate of this point. (read/write)
     */
    public int getPosY()
    {
        return this.posY;
    }

    public void setPosY(int value)
    {
        this.posY = value;
    }


    /**
     * Defines the z-coordinate of this point. (read/write)
     */
    public int getPosZ()
    {
        return this.posZ;
    }

    public void setPosZ(int value)
    {
        this.posZ = value;
    }


}
