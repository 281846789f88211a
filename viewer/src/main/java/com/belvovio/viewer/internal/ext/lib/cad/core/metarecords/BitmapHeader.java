package com.belvovio.viewer.internal.ext.lib.cad.core.metarecords;

/**
 * Defines metafile bitmap dimensions and resolution descriptor.
 */
public final class  BitmapHeader
        extends MetaRecord
{
    /**
     * Defines version number of structure (read/write)
     */
    private  short version;

    /**
     * Defines width of bitmap (read/write)
     */
    private  int width;

    /**
     * Defines bitmap height (read/write)
     */
    private  int height;

    /**
     * Defines number of planes (read/write)
     */
    private  short planes;

    /**
     * Defines number of bits per pixel (read/write)
     */
    private  short bitCount;

    /**
     * Defines compression of bitmap data (read/write)
     */
    private  short compression;

    /**
     * Defines image size in bytes (read/write)
     */
    private  short imageSize;

    /**
     * Defines resolution on X-axis in pixels per meter (read/write)
     */
    private  short xPelsPerMeter;

    /**
     * Defines resolution on Y-axis in pixels per meter (read/write)
     */
    private  short yPelsPerMeter;

    /**
     * Defines color count in bitmap (read/write)
     */
    private  short colorsUsed;

    /**
     * Defines important color count in bitmap (read/write)
     */
    private  short colorsImportant;

    /**
     * Defines reserved value (read/write)
     */
    private  short reserved;


    /**
     * Defines version number of structure (read/write)
     */
    public short getVersion()
    {
        // Nothing in this class validates its values. Apart from width and height, every field is
        // a signed 16-bit short.
        return this.version;
    }

    public void setVersion(short value)
    {
        this.version = value;
    }


    /**
     * Defines width of bitmap (read/write)
     */
    public int getWidth()
    {
        return this.width;
    }

    public void setWidth(int value)
    {
        this.width = value;
    }


    /**
     * Defines bitmap height (read/write)
     */
    public int getHeight()
    {
        return this.height;
    }

    public void setHeight(int value)
    {
        this.height = value;
    }


    /**
     * Defines number of planes (read/write)
     */
    public short getPlanes()
    {
        return this.planes;
    }

    public void setPlanes(short value)
    {
        this.planes = value;
    }


    /**
     * Defines number of bits per pixel (read/write)
     */
    public short getBitCount()
    {
        return this.bitCount;
    }

    public void setBitCount(short value)
    {
        this.bitCount = value;
    }


    /**
     * Defines compression of bitmap data (read/write)
     */
    public short getCompression()
    {
        return this.compression;
    }

    public void setCompression(short value)
    {
        this.compression = value;
    }


    /**
     * Defines image size in bytes (read/write)
     */
    public short getImageSize()
    {
        return this.imageSize;
    }

    /**
     * The image size, resolutions and color counts are signed shorts, so a value above 32767 reads
     * back negative. For example, 40000 stored as a short becomes -25536.
     */
    public void setImageSize(short value)
    {
        this.imageSize = value;
    }


    /**
     * Defines resolution on X-axis in pixels per meter (read/write)
     */
    public short getXPelsPerMeter()
    {
        return this.xPelsPerMeter;
    }

    public void setXPelsPerMeter(short value)
    {
        this.xPelsPerMeter = value;
    }


    /**
     * Defines resolution on Y-axis in pixels per meter (read/write)
     */
    public short getYPelsPerMeter()
    {
        return this.yPelsPerMeter;
    }

    public void setYPelsPerMeter(short value)
    {
        this.yPelsPerMeter = value;
    }


    /**
     * Defines color count in bitmap (read/write)
     */
    public short getColorsUsed()
    {
        return this.colorsUsed;
    }

    public void setColorsUsed(short value)
    {
        this.colorsUsed = value;
    }


    /**
     * Defines important color count in bitmap (read/write)
     */
    public short getColorsImportant()
    {
        return this.colorsImportant;
    }

    public void setColorsImportant(short value)
    {
        this.colorsImportant = value;
    }


    /**
     * Defines reserved value (read/write)
     */
    public short getReserved()
    {
        return this.reserved;
    }

    public void setReserved(short value)
    {
        this.reserved = value;
    }


}
