package com.belvovio.viewer.internal.c.a.pd.internal.records;

/**
 * Resolutions and masks are signed shorts. A wider value must be narrowed before it is set: 0xF800
 * (63488) is stored as -2048. The palette starts as an empty buffer, never null.
 */
public class ExtendedInfoRecord extends PathNode {
    /// <summary>
    /// width of the image in pixels
    /// </summary>
    private int width;
    /// <summary>
    /// height of the image in pixels
    /// </summary>
    private int height;
    /// <summary>
    /// defines the BPP
    /// </summary>
    private short bitCount;
    /// <summary>
    /// number of planes in the image
    /// </summary>
    private short planes;
    /// <summary>
    /// horizontal resolution in pixels per meter
    /// </summary>
    private short xResolution;
    /// <summary>
    /// vertical resolution in pixels per meter
    /// </summary>
    private short yResolution;
    /// <summary>
    /// red color mask
    /// </summary>
    private short redMask;
    /// <summary>
    /// green color mask
    /// </summary>
    private short greenMask;
    /// <summary>
    /// blue color mask
    /// </summary>
    private short blueMask;
    /// <summary>
    /// alpha mask.
    /// </summary>
    private short alphaMask;
    /// <summary>
    /// array of one or more elements that specifies colors in the image
    /// </summary>
    private BinaryBuffer palette;

    /// <summary>
    /// width of the image in pixels.
    /// </summary>
    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    /// <summary>
    /// height of the image in pixels
    /// </summary>
    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    /// <summary>
    /// defines the BPP
    /// </summary>
    public short getBitCount() {
        // The value is signed, so any bit pattern above 32767 reads back negative.
        return this.bitCount;
    }

    public void setBitCount(short value) {
        this.bitCount = value;
    }

    /// <summary>
    /// number of planes in the image
    /// </summary>
    public short getPlanes() {
        return this.planes;
    }

    public void setPlanes(short value) {
        this.planes = value;
    }

    /// <summary>
    /// horizontal resolution in pixels per meter
    /// </summary>
    public short getXResolution() {
        return this.xResolution;
    }

    public void setXResolution(short value) {
        this.xResolution = value;
    }

    /// <summary>
    /// vertical resolution in pixels per meter
    /// </summary>
    public short getYResolution() {
        return this.yResolution;
    }

    public void setYResolution(short value) {
        this.yResolution = value;
    }

    /// <summary>
    /// red color mask
    /// </summary>
    public short getRedMask() {
        return this.redMask;
    }

    /**
     * Stores the 16 bits as given. A caller comparing against an unsigned mask must first widen
     * with value & 0xFFFF.
     */
    public void setRedMask(short value) {
        this.redMask = value;
    }

    /// <summary>
    /// green color mask
    /// </summary>
    public short getGreenMask() {
        return this.greenMask;
    }

    public void setGreenMask(short value) {
        this.greenMask = value;
    }

    /// <summary>
    /// blue color mask
    /// </summary>
    public short getBlueMask() {
        return this.blueMask;
    }

    public void setBlueMask(short value) {
        this.blueMask = value;
    }

    /// <summary>
    /// alpha mask.
    /// </summary>
    public short getAlphaMask() {
        return this.alphaMask;
    }

    public void setAlphaMask(short value) {
        this.alphaMask = value;
    }

    /// <summary>
    /// array of one or more elements that specifies colors in the image
    /// </summary>
    public BinaryBuffer getPalette() {
        // Returns the buffer itself and does not copy it. Writes to it change this record's
        // palette.
        return this.palette;
    }

    public void setPalette(BinaryBuffer value) {
        this.palette = value;
    }

    public ExtendedInfoRecord() {
        // Set here so getPalette never returns null until someone calls setPalette(null).
        this.palette = new BinaryBuffer();
    }
}
