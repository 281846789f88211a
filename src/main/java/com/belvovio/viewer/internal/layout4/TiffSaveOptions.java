/*
 * Save options for raster image output with resolution, quality, compression, colour mode and
 * lazily created binarization options. Compression and colour mode are checked against each other:
 * compression values 1, 2 and 3 are accepted only while the colour mode is 2. To switch to one of
 * those compressions, set colour mode 2 first, and switch back to another colour mode only after
 * changing the compression.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.system.drawing.ImageFormat;
import com.belvovio.viewer.internal.records2.EnumValidator;

public class TiffSaveOptions extends SaveOptions
{
    private BinarizationOptions pngOptions;

    private int compression;

    private float resolution;

    private int quality;

    private int colorMode;

    public TiffSaveOptions(int saveFormat)
    {
        super(saveFormat);
        // The returned format is discarded; the call only makes construction throw when the save
        // format is not one of 1 to 5.
        this.getImageFormat();
        this.setPageCount(1);
        this.setResolution(96f);
        this.setQuality(90);
        // Compression is set before colour mode while the colour mode field still holds 0; both
        // defaults pass the cross-check because compression 0 is not restricted.
        this.setCompression(0);
        this.setColorMode(0);
    }

    public float getResolution()
    {
        return this.resolution;
    }
    public void setResolution(float value)
    {
        // Zero and negative resolutions throw; any positive value is kept.
        if (value <= 0)
        {
            throw new IllegalArgumentException("Resolution MUST BE positive");
        }
        this.resolution = value;
    }

    public final int getQuality()
    {
        return this.quality;
    }

    public final void setQuality(int value)
    {
        // Quality is clamped to 1 through 100, so 0 becomes 1 and 150 becomes 100.
        this.quality = Math.min(Math.max(value, 1), 100);
    }

    public final int getColorMode()
    {
        return this.colorMode;
    }

    public final void setColorMode(int value)
    {
        EnumValidator.validateDefined(DiagonalPaintContext.class, value, "ColorMode");
        // Validation runs before the field changes, so a rejected colour mode leaves the options
        // unchanged.
        checkColorMode(value);
        this.colorMode = value;
    }

    public final BinarizationOptions getPngOptions()
    {
        // The options object is created on first access and the same instance is returned
        // afterwards.
        if (this.pngOptions == null)
        {
            this.pngOptions = new BinarizationOptions();
        }
        return this.pngOptions;
    }

    public final int getCompression()
    {
        return this.compression;
    }

    public final void setCompression(int value)
    {
        EnumValidator.validateDefined(TiffCompression.class, value, "TiffCompression");
        checkCompressionAgainstColorMode(value);
        this.compression = value;
    }

    ImageFormat getImageFormat()
    {
        switch (this.getSaveFormat())
        {
            case 4:
                return ImageFormat.getGif();
            case 3:
                return ImageFormat.getJpeg();
            case 1:
                return ImageFormat.getPng();
            case 2:
                return ImageFormat.getBmp();
            case 5:
                return ImageFormat.getTiff();
            default:
                throw new IllegalArgumentException("The argument does not represent an image format.");
        }
    }

    private static void checkCompression(int compression, int colorMode)
    {
        // For example compression 2 with colour mode 0 throws, while compression 2 with colour
        // mode 2 or compression 0 with any mode passes.
        if (colorMode != 2 && (compression == 1 || compression == 2 || compression == 3))
        {
            throw new IllegalArgumentException(String.format("%s tiff compression is applied only to black-on-white images.", TiffCompression.getName(TiffCompression.class, compression)));
        }
    }

    private void checkColorMode(int colorMode)
    {
        checkCompression(this.getCompression(), colorMode);
    }

    private void checkCompressionAgainstColorMode(int compression)
    {
        checkCompression(compression, this.getColorMode());
    }
}
