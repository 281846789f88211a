package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;

/**
 * Implements an image tuner for the PNG image format.
 */
public class PngOptions2 extends ImageOptionsBase {
    
    /**
     * This is the same value as the RGBA case in validate(), which accepts it only with a bit
     * depth of 8.
     */
    public static final int RGBA_COLOR_TYPE = 6;
    
    /**
     * Compression Level.
     */
    private int compressionLevel;
    
    /**
     * Color type.
     */
    private int colorType = 2;
    
    /**
     * Filtering type.
     */
    private int filterType;
    
    /**
     * Interlaced flag.
     */
    private boolean interlaced;
    
    /**
     * Bits per pixel, bits in one pixel location for one sample.
     */
    private byte bitDepth;

    /**
     * Initializes a new instance of the {@link PngOptions2} class.
     */
    public PngOptions2() {
        // Color type keeps its field default of 2. With a bit depth of 8, these defaults pass
        // validate().
        this.filterType = 0;
        this.compressionLevel = 6;
        this.bitDepth = 8;
    }

    /**
     * Initializes a new instance of the {@link PngOptions2} class.
     *
     * @param source Source object.
     */
    public PngOptions2(PngOptions2 source) {
        // The palette is copied through setPalette. The XMP data is shared with the source by
        // reference.
        super(source);
        this.compressionLevel = source.compressionLevel;
        this.colorType = source.colorType;
        this.filterType = source.filterType;
        this.interlaced = source.interlaced;
        this.setPalette(source.getPalette());
        this.bitDepth = source.bitDepth;
        this.xmpData = source.xmpData;
    }

    @Override
    public XmpMetadata getXmpData() {
        return xmpData;
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    protected Object memberwiseClone() {
        return new PngOptions2(this);
    }

    @Override
    public void setXmpData(XmpMetadata xmpData) {
        this.xmpData = xmpData;
    }

    /**
     * Gets color type
     *
     * @return Color type.
     */
    public int getColorType() {
        return colorType;
    }

    /**
     * Sets color type
     *
     * @param value Color type.
     */
    public void setColorType(int value)
    {
        // No check is made here. Whether the color type fits the bit depth is checked only by
        // validate().
        this.colorType = value;
    }

    /**
     * Gets interlaced flag.
     *
     * @return Interlaced flag value.
     */
    public boolean isInterlaced() {
        return interlaced;
    }

    /**
     * Sets interlaced flag.
     *
     * @param value Interlaced flag.
     */
    public void setInterlaced(boolean value)
    {
        this.interlaced = value;
    }

    /**
     * Gets filtering type.
     *
     * @return filtering type.
     */
    public int getFilterType() {
        return filterType;
    }

    /**
     * Sets filtering type.
     *
     * @param value filtering type.
     */
    public void setFilterType(int value)
    {
        this.filterType = value;
    }

    /**
     * Gets compression level.
     *
     * @return compression level.
     */
    public int getCompressionLevel() {
        return compressionLevel;
    }

    /**
     * Sets compression level.
     *
     * @param value compression level.
     */
    public void setCompressionLevel(int value)
    {
        // The bounds are inclusive, so 0 and 9 are accepted. Any other value throws and leaves the
        // previous level in place.
        if (value <= 9 && value >= 0)
        {
            this.compressionLevel = value;
        }
        else
        {
            throw new ArgumentOutOfRangeException("value", "Compresion must be in 0-9 range.");
        }
    }

    /**
     * Gets bit depth.
     *
     * @return bit depth.
     */
    public byte getBitDepth() {
        return bitDepth;
    }

    /**
     * Sets bit depth.
     *
     * @param value bit depth.
     */
    public void setBitDepth(byte value)
    {
        // No check is made here. Which depths are allowed depends on the color type and is
        // enforced only by validate().
        this.bitDepth = value;
    }
    
    /**
     * Validates properties
     */
    public void validate()
    {
        // Each case allows only the bit depths named in its message. Masking with 0xFF reads the
        // byte as unsigned, so (byte)0x88 compares as 136, not -120.
        switch (this.colorType)
        {
            case 2:
                if ((this.bitDepth & 0xFF) != 8)
                {
                    throw new NotInitializedException("Bit depth of 8 bits are supported for RGB images.");
                }
            
            break;
            case 0:
            if (((this.bitDepth & 0xFF) != 1) && ((this.bitDepth & 0xFF) != 2) && ((this.bitDepth & 0xFF) != 4) && ((this.bitDepth & 0xFF) != 8))
                {
                    throw new NotInitializedException("Bit depth of 1, 2, 4 or 8 bits are supported for grayscale images.");
                }

                break;
            case 3:
                if (((this.bitDepth & 0xFF) != 1) && ((this.bitDepth & 0xFF) != 2) && ((this.bitDepth & 0xFF) != 4) && ((this.bitDepth & 0xFF) != 8))
                {
                    throw new NotInitializedException("Bit depth of 1, 2, 4 or 8 bits are supported for palette images.");
                }

                break;
            case 6:
                if ((this.bitDepth & 0xFF) != 8)
                {
                    throw new NotInitializedException("Bit depth of 8 bits are supported for RGBA images.");
                }

                break;
            case 4:
                if ((this.bitDepth & 0xFF) != 8)
                {
                    throw new NotInitializedException("Bit depth of 8 bits are supported for grayscale images with alpha channel.");
                }

                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }
}
