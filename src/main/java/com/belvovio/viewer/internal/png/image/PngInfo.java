package com.belvovio.viewer.internal.png.image;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Resolution2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PngOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

/// <summary>Represents metadata extracted or set from/to the PNG Image file.</summary>
public class PngInfo
{
    /**
     * Returned by reference from getFilterBuffer, so changes made through it change this info;
     * writeFilterBufferTo fills a caller's buffer instead.
     */
    private Color2 filterBuffer = new Color2();
    private byte bitDepth;
    private int colorType;
    private boolean interlaced;
    private long length;
    private double horizontalResolution;
    private byte interlaceMethod;
    private Palette colorSpace;
    private Color2 chunkBuffer = new Color2();
    private double verticalResolution;
    private long dataSize;
    private boolean hasResolution;
    private boolean hasMetadata;
    private int flags;
    /**
     * Default for the no-argument constructor. Only the options constructor changes it, as there
     * is no setter.
     */
    private int compressionLevel = 6;
    private XmpMetadata palette;
    /**
     * Starts empty, not null. PngImage2.updateMetadata replaces an empty or null text with the
     * current time.
     */
    private String metadataText = Strings.EMPTY;

    /// <summary>Initializes a new instance of the <see cref="PngInfo"/> class.</summary>
    public PngInfo()
    {
    }

    /// <summary>Initializes a new instance of the <see cref="PngInfo"/> class.</summary>
    /// <param name="options">The options.</param>
    public PngInfo(PngOptions2 options)
    {
        this.colorType = options.getColorType();
        this.compressionLevel = options.getCompressionLevel();
        Resolution2 resolution = options.getResolution();
        // Without a resolution both resolution fields stay 0, and the false flag makes PngImage2
        // fall back to the base class values.
        this.hasResolution = resolution != null;
        if (this.hasResolution)
        {
            this.verticalResolution = resolution.getVerticalResolution();
            this.horizontalResolution = resolution.getHorizontalResolution();
        }

        // Kept as the PNG byte, 1 for interlaced and 0 otherwise. The separate interlaced field is
        // not set here.
        this.interlaceMethod = (byte) (options.isInterlaced() ? 1 : 0);
        this.colorSpace = options.getColorSpace();
        // flags holds the filter type from the options; getFlags is its only reader here.
        this.flags = options.getFilterType();
        this.bitDepth = options.getBitDepth();
        this.palette = options.getPalette();
    }

    /// <summary>Gets the palette of PNG image.</summary>
    /// <value>The palette.</value>
    public XmpMetadata getPalette()
    {
        return palette;
    }

    /// <summary>Sets the palette of PNG image.</summary>
    /// <value>The palette.</value>
    public void setPalette(XmpMetadata palette)
    {
        this.palette = palette;
    }

    public Color2 getFilterBuffer()
    {
        return filterBuffer;
    }

    public void writeFilterBufferTo(Color2 buffer)
    {
        buffer.copyFrom(this.filterBuffer);
    }

    public byte getBitDepth()
    {
        return bitDepth;
    }

    public void setBitDepth(byte bitDepth)
    {
        this.bitDepth = bitDepth;
    }

    public int getColorType()
    {
        return colorType;
    }

    public void setColorType(int colorType)
    {
        this.colorType = colorType;
    }

    /// <summary>Gets the channel count.</summary>
    /// <value>The channel count.</value>
    /// <exception cref="ArgumentOutOfRangeException2"></exception>
    public int getChannelCount()
    {
        // PNG color types: 0 grayscale, 2 truecolor, 3 palette index, 4 grayscale with alpha, 6
        // truecolor with alpha. Any other value throws, and so do getRowBytes and
        // getBytesPerPixel.
        switch (this.colorType)
        {
            case 0:
                return 1;
            case 2:
                return 3;
            case 6:
                return 4;
            case 3:
                return 1;
            case 4:
                return 2;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    /// <summary>Gets a value indicating whether this instance is interlaced.</summary>
    /// <value>
    ///     <c>true</c> if this instance is interlaced; otherwise, <c>false</c>.
    /// </value>
    public boolean isInterlaced()
    {
        return interlaced;
    }

    /// <summary>Sets a value indicating whether this instance is interlaced.</summary>
    /// <value>
    ///     <c>true</c> if this instance is interlaced; otherwise, <c>false</c>.
    /// </value>
    public void setInterlaced(boolean value)
    {
        this.interlaced = value;
    }

    /**
     * PngImage2 keeps the image height in length and the width in dataSize.
     */
    public long getLength()
    {
        return length;
    }

    public void setLength(long length)
    {
        this.length = length;
    }

    public double getHorizontalResolution()
    {
        return horizontalResolution;
    }

    public void setHorizontalResolution(double horizontalResolution)
    {
        this.horizontalResolution = horizontalResolution;
    }

    public byte getInterlaceMethod()
    {
        return interlaceMethod;
    }

    public void setInterlaceMethod(byte interlaceMethod)
    {
        this.interlaceMethod = interlaceMethod;
    }

    public Palette getColorSpace()
    {
        return colorSpace;
    }

    public void setColorSpace(Palette colorSpace)
    {
        this.colorSpace = colorSpace;
    }

    /**
     * Returned by reference, like the filter buffer; writeChunkBufferTo fills a caller's buffer
     * instead.
     */
    public Color2 getChunkBuffer()
    {
        return chunkBuffer;
    }

    public void writeChunkBufferTo(Color2 buffer)
    {
        buffer.copyFrom(this.chunkBuffer);
    }

    public double getVerticalResolution()
    {
        return verticalResolution;
    }

    public void setVerticalResolution(double verticalResolution)
    {
        this.verticalResolution = verticalResolution;
    }

    public long getDataSize()
    {
        return dataSize;
    }

    public void setDataSize(long dataSize)
    {
        this.dataSize = dataSize;
    }

    /// <summary>Gets a value indicating whether resolution is specified for PNG image.</summary>
    /// <value>
    ///     <c>true</c> if resolution is specified; otherwise, <c>false</c>.
    /// </value>
    public boolean hasResolution()
    {
        return hasResolution;
    }

    /// <summary>Sets a value indicating whether resolution is specified for PNG image.</summary>
    /// <value>
    ///     <c>true</c> if resolution is specified; otherwise, <c>false</c>.
    /// </value>
    public void setHasResolution(boolean value)
    {
        this.hasResolution = value;
    }

    /// <summary>Gets a value indicating whether PNG has metadata.</summary>
    /// <value>
    ///     <c>true</c> if this instance has metadata; otherwise, <c>false</c>.
    /// </value>
    public boolean hasMetadata()
    {
        return hasMetadata;
    }

    /// <summary>Sets a value indicating whether PNG has metadata.</summary>
    /// <value>
    ///     <c>true</c> if this instance has metadata; otherwise, <c>false</c>.
    /// </value>
    public void setHasMetadata(boolean value)
    {
        this.hasMetadata = value;
    }

    public int getFlags()
    {
        return flags;
    }

    public int getRowBytes(int width)
    {
        // Bits per row rounded up to whole bytes; the mask reads the bit depth as unsigned.
        // Example: depth 1, one channel, width 10 gives (10 + 7) / 8 = 2; depth 8, three channels,
        // width 5 gives 15.
        return ((bitDepth & 0xFF) * getChannelCount() * width + 7) / 8;
    }

    public int getBytesPerPixel()
    {
        // Rounds down, so depths below 8 with one channel give 0. Example: depth 16 with four
        // channels gives 64 >> 3 = 8.
        return ((bitDepth & 0xFF) * getChannelCount()) >> 3;
    }

    public String getMetadataText()
    {
        return metadataText;
    }

    public void setMetadataText(String metadataText)
    {
        this.metadataText = metadataText;
    }

    public int getCompressionLevel()
    {
        return compressionLevel;
    }
}
