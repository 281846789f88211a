/*
 * Wraps JPEG image data as a raster image and writes it back out as a JPEG stream. Constructors
 * hand a data loader to replaceImage, which creates a fresh options object (OptionsD) holding
 * color type, bit depth, sampling, compression kind and metadata, and fills it from the loaded
 * source where it can. Metadata accessors read and write that options object under syncLock.
 * Saving goes through saveData, which restamps metadata and calls saveJpeg. saveJpeg writes the
 * marker segments in a fixed order, then hands the pixels to the DCT, lossless or JPEG-LS writer
 * chosen by the compression type.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.imaging.drawing.ps.ResolutionUnit;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.imaging.drawing.ps.colorprofiles.ColorProfile;
import com.belvovio.viewer.internal.imaging.drawing.ps.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.ps.exceptions.limits.SizeLimitException;
import com.belvovio.viewer.internal.drawing7.tiff.MaskBuffer;
import com.belvovio.viewer.internal.imaging.drawing.ps.formats.jfif.AlphaBuffer;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.UnsignedRational;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.array.DateTime;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorBlendProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorReplacer;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.binary.DefaultProfiles;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.InterlacedByteProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.InterlacedPixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.RasterImageHolder;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamPool;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.SynchronizedStream;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.io.StreamWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.AdobeSegment;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.CodingParameters;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameComponent;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.IccProfileWriter;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.jpegcodec.JpegLsWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.MarkerWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.PixelConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.PixelDataImage;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.RasterTileWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.RawSegment;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg4.JpegEncoder;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg4.ScanDecoder;
import com.belvovio.viewer.internal.codec.quantization.EncodedBlockSet;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.runtime.Operators;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.OptionsD;
import com.belvovio.viewer.internal.imaging.drawing.ps.system.EnumNames;
import com.belvovio.viewer.internal.imaging.drawing.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.imaging.drawing.ps.system.io.ByteArrayStream;
import com.belvovio.viewer.internal.imaging.drawing.ps.system.io.ImageSource;
import com.belvovio.viewer.internal.xmp5.XmpMetadata;

import java.io.InputStream;
import java.util.Iterator;

/**
 * Represents a JPEG image.
 */
public final class JpegImage2 extends RasterImage2 {
    /**
     * Thumbnails detached from EXIF or JFIF data, either when that data is replaced or during
     * release; releaseManagedResources disposes each entry that is Disposable, so a replaced
     * thumbnail still gets disposed after its metadata is gone.
     */
    private final EntryIterable<Image3> disposables = new EntryIterable<Image3>();
    /**
     * Pixel dimensions reported by getWidth and getHeight; set by the constructors and
     * replaceImage and changed through updateDimensions, never read from the options.
     */
    private int width;
    private int height;

    /**
     * Contains the settings for JPEG image.
     */
    private OptionsD imageData;
    /**
     * Plain flag kept for callers through getUpdateFlag and setUpdateFlag, without locking.
     */
    private boolean updateFlag;

    /**
     * Opaque payload that saveJpeg writes as a raw segment right after the comment segment; when
     * null, no such segment is written.
     */
    private byte[] rawBytes;

    /**
     * Initializes a new instance of the {@link JpegImage2} class using the specified file name.
     *
     * @param path The JPEG image file name.
     * @throws ArgumentNullException if path is null.
     */
    public JpegImage2(String path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        // replaceImage takes the dimensions from the holder's loaded raster image and, when that
        // raster is itself a JpegImage2, copies its metadata into the new options.
        replaceImage(new RasterImageHolder(path));
    }

    /**
     * Initializes a new instance of the {@link JpegImage2} class using the specified stream.
     *
     * @param stream The stream that contains JPEG image data.
     */
    public JpegImage2(InputStream stream) {
        // Adapts the java.io stream to the library's ImageSource and continues in the
        // package-private constructor below.
        this(ImageSource.fromJava(stream));
    }

    /**
     * Initializes a new instance of the {@link JpegImage2} class using the specified stream.
     *
     * @param stream The stream that contains JPEG image data.
     * @throws ArgumentNullException if stream is null.
     */
    JpegImage2(ImageSource stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        replaceImage(new RasterImageHolder(stream));
    }

    /**
     * Wraps an already loaded raster image; dimensions come straight from it and, if it is a
     * JpegImage2, replaceImage carries over its EXIF, comment, JFIF and XMP data.
     */
    public JpegImage2(RasterImage3 rasterImage) {
        if (rasterImage == null)
            throw new ArgumentNullException("rasterImage");

        replaceImage(new RasterImageHolder(rasterImage), rasterImage.getWidth(), rasterImage.getHeight());
    }


    /**
     * Creates an image with default options; no data loader is set, so only the options and
     * dimensions are initialized.
     */
    public JpegImage2(int width, int height) {
        this(new OptionsD(), width, height);
    }

    /**
     * Stores the given options as they are, without going through replaceImage, so the caller's
     * color type, compression kind and metadata in data are used on save.
     */
    public JpegImage2(OptionsD data, int width, int height) {
        this.imageData = data;
        this.width = width;
        this.height = height;
    }

    private JpegImage2(int width, int height, int pixelFormat, DataLoader loader) {
        // replaceImage must run first because it replaces imageData with fresh options; setting
        // the color type before it would be overwritten.
        replaceImage(loader, width, height);

        // Pixel format codes become the color types that getDctPixelFormat reads: 0 gives
        // grayscale (0), 3 gives YCbCr (1), 4 gives RGB (2), 5 gives YCCK (3) and 1 gives CMYK
        // (4); any other code throws.
        switch (pixelFormat) {
            case 1:
                imageData.setColorType(4);
                break;
            case 3:
                imageData.setColorType(1);
                break;
            case 0:
                imageData.setColorType(0);
                break;
            case 4:
                imageData.setColorType(2);
                break;
            case 5:
                imageData.setColorType(3);
                break;
            default:
                throw new ArgumentOutOfRangeException("pixelFormat");
        }
    }

    /**
     * Gets the file format of this raster image.
     */
    @Override
    public long getFileFormat() {
        return 8L;
    }

    /**
     * Obtains image raw data options.
     */
    public OptionsD getDataCache() {
        // Returns the live options object itself, so changes the caller makes to it affect later
        // saves.
        return this.imageData;
    }

    /**
     * Gets the pixel depth of a raster image, i.e. the number of bits per pixel.
     *
     * @return The pixel depth of a raster image, i.e. the number of bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        // Counts eight bits per channel of the raw format, whatever the options' bits per channel:
        // a four-channel format gives 32, a single channel gives 8.
        return 8 * getRawDataFormat().getChannelsCount();
    }

    /**
     * Gets the comment of JPEG image.
     *
     * @return The comment string.
     */
    public String getComment() {
        synchronized (syncLock) {
            return this.imageData.getComment();
        }
    }

    /**
     * Sets image comment.
     *
     * @param value New comment of the {@link JpegImage2}.
     */
    public void setComment(String value) {
        synchronized (syncLock) {
            this.imageData.setComment(value);
        }
    }

    /**
     * Gets exif data associated with image.
     */
    public MaskBuffer getExifData() {
        synchronized (syncLock) {
            return this.imageData.getExifData();
        }
    }

    /**
     * Sets exif data associated with image.
     *
     * @param value Exif data buffer associated with image.
     */
    public void setExifData(MaskBuffer value) {
        synchronized (syncLock) {
            // The previous EXIF thumbnail is queued before the data is replaced, so
            // releaseManagedResources still disposes it after the old buffer is dropped.
            if (imageData != null && imageData.getExifData() != null && imageData.getExifData().getThumbnail() != null)
                disposables.addItem(imageData.getExifData().getThumbnail());

            // With no options object the new value is ignored.
            if (imageData != null)
                imageData.setExifData(value);
        }
    }

    /**
     * Obtains <strong>XMP</strong> metadata object associated with image.
     */
    @Override
    public XmpMetadata getXmpData() {
        synchronized (syncLock) {
            return this.imageData.getXmpData();
        }
    }

    /**
     * Sets <strong>XMP</strong> metadata object associated with image.
     *
     * @param value <strong>XMP</strong> metadata object associated with image.
     */
    @Override
    public void setXmpData(XmpMetadata value) {
        synchronized (syncLock) {
            this.imageData.setXmpData(value);
        }
    }

    /**
     * Gets the height of this image in pixels.
     *
     * @return The height in pixels.
     */
    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Horizontal resolution, in pixels per dpi.
     */
    @Override
    public double getHorizontalResolution() {
        synchronized (syncLock) {
            // EXIF resolution is used only when both X and Y are present, so an EXIF block
            // carrying just one axis falls through to the JFIF density; with neither block, 72 is
            // returned.
            if (getExifData() != null && getExifData().getXResolution() != null && getExifData().getYResolution() != null)
                return getExifData().getXResolution().getValueD();
            else if (getJfif() != null)
                return getJfif().getXDensity();
            else
                return 72.0;
        }
    }

    /**
     * Changes horizontal resolution of the image, if possible.
     *
     * @param value Horizontal resolution, in pixels per dpi.
     */
    @Override
    public void setHorizontalResolution(double value) {
        synchronized (syncLock) {
            // Both blocks are created when missing and both get the value. Because the getter
            // needs both EXIF axes, after only this call on a fresh EXIF block
            // getHorizontalResolution still reads the JFIF density until a Y resolution is also
            // set.
            if (getExifData() == null) {
                setExifData(new MaskBuffer());
            }

            // EXIF ResolutionUnit 2 and JFIF density unit 1 both mean dots per inch in those
            // standards; the value is converted to unsigned 32-bit for EXIF and unsigned 16-bit
            // for JFIF.
            getExifData().setResolutionUnit(2);
            getExifData().setXResolution(new UnsignedRational(Operators.toUInt32(value)));

            if (getJfif() == null) {
                setJfif(new AlphaBuffer());
            }

            getJfif().setDensityUnits((byte) 1);
            getJfif().setXDensity(Operators.toUInt16(value));
        }
    }

    /**
     * Gets jfif data associated with image.
     */
    public AlphaBuffer getJfif() {
        synchronized (syncLock) {
            return this.imageData.getJfif();
        }
    }

    /**
     * Sets jfif data associated with image.
     *
     * @param value New Jfif data buffer associated with image.
     */
    public void setJfif(AlphaBuffer value) {
        synchronized (syncLock) {
            // The previous JFIF thumbnail is queued before the data is replaced, for the same
            // disposal reason as in setExifData.
            if (this.imageData != null && this.imageData.getJfif() != null && this.imageData.getJfif().getThumbnail() != null)
                disposables.addItem(this.imageData.getJfif().getThumbnail());

            if (this.imageData != null)
                this.imageData.setJfif(value);
        }
    }

    /**
     * Gets raw data pixel format.
     */
    @Override
    public PixelFormat2 getRawDataFormat() {
        synchronized (syncLock) {
            // The depth byte is read unsigned before getDctPixelFormat, which throws for anything
            // but 8 or 12, so this getter throws for options set up with another depth for
            // lossless or JPEG-LS output.
            return getDctPixelFormat(this.imageData.getColorType(), (int) this.imageData.getBitsPerChannel() & 0xFF);
        }
    }

    /**
     * Vertical resolution, in pixels per dpi.
     */
    @Override
    public double getVerticalResolution() {
        synchronized (syncLock) {
            // Same precedence as the horizontal getter: EXIF Y only when both EXIF axes exist,
            // then the JFIF Y density, then 72.
            if (getExifData() != null && getExifData().getXResolution() != null && getExifData().getYResolution() != null)
                return getExifData().getYResolution().getValueD();
            else if (getJfif() != null)
                return getJfif().getYDensity();
            else
                return 72.0;
        }
    }

    /**
     * Changes vertical resolution of the image, if possible.
     *
     * @param value Vertical resolution, in pixels per dpi.
     */
    @Override
    public void setVerticalResolution(double value) {
        synchronized (syncLock) {
            // Mirrors setHorizontalResolution for the Y axis; once both setters have run, EXIF
            // holds both axes and takes precedence on reads.
            if (getExifData() == null) {
                setExifData(new MaskBuffer());
            }

            getExifData().setResolutionUnit(2);
            getExifData().setYResolution(new UnsignedRational(Operators.toUInt32(value)));

            if (getJfif() == null) {
                setJfif(new AlphaBuffer());
            }

            getJfif().setDensityUnits((byte) 1);
            getJfif().setYDensity(Operators.toUInt16(value));
        }
    }

    /**
     * Gets the width of this image in pixels.
     *
     * @return The width in pixels.
     */
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Gets the source {@link ColorProfile}.
     */
    public ColorProfile getSourceProfile() {
        synchronized (syncLock) {
            return this.sourceProfile;
        }
    }

    /**
     * Sets the source {@link ColorProfile}.
     *
     * @param value The new value.
     */
    public void setSourceProfile(ColorProfile value) {
        synchronized (syncLock) {
            this.sourceProfile = value;
        }
    }

    private ColorProfile sourceProfile;

    /**
     * Gets the target {@link ColorProfile}.
     */
    public ColorProfile getTargetProfile() {
        synchronized (syncLock) {
            return targetProfile;
        }
    }

    /**
     * Sets the target {@link ColorProfile}.
     *
     * @param value The new value.
     */
    public void setTargetProfile(ColorProfile value) {
        synchronized (syncLock) {
            this.targetProfile = value;
        }
    }

    /**
     * Used by saveJpeg for YCCK output when the options carry no CMYK profile; it then takes
     * precedence over the default CMYK profile.
     */
    private ColorProfile targetProfile;

    /**
     * Gets embedded RGB color profile.
     */
    public ColorProfile getRgbColorProfile() {
        synchronized (syncLock) {
            return this.imageData.getRgbColorProfile();
        }
    }

    /**
     * Sets embedded RGB color profile. User-defined profiles will be <strong>written-as-is</strong> into file without any modifications or format checking.
     *
     * @param value The new value.
     */
    public void setRgbColorProfile(ColorProfile value) {
        synchronized (syncLock) {
            this.imageData.setRgbColorProfile(value);
        }
    }

    /**
     * Gets embedded CMYK color profile.
     */
    public ColorProfile getCmykColorProfile() {
        synchronized (syncLock) {
            return this.imageData.getCmykColorProfile();
        }
    }

    /**
     * Sets embedded CMYK color profile. User-defined profiles will be <strong>written-as-is</strong> into file without any modifications or format checking.
     *
     * @param value The new value.
     */
    public void setCmykColorProfile(ColorProfile value) {
        synchronized (syncLock) {
            this.imageData.setCmykColorProfile(value);
        }
    }

    public boolean getUpdateFlag() {
        return this.updateFlag;
    }

    public void setUpdateFlag(boolean value) {
        this.updateFlag = value;
    }

    /**
     * Returns the stored array itself; changing its contents changes what the next save writes.
     */
    public final byte[] getRawBytes() {
        return rawBytes;
    }

    /**
     * The array is kept by reference.
     */
    public final void setRawBytes(byte[] value) {
        this.rawBytes = value;
    }

    /**
     * Gets the date and time of image creation. If <c>useExactValue</c> argument is not set, this method uses the
     * EXIF tag DateTime of {@link JpegImage2#getExifData()} if present, otherwise returns the oldest date of the image file.
     *
     * @param useExactValue if set to <c>true</c> [return metadata].
     * @return The date and time an image was created.
     */
    @Override
    public DateTime getCreationDate(boolean useExactValue) {
        // Defers to the base class when the exact value is requested, no EXIF block exists, or its
        // DateTime is empty. Otherwise the EXIF string must split on a space into exactly two
        // parts, each splitting on colons into exactly three fields, as in Y:M:D h:m:s; any other
        // shape throws ImageException2.
        if (useExactValue || getExifData() == null || StringFormatter.isNullOrEmpty(getExifData().getDateTime())) {
            return super.getCreationDate(useExactValue);
        }

        String[] dat = StringFormatter.split(getExifData().getDateTime(), ' ');
        if (dat.length != 2)
            throw new ImageException2(StringFormatter.format("Can't parse Exif date {0}", new Object[]{getExifData().getDateTime()}));

        String[] date = StringFormatter.split(dat[0], ':');
        if (date.length != 3)
            throw new ImageException2(StringFormatter.format("Can't parse Exif date {0}", new Object[]{getExifData().getDateTime()}));

        String[] time = StringFormatter.split(dat[1], ':');
        if (time.length != 3)
            throw new ImageException2(StringFormatter.format("Can't parse Exif date {0}", new Object[]{getExifData().getDateTime()}));

        // Fields go in year, month, day, hour, minute, second order, matching the layout
        // updateMetadata writes.
        return new DateTime(IntFormatter.parse(date[0]), IntFormatter.parse(date[1]), IntFormatter.parse(date[2]), IntFormatter.parse(time[0]), IntFormatter.parse(time[1]), IntFormatter.parse(time[2]));
    }


    /**
     * Changes horizontal and vertical resolution of the image, if possible.
     *
     * @param x Horizontal resolution, in pixels per dpi.
     * @param y Vertical resolution, in pixels per dpi.
     */
    @Override
    public void setResolution(double x, double y) {
        // Horizontal first, then vertical; the first call creates any missing EXIF or JFIF block,
        // so the second finds them already present.
        setHorizontalResolution(x);
        setVerticalResolution(y);
    }


    /**
     * Applies exif orientation to the image.
     */
    public void applyExifOrientation() {
        // Without EXIF data nothing happens. Orientation values 1 to 8 each select one rotateFlip
        // code, 1 needing none; any other value throws before the image is changed.
        if (getExifData() != null) {
            switch (getExifData().getOrientation()) {
                case 1:
                    break;
                case 2:
                    rotateFlip(4);
                    break;
                case 3:
                    rotateFlip(12);
                    break;
                case 4:
                    rotateFlip(8);
                    break;
                case 5:
                    rotateFlip(5);
                    break;
                case 6:
                    rotateFlip(1);
                    break;
                case 7:
                    rotateFlip(9);
                    break;
                case 8:
                    rotateFlip(13);
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }

            // Resetting orientation to 1 records that the pixels are now upright, so a second call
            // does not apply the transform again.
            getExifData().setOrientation(1);
        }
    }

    /**
     * <p>Determines whether <see cref="RasterImage"/> should use recursive operations.</p>
     *
     * @return True, when <see cref="RasterImage"/> should use recursive operations.
     */
    @Override
    protected boolean doUseRecursion(int operationType) {
        // Operation types 1 and 2 always use recursion here; any other type follows the base
        // class.
        if (operationType == 2 || operationType == 1) {
            return true;
        }

        return super.doUseRecursion(operationType);
    }

    @Override
    protected void releaseManagedResources() {
        // Thumbnails are moved into disposables and cleared from the metadata, so each is disposed
        // once by the loop below and the metadata no longer refers to it.
        if (getExifData() != null && getExifData().getThumbnail() != null) {
            disposables.addItem(getExifData().getThumbnail());
            getExifData().setThumbnail(null);
        }

        if (getJfif() != null && getJfif().getThumbnail() != null) {
            disposables.addItem(getJfif().getThumbnail());
            getJfif().setThumbnail((RasterImage3) null);
        }

        // An entry is disposed only when Operators.as yields it as a Disposable; the iterator
        // itself is disposed in finally if it is Disposable, even when an entry's dispose throws.
        Iterator iterator = disposables.iterator();
        try {
            while (iterator.hasNext()) {
                Disposable entryDisposable = Operators.as((Image3) iterator.next(), Disposable.class);
                if (entryDisposable != null)
                    entryDisposable.dispose();
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Base release runs last, after the thumbnails owned here have been disposed.
        super.releaseManagedResources();
    }

    @Override
    protected void updateMetadata() {
        // When XMP updating is enabled, the EXIF DateTime is restamped with the current time as a
        // zero-padded Y:M:D h:m:s string, the layout getCreationDate parses; a missing EXIF block
        // is created for it.
        if (getUpdateXmpData()) {
            try {
                MaskBuffer data = getExifData();
                if (data == null)
                    data = new MaskBuffer();

                MaskBuffer exifData = data;

                DateTime dTime = DateTime.getNow();

                exifData.setDateTime(StringFormatter.format("{0:D4}:{1:D2}:{2:D2} {3:D2}:{4:D2}:{5:D2}",
                        new Object[]{Integer.valueOf(dTime.getYear()), Integer.valueOf(dTime.getMonth()), Integer.valueOf(dTime.getDay()),
                        Integer.valueOf(dTime.getHour()), Integer.valueOf(dTime.getMinute()), Integer.valueOf(dTime.getSecond())}));

                // Going through setExifData stores a newly created block on the options, so
                // saveData's later getExifData call sees it.
                setExifData(exifData);
            } catch (RuntimeException exc) {
                // Runtime failures are reported through Assert.report and swallowed, so
                // super.updateMetadata still runs and saveData goes on to write the file.
                Assert.report(StringFormatter.concat(new String[]{"Exception on WaveletMap.Duplicate: ", exc.toString()}));
            }
        }

        super.updateMetadata();
    }

    /**
     * Builds a complete EXIF segment: marker bytes 255 225 (APP1 in the JPEG standard), a two-byte
     * length, six identifier bytes, then the serialized EXIF payload. The length counts itself and
     * the identifier but not the marker: a 1000-byte payload gives a length field of 1008 and 1010
     * bytes in all.
     */
    public static byte[] buildExifSegment(MaskBuffer exifData) {
        byte[] exifDataBigEndian = exifData.serializeExifData();

        // JPEG segment length determined by two bytes and must not be greater than 65528
        if (exifDataBigEndian.length > 65528) {
            throw new SizeLimitException(
                    "Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.serializeExifData() method for result data size estimation.");
        }

        // toBytes is taken inside the try, before the in-memory buffer is disposed in finally.
        StreamContainer2 byteBuffer = new StreamContainer2(new ByteArrayStream(), true);
        try {
            StreamWriter writer = new StreamWriter(byteBuffer);
            writer.write(new byte[]{(byte) 255, (byte) 225});
            writer.writeUShort((exifDataBigEndian.length + 8) & 0xFFFF); // data.Length + Exif word,
            // length marker and 2 bytes of 0
            // at the end
            writer.write(new byte[]{(byte) 69, (byte) 120, (byte) 105, (byte) 102, 0, 0});
            writer.write(exifDataBigEndian);
            return byteBuffer.toBytes();
        } finally {
            byteBuffer.dispose();
        }
    }

    /**
     * Builds an XMP segment with the same marker as EXIF (-1 and -31 are 255 and 225 as signed
     * bytes), followed by a length, the null-terminated namespace identifier and the UTF-8 XMP
     * packet.
     */
    public static byte[] buildXmpSegment(XmpMetadata xmpData) {
        if (xmpData == null)
            throw new ArgumentNullException("xmpData");

        String xmpString = xmpData.b();
        byte[] data = EncodingBase.getUtf8()
                                        .getBytes(xmpString);
        String format = "http://ns.adobe.com/xap/1.0/"; //$NON-NLS-1$
        // The identifier literal has 28 ASCII characters, so formatLength is 29 counting its
        // terminating zero.
        int formatLength = format.length() + 1;

        // JPEG segment may not be greater than 65533 bytes!
        if (data.length + 2 + formatLength > 65533 - formatLength)
            throw new SizeLimitException(
                    StringFormatter.format("XMP could not be grater than {0} bytes", new Object[]{Integer.valueOf(65533 - formatLength)}));

        // The size check subtracts formatLength on both sides, so with formatLength 29 the packet
        // may hold at most 65473 bytes, and the error message reports 65504. The length field is
        // packet + 2 + 29: a 1000-byte packet gives 1031, and the finished segment is 1033 bytes
        // with the marker.
        int dataSize = data.length + 2 + formatLength;
        int length = dataSize & 0xffff;

        // Appending the zero character makes the UTF-8 identifier bytes 29 long, matching the
        // count already included in the length field.
        format = StringFormatter.concat(new Object[]{format, Character.valueOf('\0')}); // should be null-terminated string
        byte[] buf2 = EncodingBase.getUtf8()
                                        .getBytes(format);
        StreamContainer2 byteBuffer = new StreamContainer2(new ByteArrayStream(), true);
        try {
            StreamWriter writer = new StreamWriter(byteBuffer);
            writer.write(new byte[]{-1, -31});
            writer.writeUShort(length & 0xffff); // data.Length + xmp word, length
            // marker and 1 byte of 0 at the end
            writer.write(buf2);
            writer.write(data);
            return byteBuffer.toBytes();
        } finally {
            byteBuffer.dispose();
        }
    }

    /**
     * Writes, in order: start of image, optional JFIF, EXIF, XMP, comment, the raw embedded
     * payload, the profile and Adobe segments for YCCK or CMYK, the compressed image, and end of
     * image. markerWriter is closed in finally whether or not a step throws. Resolution settings
     * in the options overwrite the EXIF resolution; when no EXIF block was passed, a new one is
     * made for this output only.
     */
    public static void saveJpeg(RasterImage3 rasterdata, ImageSource stream, AlphaBuffer jfif,
                                MaskBuffer exifData, XmpMetadata xmpData, byte[] imageEmbeddedData, OptionsD imageData, Rectangle2 desiredRectangle) {
        MarkerWriter markerWriter = new MarkerWriter(stream);
        try {

            writeStartOfImage(markerWriter);

            if (imageData.getResolutionSettings() != null) {
                if (exifData == null)
                    exifData = new MaskBuffer();

                // Each resolution is written as a whole-number rational with denominator 1 after
                // unsigned 32-bit conversion.
                exifData.setXResolution(new UnsignedRational(
                        Operators.toUInt32(imageData.getResolutionSettings().getHorizontalResolution()), 1L));
                exifData.setYResolution(new UnsignedRational(
                        Operators.toUInt32(imageData.getResolutionSettings().getVerticalResolution()), 1L));

                // The options' unit 0, 1, 2 becomes EXIF ResolutionUnit 1, 2, 3, which EXIF
                // defines as no unit, inch and centimeter; any other unit throws
                // NotSupportedException after the start marker has already been written.
                switch (imageData.getResolutionUnit()) {
                    case 0:
                        exifData.setResolutionUnit(1);
                        break;
                    case 1:
                        exifData.setResolutionUnit(2);
                        break;
                    case 2:
                        exifData.setResolutionUnit(3);
                        break;
                    default:
                        throw new NotSupportedException(StringFormatter.concat(new String[]{
                                "Unsupported resolution unit ", EnumNames.toString(ResolutionUnit.class, imageData.getResolutionUnit())}));
                }
            }

            // Writing data into stream
            if (jfif != null) {
                AlphaBuffer.write(jfif, markerWriter);
            }


            // Both writers return without output for null data, so missing EXIF or XMP leaves no
            // segment.
            writeExifSegment(markerWriter, exifData);
            writeXmpSegment(markerWriter, xmpData);

            // Empty comments are skipped here and again inside writeCommentSegment.
            if (!StringFormatter.isNullOrEmpty(imageData.getComment())) {
                writeCommentSegment(markerWriter, imageData.getComment());
            }

            // The embedded payload goes through RawSegment straight to stream rather than through
            // markerWriter.
            if (imageEmbeddedData != null) {
                RawSegment segment = new RawSegment();
                segment.setPayload(imageEmbeddedData);
                segment.writeSegment(stream);
            }

            // Color type 3 is YCCK (see getDctPixelFormat), which gets an ICC profile and an Adobe
            // segment with transform 2. The profile is the options' CMYK profile, else the
            // source's target profile if the source is a JpegImage2, else the default CMYK
            // profile. The pooled stream is keyed by the options' or the default profile and
            // released in finally.
            if (imageData.getColorType() == 3) {
                ImageSource poolKey = imageData.getCmykColorProfile() != null
                        ? imageData.getCmykColorProfile().getStream() : DefaultProfiles.getDefaultCmykProfile().getStream();
                SynchronizedStream cmykStream = StreamPool.getInstance().tryGet(poolKey);
                try {
                    // Threads that obtain the same pooled stream take turns here while the profile
                    // is read and its segments are written.
                    synchronized (cmykStream.getSyncRoot()) {
                        ImageSource cmykProfile;
                        if (imageData.getCmykColorProfile() != null) {
                            cmykProfile = imageData.getCmykColorProfile().getStream();
                        } else {
                            JpegImage2 jpegImage2 = Operators.as(rasterdata, JpegImage2.class);
                            cmykProfile = jpegImage2 != null && jpegImage2.getTargetProfile() != null
                                    ? jpegImage2.getTargetProfile().getStream() : DefaultProfiles.getDefaultCmykProfile().getStream();
                        }
                        IccProfileWriter.writeSegments(cmykProfile, stream);
                        AdobeSegment adobeSegment = new AdobeSegment();

                        adobeSegment.setVersion(100);
                        adobeSegment.setFlags0(0);
                        adobeSegment.setFlags1(0);
                        adobeSegment.setTransform((byte) 2); // All components are
                        // transformed
                        AdobeSegment.writeAdobeSegment(stream, adobeSegment);

                        // The options object changes as a side effect: the profile just written is
                        // stored as its CMYK profile, and an empty RGB slot gets the default RGB
                        // profile, so later saves with these options reuse them.
                        imageData.setCmykColorProfile(new ColorProfile(cmykProfile));
                        if (imageData.getRgbColorProfile() == null) {
                            imageData.setRgbColorProfile(DefaultProfiles.getDefaultRgbProfile());
                        }
                    }
                } finally {
                    StreamPool.getInstance().releaseStream(cmykStream);
                }
            } else if (imageData.getColorType() == 4) { // On jpeg compatibility reasons we should write special Adobe segment for CMYK images
                // Color type 4 is CMYK, which gets only an Adobe segment, with transform 0, and no
                // ICC profile.
                AdobeSegment adobeSegment = new AdobeSegment();
                adobeSegment.setVersion(100);
                adobeSegment.setFlags0(0);
                adobeSegment.setFlags1(0);
                adobeSegment.setTransform((byte) 0); // CMYK images have no transform
                AdobeSegment.writeAdobeSegment(stream, adobeSegment);
            }

            // Compression types 0 and 1 share the DCT writer, 2 is lossless and 3 is JPEG-LS;
            // these are the codes replaceImage copies from a decoded source's kind.
            switch (imageData.getCompressionType()) {
                case 0:
                case 1:
                    // DCT based compression
                    writeDctImage(rasterdata, imageData, markerWriter, desiredRectangle);
                    break;
                case 2:
                    writeLosslessImage(rasterdata, imageData, markerWriter, desiredRectangle);
                    break;
                case 3:
                    writeJpegLsImage(rasterdata, imageData, markerWriter, desiredRectangle);
                    break;
                default:
                    throw new ArgumentException();
            }

            // The end-of-image marker is written only when the image writer returns normally.
            writeEndOfImage(markerWriter);
        } finally {
            markerWriter.close();
        }
    }

    /**
     * Encodes by DCT in repeated passes over the source. Each pass builds a new encoder and
     * JpegRasterDecoder, feeds the source rows through either the raw-byte or the ARGB path, and
     * processRows yields a mode. Mode 2 keeps the quantized coefficients and continues with 0 when
     * JpegEncoder.requiresBlockProcessing says so, otherwise with 1; mode 0 keeps the encoder's
     * tables and continues with 1; mode 1 ends the loop. If each pass reports the mode it ran, the
     * sequence is 2, 0, 1 or 2, 1.
     */
    private static void writeDctImage(RasterImage3 rasterImage, OptionsD imageData,
                                      MarkerWriter markerWriter, Rectangle2 desiredRectangle) {
        ConversionOptions options = new ConversionOptions();

        PixelFormat2 dctPixelFormat = JpegImage2
                .getDctPixelFormat(imageData.getColorType(), (int) imageData.getBitsPerChannel() & 0xFF);
        // Encoding uses a rectangle at the origin with the requested size, while reading uses only
        // the part of desiredRectangle that overlaps the source bounds.
        Rectangle2 rectangle = new Rectangle2(0, 0, desiredRectangle.getWidth(), desiredRectangle.getHeight());
        EntryIterable encTables = null; // shared encoding tables
        EncodedBlockSet encQuant = null; // shared encoded DCT coefficients
        // Starting at 2 selects the first pass; later passes reuse encTables and encQuant taken
        // from earlier ones.
        int encodedScanNumber = 2;
        boolean doWriting = true;
        while (doWriting) {
            JpegEncoder encoder = new JpegEncoder(rectangle, imageData, markerWriter,
                    dctPixelFormat, encodedScanNumber, encTables, rasterImage.getBufferSettings());
            try {
                JpegRasterDecoder rasterDecoder = new JpegRasterDecoder(markerWriter, imageData,
                        rectangle, dctPixelFormat, encoder, encodedScanNumber, encQuant);
                options.setPixelDataFormat(dctPixelFormat);
                Rectangle2 intersected = Rectangle2.intersect(rasterImage.getBounds(), desiredRectangle);
                // When the request lies wholly outside the image no pixels are fed, yet
                // processRows still runs for the pass.
                if (intersected.getWidth() > 0 && intersected.getHeight() > 0) {
                    // Check whether we can use raw data
                    if (rasterImage.isRawDataAvailable()
                            && options.getPixelDataFormat().getBitsPerPixel() == rasterImage.getRawDataFormat().getBitsPerPixel()
                            && imageData.getColorType() != 3) {
                        // get raw data from source image
                        options.setColorPalette(null);
                        // The raw path is taken only when the source has raw data with the same
                        // bit count as the target format and the target is not YCCK; the source's
                        // own raw converters and fallback index are handed to the raw loader.
                        options.setCustomColorConverter(rasterImage.getRawCustomColorConverter());
                        options.setFallbackIndex(rasterImage.getRawFallbackIndex());
                        options.setIndexedColorConverter(rasterImage.getRawIndexedColorConverter());
                        // Line size is the requested width times the channel count: 640 pixels of
                        // a three-channel format give 1920.
                        options.setLineSize(desiredRectangle.getWidth() * options.getPixelDataFormat().getChannelsCount());
                        InterlacedByteProcessor interlacedByteProcessor = new InterlacedByteProcessor(rasterImage, options,
                                desiredRectangle, rasterDecoder);
                        try {
                            rasterImage.loadRawData(intersected, intersected, options, interlacedByteProcessor);
                        } finally {
                            interlacedByteProcessor.dispose();
                        }
                    } else {
                        // need to encode source image
                        PixelConverter converter = PixelConverter.create(rasterDecoder, imageData);
                        // Otherwise pixels arrive as 32-bit ARGB, and PixelConverter turns them
                        // into the target format for the decoder. ColorReplacer wraps the
                        // interlaced processor when the source has both a transparent and a
                        // background color, and ColorBlendProcessor wraps the result when the
                        // source has alpha and the options ask for pre-blending.
                        InterlacedPixelProcessor interlacedPixelProcessor = new InterlacedPixelProcessor(
                                rasterImage, desiredRectangle, converter, rasterImage.getPalette());
                        try {
                            PixelProcessor processor = interlacedPixelProcessor;
                            if (rasterImage.hasTransparentColor() && rasterImage.hasBackgroundColor()) {
                                processor = new ColorReplacer(
                                        rasterImage.getTransparentColor().toArgb(),
                                        rasterImage.getBackgroundColor().toArgb(),
                                        processor);
                            }
                            if (rasterImage.hasAlpha()
                                    && imageData.getPreblendAlphaIfPresent()) {
                                processor = new ColorBlendProcessor(Color2.getKnownColor164().toArgb(), processor);
                            }
                            rasterImage.loadPartialArgb32Pixels(intersected, processor);
                        } finally {
                            interlacedPixelProcessor.dispose();
                        }
                    }
                }
                rasterDecoder.processRows(true);
                // The reported mode becomes the next scan number before the switch rewrites it, so
                // a mode other than 0, 1 or 2 passes unchanged into the next pass, and only mode 1
                // stops the loop.
                encodedScanNumber = rasterDecoder.getMode();
                switch (encodedScanNumber) {
                    case 2: // finished with encoding
                        encQuant = rasterDecoder.getQuantization();
                        encodedScanNumber = JpegEncoder.requiresBlockProcessing(imageData) ? 0 : 1;
                        break;
                    case 0: // optimization data for next scan
                        encTables = encoder.getTables();
                        encodedScanNumber = 1;
                        break;
                    case 1:
                        doWriting = false;
                        break;
                }
            } finally {
                encoder.dispose();
            }
        }
    }

    /**
     * Lossless JPEG in a single pass through ScanDecoder and RasterTileWriter, sized to the part
     * of desiredRectangle that overlaps the source; pixels arrive by the same raw-byte or ARGB
     * rules as in writeDctImage.
     */
    private static void writeLosslessImage(RasterImage3 rasterdata, OptionsD imageData,
                                           MarkerWriter markerWriter, Rectangle2 desiredRectangle) {
        ConversionOptions options = new ConversionOptions();

        PixelFormat2 losslessPixelFormat = JpegImage2.getLosslessPixelFormat(imageData.getColorType(),
                imageData.getBitsPerChannel());

        Rectangle2 intersected = Rectangle2.intersect(rasterdata.getBounds(), desiredRectangle);

        ScanDecoder scanDecoder = new ScanDecoder(
                new Rectangle2(Point2.getEmpty(), intersected.getSize()), imageData, markerWriter,
                rasterdata.getBufferSettings());
        try {
            RasterTileWriter rasterTileWriter = new RasterTileWriter(markerWriter,
                    losslessPixelFormat, scanDecoder);
            options.setPixelDataFormat(losslessPixelFormat);
            // An empty overlap returns before any pixels are read; finally still disposes
            // scanDecoder.
            if (intersected.getWidth() <= 0 || intersected.getHeight() <= 0) {
                return;
            }
            // Check whether we can use raw data
            if (rasterdata.isRawDataAvailable()
                    && options.getPixelDataFormat().getBitsPerPixel() == rasterdata.getRawDataFormat().getBitsPerPixel()
                    && imageData.getColorType() != 3) {

                // Need to get raw data from source image
                options.setColorPalette(null);
                options.setCustomColorConverter(rasterdata.getRawCustomColorConverter());
                options.setFallbackIndex(rasterdata.getRawFallbackIndex());
                options.setIndexedColorConverter(rasterdata.getRawIndexedColorConverter());
                // Line size uses the full requested width, not the overlap width: a 100-pixel
                // request over an 80-pixel image still gives 100 times the channel count.
                options.setLineSize(desiredRectangle.getWidth() * options.getPixelDataFormat().getChannelsCount());
                InterlacedByteProcessor interlacedByteProcessor = new InterlacedByteProcessor(rasterdata,
                        options, desiredRectangle, rasterTileWriter);
                try {
                    rasterdata.loadRawData(intersected, intersected, options, interlacedByteProcessor);
                } finally {
                    interlacedByteProcessor.dispose();
                }
            } else {
                // need to encode source image
                PixelConverter converter = PixelConverter.create(rasterTileWriter, imageData);
                InterlacedPixelProcessor interlacedPixelProcessor = new InterlacedPixelProcessor(rasterdata,
                        desiredRectangle, converter, rasterdata.getPalette());
                try {
                    PixelProcessor processor = interlacedPixelProcessor;
                    if (rasterdata.hasTransparentColor() && rasterdata.hasBackgroundColor()) {
                        processor = new ColorReplacer(rasterdata.getTransparentColor().toArgb(),
                                rasterdata.getBackgroundColor().toArgb(),
                                processor);
                    }
                    if (rasterdata.hasAlpha()
                            && imageData.getPreblendAlphaIfPresent()) {
                        processor = new ColorBlendProcessor(Color2.getKnownColor164().toArgb(), processor);
                    }
                    rasterdata.loadPartialArgb32Pixels(intersected, processor);
                } finally {
                    interlacedPixelProcessor.dispose();
                }
            }
        } finally {
            scanDecoder.dispose();
        }
    }

    /**
     * JPEG-LS output: coding parameters are filled from the overlap size and the options' JPEG-LS
     * settings, then JpegLsWriter receives pixels by the same raw-byte or ARGB rules as the other
     * writers.
     */
    private static void writeJpegLsImage(RasterImage3 rasterdata, OptionsD imageData,
                                         MarkerWriter markerWriter, Rectangle2 desiredRectangle) {

        PixelFormat2 losslessPixelFormat = JpegImage2
                .getJpegLsPixelFormat(imageData.getColorType(), imageData.getBitsPerChannel());

        Rectangle2 intersected = Rectangle2.intersect(rasterdata.getBounds(), desiredRectangle);

        CodingParameters parameters = new CodingParameters();
        parameters.setWidth(intersected.getWidth());
        parameters.setHeight(intersected.getHeight());
        parameters.setAllowedLossyError(imageData.getJpegLsAllowedLossyError());
        parameters.setInterleaveMode(imageData.getJpegLsInterleaveMode());
        parameters.setPreset(imageData.getJpegLsPreset());
        // Bits per sample is the unsigned depth byte, already limited to 2 to 8 by
        // getJpegLsPixelFormat.
        parameters.setBitsPerSample((int) imageData.getBitsPerChannel() & 0xFF);
        parameters.setComponentCount(losslessPixelFormat.getChannelsCount());

        byte[] samplings = imageData.getHorizontalSampling();
        byte[] samplingsY = imageData.getVerticalSampling();

        // Each component gets sampling 1 when the options have no sampling array; a sampling array
        // that is present must have at least as many entries as the format has channels, because
        // every index up to the component count is read.
        byte[] sX = new byte[parameters.getComponentCount()];
        byte[] sY = new byte[parameters.getComponentCount()];
        for (int i = 0; i < parameters.getComponentCount(); i++) {
            sX[i] = samplings == null ? (byte) 1 : samplings[i];
            sY[i] = samplingsY == null ? (byte) 1 : samplingsY[i];
        }

        parameters.setHorizontalSamplings(sX);
        parameters.setVerticalSamplings(sY);
        // initialize runs only after every field, samplings included, has been set.
        parameters.initialize();

        JpegLsWriter jpegLsWriter = new JpegLsWriter(markerWriter, parameters,
                new Rectangle2(Point2.getEmpty().copy(), intersected.getSize().copy()),
                rasterdata.getBufferSettings());

        try {
            ConversionOptions options = new ConversionOptions();
            options.setPixelDataFormat(losslessPixelFormat);
            // As in writeLosslessImage, an empty overlap returns early while finally still
            // disposes jpegLsWriter.
            if (intersected.getWidth() <= 0 || intersected.getHeight() <= 0) {
                return;
            }
            // Check whether we can use raw data
            if (rasterdata.isRawDataAvailable()
                    && options.getPixelDataFormat().getBitsPerPixel() == rasterdata.getRawDataFormat().getBitsPerPixel()
                    && imageData.getColorType() != 3) {

                // Need to get raw data from source image
                options.setColorPalette(null);
                options.setCustomColorConverter(rasterdata.getRawCustomColorConverter());
                options.setFallbackIndex(rasterdata.getRawFallbackIndex());
                options.setIndexedColorConverter(rasterdata.getRawIndexedColorConverter());
                options.setLineSize(desiredRectangle.getWidth() * options.getPixelDataFormat().getChannelsCount());
                InterlacedByteProcessor interlacedByteProcessor = new InterlacedByteProcessor(rasterdata,
                        options, desiredRectangle, jpegLsWriter);
                try {
                    rasterdata.loadRawData(intersected, intersected, options, interlacedByteProcessor);
                } finally {
                    interlacedByteProcessor.dispose();
                }
            } else {
                // need to encode source image
                PixelConverter converter = PixelConverter.create(jpegLsWriter, imageData);
                InterlacedPixelProcessor interlacedPixelProcessor = new InterlacedPixelProcessor(rasterdata,
                        desiredRectangle, converter, rasterdata.getPalette());
                try {
                    PixelProcessor processor = interlacedPixelProcessor;
                    if (rasterdata.hasTransparentColor() && rasterdata.hasBackgroundColor()) {
                        processor = new ColorReplacer(rasterdata.getTransparentColor().toArgb(),
                                rasterdata.getBackgroundColor().toArgb(),
                                processor);
                    }
                    if (rasterdata.hasAlpha()
                            && imageData.getPreblendAlphaIfPresent()) {
                        processor = new ColorBlendProcessor(Color2.getKnownColor164().toArgb(), processor);
                    }
                    rasterdata.loadPartialArgb32Pixels(intersected, processor);
                } finally {
                    interlacedPixelProcessor.dispose();
                }
            }
        } finally {
            jpegLsWriter.dispose();
        }
    }

    /**
     * Serves both the raw-format getter and DCT writing, so the color type codes here are the ones
     * the other methods compare against, such as 3 for YCCK and 4 for CMYK.
     */
    private static PixelFormat2 getDctPixelFormat(int colorType, int bitsPerChannel) {
        if (bitsPerChannel != 8 && bitsPerChannel != 12) {
            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per channel.");
        }

        switch (colorType) {
            case 0:
                return PixelFormat2.ofGrayscale(bitsPerChannel);

            case 1:
                return PixelFormat2.ofYCbCr(bitsPerChannel);

            case 2:
                return PixelFormat2.ofRgb(bitsPerChannel);

            case 3:
                return PixelFormat2.ofYcck(bitsPerChannel);

            case 4:
                return PixelFormat2.ofCmyk(bitsPerChannel);

            default:
                throw new ArgumentOutOfRangeException("colorType");
        }
    }

    /**
     * The byte is read unsigned. The first check admits 2 to 16 and the second rejects anything
     * above 8, so only 2 to 8 reach the switch: 12 passes the first check and fails the second
     * with its own message.
     */
    private static PixelFormat2 getLosslessPixelFormat(int colorType, byte bitsPerChannel) {
        if ((bitsPerChannel & 0xFF) < 2 || (bitsPerChannel & 0xFF) > 16) {
            throw new NotSupportedException("Lossless JPEG supports only 2 - 16 bits per channel");
        }
        if ((bitsPerChannel & 0xFF) > 8) {
            throw new NotSupportedException("More than 8 bits per channel is not supported yet.");
        }

        switch (colorType) {
            case 0:
                return PixelFormat2.ofGrayscale(bitsPerChannel & 0xFF);

            case 1:
                return PixelFormat2.ofYCbCr(bitsPerChannel & 0xFF);

            case 2:
                return PixelFormat2.ofRgb(bitsPerChannel & 0xFF);

            case 3:
                return PixelFormat2.ofYcck(bitsPerChannel & 0xFF);

            case 4:
                return PixelFormat2.ofCmyk(bitsPerChannel & 0xFF);

            default:
                throw new ArgumentOutOfRangeException("colorType");
        }
    }

    /**
     * Same limits and color type mapping as getLosslessPixelFormat, with JPEG-LS messages: depths
     * 2 to 8 are accepted.
     */
    private static PixelFormat2 getJpegLsPixelFormat(int colorType, byte bitsPerChannel) {
        if ((bitsPerChannel & 0xFF) < 2 || (bitsPerChannel & 0xFF) > 16) {
            throw new NotSupportedException("JPEG-LS supports only 2-16 bits per channel");
        }
        if ((bitsPerChannel & 0xFF) > 8) {
            throw new NotSupportedException("Only 2-8 bits per channel is supported in JPEG-LS at the moment.");
        }

        switch (colorType) {
            case 0:
                return PixelFormat2.ofGrayscale(bitsPerChannel & 0xFF);

            case 1:
                return PixelFormat2.ofYCbCr(bitsPerChannel & 0xFF);

            case 2:
                return PixelFormat2.ofRgb(bitsPerChannel & 0xFF);

            case 3:
                return PixelFormat2.ofYcck(bitsPerChannel & 0xFF);

            case 4:
                return PixelFormat2.ofCmyk(bitsPerChannel & 0xFF);

            default:
                throw new ArgumentOutOfRangeException("colorType");
        }
    }

    @Override
    protected void saveData(ImageSource stream) {
        // Metadata is refreshed first so that getExifData hands the restamped DateTime to
        // saveJpeg; the whole image bounds serve as the requested rectangle and rawBytes as the
        // embedded payload.
        updateMetadata();

        saveJpeg(this, stream, getJfif(), getExifData(), getXmpData(), rawBytes,
                imageData, getBounds());
    }

    @Override
    protected void updateDimensions(int newWidth, int newheight) {
        // Overrides the base hook; getWidth and getHeight report these fields.
        width = newWidth;
        height = newheight;
    }

    /**
     * Writes nothing for null EXIF, otherwise the full segment from buildExifSegment, so its size
     * limit applies here.
     */
    private static void writeExifSegment(StreamContainer2 markerWriter, MaskBuffer exifData) {
        if (exifData == null) {
            return;
        }

        byte[] data = buildExifSegment(exifData);
        markerWriter.write(data, 0, data.length);
    }

    /**
     * Writes nothing for null XMP, otherwise the full segment from buildXmpSegment with its size
     * limit.
     */
    private static void writeXmpSegment(StreamContainer2 markerWriter, XmpMetadata xmpData) {
        if (xmpData == null)
            return;

        byte[] data = buildXmpSegment(xmpData);
        markerWriter.write(data, 0, data.length);
    }

    /**
     * Writes the start of image segment into sttream.
     */
    private static void writeStartOfImage(StreamContainer2 markerWriter) {
        // Bytes 255 216 are the JPEG start-of-image marker, which must come before every other
        // segment.
        markerWriter.writeByte((byte) 255);
        markerWriter.writeByte((byte) 216);
    }

    /**
     * Writes the end of image segment into sttream.
     */
    private static void writeEndOfImage(MarkerWriter markerWriter) {
        // Bytes 255 217 are the JPEG end-of-image marker, written after the image data.
        markerWriter.writeByte((byte) 255);
        markerWriter.writeByte((byte) 217);
    }

    /**
     * Writes the comment segment into stream.
     */
    private static void writeCommentSegment(StreamContainer2 markerWriter, String comment) {
        if (StringFormatter.isNullOrEmpty(comment)) {
            return;
        }

        byte[] buffer = EncodingBase.getUtf8()
                                        .getBytes(comment);
        StreamContainer2 byteBuffer = new StreamContainer2(new ByteArrayStream(), true);
        try {
            StreamWriter writer = new StreamWriter(byteBuffer);
            // Marker bytes 255 254 come first, then a length that counts its own two bytes and the
            // UTF-8 text: a three-byte comment gives length 5 and a 7-byte segment.
            writer.write(new byte[]{(byte) 255, (byte) 254});
            writer.writeUShort((buffer.length + 2) & 0xFFFF); // data length word,
            // length marker and 1 byte
            // of 0 at the end
            writer.write(buffer);

            // buffer is reused to hold the finished segment, taken out before the byte buffer is
            // disposed.
            buffer = byteBuffer.toBytes();
        } finally {
            byteBuffer.dispose();
        }

        markerWriter.write(buffer, 0, buffer.length);
    }

    /**
     * Reads the dimensions from the holder's loaded raster image.
     */
    private void replaceImage(final RasterImageHolder imageHolder) {
        replaceImage(imageHolder, imageHolder.getRasterImage().getWidth(),
                imageHolder.getRasterImage().getHeight());
    }

    /**
     * Each call replaces the options with a new OptionsD, so metadata set earlier is lost unless
     * the source below supplies it. A PixelDataImage loader supplies per-component sampling and
     * the compression kind, plus JPEG-LS settings when its kind is 3; a RasterImageHolder over a
     * JpegImage2 supplies EXIF, comment, JFIF and XMP.
     */
    private void replaceImage(final DataLoader dataLoader, final int width, final int height) {
        setDataLoader(dataLoader);

        this.width = width;
        this.height = height;

        imageData = new OptionsD();

        PixelDataImage pixels = Operators.as(dataLoader, PixelDataImage.class);
        if (pixels != null) {
            if (pixels.getSourceKind() == 3) {
                // The lossy error is masked to its unsigned byte value: a stored -1 becomes 255.
                imageData.setJpegLsAllowedLossyError(pixels.getDecodeContext().getJpegLsParameters().allowedLossyError & 0xFF);
                imageData.setJpegLsInterleaveMode(pixels.getDecodeContext().getJpegLsParameters().interleaveMode);
                imageData.setJpegLsPreset(pixels.getDecodeContext().getPreset());
            }
            FrameComponent[] components = pixels.getDecodeContext().getFrame().getComponents();
            byte[] h = new byte[components.length];
            byte[] v = new byte[components.length];
            // The sampling arrays get one entry per frame component, the length writeJpegLsImage
            // later indexes against.
            for (int i = 0; i < components.length; i++) {
                h[i] = components[i].getHorizontalSampling();
                v[i] = components[i].getVerticalSampling();
            }

            imageData.setHorizontalSampling(h);
            imageData.setVerticalSampling(v);
            // The source kind doubles as the compression type, so a re-save uses the source's
            // coding; 3 selects JPEG-LS, as in saveJpeg's switch.
            imageData.setCompressionType(pixels.getSourceKind());
        }

        RasterImageHolder holder = Operators.as(dataLoader, RasterImageHolder.class);
        if (holder != null && holder.getRasterImage() != null) {
            JpegImage2 jpegData = Operators.as(holder.getRasterImage(), JpegImage2.class);
            if (jpegData != null) {
                imageData.setExifData(jpegData.getExifData());
                imageData.setComment(jpegData.getComment());
                imageData.setJfif(jpegData.getJfif());
                imageData.setXmpData(jpegData.getXmpData());
            }
        }
    }

    /**
     * Public entry to the private constructor, where the pixel format code is translated to a
     * color type.
     */
    public static JpegImage2 create(int width, int height, int pixelFormat, DataLoader loader) {
        return new JpegImage2(width, height, pixelFormat, loader);
    }
}
