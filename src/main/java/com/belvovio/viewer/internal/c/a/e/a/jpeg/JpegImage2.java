/*
 * Holds image dimensions and a JpegOptions2 object as a ProcessorBase image and encodes it to a
 * JPEG stream. encodeImage writes in a fixed order: SOI, resolution values (either as a segment or
 * folded into the EXIF record set), the EXIF APP1 segment, a UTF-8 comment, colour-specific ICC
 * and Adobe segments, the entropy-coded scan, and EOI. The sampling factor in the options works as
 * a colour code from 0 to 4. toColorType turns that code into a PixelFormat2, and the same code
 * picks which Adobe segment is written. Description, EXIF data and resolution live in the options
 * object, so every holder of that object shares them.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpeg;

import com.belvovio.viewer.internal.engine.core.imaging.api.writers.SegmentWriter;
import com.belvovio.viewer.internal.imaging.engine.core.formats.streamexceptions.IoException;
import com.belvovio.viewer.internal.jpeg.decoder2.ScanDecoder;
import com.belvovio.viewer.internal.c.a.e.a.raster.CachedRaster;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.engine.core.imaging.api.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.frames.SignedRecordSet;
import com.belvovio.viewer.internal.c.a.e.a.imaging.IccProfiles;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorIndexRemapper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ProcessorBase;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RasterImage2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RasterWrapper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.model.options.ContextOptions;
import com.belvovio.viewer.internal.engine.core.imaging.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.engine.core.imaging.system.io.MemoryStream2;
import com.belvovio.viewer.internal.engine.core.imaging.system.io.SeekableStream;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.jpeg.encoder.JpegEncoder;
import com.belvovio.viewer.internal.tiff.convert.LongRational;
import com.belvovio.viewer.internal.tiff.options2.JpegOptions2;

public final class JpegImage2 extends ProcessorBase
{
    /**
    * Initializes a new instance of the JpegImage2 class.
    */
    public JpegImage2(int width, int height)
    {
        this(new JpegOptions2(), width, height);
    }

    /**
    * Initializes a new instance of the JpegImage2 class.
    */
    public JpegImage2(JpegOptions2 info, int width, int height)
    {
        // Keeps the options by reference, so later setters on this image also change the caller's
        // object.
        this.imageOptions = info;
        this.width = width;
        this.height = height;
    }

    /*
    * Initializes a new instance of the JpegImage2 class.
    */
    public JpegImage2(int width, int height, int[] buffer)
    {
        this(width, height);
        CachedRaster tmp = new CachedRaster(this.getWidth(), this.getHeight(), buffer);
        tmp.writeStream(this.getColorModel());
        this.finishBuffer(tmp);
    }

    /*
    * Initializes a new instance of the JpegImage2 class.
    */
    public JpegImage2(int width, int height, int pixelFormat, ScanDecoder proc)
    {
        // applyOptions creates fresh options, so the switch only sets the colour code; for
        // example, pixelFormat 3 stores 1, which toColorType reads back as YCbCr. Any other value,
        // such as 2, throws after the source and size are already stored.
        applyOptions(proc, width, height);
        switch (pixelFormat)
        {
            case 0:
                imageOptions.setSamplingFactor(0);
                break;
            case 3:
                imageOptions.setSamplingFactor(1);
                break;
            case 4:
                imageOptions.setSamplingFactor(2);
                break;
            case 5:
                imageOptions.setSamplingFactor(3);
                break;
            case 1:
                imageOptions.setSamplingFactor(4);
                break;
            default:
                throw new ArgumentOutOfRangeException2("pixelFormat");
        }
    }

    /*
    * Gets the image options.
    */
    private JpegOptions2 imageOptions;

    public JpegOptions2 getImageOptions()
    {
        return this.imageOptions;
    }

    /*
    * Gets or sets the description.
    */
    public String getDescription()
    {
        return this.imageOptions.getComment();
    }

    public void setDescription(String value)
    {
        this.imageOptions.setComment(value);
    }

    /*
    * Gets or sets the exif data.
    */
    public SignedRecordSet getExifData()
    {
        // EXIF data lives in the options' filter slot, which is the same object that applyOptions
        // copies and that encodeImage receives.
        return this.imageOptions.getFilter();
    }

    public void setExifData(SignedRecordSet value)
    {
        this.imageOptions.setFilter(value);
    }

    private int height;

    /*
    * Gets the height of the image.
    */
    @Override
    public int getHeight()
    {
        return this.height;
    }

    /*
    * Gets or sets the resolution.
    */
    public Resolution2 getQuantization()
    {
        // Resolution lives in the options' metadata slot; encodeImage may overwrite its X and Y
        // values when the options carry a palette.
        return this.imageOptions.getMetadata();
    }

    public void setQuantization(Resolution2 value)
    {
        this.imageOptions.setMetadata(value);
    }


    @Override
    public PixelFormat2 getDefaultColorModel()
    {
        // Follows the options' colour code, so changing that code changes both the reported model
        // and the Adobe segment that encodeImage writes.
        return toColorType(this.imageOptions.getSamplingFactor());
    }

    private int width;

    /*
    * Gets the width of the image.
    */
    @Override
    public int getWidth()
    {
        return this.width;
    }

    /*
    * Gets or sets the exif thumbnail.
    */
    private ContextOptions exifThumbnail;

    public ContextOptions getExifThumbnail()
    {
        return exifThumbnail;
    }

    public void setExifThumbnail(ContextOptions value)
    {
        exifThumbnail = value;
    }

    /*
    * Gets or sets the icc profile.
    */
    private ContextOptions iccProfile;

    public ContextOptions getIccProfile()
    {
        return iccProfile;
    }

    public void setIccProfile(ContextOptions value)
    {
        iccProfile = value;
    }

    /*
    * Get a value that indicates if this image contains transparent pixels.
    */
    private boolean transparent;

    public boolean isTransparent()
    {
        return transparent;
    }

    public void setTransparent(boolean value)
    {
        transparent = value;
    }

    /*
    * Builds the specified values.
    */
    static byte[] buildExifSegment(SignedRecordSet values)
    {
        byte[] data = values.build();

        // Record sets whose built form exceeds 0xFFF8 (65528) bytes are rejected before anything
        // is written.
        if (data.length > 0xFFF8)
        {
            throw new IoException("Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.SerializeExifData() method for result data size estimation.");
        }

        SegmentWriter writer = new SegmentWriter(new MemoryStream2());
        writer.writeByte((byte)0xFF);
        writer.writeByte((byte)0xE1);
        // The length field counts the data plus 8 bytes: two for the field itself and six for the
        // identifier written next. For example, 100 bytes of EXIF data give 108.
        writer.writeShort(TypeHelper.toWord(data.length + 8, 9));
        writer.writeBytes(new byte[] { 0x45, 0x78, 0x69, 0x66, 0x00, 0x00 });
        writer.writeBytes(data);

        return writer.toByteArray();
    }

    /*
    * Encodes the image. Expects that not null options object is passed
    * as 'options' parameter.
    */
    static void encodeImage(RasterImage2 source, SeekableStream stream, Resolution2 quant, SignedRecordSet exifData, JpegOptions2 options)
	{
        JpegWriter writer = new JpegWriter(stream);

        writeSoi(writer);

        // Handle special case: we have options and image with set resolution
        // options resolution should override image one
        if (options.getPalette() != null)
        {
            // When the options carry a palette, its X and Y replace the image's resolution. With
            // EXIF data they go into the record set as rationals over 1 together with flag value
            // 2. Otherwise they go into the resolution object, which is created if missing.
            // options is dereferenced here, so callers must pass a non-null object.
            if (exifData != null)
            {
                exifData.setSignatureA(new LongRational(TypeHelper.toFixedNumerator(options.getPalette().getX(), 14), 1L));
                exifData.setSignatureB(new LongRational(TypeHelper.toFixedNumerator(options.getPalette().getY(), 14), 1L));
                exifData.setFlags(2);
            }
            else
            {
                if (quant == null)
                {
                    quant = new Resolution2();
                }

                quant.setXResolution(TypeHelper.toFixedValue(options.getPalette().getX(), 14));
                quant.setYResolution(TypeHelper.toFixedValue(options.getPalette().getY(), 14));
            }
        }

        if (quant != null)
        {
            // With EXIF data present and no resolution object, no separate resolution segment is
            // written.
            Resolution2.write(quant, writer);
        }

        // Writes nothing when exifData is null.
        writeExif(writer, exifData);

        if (options != null && !StringHelper.isNullOrEmpty(options.getComment()))
        {
            writeComment(writer, options.getComment());
        }

        // Embeds the ICC profile from the chroma table, or the default profile when none is set,
        // and then an Adobe segment with transform 2.
        if (options.getSamplingFactor() == 3) // YCCK
        {
            SeekableStream stm = options.getChromaTable() != null
                    ? options.getChromaTable().getSettings()
                    : IccProfiles.getRswopProfile().getSettings();

            ArcTo.copyTo(stm, stream);

            AdobeHeader header = new AdobeHeader();
            header.setVersion(100);
            header.setFlags0(0);
            header.setFlags1(0);
            header.setTransform((byte)2);
            AdobeHeader.write(stream, header);

            // Changes the options in place: the chroma table now wraps the profile stream just
            // written, and the luma table falls back to the system profile. Both stay set for
            // later encodes with the same options.
            options.setChromaTable(new ContextOptions(stm));

            if (options.getLumaTable() == null)
            {
                options.setLumaTable(IccProfiles.getSystemProfile());
            }
        }
        // Code 4 writes an Adobe segment with transform 0, meaning the components are stored
        // without colour conversion.
        if (options.getSamplingFactor() == 4) // RGB
        {
            AdobeHeader header = new AdobeHeader();
            header.setVersion(100);
            header.setFlags0(0);
            header.setFlags1(0);
            header.setTransform((byte)0);
            AdobeHeader.write(stream, header);
        }

        PixelFormat2 pixelFormat = toColorType(options.getSamplingFactor());
        // The encoder, the row writer and the scan writer share one JpegWriter, so the scan bytes
        // follow the header segments in order.
        JpegEncoder encoder = new JpegEncoder(source.getClipBounds().getRectangle(), options, writer, pixelFormat);

        RowBlockWriter blockWriter = new RowBlockWriter(writer, options, source, pixelFormat, encoder);

        RawDataSettings2 settings = new RawDataSettings2();
        settings.setColorModel(pixelFormat);

        ScanWriter scanWriter = ScanWriter.create(blockWriter, options);

        // Ready sources push rows through prepare, except YCCK ones. The settings carry bits per
        // pixel in their width slot and the row width times the component count in their height
        // slot; for example, 640 pixels with three components give 1920.
        if (source.isReady() && options.getSamplingFactor() != 3)
        {
            settings.setSourceModel(null);
            settings.setPaletteSource(source.getColorPalette());
            settings.setWidth(source.getBitsPerPixel());
            settings.setPaletteModel(source.getPixelFormat());
            settings.setHeight(source.getWidth() * settings.getColorModel().getComponentCount());
            source.prepare(source.getClipBounds().getRectangle(), settings, blockWriter);
        }
        else
        {
            // All other sources are decoded scan by scan. Indexed ones first pass through a
            // ColorIndexRemapper built from the stride and the background colour.
            if (source.isIndexed())
            {
                ColorIndexRemapper remapper = new ColorIndexRemapper(source.getStride(), source.getBackgroundColor(), scanWriter);
                source.decodeScan(source.getClipBounds().getRectangle(), remapper);
            }
            else
            {
                source.decodeScan(source.getClipBounds().getRectangle(), scanWriter);
            }
        }
        // EOI is written only after all scan data has been passed on, so an exception above leaves
        // the output without it.
        writeEoi(writer);
    }

    /*
    * Converts given jpeg SamplingFactor to JpegPixelFormatType.
    */
    public static PixelFormat2 toColorType(int samplingFactor)
    {
        // Used by both getDefaultColorModel and encodeImage, so the reported model and the encoded
        // model agree for a given code.
        switch (samplingFactor)
        {
            case 0:
                return PixelFormat2.grayscale();
            case 1:
                return PixelFormat2.yCbCr();
            case 2:
                return PixelFormat2.cmyk();
            case 3:
                return PixelFormat2.yccK();
            case 4:
                return PixelFormat2.rgb24Bpp();
            default:
                throw new ArgumentOutOfRangeException2("colorType");
        }
    }
    
    @Override
    protected void writeStream(SeekableStream stream)
    {
        // Encodes this image with its own resolution, EXIF data and options object.
        encodeImage(this, stream, getQuantization(), getExifData(), this.imageOptions);
    }

    @Override
    protected void setTileSize(int width, int height)
    {
        // Changes only the reported size; encodeImage takes its area from the source clip bounds.
        this.width = width;
        this.height = height;
    }

    /*
    * Writes the exif.
    */
    public static void writeExif(StreamSegment stream, SignedRecordSet values)
    {
        // A null record set leaves the output without an APP1 segment.
        if (values == null)
        {
            return;
        }

        byte[] data = buildExifSegment(values);
        stream.writeBuffer(data, 0, data.length);
    }

    /*
    * Writes start of image.
    */
    public static void writeSoi(StreamSegment stream)
    {
        // The SOI marker must be the first two bytes, which is why encodeImage writes it before
        // any other segment.
        stream.writeByte((byte)0xFF);
        stream.writeByte((byte)0xD8);
    }

    /*
    * Writes end of image.
    */
    public static void writeEoi(JpegWriter writer)
    {
        writer.writeByte((byte)0xFF);
        writer.writeByte((byte)0xD9);
    }

    /*
    * Writes the comment.
    */
    private static void writeComment(StreamSegment stream, String text)
    {
        if (StringHelper.isNullOrEmpty(text))
        {
            return;
        }

        // The length field counts the UTF-8 bytes plus its own two; for example, "héllo" encodes
        // to 6 bytes and gives a length of 8.
        byte[] data = Encoding2.getUtf8Encoding().getBytes(text);
        SegmentWriter writer = new SegmentWriter(new MemoryStream2());
        writer.writeByte((byte)0xFF);
        writer.writeByte((byte)0xFE);
        writer.writeShort(TypeHelper.toWord(data.length + 2, 9));
        writer.writeBytes(data);
        data = writer.toByteArray();

        stream.writeBuffer(data, 0, data.length);
    }

    /*
    * Applies the options.
    */
    private void applyOptions(ScanDecoder proc, int width, int height)
    {
        // Always replaces the options with a fresh object and drops any earlier ones.
        setSource(proc);
        this.width = width;
        this.height = height;
        this.imageOptions = new JpegOptions2();

        // When proc is a RasterWrapper around another JpegImage2, that image's EXIF data, comment
        // and resolution are carried over by reference. The colour code and the other options are
        // not copied.
        RasterWrapper wrap = TypeHelper.castTo(proc, RasterWrapper.class);

        if (wrap != null && wrap.getWrapped() != null)
        {
            JpegImage2 orig = TypeHelper.castTo(wrap.getWrapped(), JpegImage2.class);
            if (orig != null)
            {
                this.imageOptions.setFilter(orig.getExifData());
                this.imageOptions.setComment(orig.getDescription());
                this.imageOptions.setMetadata(orig.getQuantization());
            }
        }
    }
}
