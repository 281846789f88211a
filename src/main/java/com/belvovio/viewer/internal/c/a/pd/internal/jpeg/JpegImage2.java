/*
 * Represents a JPEG raster image by its width, its height and a JpegOptions2 holding sampling,
 * comment, Exif, JFIF header and two profile tables, which most accessors read or write.
 * writeImage emits, in order, the SOI marker, an optional JFIF segment and an optional Exif APP1
 * segment. It then writes ICC and Adobe segments for sampling 3 or an Adobe segment for sampling
 * 4, followed by the pixel data and EOI. Pixels go either by a raw render into UpsampleStage or
 * through a BlockEncoder wrapping that stage. toColorType maps sampling to the color type both
 * paths use.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.binary.SegmentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.encoder.JpegEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.color.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ExifSizeException;
import com.belvovio.viewer.internal.c.a.pd.internal.exif.ExifData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ColorReplaceFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.IccProfiles;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImage3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImage4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImageWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.interfaces.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.interfaces.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.JpegOptions2;

import java.awt.image.RenderedImage;

public final class JpegImage2 extends RasterImage3
{
    private int width;
    private int height;
    /**
     * Holds every metadata value exposed by the accessors. initialize replaces it with fresh
     * default options.
     */
    private JpegOptions2 settings;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean pending;
    private Color2 thumbnail;
    private Color2 preview;

    public JpegImage2(int width, int height, RenderedImage renderedImageSource)
    {
        // Chaining sets the size and default options first, so the cache below is built with the
        // final width and height.
        this(width, height);
        CachedRasterImage cache = new CachedRasterImage(getWidth(), getHeight(), renderedImageSource);
        cache.setColorSpace(getColorSpace());
        setCache(cache);
    }

    public JpegImage2(final int width, final int height)
    {
        this(new JpegOptions2(), width, height);
    }

    public JpegImage2(JpegOptions2 options, final int width, final int height)
    {
        settings = options;
        this.width = width;
        this.height = height;
    }

    public JpegImage2(final int width, final int height, final int pixelFormat, ImageSource source)
    {
        // initialize replaces settings with fresh default options, so the sampling chosen below is
        // applied to a new options object.
        initialize(source, width, height);
        // Pixel format 0 maps to sampling 0, 1 to 4, 3 to 1, 4 to 2 and 5 to 3. Format 2 and any
        // other value throw.
        switch (pixelFormat)
        {
            case 0:
            {
                settings.setSampling(0);
                break;
            }

            case 1:
            {
                settings.setSampling(4);
                break;
            }

            case 3:
            {
                settings.setSampling(1);
                break;
            }

            case 4:
            {
                settings.setSampling(2);
                break;
            }

            case 5:
            {
                settings.setSampling(3);
                break;
            }

            default:
            {
                throw new ArgumentOutOfRangeException2("pixelFormat");
            }
        }
    }

    public JpegOptions2 getSettings()
    {
        return settings;
    }

    @Override
    public int getBitDepth()
    {
        // Eight bits per component of the sampling's color type, so a 3-component type gives 24.
        return 8 * getDefaultColorSpace().getComponentCount();
    }

    public String getDescription()
    {
        return settings.getComment();
    }

    public void setDescription(final String value)
    {
        settings.setComment(value);
    }

    public ExifData getExifData()
    {
        return settings.getMetadata();
    }

    public void setExifData(final ExifData value)
    {
        settings.setMetadata(value);
    }

    @Override
    public int getHeight()
    {
        return height;
    }

    @Override
    public double getHorizontalResolution()
    {
        // Exif resolution is used only when both its X and Y values are present. Otherwise the
        // JFIF X density is returned, or 0.0 when no JFIF header is set.
        if (getExifData() != null && getExifData().getXResolution() != null && getExifData().getYResolution() != null)
        return getExifData().getXResolution().toDouble();
        
        return getJfif() != null ? getJfif().getXDensity() : 0.0;
    }

    @Override
    public void setHorizontalResolution(final double value)
    {
        // Resolution is only read from the Exif or JFIF data, so direct assignment always throws.
        throw new InvalidOperationException2("JpegException: Use Jfif or ExifData for storing resolution.");
    }

    public JfifHeader getJfif()
    {
        return settings.getEncoderSettings();
    }

    public void setJfif(final JfifHeader value)
    {
        settings.setEncoderSettings(value);
    }

    @Override
    public Matrix2 getDefaultColorSpace()
    {
        return toColorType(settings.getSampling());
    }

    @Override
    public double getVerticalResolution()
    {
        // Follows the same rule as the horizontal getter, returning the Y values instead.
        if (getExifData() != null && getExifData().getXResolution() != null && getExifData().getYResolution() != null) return getExifData().getYResolution().toDouble();

        return getJfif() != null ? getJfif().getYDensity() : 0.0;
       
    }

    @Override
    public void setVerticalResolution(final double value)
    {
        throw new InvalidOperationException2("FrameworkException: Use Jfif or ExifData for storing resolution.");
    }

    @Override
    public int getWidth()
    {
        return width;
    }

    public Color2 getThumbnail()
    {
        return thumbnail;
    }

    public void setThumbnail(final Color2 value)
    {
        thumbnail = value;
    }

    public Color2 getPreview()
    {
        return preview;
    }

    public void setPreview(final Color2 value)
    {
        preview = value;
    }

    /**
     * Returns the options' luma table, which BlockEncoder.create and writeImage fill with the sRGB
     * profile when it is absent.
     */
    public Color2 getSourceStream()
    {
        return settings.getLumaTable();
    }

    public void setSourceStream(final Color2 value)
    {
        settings.setLumaTable(value);
    }

    /**
     * Returns the options' chroma table, which writeImage and BlockEncoder.create use as the
     * profile stream for sampling 3.
     */
    public Color2 getTargetStream()
    {
        return settings.getChromaTable();
    }

    public void setTargetStream(final Color2 value)
    {
        settings.setChromaTable(value);
    }

    public boolean isPending()
    {
        return pending;
    }

    public void setPending(final boolean value)
    {
        pending = value;
    }

    /**
     * Applies the Exif orientation to the image and resets the stored orientation to 1.
     */
    public void applyExifOrientation()
    {
        // Without Exif data nothing changes. Orientation 1 leaves the pixels as they are, and 2 to
        // 8 each map to one rotateFlip code. Any other value throws before the stored orientation
        // is touched.
        if (getExifData() != null)
        {
            switch (getExifData().getOrientation())
            {
                case 1:
                {
                    break;
                }

                case 2:
                {
                    rotateFlip(4);
                    break;
                }

                case 3:
                {
                    rotateFlip(12);
                    break;
                }

                case 4:
                {
                    rotateFlip(8);
                    break;
                }

                case 5:
                {
                    rotateFlip(5);
                    break;
                }

                case 6:
                {
                    rotateFlip(1);
                    break;
                }

                case 7:
                {
                    rotateFlip(9);
                    break;
                }

                case 8:
                {
                    rotateFlip(13);
                    break;
                }

                default:
                {
                    throw new ArgumentOutOfRangeException2();
                }
            }

            // After this reset, a second call falls into case 1 and leaves the image unchanged.
            getExifData().setOrientation(1);
        }

    }

    static byte[] serializeExif(ExifData exifData)
    {
        byte[] buffer = exifData.toBytes();
        // Payloads longer than 65528 bytes are rejected before anything is written.
        if (buffer.length > 65528)
        {
            throw new ExifSizeException(
                    "Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.SerializeExifData() method for result data size estimation.");
        }

        // The segment is assembled in memory and returned as one array, which writeExif then
        // writes as a single chunk.
        SegmentWriter writer = new SegmentWriter(new MemoryStream2());
        // APP1 marker
        writer.writeByte((byte)0xFF);
        writer.writeByte((byte)0xE1);
        // The length value written covers the payload plus 8 bytes.
        writer.writeSegmentLength(TypeConverter.toBytes(buffer.length + 8, 9));
        // "Exif\0\0" identifier
        writer.writeBytes(new byte[] { (byte) 0x45, (byte) 0x78, (byte) 0x69, (byte) 0x66, (byte) 0x00, (byte) 0x00 });
        writer.writeBytes(buffer);
        return writer.toByteArray();
    }

    public static void writeImage(RasterImage4 image, Stream outputStream, JfifHeader header,
            ExifData exifData, JpegOptions2 encoderSettings)
    {
        // SOI goes out first, and every later segment follows in the order of the calls below.
        XpsElementVisitor writer = new XpsElementVisitor(outputStream);
        writeStartOfImage(writer);
        // A set resolution goes into the Exif data if present, with X and Y as rationals over 1
        // and unit 2. Otherwise it goes into the JFIF header, which is created if none was passed.
        // The caller's Exif or header object is modified in place.
        if (encoderSettings.getResolution() != null)
        {
            if (exifData != null)
            {
                exifData.setXResolution(new Rational(TypeConverter.toLong(encoderSettings.getResolution().getX(), 14), 1L));
                exifData.setYResolution(new Rational(TypeConverter.toLong(encoderSettings.getResolution().getY(), 14), 1L));
                exifData.setResolutionUnit(2);
            }
            else
            {
                if (header == null)
                {
                    header = new JfifHeader();
                }

                header.setXDensity(TypeConverter.toShort(encoderSettings.getResolution().getX(), 14));
                header.setYDensity(TypeConverter.toShort(encoderSettings.getResolution().getY(), 14));
            }

        }

        // With no header passed and no resolution set, no JFIF segment is written.
        if (header != null) JfifHeader.writeJfif(header, writer);

        writeExif(writer, exifData);
        // Sampling 3 writes the chroma table's stream, or the RSWOP profile when none is set, as
        // ICC segments, followed by an Adobe marker with transform 2.
        if (encoderSettings.getSampling() == 3)
        {
            Stream ms =
                    (encoderSettings.getChromaTable() != null)
                            ? encoderSettings.getChromaTable().getStream()
                            : IccProfiles.loadRswopProfile().getStream();
            IccProfileSegment.writeIccSegments(ms, outputStream);
            AdobeMarker marker = new AdobeMarker();
            marker.setVersion(100);
            marker.setFlags0(0);
            marker.setFlags1(0);
            marker.setTransform((byte)2);
            AdobeMarker.writeAdobeMarker(outputStream, marker);
            // The written profile is stored back as the chroma table, so BlockEncoder.create below
            // finds it non-null and rewinds it before the palette encoder reads it. The luma table
            // is defaulted here for the same reason.
            encoderSettings.setChromaTable(new Color2(ms));
            if (encoderSettings.getLumaTable() == null)
            {
                encoderSettings.setLumaTable(IccProfiles.loadSrgbProfile());
            }

        }

        // CMYK sampling gets an Adobe marker with transform 0 and no ICC segments.
        if (encoderSettings.getSampling() == 4)
        {
            AdobeMarker marker = new AdobeMarker();
            marker.setVersion(100);
            marker.setFlags0(0);
            marker.setFlags1(0);
            marker.setTransform((byte)0);
            AdobeMarker.writeAdobeMarker(outputStream, marker);
        }

        // The JpegEncoder and UpsampleStage are built before BlockEncoder.create because the block
        // encoder delegates to the upsampler. The transform is set before the raw branch reads its
        // component count.
        RenderSettings renderSettings = new RenderSettings();
        Matrix2 colorType = toColorType(encoderSettings.getSampling());
        JpegEncoder encoder = new JpegEncoder(image.getBounds().copy(), encoderSettings, writer, colorType);
        UpsampleStage upsampler = new UpsampleStage(writer, encoderSettings, image, colorType, encoder);
        renderSettings.setTransform(colorType);
        BlockEncoder blockEncoder = BlockEncoder.create(upsampler, encoderSettings);
        // The raw path feeds the upsampler directly and skips the block encoder. It needs raw
        // rendering support, no render options and a sampling other than 3, so palette output
        // always goes through the block encoder.
        if (image.canRenderRaw() && image.getRenderOptions() == null && encoderSettings.getSampling() != 3)
        {
            renderSettings.setCodec((ColorTable)null);
            renderSettings.setColorSpace(image.getColorModel());
            renderSettings.setPalette(image.getOptions());
            renderSettings.setDpiX(image.getBitDepth2());
            renderSettings.setColorConverter(image.getColorConverter());
            // The value is the width times the component count, so 100 pixels with 3 components
            // gives 300.
            renderSettings.setDpiY(image.getWidth() * renderSettings.getTransform().getComponentCount());
            image.renderRaw(image.getBounds().copy(), renderSettings, upsampler);
        }
        else
        {
            // Images with alpha render into a ColorReplaceFilter built from the image's target and
            // replacement colors, which is given the block encoder. Images without alpha render
            // into the block encoder directly.
            if (image.hasAlpha())
            {
                ColorReplaceFilter replaceFilter = new ColorReplaceFilter(image.getTargetColor(),
                        image.getReplacementColor(), blockEncoder);
                image.renderToEncoder(image.getBounds().copy(), replaceFilter);
            }
            else
            {
                image.renderToEncoder(image.getBounds().copy(), blockEncoder);
            }

        }

        writeEndOfImage(writer);
    }

    public static Matrix2 toColorType(final int sampling)
    {
        Matrix2 colorType;
        // Sampling 0 to 4 gives gray, RGB, RGBA, palette and CMYK, the same order
        // BlockEncoder.create uses for its encoders. Any other value throws.
        switch (sampling)
        {
            case 0:
            {
                colorType = Matrix2.gray();
                break;
            }

            case 1:
            {
                colorType = Matrix2.rgb();
                break;
            }

            case 2:
            {
                colorType = Matrix2.rgba();
                break;
            }

            case 3:
            {
                colorType = Matrix2.palette();
                break;
            }

            case 4:
            {
                colorType = Matrix2.cmyk();
                break;
            }

            default:
            {
                throw new ArgumentOutOfRangeException2("colorType");
            }
        }

        return colorType;
    }

    @Override
    protected void writeTo(Stream outputStream)
    {
        // Passes this image's own JFIF header, Exif data and options, so writeImage may modify
        // them, for example the resolution fields or the profile tables.
        writeImage(this, outputStream, getJfif(), getExifData(), settings);
    }

    @Override
    protected void setSize(final int width, final int height)
    {
        // Only the stored dimensions change.
        this.width = width;
        this.height = height;
    }

    public static void writeExif(OffsetStream outputStream, ExifData exifData)
    {
        // Null Exif data writes nothing, so the output has no APP1 segment.
        if (exifData == null)
        {
            return;
        }

        byte[] buffer = serializeExif(exifData);
        outputStream.writeChunk(buffer, 0, buffer.length);
    }

    // SOI marker
    public static void writeStartOfImage(OffsetStream outputStream)
    {
        outputStream.writeByte((byte)0xFF);
        outputStream.writeByte((byte)0xd8);
    }

    // EOI marker
    public static void writeEndOfImage(XpsElementVisitor outputStream)
    {
        outputStream.writeByte((byte)0xFF);
        outputStream.writeByte((byte)0xd9);
    }

    private void initialize(RasterImageWrapper image)
    {
        // The dimensions come from the wrapped raster image.
        initialize(image, image.getRasterImage().getWidth(), image.getRasterImage().getHeight());
    }

    private void initialize(ImageSource source, final int width, final int height)
    {
        setSource(source);
        this.width = width;
        this.height = height;
        // Fresh default options discard any earlier settings.
        settings = new JpegOptions2();
    }

    public static void placeholder(String ref)
    {
    }
}
