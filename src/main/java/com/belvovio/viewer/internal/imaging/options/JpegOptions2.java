/*
 * Holds JPEG encoding settings as plain fields with getters and setters. Quality is the only
 * validated setting: setQuality accepts 1 to 100 and derives scaleFactor from it straight away, so
 * the two stay in step. The default constructor sets quality 75, which gives scale factor 50. The
 * copy constructor copies most settings from another instance by reference, but leaves tile size,
 * transformer, header and trailer bytes, maxMemory, pageIndex and enabled at their field defaults.
 */
package com.belvovio.viewer.internal.imaging.options;

import com.belvovio.viewer.internal.lib.net.runtime.core.exif.TiffIfd;
import com.belvovio.viewer.internal.imaging.core.lib.common.xmp.XmpMetadataPacket;
import com.belvovio.viewer.internal.imaging.render.engine.core.imagedata.ImageData;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FilterState;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JfifHeader;

/**
 * JPEG image options
 * 
 */
public class JpegOptions2 extends com.belvovio.viewer.internal.imaging.color.ImageOptionsBase
{
    private int quality;
    private int scaleFactor;
    private int colorMode = 0;
    private ImageData quantTableLuma;
    private ImageData quantTableChroma;
    private int downscale = 1;
    private String label;
    private TiffIfd colorProfile;
    private JfifHeader compression;
    private byte bitDepth = 8;
    /**
     * 104,857,600 (100 × 1024 × 1024); there is no setter, so getMaxMemory always returns this.
     */
    private int maxMemory = 1024 * 1024 * 100;
    private int tileWidth;
    private int tileHeight;
    private FilterState transformer;
    private byte[] headerBytes;
    private byte[] trailerBytes;
    /**
     * pageIndex and enabled have getters but no setters, so they keep 0 and true.
     */
    private int pageIndex = 0;
    private boolean enabled = true;
    private PageMetrics geometry;

    public JpegOptions2()
    {
        // Going through setQuality fills scaleFactor too: 75 gives 200 - 150 = 50.
        this.setQuality(75);
    }

    public JpegOptions2(JpegOptions2 source)
    {
        // The base class copies its own settings first. The fields below are then copied by
        // reference, so quantization tables, label, profile and compression objects are shared
        // with the source.
        super(source);
        this.quality = source.quality;
        this.scaleFactor = source.scaleFactor;
        this.colorMode = source.colorMode;
        this.quantTableLuma = source.quantTableLuma;
        this.quantTableChroma = source.quantTableChroma;
        this.downscale = source.downscale;
        this.label = source.label;
        this.colorProfile = source.colorProfile;
        this.compression = source.compression;
        this.bitDepth = source.bitDepth;
        // Geometry and profile pass through their accessors, while colorSpace is assigned straight
        // from the inherited field.
        this.setGeometry(source.getGeometry());
        this.setProfile(source.getProfile());
        this.colorSpace = source.colorSpace;
    }

    public final int getMaxMemory()
    {
        return maxMemory;
    }

    @Override
    public XmpMetadataPacket getColorSpace()
    {
        return colorSpace;
    }

    @Override
    public void setColorSpace(final XmpMetadataPacket value)
    {
        colorSpace = value;
    }

    /**
     * Compression info
     * 
     */
    public final JfifHeader getCompression()
    {
        return compression;
    }

    public final void setCompression(JfifHeader value)
    {
        compression = value;
    }

    public final String getLabel()
    {
        return label;
    }

    public final void setLabel(String value)
    {
        label = value;
    }

    /**
     * Embedded color profile
     * 
     */
    public final TiffIfd getColorProfile()
    {
        return colorProfile;
    }

    public final void setColorProfile(TiffIfd value)
    {
        colorProfile = value;
    }

    /**
     * Color mode to use
     * 
     */
    public final int getColorMode()
    {
        return colorMode;
    }

    public final void setColorMode(int value)
    {
        colorMode = value;
    }

    /**
     * Image width and height downscaling factor
     * 
     */
    public final int getDownscale()
    {
        return downscale;
    }

    public final void setDownscale(int value)
    {
        downscale = value;
    }

    /**
     * Bit depth to use
     * 
     */
    public final byte getBitDepth()
    {
        return bitDepth;
    }

    public final void setBitDepth(byte value)
    {
        bitDepth = value;
    }

    /**
     * Image quality (1 <= value <= 100)
     * 
     */
    public final void setQuality(int value)
    {
        // The check comes before any assignment, so a rejected value leaves quality and
        // scaleFactor as they were.
        if (value > 100 || value < 1)
            throw new com.belvovio.viewer.internal.imaging.exceptions.ArgumentOutOfRangeException("Quality must be between 1 and 100.");
        quality = value;
        scaleFactor = qualityToScale(quality);
    }

    private static int qualityToScale(int iQuality)
    {
        // The clamp keeps the divisor at least 1, so 5000 / iQuality below cannot divide by zero.
        if (iQuality <= 0)
            iQuality = 1;
        if (iQuality > 100)
            iQuality = 100;
        // Below 50 the result is 5000 / quality with integer division, otherwise 200 - 2 ×
        // quality: 10 gives 500, 30 gives 166, 50 gives 100, 75 gives 50, and 100 gives 0.
        return iQuality < 50 ? 5000 / iQuality : 200 - iQuality * 2; //75 => 50
    }

    public final int getScaleFactor()
    {
        // No setter exists, so this value changes only through setQuality.
        return scaleFactor;
    }

    /**
     * Color transformer
     * 
     */
    public final FilterState getTransformer()
    {
        return transformer;
    }

    public final void setTransformer(final FilterState value)
    {
        transformer = value;
    }

    /**
     * Image geometry: size, dpi, scale factor and padding
     * 
     */
    public final PageMetrics getGeometry()
    {
        return geometry;
    }

    /**
     * Stored without copying; the copy constructor passes the source's geometry here, so both
     * instances share one PageMetrics.
     */
    public final void setGeometry(PageMetrics value)
    {
        geometry = value;
    }

    /**
     * Luma quantization coefficients
     * 
     */
    public final ImageData getQuantTableLuma()
    {
        return quantTableLuma;
    }

    public final void setQuantTableLuma(ImageData value)
    {
        quantTableLuma = value;
    }

    /**
     * Chroma quantization coefficients
     * 
     */
    public final ImageData getQuantTableChroma()
    {
        return quantTableChroma;
    }

    public final void setQuantTableChroma(ImageData value)
    {
        quantTableChroma = value;
    }

    /**
     * Tile width
     * 
     */
    public final int getTileWidth()
    {
        return tileWidth;
    }

    public final void setTileWidth(int value)
    {
        tileWidth = value;
    }

    /**
     * Tile height
     * 
     */
    public final int getTileHeight()
    {
        return tileHeight;
    }

    public final void setTileHeight(int value)
    {
        tileHeight = value;
    }

    public final byte[] getHeaderBytes()
    {
        // The array is returned as stored, not copied, so changes the caller makes affect these
        // options.
        return headerBytes;
    }

    public final void setHeaderBytes(byte[] value)
    {
        headerBytes = value;
    }

    public final byte[] getTrailerBytes()
    {
        return trailerBytes;
    }

    public final void setTrailerBytes(byte[] value)
    {
        trailerBytes = value;
    }

    public final int getPageIndex()
    {
        return pageIndex;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }
}
