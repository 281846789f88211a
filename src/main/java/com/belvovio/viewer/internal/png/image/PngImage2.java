/*
 * Presents the PNG metadata held in a PngInfo as a raster image. The constructors build or adopt a
 * PngInfo, and setInfo stores it and hands its Palette to setSource. Most overrides read info
 * directly, and the color type chooses bits per component, color space and alpha. Height is kept
 * in info's length and width in its dataSize. saveData refreshes the metadata text, copies info
 * into new PngOptions2 and passes the image to PngWriter.writePng.
 */
package com.belvovio.viewer.internal.png.image;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Resolution2;
import com.belvovio.viewer.internal.c.a.cd.g.holders.Activatable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PngOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.cd.g.png.PngWriter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorModel2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.thirdparty.imaging.core.system.exceptions.CorruptStreamException;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

/// <summary>Extends <see cref="RasterImage3"/> class and also implemented <see cref="Activatable"/> interface.</summary>
public class PngImage2 extends RasterImage3 implements Activatable
{
    /**
     * This is the state behind nearly every override, and each constructor ends up assigning it
     * through setInfo.
     */
    private PngInfo info;

    /**
     * The default color type 2 maps to 24-bit RGB in getColorSpace.
     */
    public PngImage2(int width, int height)
    {
        this(width, height, 2);
    }

    /**
     * initialize rejects sizes that are not positive before any PngInfo is built.
     */
    public PngImage2(int width, int height, int colorType)
    {
        initialize(width, height, colorType);
    }

    /**
     * Width goes into dataSize and height into length, the same layout that setSize and initialize
     * use.
     */
    public PngImage2(PngOptions2 options, int _allocated_width, int _allocated_height)
    {
        setInfo(new PngInfo(options));
        this.info.setDataSize(TypeHelper.convert(Integer.valueOf(_allocated_width), 9));
        this.info.setLength(TypeHelper.convert(Integer.valueOf(_allocated_height), 9));
        applyInfo(this.info);
    }

    /**
     * The managed image is attached before info is applied. This constructor is reached only
     * through create.
     */
    private PngImage2(PngInfo info, ManagedImage image)
    {
        setManagedImage(image);
        applyInfo(info);
    }

    @Override
    public int getBitsPerComponent()
    {
        // Masking reads the byte depth as unsigned. Example: depth 8 gives 32 with color type 6,
        // 24 with type 2 and 16 with type 4, while types 0 and 3 return the depth itself.
        int depth = info.getBitDepth() & 0xFF;
        switch (this.info.getColorType())
        {
            case 2:
                return depth * 3;
            case 4:
                return depth * 2;
            case 6:
                return depth * 4;
            default:
                return depth;
        }
    }

    @Override
    public int getMax()
    {
        // Height is stored in info's length, and the cast narrows it to int.
        return (int) this.info.getLength();
    }

    @Override
    public double getHorizontalResolution()
    {
        // Without an explicit resolution, the base class value is used.
        if (this.info.hasResolution())
        {
            return info.getHorizontalResolution();
        }
        return super.getHorizontalResolution();
    }

    @Override
    public void setHorizontalResolution(double value)
    {
        this.info.setHorizontalResolution(value);
        // Raising the flag makes both getters and saveData read info. If only the horizontal value
        // was ever set, the vertical getter then returns info's vertical field, which is 0.0
        // unless assigned earlier.
        this.info.setHasResolution(true);
    }

    @Override
    public long getOffset()
    {
        return 16L;
    }

    @Override
    public ColorSpace2 getColorSpace()
    {
        // This covers color types 0, 2, 3, 4 and 6, the same set that PngInfo.getChannelCount
        // accepts. Any other type throws ArgumentOutOfRangeException2.
        switch (info.getColorType())
        {
            case 0:
                return ColorSpace2.getGrayscale8Bpp();
            case 2:
                return ColorSpace2.getRgb24Bpp();
            case 3:
                return ColorSpace2.getBgrIndexed8Bpp();
            case 4:
                return ColorSpace2.getGrayscaleAlpha16Bpp();
            case 6:
                return ColorSpace2.getRgba32Bpp();
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    @Override
    public double getVerticalResolution()
    {
        return this.info.hasResolution() ? this.info.getVerticalResolution() : super.getVerticalResolution();
    }

    @Override
    public void setVerticalResolution(double value)
    {
        this.info.setVerticalResolution(value);
        this.info.setHasResolution(true);
    }

    @Override
    public int getMin()
    {
        return (int) info.getDataSize();
    }

    @Override
    public boolean hasMetadata()
    {
        return info.hasMetadata();
    }

    @Override
    public boolean hasAlpha()
    {
        int colorType = info.getColorType();
        Palette cs = info.getColorSpace();
        // Types 6 and 4 always carry alpha. Indexed type 3 counts only when a Palette exists and
        // ColorModel2.hasTransparency reports it.
        return colorType == 6
            || colorType == 4
            || (colorType == 3 && cs != null && ColorModel2.hasTransparency(cs));
    }

    @Override
    public Color2 getChunkBuffer()
    {
        return info.getChunkBuffer();
    }

    @Override
    public boolean isTransparent()
    {
        return info.isInterlaced();
    }

    @Override
    public Color2 getSettings2()
    {
        return info.getFilterBuffer();
    }

    /// <summary>Checks if the image is interlaced.</summary>
    public boolean isInterlaced()
    {
        // Interlace method 1 means interlaced. saveData uses the same test, and isActive returns
        // this result.
        return info.getInterlaceMethod() == 1;
    }

    @Override
    public final boolean isActive()
    {
        return isInterlaced();
    }

    @Override
    public XmpMetadata getXmpMetadata()
    {
        // The XMP object lives in PngInfo's field named palette, which saveData passes to the
        // options.
        return info.getPalette();
    }

    @Override
    public void setXmpMetadata(XmpMetadata palette)
    {
        info.setPalette(palette);
    }

    @Override
    protected boolean canProcess(int filterType)
    {
        // Filter types 1 and 2 are accepted here, on top of whatever the base class accepts.
        return filterType == 2
            || filterType == 1
            || super.canProcess(filterType);
    }

    public PngInfo getInfo()
    {
        return info;
    }

    public void setInfo(PngInfo value)
    {
        // The field is assigned before setSource, so any override that reads this.info, such as
        // onSourceChanging, sees the new object. A null value throws NullPointerException here.
        this.info = value;
        setSource(this.info.getColorSpace());
    }

    @Override
    public Palette getPalette()
    {
        Palette p = super.getPalette();
        // The Palette falls back to info's when the base has none, and stays null while info is
        // unset.
        if (p == null && this.info != null)
        {
            p = this.info.getColorSpace();
        }

        return p;
    }

    @Override
    public boolean trySetPalette(Palette value)
    {
        boolean success = super.trySetPalette(value);
        // When the base refuses, the value goes into info only if info already holds a Palette.
        // Otherwise false is returned and nothing changes.
        if (!success)
        {
            success = this.info.getColorSpace() != null;
            if (success)
            {
                this.info.setColorSpace(value);
            }
        }

        return success;
    }

    @Override
    protected void onSourceChanging(Palette oldSource, Palette newSource)
    {
        // Keeps info's Palette in step with the new source before the base handles the change.
        this.info.setColorSpace(newSource);
        super.onSourceChanging(oldSource, newSource);
    }

    @Override
    public ImageOptionsBase createOptions(Object[] args)
    {
        return new PngOptions2();
    }

    @Override
    protected void updateMetadata()
    {
        if (shouldUpdateMetadata())
        {
            try
            {
                // An existing non-empty text is kept. Otherwise the current time, formatted with
                // the G pattern, is stored.
                String metadataText = !Strings.isNullOrEmpty(info.getMetadataText()) ? info.getMetadataText() : DateTimeNow.getNow().toString("G");
                info.setMetadataText(metadataText);
            }
            catch (RuntimeException exc)
            {
                // Runtime failures are only logged, so the base updateMetadata below still runs.
                Logger2.logWarning(Strings.concat(new String[]{"Exception on PngImage.UpdateMetadata: ", exc.toString()}));
            }
        }

        super.updateMetadata();
    }

    public static PngImage2 create(PngInfo info, ManagedImage image)
    {
        return new PngImage2(info, image);
    }

    @Override
    protected void saveData(OutputSink stream)
    {
        // This runs first so that the metadata text passed to writePng is filled in.
        this.updateMetadata();
        PngOptions2 options = new PngOptions2();
        options.setColorType(this.info.getColorType());
        options.setPalette(this.info.getPalette());
        options.setCompressionLevel(this.info.getCompressionLevel());
        if (this.info.hasResolution())
        {
            options.setResolution(new Resolution2(this.info.getHorizontalResolution(), this.info.getVerticalResolution()));
        }

        options.setInterlaced(this.info.getInterlaceMethod() == 1);
        // Only indexed color type 3 carries the Palette into the options.
        if (options.getColorType() == 3)
        {
            options.setColorSpace(this.info.getColorSpace());
        }

        PngWriter.writePng(stream, this, options, getBounds(), false, info.getMetadataText());
    }

    @Override
    protected void setSize(int width, int height)
    {
        PngInfo ii = this.info;
        // Masking makes the ints unsigned, so -1 would be stored as 4294967295.
        ii.setLength(height & 0xffffffffL);
        ii.setDataSize(width & 0xffffffffL);
    }

    private void initialize(int width, int height, int colorType)
    {
        // Height is checked before width, so when both are invalid the height message is thrown.
        if (height <= 0)
        {
            throw new CorruptStreamException("The height should be positive.");
        }

        if (width <= 0)
        {
            throw new CorruptStreamException("The width should be positive.");
        }

        // An existing info is reused only for indexed color type 3. Every other case builds a new
        // PngInfo.
        if (colorType == 3 && this.info != null)
        {
            applyInfo(this.info);
        }
        else
        {
            // Example: new PngImage2(100, 50) gives color type 2, length 50, dataSize 100 and bit
            // depth 8, so getBitsPerComponent returns 24.
            setInfo(new PngInfo());
            info.setColorType(colorType);
            info.setLength(TypeHelper.convert(Integer.valueOf(height), 9));
            info.setDataSize(TypeHelper.convert(Integer.valueOf(width), 9));
            info.setBitDepth((byte) 8);
            applyInfo(this.info);
        }
    }

    private void applyInfo(PngInfo value)
    {
        setInfo(value);
    }
}
