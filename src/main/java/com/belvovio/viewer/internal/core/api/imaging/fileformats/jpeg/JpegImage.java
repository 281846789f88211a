/*
 * Holds a JPEG raster image as pixel dimensions plus a CloneableBase that carries encoding
 * settings and metadata (JFIF, EXIF, XMP, comment, color profiles), and writes it out as a JPEG
 * byte stream. Loading goes through loadFrom, which installs the data loader, starts from fresh
 * settings, and copies sampling, compression and metadata from a JpegLoader2 or from a source
 * JpegImage. Metadata getters and setters lock on syncRoot and read or replace parts of that
 * shared settings object. Replaced thumbnails are parked for disposal in releaseManagedResources.
 * Saving runs updateMetadata and then writeJpeg, which emits, in this order, the start marker,
 * metadata segments, color-specific segments, the compressed scan data chosen by compression type,
 * and the end marker.
 */
package com.belvovio.viewer.internal.core.api.imaging.fileformats.jpeg;

import com.belvovio.viewer.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.core.api.imaging.GeometrySpec;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.errors.ImagingException;
import com.belvovio.viewer.internal.core.api.imaging.errors.formats.SizeLimitException;
import com.belvovio.viewer.internal.core.api.imaging.exif.ExifData;
import com.belvovio.viewer.internal.tiff.image.LongRational;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.BigEndianDataWriter;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.AdobeSegment;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.DecodeContext;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.IccProfile;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.JpegEncoder;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.JpegFrameDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.JpegLoader2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.RawMarkerSegment;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ScanParameters;
import com.belvovio.viewer.internal.core.api.imaging.internal.jpegcodec.SourceDataLoader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.TileProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.dct.ImageDecoder;
import com.belvovio.viewer.internal.core.api.imaging.internal.jpegdecoders.PassDecoder;
import com.belvovio.viewer.internal.core.api.imaging.internal.jpegpasses.PassState;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteInterlacedProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ColorBlendTransform;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IccProfiles;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IntInterlacedProcessor;
import com.belvovio.viewer.internal.core.api.imaging.internal.processing.RangeList;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ReplaceColorTransform;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamCache;
import com.belvovio.viewer.internal.core.api.imaging.internal.processing.SyncStream;
import com.belvovio.viewer.internal.core.api.imaging.internal.runtime.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.xmpschemas.ImagingSchema;
import com.belvovio.viewer.internal.core.api.imaging.options.CloneableBase;
import com.belvovio.viewer.internal.drawing3.streams.StreamSource2;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;

import java.io.InputStream;
import java.util.Iterator;

/**
 * <p>
 * JPEG is a standardized image compression mechanism. JPEG stands for Joint
 * Photographic Experts Group, the original name of the committee that wrote
 * the standard. JPEG is designed for compressing full-color or gray-scale
 * images of natural, real-world scenes. It works well on photographs
 * naturalistic artwork, and similar material; not so well on lettering,
 * simple cartoons, or line drawings.
 * </p>
 */
public final class JpegImage extends CachedRasterImage
{
    /**
     * Images taken out of the metadata, such as thumbnails replaced through setExifData or
     * setJfif, are kept here until releaseManagedResources disposes each entry that implements
     * Disposable.
     */
    private final ObjectList<Image2> disposables = new ObjectList<Image2>();
    /**
     * Only stored and returned by its accessors in this class.
     */
    private boolean ignoreEmbeddedColorProfile;
    /**
     * Image-level profiles, kept apart from the ones stored in jpegData; writeJpeg falls back to
     * the CMYK one when jpegData has no CMYK profile and the image being written is a JpegImage.
     */
    private StreamSource2 rgbColorProfile;
    private StreamSource2 cmykColorProfile;
    /**
     * Bytes passed to writeJpeg and emitted as a RawMarkerSegment after the comment; null writes
     * nothing.
     */
    private byte[] rawData;
    /**
     * Encoding settings and metadata read and changed by most accessors and by writeJpeg; loadFrom
     * replaces it with a new instance, so values set on it before loading are lost.
     */
    private CloneableBase jpegData;
    /**
     * Pixel dimensions returned by getWidth and getHeight; they are set by loadFrom, the
     * constructors and updateDimensions, not read from the data loader on each call.
     */
    private int width;
    private int height;

    /**
     * Initializes a new instance of the {@link JpegImage} class from the
     * specified file path.
     *
     * @param path The path of the file to load.
     */
    public JpegImage(String path)
    {
        if (path == null)
        {
            throw new ArgumentNullException("path");
        }

        // This resolves to the single-argument loadFrom, which takes the dimensions from the image
        // wrapped by the loader.
        loadFrom(new SourceDataLoader(path));
    }

    /**
     * Initializes a new instance of the {@link JpegImage} class from a given
     * stream.
     *
     * @param stream A data stream containing a image.
     */
    public JpegImage(InputStream stream)
    {
        // Adapts the Java stream to Stream2 and reuses the package-private constructor.
        this(Stream2.fromJava(stream));
    }

    JpegImage(Stream2 stream)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }

        loadFrom(new SourceDataLoader(stream));
    }

    /**
     * Creates a new instance from another raster image.
     *
     * @param rasterImage The raster image.
     */
    public JpegImage(RasterImage3 rasterImage)
    {
        if (rasterImage == null)
        {
            throw new ArgumentNullException("rasterImage");
        }

        // Unlike the path and stream constructors, the dimensions come straight from the source
        // raster image rather than from the loader.
        loadFrom(new SourceDataLoader(rasterImage), rasterImage.getWidth(), rasterImage.getHeight());
    }

    /**
     * Creates an image with fresh default settings and no data loader.
     */
    public JpegImage(int width, int height)
    {
        this(new CloneableBase(), width, height);
    }

    /**
     * Keeps the given settings object as it is; loadFrom is not called, so the settings are not
     * reset and no metadata is copied.
     */
    public JpegImage(CloneableBase jpegData, int width, int height)
    {
        this.jpegData = jpegData;
        this.width = width;
        this.height = height;
    }

    /**
     * Loads first and only then sets the color type, because loadFrom replaces jpegData with a new
     * instance and would discard an earlier setting.
     */
    private JpegImage(int width, int height, int pixelFormat, DataLoader loader)
    {
        loadFrom(loader, width, height);
        // Maps the pixelFormat code to the color type that toPixelFormat understands: 0 stays
        // grayscale (0), 1 becomes RGB (4), 3 becomes YCbCr (1), 4 becomes CMYK (2) and 5 becomes
        // YCCK (3). Any other code, including 2, throws after loading has already happened.
        switch (pixelFormat)
        {
            case 0:
                jpegData.setColorType(0);
                break;
            case 1:
                jpegData.setColorType(4);
                break;
            case 3:
                jpegData.setColorType(1);
                break;
            case 4:
                jpegData.setColorType(2);
                break;
            case 5:
                jpegData.setColorType(3);
                break;
            default:
                throw new ArgumentOutOfRangeException("pixelFormat");
        }

    }

    /**
     * Returns file format of the image.
     *
     * @return The file format of the image.
     */
    @Override
    public long getFileFormat()
    {
        return 8L;
    }

    /**
     * Returns the live settings object, not a copy, so changes made through it take effect on the
     * next save.
     */
    public CloneableBase getJpegData()
    {
        isSupportedMode(LicenseGuard.callerMethodName());
        return jpegData;
    }

    /**
     * Returns number of bits per pixel of image.
     *
     * @return The bits per pixel.
     */
    @Override
    public int getBitsPerPixel()
    {
        isSupportedMode(LicenseGuard.callerMethodName());
        // Counts eight bits for each channel of the raw data format: a format with three channels
        // reports 24 and one with four reports 32.
        return 8 * getRawDataFormat().getChannelsCount();
    }

    /**
     * Gets image comment (JPEG COM segment).
     */
    public String getComment()
    {
        synchronized (syncRoot)
        {
            isSupportedMode(LicenseGuard.callerMethodName());
            return jpegData.getComment();
        }
    }

    public void setComment(String value)
    {
        synchronized (syncRoot)
        {
            jpegData.setComment(value);
            isSupportedMode(LicenseGuard.callerMethodName());
        }
    }

    /**
     * Gets EXIF metadata stored in JPEG (JPEG APP1 segment).
     */
    public ExifData getExifData()
    {
        synchronized (syncRoot)
        {
            isSupportedMode(LicenseGuard.callerMethodName());
            return jpegData.getExifData();
        }
    }

    public void setExifData(ExifData exifData)
    {
        synchronized (syncRoot)
        {
            // The outgoing EXIF thumbnail is queued for disposal with the image rather than
            // disposed here.
            if ((jpegData != null) && (jpegData.getExifData() != null) && (jpegData.getExifData().getThumbnail() != null))
            {
                disposables.addItem(jpegData.getExifData().getThumbnail());
            }

            // Without a settings object the new EXIF data is not stored anywhere.
            if (jpegData != null)
            {
                jpegData.setExifData(exifData);
            }

            isSupportedMode(LicenseGuard.callerMethodName());
        }
    }

    /**
     * Gets XMP metadata stored in jpeg file (JPEG APP1 segment).
     */
    @Override
    public XmpMetadata getXmpData()
    {
        synchronized (syncRoot)
        {
            isSupportedMode(LicenseGuard.callerMethodName());
            return jpegData.getXmpData();
        }
    }

    @Override
    public void setXmpData(XmpMetadata value)
    {
        synchronized (syncRoot)
        {
            jpegData.setXmpData(value);
            isSupportedMode(LicenseGuard.callerMethodName());
        }
    }

    /**
     * Gets the actual height of the image.
     *
     * @return The image height.
     */
    @Override
    public int getHeight()
    {
        return this.height;
    }

    /**
     * Gets horizontal resolution in dpi (dot-per-inch) of the image.
     * Default value is 72.
     *
     * @return Horizontal resolution (dpi) of the image.
     */
    @Override
    public double getHorizontalResolution()
    {
        synchronized (syncRoot)
        {
            isSupportedMode(LicenseGuard.callerMethodName());

            // EXIF takes priority, but only when both its X and Y resolution are present;
            // otherwise the JFIF density is used, and with neither source the result is 72.
            if (getExifData() != null
                    && getExifData().getXResolution() != null
                    && getExifData().getYResolution() != null)
            {
                return getExifData().getXResolution().getValueD();
            }

            if (getJfif() != null)
            {
                return getJfif().getXDensity();
            }

            return 72.0;
        }
    }

    /**
     * Sets horizontal resolution (dpi) of the image.
     *
     * @param horizontalResolution Horizontal resolution (dpi) of the image.
     */
    @Override
    public void setHorizontalResolution(double horizontalResolution)
    {
        synchronized (syncRoot)
        {
            isSupportedMode(LicenseGuard.callerMethodName());

            // Missing EXIF or JFIF blocks are created and attached first, so both blocks carry the
            // new value after this call.
            ExifData exifData = getExifData();
            if (exifData == null)
            {
                exifData = new ExifData();
                this.setExifData(exifData);
            }

            // EXIF unit 2 and JFIF density unit 1 are the inch-based units of those standards,
            // matching the dpi value being stored.
            exifData.setResolutionUnit(2);
            exifData.setXResolution(new LongRational(TypeHelper.toNumerator(horizontalResolution)));

            JfifHeader jfif = getJfif();
            if (jfif == null)
            {
                jfif = new JfifHeader();
                this.setJfif(jfif);
            }

            jfif.setDensityUnits((byte) 1);
            jfif.setXDensity(TypeHelper.toDensityValue(horizontalResolution));
        }
    }

    public JfifHeader getJfif()
    {
        synchronized (syncRoot)
        {
            isSupportedMode(LicenseGuard.callerMethodName());
            return jpegData.getJfif();
        }
    }

    public void setJfif(JfifHeader value)
    {
        synchronized (syncRoot)
        {
            // Same thumbnail handling as setExifData, applied to the JFIF thumbnail.
            if ((jpegData != null) && (jpegData.getJfif() != null) && (jpegData.getJfif().getThumbnail() != null))
            {
                this.disposables.addItem(jpegData.getJfif().getThumbnail());
            }

            if (jpegData != null)
            {
                jpegData.setJfif(value);
                isSupportedMode(LicenseGuard.callerMethodName());
            }
        }
    }

    /**
     * Gets the raw data format of the image.
     *
     * @return The format of the raw data.
     */
    @Override
    public PixelFormat2 getRawDataFormat()
    {
        synchronized (syncRoot)
        {
            isSupportedMode(LicenseGuard.callerMethodName());
            // Passes false so an unusual bit depth is still reported instead of throwing; only a
            // color type outside 0 to 4 throws here. The mask reads the stored byte as unsigned.
            return toPixelFormat(jpegData.getColorType(), jpegData.getBitsPerChannel() & 0xFF, false);
        }
    }

    /**
     * Gets vertical resolution in dpi (dot-per-inch) of the image.
     * Default value is 72.
     *
     * @return Vertical resolution (dpi) of the image.
     */
    @Override
    public double getVerticalResolution()
    {
        synchronized (syncRoot)
        {
            isSupportedMode(LicenseGuard.callerMethodName());

            // Same precedence as getHorizontalResolution: EXIF needs both X and Y values present
            // before its Y value is used.
            if (getExifData() != null
                    && getExifData().getXResolution() != null
                    && getExifData().getYResolution() != null)
            {
                return getExifData().getYResolution().getValueD();
            }

            if (getJfif() != null)
            {
                return getJfif().getYDensity();
            }

            return 72.0;
        }
    }

    /**
     * Sets vertical resolution (dpi) of the image.
     *
     * @param value Vertical resolution (dpi) of the image.
     */
    @Override
    public void setVerticalResolution(double value)
    {
        synchronized (syncRoot)
        {
            // Creates missing EXIF and JFIF blocks the same way as setHorizontalResolution, so
            // setting only the vertical value still leaves both blocks in place.
            if (getExifData() == null)
            {
                this.setExifData(new ExifData());
            }

            getExifData().setResolutionUnit(2);
            getExifData().setYResolution(new LongRational(TypeHelper.toNumerator(value)));

            if (getJfif() == null)
            {
                this.setJfif(new JfifHeader());
            }

            getJfif().setDensityUnits((byte) 1);
            getJfif().setYDensity(TypeHelper.toDensityValue(value));

            isSupportedMode(LicenseGuard.callerMethodName());
        }
    }

    /**
     * Gets the actual width of the image.
     *
     * @return The image width.
     */
    @Override
    public int getWidth()
    {
        return this.width;
    }

    /**
     * Gets the RGB color profile.
     */
    public StreamSource2 getRgbColorProfile()
    {
        synchronized (syncRoot)
        {
            isSupportedMode(LicenseGuard.callerMethodName());
            return rgbColorProfile;
        }
    }

    public void setRgbColorProfile(StreamSource2 value)
    {
        synchronized (syncRoot)
        {
            rgbColorProfile = value;
            isSupportedMode(LicenseGuard.callerMethodName());
        }
    }

    /**
     * Gets color profile to use with CMYK colors.
     */
    public StreamSource2 getCmykColorProfile()
    {
        synchronized (syncRoot)
        {
            isSupportedMode(LicenseGuard.callerMethodName());
            return cmykColorProfile;
        }
    }

    public void setCmykColorProfile(StreamSource2 value)
    {
        synchronized (syncRoot)
        {
            cmykColorProfile = value;
            isSupportedMode(LicenseGuard.callerMethodName());
        }
    }

    /**
     * Gets the RGB color profile kept in the JPEG data.
     */
    public StreamSource2 getRgbColorProfileData()
    {
        synchronized (syncRoot)
        {
            isSupportedMode(LicenseGuard.callerMethodName());
            return jpegData.getRgbColorProfile();
        }
    }

    /**
     * Writes into jpegData, unlike setRgbColorProfile, which changes only the image-level field.
     */
    public void setRgbColorProfileData(StreamSource2 value)
    {
        synchronized (syncRoot)
        {
            jpegData.setRgbColorProfile(value);
            isSupportedMode(LicenseGuard.callerMethodName());
        }
    }

    /**
     * Gets the CMYK color profile kept in the JPEG data.
     */
    public StreamSource2 getCmykColorProfileData()
    {
        synchronized (syncRoot)
        {
            isSupportedMode(LicenseGuard.callerMethodName());
            return jpegData.getCmykColorProfile();
        }
    }

    public void setCmykColorProfileData(StreamSource2 value)
    {
        synchronized (syncRoot)
        {
            jpegData.setCmykColorProfile(value);
            isSupportedMode(LicenseGuard.callerMethodName());
        }
    }

    /**
     * Gets or sets a value indicating whether embedded color profile should be
     * ignored.
     */
    public boolean getIgnoreEmbeddedColorProfile()
    {
        isSupportedMode(LicenseGuard.callerMethodName());
        return ignoreEmbeddedColorProfile;
    }

    public void setIgnoreEmbeddedColorProfile(boolean value)
    {
        ignoreEmbeddedColorProfile = value;
        isSupportedMode(LicenseGuard.callerMethodName());
    }

    /**
     * Gets the raw data that is written along with the image when saving.
     */
    public byte[] getRawData()
    {
        return rawData;
    }

    /**
     * Stored by reference, so later changes to the array show up in the next save.
     */
    public void setRawData(byte[] rawData)
    {
        this.rawData = rawData;
    }

    /**
     * Gets the image last modified date.
     *
     * @param strongDate Whether the strong date is expected.
     * @return The last modified date of the image. Uses EXIF time if
     * available and no strong date is expected.
     */
    @Override
    public DateTime getLastModifiedDate(boolean strongDate)
    {
        // A strong date, missing EXIF data or an empty EXIF DateTime falls back to the base class;
        // otherwise the EXIF string is parsed.
        if (strongDate || getExifData() == null || StringHelper.isNullOrEmpty(getExifData().getDateTime()))
            return super.getLastModifiedDate(strongDate);

        // Expects exactly one space between a colon-separated date of three fields and a
        // colon-separated time of three fields, in the form Y:M:D h:m:s. Any other shape throws
        // ImagingException instead of falling back.
        String[] dateParts = StringHelper.split(getExifData().getDateTime(), ' ');
        if (dateParts.length != 2)
        {
            throw new ImagingException(StringHelper.format("Can't parse Exif date {0}", new Object[]{getExifData().getDateTime()}));
        }
        String[] datePieces = StringHelper.split(dateParts[0], ':');
        if (datePieces.length != 3)
        {
            throw new ImagingException(StringHelper.format("Can't parse Exif date {0}", new Object[]{getExifData().getDateTime()}));
        }

        String[] timePieces = StringHelper.split(dateParts[1], ':');
        if (timePieces.length != 3)
        {
            throw new ImagingException(StringHelper.format("Can't parse Exif date {0}", new Object[]{getExifData().getDateTime()}));
        }

        isSupportedMode(LicenseGuard.callerMethodName());
        // The six numbers are passed in the order they appear in the string: the three date
        // fields, then the three time fields.
        return new DateTime(
                IntFormatter.parse(datePieces[0]),
                IntFormatter.parse(datePieces[1]),
                IntFormatter.parse(datePieces[2]),
                IntFormatter.parse(timePieces[0]),
                IntFormatter.parse(timePieces[1]),
                IntFormatter.parse(timePieces[2]));
    }

    /**
     * Sets horizontal and vertical resolution (dpi) of the image.
     *
     * @param horizontalResolution Horizontal resolution (dpi) of the image.
     * @param verticalResolution   Vertical resolution (dpi) of the image.
     */
    @Override
    public void setResolution(double horizontalResolution, double verticalResolution)
    {
        // Each setter takes syncRoot on its own, so the two updates are not applied under one
        // lock.
        setHorizontalResolution(horizontalResolution);
        setVerticalResolution(verticalResolution);
        isSupportedMode(LicenseGuard.callerMethodName());
    }

    /**
     * Rotates the image according to the value of the Orientation tag of the
     * Exif data and resets that tag; does nothing when there is no Exif data.
     */
    public void autoRotate()
    {
        ExifData exifData = getExifData();
        if (exifData != null)
        {
            // Each EXIF orientation value is undone by one rotateFlip call with the code shown;
            // value 1 needs no change.
            switch (exifData.getOrientation())
            {
                case 1: //	top - left      normal
                    break;
                case 2: //	top - right     flipped horizontally
                    this.rotateFlip(4);
                    break;
                case 3: //	bottom - right  rotated 180
                    this.rotateFlip(12);
                    break;
                case 4: //	bottom - left   flipped vertically
                    this.rotateFlip(8);
                    break;
                case 5: //	left - top      rotated 90 and flipped horizontally
                    this.rotateFlip(5);
                    break;
                case 6: //	right - top     rotated 90
                    this.rotateFlip(1);
                    break;
                case 7: //	right - bottom  rotated 90 and flipped vertically
                    this.rotateFlip(9);
                    break;
                case 8: //	left - bottom   rotated 270
                    this.rotateFlip(13);
                    break;
                default:
                    // An orientation outside 1 to 8 throws before the tag is reset, leaving the
                    // EXIF data unchanged.
                    throw new ArgumentOutOfRangeException("The 'Orientation' value of 'JpegExifData' is out of allowed range [1...8], so auto-rotation can not be performed.");
            }
            // Resetting to 1 after rotating makes a second call a no-op instead of rotating the
            // pixels again.
            exifData.setOrientation(1);
        }
    }

    @Override
    protected boolean isSupportedMode(int usageOrLicenseCode)
    {
        // Codes 1 and 2 are accepted here without consulting the base class; every other code is
        // decided by super.isSupportedMode.
        if ((usageOrLicenseCode == 2) || (usageOrLicenseCode == 1))
        {
            return true;
        }

        return super.isSupportedMode(usageOrLicenseCode);
    }

    @Override
    protected void releaseManagedResources()
    {
        // Thumbnails still attached to EXIF and JFIF are moved into disposables and detached
        // first. This way they are disposed in the same loop as earlier replaced thumbnails, and
        // the metadata no longer points at disposed images.
        ExifData exifData = getExifData();
        if (exifData != null && exifData.getThumbnail() != null)
        {
            disposables.addItem(exifData.getThumbnail());
            exifData.setThumbnail(null);
        }

        JfifHeader jfif = getJfif();
        if (jfif != null && jfif.getThumbnail() != null)
        {
            disposables.addItem(jfif.getThumbnail());
            jfif.setThumbnail((RasterImage3) null);
        }

        // Entries that do not implement Disposable are skipped; the iterator itself is disposed in
        // finally when it implements Disposable, even if a dispose call throws.
        Iterator iterator = disposables.iterator();
        try
        {
            while (iterator.hasNext())
            {
                Disposable disposable = TypeHelper.tryCast((Image2) iterator.next(), Disposable.class);
                if (disposable != null)
                {
                    disposable.dispose();
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        // The base class is released last, after this class has finished reading its metadata.
        super.releaseManagedResources();
    }

    @Override
    protected void updateMetadata()
    {
        // Only when XMP updating is enabled, the EXIF DateTime tag is set to the current time, and
        // EXIF data is created if none exists.
        if (this.getUpdateXmpData())
        {
            try
            {
                ExifData exifData = this.getExifData();
                if (exifData == null)
                {
                    exifData = new ExifData();
                }

                ExifData target = exifData;
                DateTime now = DateTime.now();
                // The pattern zero-pads the year to four digits and the other fields to two,
                // giving the colon and space layout that getLastModifiedDate parses back.
                target.setDateTime(StringHelper.format("{0:D4}:{1:D2}:{2:D2} {3:D2}:{4:D2}:{5:D2}",
                        new Object[]{Integer.valueOf(now.getYear()), Integer.valueOf(now.getMonth()), Integer.valueOf(now.getDay()),
                        Integer.valueOf(now.getHour()), Integer.valueOf(now.getMinute()), Integer.valueOf(now.getSecond())}));
                // Needed when a new ExifData was created above, so that it gets attached to
                // jpegData.
                this.setExifData(target);
            }
            catch (RuntimeException ex)
            {
                // Runtime failures while stamping the date are only logged, so saving continues
                // with the metadata as it was.
                Debug2.writeMessage(StringHelper.concat(new String[]{"Exception on WaveletMap.Duplicate: ", ex.toString()}));
            }

        }

        // The base class update runs whether or not the date stamp was applied.
        super.updateMetadata();
    }

    public static byte[] exifSegment(ExifData exifData)
    {
        byte[] payload = exifData.serializeExifData();
        // Payloads above 0xFFF8 (65528) bytes are rejected before anything is written, since the
        // segment length has to fit the 16-bit length field.
        if (payload.length > 0xFFF8)
        {
            throw new SizeLimitException("Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.serializeExifData() method for result data size estimation.");
        }

        // The segment is built in a memory-backed OffsetStream and returned as a byte array; the
        // stream is disposed in finally whether or not writing succeeds.
        OffsetStream segment = new OffsetStream(new MemoryStream2(), true);
        try
        {
            BigEndianDataWriter writer = new BigEndianDataWriter(segment);
            // APP1 marker 0xFF 0xE1 comes first. It is followed by a big-endian length that counts
            // its own two bytes, the six-byte identifier and the payload: a 1000-byte payload
            // gives 1008.
            writer.write(new byte[]{(byte) 0xFF, (byte) 0xE1});
            writer.writeUShort((payload.length + 8) & 0x0000FFFF);
            // The fixed six-byte identifier is written before the serialized payload.
            writer.write(new byte[]{(byte) 0x45, (byte) 0x78, (byte) 0x69, (byte) 0x66, (byte) 0x00, (byte) 0x00});
            writer.write(payload);
            return segment.toBytes();
        }
        finally
        {
            segment.dispose();
        }
    }

    public static byte[] xmpSegment(XmpMetadata xmpData)
    {
        if (xmpData == null)
        {
            throw new ArgumentNullException("xmpData");
        }

        String data = xmpData.toXml();
        byte[] xmpData2 = Encoding2.getEncoding().getBytes(data);
        // The header is the namespace string plus a terminating NUL; the namespace literal has 28
        // characters, so headerLength is 29.
        int headerLength = "http://ns.adobe.com/xap/1.0/".length() + 1;
        // dataLength is the value for the segment length field: XML bytes, plus two length bytes,
        // plus the header. For example, 1000 XML bytes give 1000 + 2 + 29 = 1031.
        int dataLength = xmpData2.length + 2 + headerLength;
        // The limit is 65533 minus the header, 65504 here, and it is compared with the full
        // dataLength including the header.
        int maxDataLength = 65533 - headerLength;
        if (dataLength > maxDataLength)
        {
            throw new SizeLimitException(StringHelper.format("XMP could not be grater than {0} bytes", new Object[]{Integer.valueOf(maxDataLength)}));
        }

        int length = dataLength & 0x0000FFFF;
        // The NUL is appended to the namespace so the separator is written as part of the header
        // bytes.
        String xmpNamespace = StringHelper.concat(new Object[]{"http://ns.adobe.com/xap/1.0/", Character.valueOf('\0')});
        byte[] xmpNamespaceData = Encoding2.getEncoding().getBytes(xmpNamespace);
        OffsetStream segment = new OffsetStream(new MemoryStream2(), true);
        try
        {
            BigEndianDataWriter writer = new BigEndianDataWriter(segment);
            // Layout is the APP1 marker, the 16-bit length, the namespace with its NUL, then the
            // XML bytes, with nothing padded or appended.
            writer.write(new byte[]{(byte) 0xFF, (byte) 0xE1});
            writer.writeUShort(length & 0x0000FFFF);
            writer.write(xmpNamespaceData);
            writer.write(xmpData2);
            return segment.toBytes();
        }
        finally
        {
            segment.dispose();
        }
    }

    public static void writeJpeg(RasterImage3 image, Stream2 target, JfifHeader jfif, ExifData exifData, XmpMetadata xmpData, byte[] rawData, CloneableBase jpegData, Rectangle2 bounds)
    {
        // All segments go through one DecodeContext wrapping target, which is closed in finally
        // even when a segment or the scan data fails.
        DecodeContext context = new DecodeContext(target);
        try
        {
            // The start-of-image marker comes first; the segments below follow in the order
            // written here, and the end-of-image marker comes last.
            writeStartOfImage(context);
            // Resolution settings, when present, override the EXIF resolution and unit, creating
            // EXIF data if the caller passed none; a caller's ExifData object is changed in place.
            if (jpegData.getResolutionSettings() != null)
            {
                if (exifData == null)
                {
                    exifData = new ExifData();
                }

                exifData.setXResolution(new LongRational(TypeHelper.toNumerator(jpegData.getResolutionSettings().getHorizontalResolution()), 1L));
                exifData.setYResolution(new LongRational(TypeHelper.toNumerator(jpegData.getResolutionSettings().getVerticalResolution()), 1L));
                // Resolution unit codes 0, 1 and 2 are stored as EXIF units 1, 2 and 3; any other
                // code throws NotSupportedException naming the unit through GeometrySpec.
                switch (jpegData.getResolutionUnit())
                {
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
                        throw new NotSupportedException(StringHelper.concat(new String[]{"Unsupported resolution unit ", EnumUtils.toString(GeometrySpec.class, jpegData.getResolutionUnit())}));
                }

            }

            // The JFIF header, when given, is the first segment after the start marker, since the
            // resolution block above only changes EXIF in memory.
            if (jfif != null)
            {
                JfifHeader.write(jfif, context);
            }

            // A one-element array acts as an out-parameter, letting setQualityMetadata replace a
            // null XmpMetadata with a new one; as a result an XMP segment is written even when
            // xmpData was null.
            XmpMetadata[] xmpReference = new XmpMetadata[]{xmpData};
            setQualityMetadata(xmpReference, jpegData);
            xmpData = xmpReference[0];
            // EXIF is written before XMP, and both come before the comment; a null exifData writes
            // nothing.
            writeExif(context, exifData);
            writeXmp(context, xmpData);
            if (!StringHelper.isNullOrEmpty(jpegData.getComment()))
            {
                writeComment(context, jpegData.getComment());
            }

            if (rawData != null)
            {
                // Caller-supplied raw bytes are wrapped in a RawMarkerSegment and written to
                // target itself, not through context.
                RawMarkerSegment segment = new RawMarkerSegment();
                segment.setData(rawData);
                segment.writeTo(target);
            }

            // Color types 0 and 1 add no segment here. Type 4 adds a transform segment with
            // transform 0, and types 2 and 3 add ICC profile segments plus a transform segment.
            switch (jpegData.getColorType())
            {
                case 4:
                    // RGB: Adobe segment without color transform
                    AdobeSegment rgbAdobe = new AdobeSegment();
                    rgbAdobe.setVersion(100);
                    rgbAdobe.setFlags0(0);
                    rgbAdobe.setFlags1(0);
                    rgbAdobe.setTransform((byte) 0);
                    AdobeSegment.writeAdobeSegment(target, rgbAdobe);
                    break;
                case 2:
                case 3:
                    // This first choice only decides whose stream lock is taken: jpegData's CMYK
                    // profile, or the default from IccProfiles.loadSwopProfile.
                    Stream2 profile = (jpegData.getCmykColorProfile() != null) ? jpegData.getCmykColorProfile().getStream() : IccProfiles.loadSwopProfile().getStream();
                    // released in the finally block
                    SyncStream synchronizedStream = StreamCache.getInstance().getSyncStream(profile);
                    try
                    {
                        // Access to the shared profile stream is serialized through the cache's
                        // sync root while the profile is copied into ICC segments.
                        synchronized (synchronizedStream.getSyncRoot())
                        {
                            // Inside the lock the profile is chosen again, with one more fallback
                            // before the default: the CMYK profile of the source image when that
                            // image is a JpegImage.
                            if (jpegData.getCmykColorProfile() != null)
                            {
                                profile = jpegData.getCmykColorProfile().getStream();
                            }
                            else
                            {
                                JpegImage jpeg = TypeHelper.tryCast(image, JpegImage.class);
                                profile = (jpeg != null && jpeg.getCmykColorProfile() != null)
                                        ? jpeg.getCmykColorProfile().getStream() : IccProfiles.loadSwopProfile().getStream();
                            }

                            IccProfile.writeIccSegments(profile, target);

                            AdobeSegment adobe = new AdobeSegment();
                            adobe.setVersion(100);
                            adobe.setFlags0(0);
                            adobe.setFlags1(0);
                            // color type 3 is stored with the YCCK transform, 2 without transform
                            if (jpegData.getColorType() == 3)
                            {
                                adobe.setTransform((byte) 2);
                            }
                            else
                            {
                                adobe.setTransform((byte) 0);
                            }

                            AdobeSegment.writeAdobeSegment(target, adobe);
                            // The profile that was written is stored back into jpegData, and a
                            // default sRGB profile is filled in when no RGB profile is set.
                            jpegData.setCmykColorProfile(new StreamSource2(profile));

                            if (jpegData.getRgbColorProfile() == null)
                            {
                                jpegData.setRgbColorProfile(IccProfiles.loadSrgbProfile());
                            }

                        }
                    }
                    finally
                    {
                        // The cached sync stream is released even if writing the ICC or transform
                        // segments throws.
                        StreamCache.getInstance().releaseSyncStream(synchronizedStream);
                    }

                    break;
            }

            // Compression types 0 and 1 both use the DCT pass writer, 2 the lossless writer and 3
            // the JPEG-LS writer. Other values throw ArgumentException before the end marker is
            // written.
            switch (jpegData.getCompressionType())
            {
                case 0:
                case 1:
                    writeRasterPasses(image, jpegData, context, bounds);
                    break;

                case 2:
                    writeLossless(image, jpegData, context, bounds);
                    break;

                case 3:
                    writeJpegLs(image, jpegData, context, bounds);
                    break;
                default:
                    throw new ArgumentException();
            }

            writeEndOfImage(context);
        }
        finally
        {
            context.close();
        }
    }

    /**
     * Stores the quality setting, formatted as an integer string, in an ImagingSchema found in the
     * XMP by its namespace; the schema, and even the XMP object, are created when missing.
     */
    private static void setQualityMetadata(XmpMetadata[] xmpReference, CloneableBase jpegData)
    {
        if (xmpReference[0] == null)
        {
            xmpReference[0] = new XmpMetadata();
        }

        // A schema found under that namespace but of another type counts as missing, and a new
        // ImagingSchema is added.
        ImagingSchema imagingSchema = TypeHelper.tryCast(xmpReference[0].findSchema("https://products.aspose.com/imaging/"), ImagingSchema.class);
        if (imagingSchema == null)
        {
            imagingSchema = new ImagingSchema();
            xmpReference[0].addSchema(imagingSchema);
        }

        imagingSchema.setQuality(IntFormatter.format(jpegData.getQuality()));
    }

    /**
     * Encodes the DCT scans as a loop of passes; each pass is fed the image's pixels once, and its
     * result decides the mode of the next pass.
     */
    private static void writeRasterPasses(RasterImage3 image, CloneableBase jpegData, DecodeContext context, Rectangle2 bounds)
    {
        RawDataSettings2 appliedSettings = new RawDataSettings2();
        // Passing true makes bit depths other than 8 or 12 throw before any pass is written.
        PixelFormat2 pixelFormat = toPixelFormat(jpegData.getColorType(), jpegData.getBitsPerChannel() & 0xFF, true);
        // Output coordinates start at 0,0 and span the size of bounds, while source pixels are
        // read from the intersection of bounds and the image.
        Rectangle2 outputArea = new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight());
        ObjectList firstPasses = null;
        PassState state = null;
        // offset starts at 2 and carries the pass mode between iterations; firstPasses and state
        // stay null until a pass result provides them.
        int offset = 2;
        boolean morePasses = true;
        while (morePasses)
        {
            PassDecoder passes = new PassDecoder(outputArea, jpegData, context, pixelFormat,
                    offset, firstPasses, image.getOutputBuffer());

            try
            {
                ScanPass pass = new ScanPass(context, jpegData, outputArea, pixelFormat, passes, offset, state);
                appliedSettings.setPixelDataFormat(pixelFormat);
                // When bounds and image do not overlap, no pixels are fed, but the pass is still
                // completed and its result still controls the loop.
                Rectangle2 rasterArea = Rectangle2.intersect(image.getBounds(), bounds);
                if (rasterArea.getWidth() > 0 && rasterArea.getHeight() > 0)
                {
                    // The raw-byte route is taken only when the image has raw data, its bits per
                    // pixel equal the target format's, and the color type is not 3. Otherwise
                    // pixels go through an encoder as integers.
                    if (image.isRawDataAvailable() && (appliedSettings.getPixelDataFormat().getBitsPerPixel() == image.getRawDataFormat().getBitsPerPixel())
                            && (jpegData.getColorType() != 3))
                    {
                        // use already decoded raw pixels stream in case
                        // it matches formats
                        appliedSettings.setColorPalette(null);
                        appliedSettings.setCustomColorConverter(image.getRawCustomColorConverter());
                        appliedSettings.setFallbackIndex(image.getRawFallbackIndex());
                        appliedSettings.setIndexedColorConverter(image.getRawIndexedColorConverter());
                        // Line size is the bounds width times the channel count; for example, 100
                        // pixels wide with 3 channels gives 300.
                        appliedSettings.setLineSize(bounds.getWidth() * appliedSettings.getPixelDataFormat().getChannelsCount());
                        ByteInterlacedProcessor interlacer = new ByteInterlacedProcessor(image, appliedSettings, bounds, pass);
                        try
                        {
                            image.loadRawData(rasterArea, rasterArea, appliedSettings, interlacer);
                        }
                        finally
                        {
                            interlacer.dispose();
                        }
                    }
                    else
                    {
                        // The encoder wraps the pass, and IntInterlacedProcessor hands it pixels
                        // using the image's palette.
                        JpegEncoder encoder = JpegEncoder.createEncoder(pass, jpegData);

                        IntInterlacedProcessor processor = new IntInterlacedProcessor(image, bounds, encoder, image.getPalette());
                        try
                        {
                            // intercept pixel changes
                            PixelProcessor transforms = processor;
                            // Optional layers wrap the processor: a transparent-to-background
                            // color replacement, then a blend with a known color when the image
                            // has alpha and preblending is on. The blend ends up as the outermost
                            // wrapper.
                            if (image.hasTransparentColor())
                            {
                                transforms = new ReplaceColorTransform(image.getTransparentColor().toArgb(),
                                        image.getBackgroundColor().toArgb(), transforms);
                            }

                            if (image.hasAlpha() && jpegData.getPreblendAlphaIfPresent())
                            {
                                transforms = new ColorBlendTransform(Color2.getKnownColorId164().toArgb(), transforms);
                            }

                            image.loadPixelsWithProcessor(rasterArea, transforms, true);
                        }
                        finally
                        {
                            processor.dispose();
                        }

                    }
                }

                // The pass is marked done before its result is read, and that result picks the
                // next step.
                pass.markComplete(true);
                offset = pass.getResult();

                // the pass result selects the mode of the next pass; result 1 ends the loop
                if (offset == 2)
                {
                    // Result 2 saves the pass state and moves to mode 0 when PassDecoder.isAllowed
                    // accepts the settings, otherwise straight to mode 1.
                    state = pass.getPassState();
                    offset = PassDecoder.isAllowed(jpegData) ? 0 : 1;
                }
                else if (offset == 0)
                {
                    // Result 0 hands the decoder's remaining passes to the next PassDecoder and
                    // switches to mode 1. A run whose passes return 2, then 0, then 1 therefore
                    // makes three passes.
                    firstPasses = passes.getRemaining();
                    offset = 1;
                }
                else if (offset == 1)
                {
                    // Result 1 ends the loop; any other result is reused unchanged as the next
                    // offset.
                    morePasses = false;
                }

            }
            finally
            {
                // Each PassDecoder is disposed at the end of its own iteration, after its
                // remaining passes have been handed on.
                passes.dispose();
            }

        }
    }

    /**
     * Writes a lossless scan in a single pass: an ImageDecoder targets an area at the origin with
     * the size of the raster intersection, and a TileProcessor feeds it.
     */
    private static void writeLossless(RasterImage3 image, CloneableBase jpegData, DecodeContext context, Rectangle2 bounds)
    {
        RawDataSettings2 settings = new RawDataSettings2();
        // toLosslessFormat validates the bit depth and accepts only 2 to 8 bits per channel.
        PixelFormat2 pixelFormat = toLosslessFormat(jpegData.getColorType(), jpegData.getBitsPerChannel());

        Rectangle2 rasterArea = Rectangle2.intersect(image.getBounds(), bounds);

        ImageDecoder decoder = new ImageDecoder(new Rectangle2(Point2.getEmpty(), rasterArea.getSize()), jpegData, context, image.getOutputBuffer());
        try
        {
            TileProcessor tile = new TileProcessor(context, pixelFormat, decoder);
            settings.setPixelDataFormat(pixelFormat);
            // Same routing as the DCT writer: raw bytes when the formats match and the color type
            // is not 3, otherwise an encoder with the optional color layers.
            if (rasterArea.getWidth() > 0 && rasterArea.getHeight() > 0)
            {
                if (image.isRawDataAvailable() && (settings.getPixelDataFormat().getBitsPerPixel() == image.getRawDataFormat()
                        .getBitsPerPixel()) && (jpegData.getColorType() != 3))
                {
                    // use already decoded raw pixels stream in case
                    // it matches formats
                    settings.setColorPalette(null);
                    settings.setCustomColorConverter(image.getRawCustomColorConverter());
                    settings.setFallbackIndex(image.getRawFallbackIndex());
                    settings.setIndexedColorConverter(image.getRawIndexedColorConverter());
                    settings.setLineSize(bounds.getWidth() * settings.getPixelDataFormat().getChannelsCount());
                    ByteInterlacedProcessor interlacer = new ByteInterlacedProcessor(image, settings, bounds, tile);
                    try
                    {
                        image.loadRawData(rasterArea, rasterArea, settings, interlacer);
                    }
                    finally
                    {
                        interlacer.dispose();
                    }

                }
                else
                {
                    JpegEncoder encoder = JpegEncoder.createEncoder(tile, jpegData);
                    IntInterlacedProcessor processor = new IntInterlacedProcessor(image, bounds, encoder, image.getPalette());
                    try
                    {
                        // intercept pixel changes
                        PixelProcessor transforms = processor;
                        // Here the color replacement also requires a background color to be set.
                        if (image.hasTransparentColor() && image.hasBackgroundColor())
                        {
                            transforms = new ReplaceColorTransform(image.getTransparentColor().toArgb(),
                                    image.getBackgroundColor().toArgb(), transforms);
                        }

                        if (image.hasAlpha() && jpegData.getPreblendAlphaIfPresent())
                        {
                            transforms = new ColorBlendTransform(Color2.getKnownColorId164().toArgb(), transforms);
                        }

                        image.loadPixelsWithProcessor(rasterArea, transforms, true);
                    }
                    finally
                    {
                        processor.dispose();
                    }

                }
            }
        }
        finally
        {
            // The decoder is disposed even when no pixels were fed because the areas do not
            // overlap.
            decoder.dispose();
        }
    }

    /**
     * Writes a JPEG-LS scan in one pass, building ScanParameters from jpegData and the size of the
     * raster intersection.
     */
    private static void writeJpegLs(RasterImage3 image, CloneableBase jpegData, DecodeContext context, Rectangle2 bounds)
    {
        PixelFormat2 pixelFormat = toJpegLsFormat(jpegData.getColorType(), jpegData.getBitsPerChannel());
        Rectangle2 rasterArea = Rectangle2.intersect(image.getBounds(), bounds);
        ScanParameters parameters = new ScanParameters();
        parameters.setWidth(rasterArea.getWidth());
        parameters.setHeight(rasterArea.getHeight());
        parameters.setAllowedLossyError(jpegData.getJpegLsAllowedLossyError());
        parameters.setInterleaveMode(jpegData.getJpegLsInterleaveMode());
        parameters.setPreset(jpegData.getJpegLsPreset());
        // Bit depth, lossy error, interleave mode and preset come straight from jpegData;
        // alphabetSize is set to the pixel format's channel count.
        parameters.setBitDepthShift(jpegData.getBitsPerChannel() & 0xFF);
        parameters.setAlphabetSize(pixelFormat.getChannelsCount());
        byte[] horizontalFactor = jpegData.getHorizontalSampling();
        byte[] verticalFactor = jpegData.getVerticalSampling();
        byte[] horizontalSampling = new byte[parameters.getAlphabetSize()];
        byte[] verticalSampling = new byte[parameters.getAlphabetSize()];
        // Each component gets its stored sampling factor, or 1 when jpegData has no factor array;
        // a stored array shorter than the channel count makes this loop throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < parameters.getAlphabetSize(); i++)
        {
            horizontalSampling[i] = (horizontalFactor == null) ? (byte) 1 : horizontalFactor[i];
            verticalSampling[i] = (verticalFactor == null) ? (byte) 1 : verticalFactor[i];
        }

        parameters.setHorizontalScale(horizontalSampling);
        parameters.setVerticalScale(verticalSampling);
        // computeScaling is called only after width, height and both scale arrays have been set.
        parameters.computeScaling();

        // The frame decoder covers an area at the origin with the intersection's size.
        JpegFrameDecoder frameDecoder = new JpegFrameDecoder(context, parameters, new Rectangle2(Point2.getEmpty(), rasterArea.getSize()), image.getOutputBuffer());
        try
        {
            RawDataSettings2 settings = new RawDataSettings2();
            settings.setPixelDataFormat(pixelFormat);
            if (rasterArea.getWidth() > 0 && rasterArea.getHeight() > 0)
            {
                // Same raw-versus-encoder routing and color layers as the lossless writer.
                if (image.isRawDataAvailable() && (settings.getPixelDataFormat().getBitsPerPixel() == image.getRawDataFormat()
                        .getBitsPerPixel()) && (jpegData.getColorType() != 3))
                {
                    // use already decoded raw pixels stream in case
                    // it matches formats
                    settings.setColorPalette(null);
                    settings.setCustomColorConverter(image.getRawCustomColorConverter());
                    settings.setFallbackIndex(image.getRawFallbackIndex());
                    settings.setIndexedColorConverter(image.getRawIndexedColorConverter());
                    settings.setLineSize(bounds.getWidth() * settings.getPixelDataFormat().getChannelsCount());
                    ByteInterlacedProcessor interlacer = new ByteInterlacedProcessor(image, settings, bounds, frameDecoder);
                    try
                    {
                        image.loadRawData(rasterArea, rasterArea, settings, interlacer);
                    }
                    finally
                    {
                        interlacer.dispose();
                    }

                }
                else
                {
                    JpegEncoder encoder = JpegEncoder.createEncoder(frameDecoder, jpegData);
                    IntInterlacedProcessor processor = new IntInterlacedProcessor(image, bounds, encoder, image.getPalette());
                    try
                    {
                        // intercept pixel changes
                        PixelProcessor transforms = processor;
                        if (image.hasTransparentColor() && image.hasBackgroundColor())
                        {
                            transforms = new ReplaceColorTransform(image.getTransparentColor().toArgb(),
                                    image.getBackgroundColor().toArgb(), transforms);
                        }

                        if (image.hasAlpha() && jpegData.getPreblendAlphaIfPresent())
                        {
                            transforms = new ColorBlendTransform(Color2.getKnownColorId164().toArgb(), transforms);
                        }

                        image.loadPixelsWithProcessor(rasterArea, transforms, true);

                    }
                    finally
                    {
                        processor.dispose();
                    }

                }
            }
        }
        finally
        {
            frameDecoder.dispose();
        }
    }

    /**
     * Maps color types 0 to 4 to grayscale, YCbCr, CMYK, YCCK and RGB formats. With throwException
     * set, only 8 or 12 bits per channel pass, so 16 throws here while getRawDataFormat would
     * still report it.
     */
    private static PixelFormat2 toPixelFormat(int colorType, int bitsPerChannel, boolean throwException)
    {
        if (throwException && (bitsPerChannel != 8 && bitsPerChannel != 12))
        {
            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per channel.");
        }

        switch (colorType)
        {
            case 0:
                return PixelFormat2.createGrayscale(bitsPerChannel);
            case 1:
                return PixelFormat2.createYCbCr(bitsPerChannel);
            case 2:
                return PixelFormat2.createCmyk(bitsPerChannel);
            case 3:
                return PixelFormat2.createYcck(bitsPerChannel);
            case 4:
                return PixelFormat2.createRgb(bitsPerChannel);
            default:
                throw new ArgumentOutOfRangeException("colorType");
        }

    }

    /**
     * The 2-to-16 check followed by the above-8 check leaves 2 to 8 bits accepted; for example, 12
     * passes the first test and fails the second. The mask reads the byte as unsigned, so a stored
     * byte of -1 counts as 255 and is rejected.
     */
    private static PixelFormat2 toLosslessFormat(int colorType, byte bitsPerChannel)
    {
        if ((bitsPerChannel & 0xFF) < 2 || (bitsPerChannel & 0xFF) > 16)
        {
            throw new NotSupportedException("Lossless JPEG supports only 2 - 16 bits per channel");
        }

        if ((bitsPerChannel & 0xFF) > 8)
        {
            throw new NotSupportedException("More than 8 bits per channel is not supported yet.");
        }

        switch (colorType)
        {
            case 0:
                return PixelFormat2.createGrayscale(bitsPerChannel & 0xFF);
            case 1:
                return PixelFormat2.createYCbCr(bitsPerChannel & 0xFF);
            case 2:
                return PixelFormat2.createCmyk(bitsPerChannel & 0xFF);
            case 3:
                return PixelFormat2.createYcck(bitsPerChannel & 0xFF);
            case 4:
                return PixelFormat2.createRgb(bitsPerChannel & 0xFF);
            default:
                throw new ArgumentOutOfRangeException("colorType");
        }

    }

    /**
     * Same bit-depth rules and color-type mapping as toLosslessFormat, with JPEG-LS messages.
     */
    private static PixelFormat2 toJpegLsFormat(int colorType, byte bitsPerChannel)
    {
        if ((bitsPerChannel & 0xFF) < 2 || (bitsPerChannel & 0xFF) > 16)
        {
            throw new NotSupportedException("JPEG-LS supports only 2-16 bits per channel");
        }

        if ((bitsPerChannel & 0xFF) > 8)
        {
            throw new NotSupportedException("Only 2-8 bits per channel is supported in JPEG-LS at the moment.");
        }

        switch (colorType)
        {
            case 0:
                return PixelFormat2.createGrayscale(bitsPerChannel & 0xFF);
            case 1:
                return PixelFormat2.createYCbCr(bitsPerChannel & 0xFF);
            case 2:
                return PixelFormat2.createCmyk(bitsPerChannel & 0xFF);
            case 3:
                return PixelFormat2.createYcck(bitsPerChannel & 0xFF);
            case 4:
                return PixelFormat2.createRgb(bitsPerChannel & 0xFF);
            default:
                throw new ArgumentOutOfRangeException("colorType");
        }

    }

    @Override
    protected void saveData(Stream2 stream)
    {
        // Metadata is updated first so that the EXIF date stamp set there is included in the EXIF
        // data fetched below.
        updateMetadata();
        // get data to be saved
        JfifHeader jfif = this.getJfif();
        ExifData exifData = this.getExifData();
        XmpMetadata xmpData = this.getXmpData();
        // settings
        CloneableBase jpegData = this.jpegData;
        // writes jpeg file
        writeJpeg(this, stream, jfif, exifData, xmpData, this.getRawData(), jpegData, this.getBounds());
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight)
    {
        // Overwrites the stored dimensions; getWidth and getHeight read only these fields.
        this.width = newWidth;
        this.height = newHeight;
    }

    /**
     * A null EXIF writes nothing; otherwise the whole segment from exifSegment, including its size
     * check, is written.
     */
    private static void writeExif(OffsetStream context, ExifData exif)
    {
        if (exif == null)
        {
            return;
        }

        byte[] exifData = exifSegment(exif);
        context.write(exifData, 0, exifData.length);
    }

    /**
     * A null XMP writes nothing; otherwise the whole segment from xmpSegment, including its size
     * check, is written.
     */
    private static void writeXmp(OffsetStream context, XmpMetadata xmp)
    {
        if (xmp == null)
        {
            return;
        }

        byte[] xmpData = xmpSegment(xmp);
        context.write(xmpData, 0, xmpData.length);
    }

    /**
     * Writes the two-byte start-of-image marker 0xFF 0xD8 that opens the stream.
     */
    private static void writeStartOfImage(OffsetStream context)
    {
        context.writeByte((byte) 0xFF);
        context.writeByte((byte) 0xD8);
    }

    /**
     * Writes the end-of-image marker 0xFF 0xD9, the last bytes writeJpeg emits.
     */
    private static void writeEndOfImage(DecodeContext context)
    {
        context.writeByte((byte) 0xFF);
        context.writeByte((byte) 0xD9);
    }

    /**
     * Builds a COM segment (marker 0xFF 0xFE) whose length counts the two length bytes plus the
     * encoded text; a comment encoding to 3 bytes gets length 5. Null or empty comments write
     * nothing.
     */
    private static void writeComment(OffsetStream target, String comment)
    {
        if (StringHelper.isNullOrEmpty(comment))
        {
            return;
        }

        byte[] commentData = Encoding2.getEncoding().getBytes(comment);
        OffsetStream segment = new OffsetStream(new MemoryStream2(), true);
        byte[] data;
        try
        {
            BigEndianDataWriter writer = new BigEndianDataWriter(segment);
            writer.write(new byte[]{(byte) 0xFF, (byte) 0xFE});
            writer.writeUShort((commentData.length + 2) & 0x0000FFFF);
            writer.write(commentData);
            data = segment.toBytes();
        }
        finally
        {
            segment.dispose();
        }

        // The segment is copied into target only after the temporary stream is disposed, so a
        // failure while building it leaves target untouched.
        target.write(data, 0, data.length);
    }

    /**
     * Takes the dimensions from the image wrapped by the loader; the path and stream constructors
     * reach loading through this overload.
     */
    private void loadFrom(RangeList rasterImage)
    {
        loadFrom(rasterImage, rasterImage.getImage().getWidth(), rasterImage.getImage().getHeight());
    }

    /**
     * Installs the loader and dimensions, then starts from a fresh CloneableBase, so the settings
     * come only from what the loader provides below.
     */
    private void loadFrom(DataLoader dataLoader, int pageWidth, int pageHeight)
    {
        this.setDataLoader(dataLoader);

        this.width = pageWidth;
        this.height = pageHeight;

        this.jpegData = new CloneableBase();

        // A JpegLoader2 supplies the compression type and per-component sampling factors. Source
        // type 3, which writeJpeg treats as JPEG-LS, also supplies the JPEG-LS parameters.
        JpegLoader2 jpegLoader = TypeHelper.tryCast(dataLoader, JpegLoader2.class);
        if (jpegLoader != null)
        {
            if (jpegLoader.getSourceType() == 3)
            {
                ScanHeader header = jpegLoader.getFormatInfo().getScanHeader();
                // The allowed lossy error and interleave mode are read from the scan header's
                // spectral start and spectral end fields.
                jpegData.setJpegLsAllowedLossyError(header.spectralStart & 0xFF);
                jpegData.setJpegLsInterleaveMode(header.spectralEnd);
                jpegData.setJpegLsPreset(jpegLoader.getFormatInfo().getPreset());
            }

            ComponentInfo[] components = jpegLoader.getFormatInfo().getFrameHeader().getComponents();
            byte[] horizontalSamplingFactors = new byte[components.length];
            byte[] verticalSamplingFactors = new byte[components.length];
            // Component order is kept: entry i of both arrays belongs to component i of the frame
            // header.
            for (int i = 0; i < components.length; i++)
            {
                horizontalSamplingFactors[i] = components[i].getComponentSampling();
                verticalSamplingFactors[i] = components[i].getLowSampling();
            }

            jpegData.setHorizontalSampling(horizontalSamplingFactors);
            jpegData.setVerticalSampling(verticalSamplingFactors);
            jpegData.setCompressionType(jpegLoader.getSourceType());
        }

        // When the loader wraps another JpegImage, that image's EXIF, comment, JFIF and XMP are
        // taken over into the new settings.
        RangeList rasterImage = TypeHelper.tryCast(dataLoader, RangeList.class);
        if (rasterImage != null && rasterImage.getImage() != null)
        {
            JpegImage fromJpeg = TypeHelper.tryCast(rasterImage.getImage(), JpegImage.class);
            if (fromJpeg != null)
            {
                jpegData.setExifData(fromJpeg.getExifData());
                jpegData.setComment(fromJpeg.getComment());
                jpegData.setJfif(fromJpeg.getJfif());
                jpegData.setXmpData(fromJpeg.getXmpData());
            }
        }

    }

    /**
     * Public entry point for the private constructor; pixel format codes other than 0, 1, 3, 4 and
     * 5 throw after loading.
     */
    public static JpegImage create(int width, int height, int format, DataLoader loader)
    {
        return new JpegImage(width, height, format, loader);
    }
}
