package com.belvovio.viewer.internal.png.stream;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BooleanUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.UInt32;
import com.belvovio.viewer.internal.drawing3.options.AllocatorFactory;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.ImageResolution;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;

/**
 * The PNG image settings
 */
public class PngOptions2
{
    /**
     * Both colour values are created here and the setters never replace them, so these fields are
     * never null.
     */
    private Color2 metadata = new Color2();
    private byte bitDepth;
    private int colorType;
    private boolean transparent;
    private long height;
    private double horizontalResolution; 
    private byte progressive; 
    private Palette palette; 
    /**
     * The compression level of png.
     */
    private int compressionLevel = 6; 
    /**
     * True only when resolution settings were supplied; when false both resolution fields stay at
     * their default of zero.
     */
    private boolean resolutionSet; 
    
    /**
     * If set to <c>true</c> image will be interlaced.
     */
    private boolean interlaced; 
    
    /**
     * The png filter type.
     */
    private int filterType; 
    
    private Color2 auxiliaryData = new Color2();
    private double verticalResolution;
    private long width; 
    private XmpMetadata xmpData;

    /**
     * The text description.
     */
    private String description = StringHelper.EMPTY; 

    /**
     * Initializes a new instance with default settings.
     */
    public PngOptions2()
    {
    }

    /**
     * Takes colour type, compression level, resolution, progressive flag, palette, filter type,
     * bit depth and XMP data from the source. Width, height, transparency, interlacing,
     * description and both colour values keep their defaults.
     */
    public PngOptions2(AllocatorFactory source)
    {
        colorType = source.getColorType();
        compressionLevel = source.getCompressionLevel();
        ImageResolution resolutionSettings = source.getResolutionSettings();
        resolutionSet = (resolutionSettings != null);
        if (resolutionSet)
        {
            verticalResolution = resolutionSettings.getVerticalResolution();
            horizontalResolution = resolutionSettings.getHorizontalResolution();
        }
        // Stored as 0 or 1 because the image header uses this value as its interlace method byte.
        progressive = (byte)(source.getProgressive() ? 1 : 0);
        palette = source.getPalette();
        filterType = source.getFilterType();
        bitDepth = source.getBitDepth();
        xmpData = source.getXmpData();
    }

    public XmpMetadata getXmpData()
    {
        return xmpData;
    }

    public void setXmpData(XmpMetadata xmpData)
    {
        this.xmpData = xmpData;
    }

    /**
     * Gets the metadata.
     * 
     * @return The metadata.
     */
    public Color2 getMetadata()
    {
        return this.metadata;
    }

    /**
     * The held instance is kept and passed to copyTo of the argument instead of storing the
     * argument. A null argument throws NullPointerException.
     */
    public void setMetadata(Color2 value)
    {
        value.copyTo(this.metadata);
    }
    

    /**
     * Gets the number of bits per sample or per palette index (not per pixel).
     * Allowed values depend on the color type.
     * 
     * @return The bit depth.
     */
    public byte getBitDepth()
    {
        return this.bitDepth;
    }
    
    public void setBitDepth(byte bitDepth)
    {
        this.bitDepth = bitDepth;
    }
    

    /**
     * Gets the color type.
     * 
     * @return The color type.
     */
    public int getColorType()
    {
        return colorType;
    }

    public void setColorType(int colorType)
    {
        this.colorType = colorType;
    }

    /**
     * Maps the PNG colour type to samples per pixel. Any other type throws, and equals and
     * hashCode call this method, so they throw for such options too.
     */
    public int getChannelCount()
    {
        switch (colorType)
        {
            case 0: return 1; // Grey
            case 2: return 3; // RGB
            case 3: return 1; // Paletted
            case 4: return 2; // Grey with alpha
            case 6: return 4; // RGB with alpha
        }

        throw new ArgumentOutOfRangeException();
    }
    
    
    public boolean isTransparent()
    {
        return transparent;
    }

    public void setTransparent(boolean transparent)
    {
        this.transparent = transparent;
    }
    
    /**
     * Gets the height of the image.
     * 
     * @return The height.
     */
    public long getHeight()
    {
        return this.height;
    }
    
    public void setHeight(long height)
    {
        this.height = height;
    }
    

    public double getHorizontalResolution()
    {
        return horizontalResolution;
    }

    public void setHorizontalResolution(double horizontalResolution)
    {
        this.horizontalResolution = horizontalResolution;
    }
    

    /**
     * 0=no, 1=yes
     * 
     * @return The progressive flag.
     */
    public byte getProgressive()
    {
        return this.progressive;
    }
    
    public void setProgressive(byte progressive)
    {
        this.progressive = progressive;
    }
    

    /**
     * Gets the palette of the image.
     * 
     * @return The palette.
     */
    public Palette getPalette()
    {
        return this.palette;
    }
    
    public void setPalette(Palette palette)
    {
        this.palette = palette;
    }
    
    
    public int getCompressionLevel()
    {
        return compressionLevel;
    }

    public void setCompressionLevel(int compressionLevel)
    {
        this.compressionLevel = compressionLevel;
    }
    
    
    public Color2 getAuxiliaryData()
    {
        return auxiliaryData;
    }

    public void setAuxiliaryData(Color2 value)
    {
        value.copyTo(auxiliaryData);
    }
    
    
    public double getVerticalResolution()
    {
        return verticalResolution;
    }

    public void setVerticalResolution(double verticalResolution)
    {
        this.verticalResolution = verticalResolution;
    }
    
    
    public long getWidth()
    {
        return width;
    }

    public void setWidth(long width)
    {
        this.width = width;
    }
    
    
    public boolean isResolutionSet()
    {
        return resolutionSet;
    }

    public void setResolutionSet(boolean resolutionSet)
    {
        this.resolutionSet = resolutionSet;
    }
    

    public boolean isInterlaced()
    {
        return interlaced;
    }

    public void setInterlaced(boolean interlaced)
    {
        this.interlaced = interlaced;
    }
    
    
    public int getFilterType()
    {
        return filterType;
    }

    public void setFilterType(int filterType)
    {
        this.filterType = filterType;
    }
    

    /**
     * Computes the row bytes.
     * 
     * @param sourceWidth Width of the source.
     * @return The number of bytes in a row.
     */
    public int computeRowBytes(int sourceWidth)
    {
        // Bits are rounded up to whole bytes, and the mask reads the byte depth as unsigned.
        // Example: 1-bit grey with width 10 gives (10 + 7) / 8 = 2. 16-bit RGB with alpha and
        // width 3 gives (16 * 4 * 3 + 7) / 8 = 24.
        return ((bitDepth & 0xff) * getChannelCount() * sourceWidth + 7) / 8;
    }

    /**
     * Gets the bytes per pixel.
     * 
     * @return The bytes per pixel.
     */
    public int getBytesPerPixel()
    {
        // Rounds down, so one-channel depths under 8 bits give 0. 8-bit RGB gives 3 and 16-bit RGB
        // with alpha gives 8.
        return ((bitDepth & 0xff) * getChannelCount()) >> 3;
    }
    
    
    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /** 
     Creates a new object that is a copy of the current instance.
     
     @return A new object that is a copy of this instance.
    */
    public Object copy()
    {
        // Metadata and auxiliary data get their own copies. The palette and XMP data are shared
        // with this instance.
        PngOptions2 copy = new PngOptions2();
        copy.metadata = this.metadata.copy();
        copy.bitDepth = this.bitDepth;
        copy.colorType = this.colorType;
        copy.compressionLevel = this.compressionLevel;
        copy.filterType = this.filterType;
        copy.transparent = this.transparent;
        copy.height = this.height;
        copy.horizontalResolution = this.horizontalResolution;
        copy.progressive = this.progressive;
        copy.palette = this.palette;
        copy.description = this.description;
        copy.auxiliaryData = this.auxiliaryData.copy();
        copy.verticalResolution = this.verticalResolution;
        copy.width = this.width;
        copy.resolutionSet = this.resolutionSet;
        copy.interlaced = this.interlaced;
        copy.xmpData = this.xmpData; 

        return copy;
    }

    /**
     Determines whether the specified object is equal to this object.
     
     @param obj The object to compare to.
     @return true when the specified object is equal to this object; otherwise, false.
    */
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof PngOptions2))
            return false;

        PngOptions2 other = (PngOptions2)obj;
        // Palette and XMP data are compared by reference, so two options holding equal but
        // separate palettes are not equal.
        return Color2.areEqual(this.metadata, other.metadata) && this.bitDepth == other.bitDepth
               && this.getChannelCount() == other.getChannelCount() && this.colorType == other.colorType
               && this.compressionLevel == other.compressionLevel && this.filterType == other.filterType
               && this.transparent == other.transparent && this.height == other.height
               && this.horizontalResolution == other.horizontalResolution && this.progressive == other.progressive
               && this.palette == other.palette && this.getBytesPerPixel() == other.getBytesPerPixel()
               && StringHelper.areEqual(this.description, other.description)
               && Color2.areEqual(this.auxiliaryData, other.auxiliaryData)
               && this.verticalResolution == other.verticalResolution && this.width == other.width
               && this.resolutionSet == other.resolutionSet && this.interlaced == other.interlaced
               && this.xmpData == other.xmpData;
    }

    /**
     Returns a hash code for this object.
     
     @return A 32-bit signed integer hash code.
    */
    @Override
    public int hashCode()
    {
        // Palette and XMP hashes are added only when present, consistent with the reference
        // comparison in equals.
        int hash = 13;
        hash = hash * 7 + this.metadata.hashCode();
        hash = hash * 7 + this.bitDepth;
        hash = hash * 7 + this.getChannelCount();
        hash = hash * 7 + this.colorType;
        hash = hash * 7 + this.compressionLevel;
        hash = hash * 7 + this.filterType;
        hash = hash * 7 + (this.transparent ? 1 : 0);
        hash = hash * 7 + (int)this.height;
        hash = hash * 7 + DoubleUtil.getHashCode(this.horizontalResolution);
        hash = hash * 7 + this.progressive;
        hash = hash * 7 + ((this.palette == null) ? 0 : this.palette.hashCode());
        hash = hash * 7 + this.getBytesPerPixel();
        hash = hash * 7 + this.description.hashCode();
        hash = hash * 7 + this.auxiliaryData.hashCode();
        hash = hash * 7 + DoubleUtil.getHashCode(this.verticalResolution);
        hash = hash * 7 + UInt32.Validate(this.width);
        hash = hash * 7 + BooleanUtils.getHashCode(this.resolutionSet);
        hash = hash * 7 + BooleanUtils.getHashCode(this.interlaced);
        hash = hash * 7 + ((this.xmpData == null) ? 0 : this.xmpData.hashCode()); 

        return hash;
    }
    
}
