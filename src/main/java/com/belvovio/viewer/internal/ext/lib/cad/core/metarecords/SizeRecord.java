package com.belvovio.viewer.internal.ext.lib.cad.core.metarecords;

/**
 * Defines a set of width and height dimensions.
 */
public final class  SizeRecord
        extends FileHeader
{
    /**
     * Defines the width component. (read/write)
     */
    private  int width;

    /**
     * Defines the height component. (read/write)
     */
    private int height;


    /**
     * Defines the width component. (read/write)
     */
    public int getWidth()
    {
        return this.width;
    }

    /**
     * Extends FileHeader, so an instance also carries the header fields and version. Width and
     * height are unchecked ints.
     */
    public void setWidth(int value)
    {
        this.width = value;
    }


    /**
     * Defines the height component. (read/write)
     */
    public int getHeight()
    {
        return this.height;
    }

    public void setHeight(int value)
    {
        this.height = value;
    }


}
