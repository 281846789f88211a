/*
 * Holds a raster image's JPEG encoding options and metadata, and writes the image out as a JPEG
 * byte stream. The metadata accessors read and write EXIF, JFIF, XMP, comment and profile values
 * through the shared JpegEncoderOptions while holding the inherited OPEN_PAREN lock. Thumbnails
 * from replaced metadata are queued and disposed when managed resources are released. writeImage
 * stamps the EXIF date and calls writeJpeg, which writes the start marker, then the metadata,
 * colour-profile and Adobe segments, then hands pixel rows to one of three encoders chosen by the
 * options' restart-interval value, and finally the end marker. initFrom copies those encoder
 * choices and the metadata from a source image, so a re-encode follows the source's layout.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.imaging.core.codecs.MemoryStream2;
import com.belvovio.viewer.internal.codepages.PixelFormat2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.imaging.core.codecs.api.errors.BitLimitException;
import com.belvovio.viewer.internal.cad.format.support.SharedStream;
import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;
import com.belvovio.viewer.internal.imaging.core.codecs.common.encoders.JpegEncoder;
import com.belvovio.viewer.internal.jpeg.decoder.JpegScanEncoder;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.imaging.core.codecs.common.exif.ExifData2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.JpegEncoderOptions;
import com.belvovio.viewer.internal.c.a.cd.g.quantization.ComponentData;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ClippedPixelProcessor;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorOverlay;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorReplaceFilter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.IccProfiles;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.MeasureUnit;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage3;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCache2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ThumbnailRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.imaging.core.codecs.common.runtime.Disposable2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.vendor.imaging.core.support.tiffstreams.BigEndianStreamWriter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.core.codecs.fileformats.jpeg.JpegCompressionColorMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

import java.util.Iterator;

public final class JpegImage2 extends RasterImage3
{
    /**
     * Reported by getMax, as width is by getMin; both are changed only by the constructors,
     * initFrom and setSize.
     */
    private int height;
    /**
     * Encoding options that also carry the metadata: getMetadata is the EXIF block, getSampling
     * the JFIF header, plus XMP, comment, colour mode and precision. Most accessors below just
     * delegate to it while holding the lock.
     */
    private JpegEncoderOptions jpegData;
    private int width;
    private boolean valid;
    private ProviderStreamSource iccProfile;
    /**
     * Alternative profile that writeJpeg reads from a JpegImage2 source when a CMYK or YCCK image
     * is written and the options have no chrominance table.
     */
    private ProviderStreamSource iccProfileAlt;
    /**
     * Thumbnails detached from replaced or released metadata. They are not disposed when they are
     * replaced; they are disposed together in releaseManagedResources.
     */
    private final ItemList<RasterImage2> pendingDisposables = new ItemList<RasterImage2>();
    /**
     * Bytes that writeImage passes to writeJpeg as its iccProfile argument, where they are written
     * as a JpegPayload segment; null means no such segment is written.
     */
    private byte[] extraData2;

    /**
     * Uses a fresh JpegEncoderOptions, so the colour mode and precision are that class's defaults
     * until changed.
     */
    public JpegImage2(int width, int height)
    {
        this(new JpegEncoderOptions(), width, height);
    }

    public JpegImage2(JpegEncoderOptions options, int width, int height)
    {
        jpegData = options;
        this.width = width;
        this.height = height;
    }

    /**
     * Reached only through create. initFrom must run first because it replaces jpegData with new
     * options; if the switch ran before it, the colour mode would be set on options that are then
     * discarded. Bgr maps to the Rgb mode, and any pixel format other than the five listed throws
     * ArgumentOutOfRangeException2.
     */
    private JpegImage2(int width, int height, PixelFormat2 pixelFormat, ManagedImage srcImage)
    {
        initFrom(srcImage, width, height);
        switch (pixelFormat)
        {
            case Grayscale:
                jpegData.setColorMode(JpegCompressionColorMode.Grayscale);
                break;
            case Bgr:
                jpegData.setColorMode(JpegCompressionColorMode.Rgb);
                break;
            case YCbCr:
                jpegData.setColorMode(JpegCompressionColorMode.YCbCr);
                break;
            case Cmyk:
                jpegData.setColorMode(JpegCompressionColorMode.Cmyk);
                break;
            case Ycck:
                jpegData.setColorMode(JpegCompressionColorMode.Ycck);
                break;

            default:
                throw new ArgumentOutOfRangeException2("pixelFormat");
        }
    }

    @Override
    public long getOffset()
    {
        return 8L;
    }

    public JpegEncoderOptions getJpegData()
    {
        return jpegData;
    }

    /**
     * Counts 8 bits per channel whatever the options' precision is: RGB gives 24 and CMYK gives
     * 32, even when precision is 12.
     */
    @Override
    public int getBitsPerComponent()
    {
        return 8 * getColorSpace().getChannelCount();
    }

    /**
     * Returns the JPEG comment text from the options under the lock; initFrom uses it to copy a
     * source image's comment.
     */
    public String pushState()
    {
        synchronized (OPEN_PAREN)
        {
            return jpegData.getComment();
        }
    }

    public void setComment(String value)
    {
        synchronized (OPEN_PAREN)
        {
            jpegData.setComment(value);
        }
    }

    public ExifData2 getExifData()
    {
        synchronized (OPEN_PAREN)
        {
            return jpegData.getMetadata();
        }
    }

    /**
     * Before the new EXIF block is stored, the old block's thumbnail is queued in
     * pendingDisposables, so it is released later together with the image rather than at once.
     */
    public void setExifData(ExifData2 value)
    {
        synchronized (OPEN_PAREN)
        {
            if (jpegData != null && jpegData.getMetadata() != null && jpegData.getMetadata().getThumbnail() != null)
                pendingDisposables.addItem(jpegData.getMetadata().getThumbnail());
            if (jpegData != null)
                jpegData.setMetadata(value);
        }
    }

    @Override
    public XmpMetadata getXmpData()
    {
        synchronized (OPEN_PAREN)
        {
            return jpegData.getXmpMetadata();
        }
    }

    @Override
    public void setXmpData(XmpMetadata value)
    {
        synchronized (OPEN_PAREN)
        {
            jpegData.setXmpMetadata(value);
        }
    }

    @Override
    public int getMax()
    {
        return height;
    }

    /**
     * The EXIF value is used only when EXIF holds both X and Y resolution; otherwise the JFIF X
     * density is returned, or 72.0 when there is no JFIF header. getVerticalResolution2 makes the
     * same test, so both axes come from the same source.
     */
    @Override
    public double getHorizontalResolution2()
    {
        synchronized (OPEN_PAREN)
        {
            if (getExifData() != null && getExifData().getXResolution() != null && getExifData().getYResolution() != null)
            {
                return getExifData().getXResolution().getValueD();
            }
            else
            {
                return getTiffMetadata() != null ? getTiffMetadata().getXDensity() : 72.0;
            }
        }
    }

    /**
     * Writes the value into both the EXIF block and the JFIF header, creating either one if it is
     * missing, so later reads find it whichever source they use.
     */
    @Override
    public void setHorizontalResolution(double value)
    {
        synchronized (OPEN_PAREN)
        {
            ExifData2 exifData = getExifData();
            if (exifData == null)
            {
                exifData = new ExifData2();
                setExifData(exifData);
            }

            // In the EXIF/TIFF convention, resolution unit 2 means inches, which matches the dpi
            // density unit set on the JFIF header below.
            exifData.setResolutionUnit(2);
            exifData.setXResolution((new TiffRational(TypeHelper.toRationalNumerator(value))));

            JfifHeader jpegTiffMetadata = getTiffMetadata();
            if (jpegTiffMetadata == null)
            {
                jpegTiffMetadata = new JfifHeader();
                setTiffMetadata(jpegTiffMetadata);
            }

            jpegTiffMetadata.setDensityUnits((byte) 1); // dpi
            jpegTiffMetadata.setXDensity(TypeHelper.toShortDensity(value));
        }
    }

    /**
     * Returns the JfifHeader held in the options' sampling slot; the resolution getters fall back
     * to it when EXIF lacks either resolution.
     */
    public JfifHeader getTiffMetadata()
    {
        synchronized (OPEN_PAREN)
        {
            return jpegData.getSampling();
        }
    }

    /**
     * Follows the same pattern as setExifData: the old header's thumbnail is queued for later
     * disposal, and the new header is stored only when jpegData exists.
     */
    public void setTiffMetadata(JfifHeader value)
    {
        synchronized (OPEN_PAREN)
        {
            if (jpegData != null && jpegData.getSampling() != null && jpegData.getSampling().getThumbnail() != null)
            {
                pendingDisposables.addItem(jpegData.getSampling().getThumbnail());
            }
            if (jpegData != null)
            {
                jpegData.setSampling(value);
            }
        }
    }

    /**
     * Derives the colour space from the options' colour mode and precision on every call.
     * Precision is held as a signed byte, so it is masked to 0–255 first, and colorSpaceFor throws
     * unless the result is 8 or 12.
     */
    @Override
    public ColorSpace2 getColorSpace()
    {
        synchronized (OPEN_PAREN)
        {
            return colorSpaceFor(jpegData.getColorMode(), jpegData.getPrecision() & 255);
        }
    }

    @Override
    public double getVerticalResolution2()
    {
        synchronized (OPEN_PAREN)
        {
            if (getExifData() != null && getExifData().getXResolution() != null && getExifData().getYResolution() != null)
            {
                return getExifData().getYResolution().getValueD();
            }
            else
            {
                return getTiffMetadata() != null ? getTiffMetadata().getYDensity() : 72.0;
            }
        }
    }

    /**
     * Does for the Y axis what setHorizontalResolution does for X, reading the getters again after
     * each creation step instead of keeping local variables.
     */
    @Override
    public void setVerticalResolution(double value)
    {
        synchronized (OPEN_PAREN)
        {
            if (getExifData() == null)
            {
                setExifData(new ExifData2());
            }

            getExifData().setResolutionUnit(2);
            getExifData().setYResolution(new TiffRational(TypeHelper.toRationalNumerator(value)));

            if (getTiffMetadata() == null)
            {
                setTiffMetadata(new JfifHeader());
            }

            getTiffMetadata().setDensityUnits((byte) 1); // dpi
            getTiffMetadata().setYDensity(TypeHelper.toShortDensity(value));
        }
    }

    @Override
    public int getMin()
    {
        return width;
    }

    public ProviderStreamSource getIccProfile()
    {
        synchronized (OPEN_PAREN)
        {
            return iccProfile;
        }
    }

    public void setIccProfile(ProviderStreamSource value)
    {
        synchronized (OPEN_PAREN)
        {
            iccProfile = value;
        }
    }

    public ProviderStreamSource getIccProfileAlt()
    {
        synchronized (OPEN_PAREN)
        {
            return iccProfileAlt;
        }
    }

    public void setIccProfileAlt(ProviderStreamSource value)
    {
        synchronized (OPEN_PAREN)
        {
            iccProfileAlt = value;
        }
    }

    public boolean isValid()
    {
        return valid;
    }

    public final void setExtraData(byte[] value)
    {
        extraData2 = value;
    }

    /**
     * Sets X before Y. Each setter takes the lock on its own, so the two axes are not applied as
     * one locked step.
     */
    @Override
    public void setResolution(double dpiX, double dpiY)
    {
        setHorizontalResolution(dpiX);
        setVerticalResolution(dpiY);
    }

    /**
     * Operation codes 1 and 2 are accepted here; every other code is left to the base class.
     */
    @Override
    protected boolean canProcess(int operation)
    {
        if (operation == 2)
            return true;
        if (operation == 1)
            return true;
        return super.canProcess(operation);
    }

    /**
     * Moves the current EXIF and JFIF thumbnails into the pending list and clears them from the
     * metadata. It then disposes every pending entry that is a Disposable2, so thumbnails replaced
     * earlier through setExifData or setTiffMetadata are released here as well.
     */
    @Override
    protected void releaseManagedResources()
    {
        ExifData2 exifData = getExifData();
        if (exifData != null && exifData.getThumbnail() != null)
        {
            pendingDisposables.addItem(exifData.getThumbnail());
            exifData.setThumbnail((RasterImageBase) null);
        }

        JfifHeader jpegTiffMetadata = getTiffMetadata();
        if (jpegTiffMetadata != null && jpegTiffMetadata.getThumbnail() != null)
        {
            pendingDisposables.addItem(jpegTiffMetadata.getThumbnail());
            jpegTiffMetadata.setThumbnail(null);
        }

        // Entries that are not a Disposable2 cast to null and are skipped. The iterator itself is
        // disposed in the finally block when it supports that, even if an item's dispose throws.
        Iterator iterator = pendingDisposables.iterator();
        try
        {
            while (iterator.hasNext())
            {
                Disposable2 item = TypeHelper.castTo((RasterImage2) iterator.next(), Disposable2.class);
                if (item != null)
                {
                    item.dispose();
                }
            }
        } finally
        {
            if (TypeHelper.is(iterator, Disposable2.class))
            {
                ((Disposable2) iterator).dispose();
            }
        }
        // The base-class release runs last, after the thumbnails have been handled.
        super.releaseManagedResources();
    }

    /**
     * When shouldUpdateDateTime allows it, stamps the EXIF DateTime as a zero-padded
     * year:month:day hour:minute:second string, with a four-digit year and two digits for each
     * other field. If there is no EXIF block, one is created and installed. A RuntimeException
     * here is only logged as a warning, and the base update still runs.
     */
    @Override
    protected void updateDateTime()
    {
        if (shouldUpdateDateTime())
        {
            try
            {
                ExifData2 metadata = getExifData();
                if (metadata == null)
                    metadata = new ExifData2();

                DateTimeNow timeNow = DateTimeNow.now();
                metadata.setDateTime(Strings.format("{0:D4}:{1:D2}:{2:D2} {3:D2}:{4:D2}:{5:D2}", timeNow.getYear(),
                        timeNow.getMonth(), timeNow.getDay(), timeNow.getHour(), timeNow.getMinute(),
                        timeNow.getSecond()));
                setExifData(metadata);
            } catch (RuntimeException e)
            {
                Logger2.logWarning(Strings.concat("Exception on WaveletMap.Duplicate: ", e.toString()));
            }
        }

        super.updateDateTime();
    }

    /**
     * Builds a complete APP1 EXIF segment: the 0xFFE1 marker, a big-endian length covering itself,
     * the six header bytes and the data, then the header and the serialized EXIF. For 1000 bytes
     * of EXIF data the length field is 1008 and the returned array is 1010 bytes long.
     */
    public static byte[] toExifBytes(ExifData2 exifData)
    {
        byte[] data = exifData.toBytes();
        if (data.length > 65528) // 2 byte for length; 6 byte for standard EXIF header; => 65536 bytes means error;
        {
            throw new BitLimitException(
                    "Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.serializeExifData() method for result data size estimation.");
        }

        byte[] result;
        MemoryStream2 stream = new MemoryStream2(new ByteStream(), true);
        try
        {
            BigEndianStreamWriter writer = new BigEndianStreamWriter(stream);
            writer.write(new byte[]{(byte) 0xff, (byte) 0xe1}); // app1 marker;
            writer.writeUShort((data.length + 8) & 65535); // 6 byte for standard EXIF header; 2 byte for length;
            writer.write(new byte[]{0x45, 0x78, 0x69, 0x66, 0x00, 0x00}); // ascii "Exif" followed by two zero bytes
            writer.write(data);
            result = stream.toBytes();
        } finally
        {
            stream.dispose();
        }
        return result;
    }

    /**
     * Builds an APP1 XMP segment: the marker, the length, the namespace string with a trailing
     * zero byte, then the UTF-8 XML. A null argument throws ArgumentNullException2 before any
     * serialization.
     */
    public static byte[] toXmpBytes(XmpMetadata xmpData)
    {
        if (xmpData == null)
            throw new ArgumentNullException2("xmpData");

        // pack into valid XmpData block
        String xml = xmpData.toXml();
        byte[] data = Charsets.getUtf8().getBytes(xml);
        // xmp segment header: namespace followed by one separator character
        int header = "http://ns.adobe.com/xap/1.0/".length() + 1;
        // 2 byte for length; standard header
        int currentLength = data.length + 2 + header;
        // The namespace is 28 characters, so header is 29. With 1000 bytes of XML, currentLength
        // is 1031 and the limit is 65533 - 29 = 65504; adding the 2 marker bytes, the returned
        // array is 1033 bytes.
        if (currentLength > (65536 - 3) - header)
        {
            throw new BitLimitException(
                    Strings.format("XMP could not be grater than {0} bytes", (65536 - 3) - header));
        }

        int length = currentLength & 65535;
        // Built from the same namespace literal plus a zero byte. Its byte count has to match the
        // header size counted above.
        String xmpNamespace = Strings.concat("http://ns.adobe.com/xap/1.0/", '\0');
        byte[] namespaceData = Charsets.getUtf8().getBytes(xmpNamespace);
        byte[] result;
        MemoryStream2 stream = new MemoryStream2(new ByteStream(), true);
        try
        {
            BigEndianStreamWriter writer = new BigEndianStreamWriter(stream);
            writer.write(new byte[]{(byte) 0xff, (byte) 0xe1}); // app1 marker;
            writer.writeUShort(length & 65535);
            writer.write(namespaceData);
            writer.write(data);
            result = stream.toBytes();
        } finally
        {
            stream.dispose();
        }
        return result;
    }

    /**
     * Writes the whole file in a fixed order: start marker, JFIF header, EXIF, XMP, comment, the
     * iccProfile payload, the colour-profile and Adobe segments that depend on the colour mode,
     * the image scans, then the end marker. Null metadata arguments are skipped. The JpegWriter is
     * closed in the finally block even when encoding throws.
     */
    public static void writeJpeg(RasterImageBase baseRasterImage, OutputSink stream, JfifHeader tiffMetadata,
                                 ExifData2 metadata, XmpMetadata xmp, byte[] iccProfile, JpegEncoderOptions jpegData,
                                 Rectangle2 rect)
    {
        JpegWriter sink = new JpegWriter(stream);
        try
        {
            writeSoi(sink);
            // save resolution if imageResolutionSettings are specified;
            if (jpegData.getResolutionSettings() != null)
            {
                // When resolution settings are present, they override the EXIF X and Y resolution
                // as whole-number rationals over 1. A non-null metadata argument is changed in
                // place; otherwise a new EXIF block is created and used for this write only.
                ExifData2 simpleMetadata = metadata != null ? metadata : new ExifData2();
                simpleMetadata.setXResolution(new TiffRational(
                        TypeHelper.toRationalNumerator(jpegData.getResolutionSettings().getHorizontalResolution()), 1L));
                simpleMetadata.setYResolution(new TiffRational(
                        TypeHelper.toRationalNumerator(jpegData.getResolutionSettings().getVerticalResolution()), 1L));
                // The resolution unit is chosen from the options' component count: 0 gives EXIF
                // unit 1, 1 gives 2 and 2 gives 3. Any other count throws NotSupportedException2,
                // with the value rendered through MeasureUnit.
                switch (jpegData.getComponentCount())
                {
                    case 0:
                        simpleMetadata.setResolutionUnit(1);
                        break;
                    case 1:
                        simpleMetadata.setResolutionUnit(2);
                        break;
                    case 2:
                        simpleMetadata.setResolutionUnit(3);
                        break;

                    default:
                        throw new NotSupportedException2(
                                Strings.concat("Unsupported resolution unit ", EnumUtil.toString(MeasureUnit.class,
                                                                                                 jpegData.getComponentCount())));
                }

                metadata = simpleMetadata;
            }

            if (tiffMetadata != null)
            {
                JfifHeader.writeJfifHeader(tiffMetadata, sink);
            }

            writeExif(sink, metadata);
            writeXmp(sink, xmp);
            if (!Strings.isNullOrEmpty(jpegData.getComment()))
                writeComment(sink, jpegData.getComment());
            // These bytes are written directly to the output sink through JpegPayload, not through
            // the JpegWriter.
            if (iccProfile != null)
            {
                JpegPayload payload = new JpegPayload();
                payload.setData(iccProfile);
                payload.writeTo(stream);
            }

            // Grayscale and YCbCr get no extra segment. Rgb gets an Adobe segment with transform
            // 0. Cmyk and Ycck get ICC chunks followed by an Adobe segment.
            JpegCompressionColorMode mode = jpegData.getColorMode();
            if (mode != JpegCompressionColorMode.Ycck && mode != JpegCompressionColorMode.Cmyk)
            {
                if (mode == JpegCompressionColorMode.Rgb)
                {
                    AdobeSegment segment = new AdobeSegment();
                    segment.setVersion(100);
                    segment.setFlags0(0);
                    segment.setFlags1(0);
                    segment.setTransform((byte) 0);
                    AdobeSegment.writeAdobeSegment(stream, segment);
                }
            }
            else
            {
                // Chooses the profile whose shared cached stream is locked while the chunks are
                // written: the options' chrominance table if set, otherwise the RSWOP profile. The
                // cache resource is released in the finally block.
                OutputSink source;
                if (jpegData.getChrominanceTable() != null)
                    source = jpegData.getChrominanceTable().getProvider();
                else
                    source = IccProfiles.getRswopProfile().getProvider();
                SharedStream cached = StreamCache2.getInstance().createDefaultResource(source);
                try
                {
                    synchronized (cached.getSyncRoot())
                    {
                        OutputSink chrominanceTable;
                        if (jpegData.getChrominanceTable() != null)
                        {
                            chrominanceTable = jpegData.getChrominanceTable().getProvider();
                        }
                        else
                        {
                            // When the options have no chrominance table, the alternative ICC
                            // profile of a JpegImage2 source is used in preference to the RSWOP
                            // default.
                            JpegImage2 srcAsJpeg = TypeHelper.castTo(baseRasterImage, JpegImage2.class);
                            if (srcAsJpeg != null && srcAsJpeg.getIccProfileAlt() != null)
                                chrominanceTable = srcAsJpeg.getIccProfileAlt().getProvider();
                            else
                                chrominanceTable = IccProfiles.getRswopProfile().getProvider();
                        }

                        IccProfile.writeIccChunks(chrominanceTable, stream);
                        AdobeSegment segment = new AdobeSegment();
                        segment.setVersion(100);
                        segment.setFlags0(0);
                        segment.setFlags1(0);
                        // Transform 2 marks YCCK data, and 0 marks plain CMYK.
                        segment.setTransform(mode == JpegCompressionColorMode.Ycck
                                                     ? (byte) 2
                                                     : (byte) 0);
                        AdobeSegment.writeAdobeSegment(stream, segment);
                        // The chosen profile is stored back into the options, so the caller's
                        // JpegEncoderOptions keep it after this write. When no luminance table is
                        // set, the colour profile becomes sRGB.
                        jpegData.setChrominanceTable(new ProviderStreamSource(chrominanceTable));
                        if (jpegData.getLuminanceTable() == null)
                            jpegData.setColorProfile(IccProfiles.getSRgbProfile());
                    }
                } finally
                {
                    StreamCache2.getInstance().disposeResource(cached);
                }
            }

            // The restart-interval value selects the scan encoder: 0 or 1 goes to the DCT passes
            // in writeProgressive, 2 to writeLossless and 3 to writeTiled; any other value throws
            // ArgumentException2. initFrom sets this value from the source's kind.
            switch (jpegData.getRestartInterval())
            {
                case 0:
                case 1:
                    writeProgressive(baseRasterImage, jpegData, sink, rect);
                    break;
                case 2:
                    writeLossless(baseRasterImage, jpegData, sink, rect);
                    break;
                case 3:
                    writeTiled(baseRasterImage, jpegData, sink, rect);
                    break;
                default:
                    throw new ArgumentException2();
            }
            // The end marker is written only after the chosen encoder returns. If the encoder
            // throws, the writer is still closed but no end marker is written.
            writeEoi(sink);
        } finally
        {
            sink.close();
        }
    }

    /**
     * Encodes the image in passes. Each loop iteration builds a new JpegEncoder and
     * ProgressiveJpegDecoder for the current pass state, pushes the clipped pixels through them
     * and reads back the next state. Quantization tables and Huffman tables found in earlier
     * passes are handed to the next iteration's constructors.
     */
    private static void writeProgressive(RasterImageBase baseRasterImage, JpegEncoderOptions jpegData, JpegWriter stream,
                                         Rectangle2 bounds)
    {
        RawDataSettings2 pixelSettings = new RawDataSettings2();
        ColorSpace2 pixelFormat = colorSpaceFor(jpegData.getColorMode(), jpegData.getPrecision() & 255);
        // Encoder coordinates start at the origin with the size of bounds, while pixels are read
        // from bounds intersected with the image.
        Rectangle2 rectangle = new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight());
        ItemList huffmanTables = null;
        ComponentData quantizationTables = null;
        // Passes start in state 2. When a pass reports 2, its quantization tables are kept and the
        // state becomes 0 for high-precision options or 1 otherwise. When a pass reports 0, the
        // Huffman tables are collected and the state becomes 1. A report of 1 ends the loop, and
        // any other value repeats the pass with that state.
        int passState = 2;
        for (boolean flag = true; flag; )
        {
            // Huffman tables are null on the first pass, and quantization tables stay null until a
            // pass reports state 2.
            JpegEncoder innerEncoder = new JpegEncoder(rectangle, jpegData, stream, pixelFormat, passState,
                                                       huffmanTables, baseRasterImage.getColorState());
            try
            {
                ProgressiveJpegDecoder encoder = new ProgressiveJpegDecoder(stream, jpegData, rectangle, pixelFormat,
                                                                            innerEncoder, passState,
                                                                            quantizationTables);
                pixelSettings.setPixelFormat(pixelFormat);
                // drawing is the part of bounds that lies inside the image. When it is empty, no
                // pixels are pushed, but processRows still runs for the pass.
                Rectangle2 drawing = Rectangle2.intersect(baseRasterImage.getBounds(), bounds);
                if (drawing.getWidth() > 0 && drawing.getHeight() > 0)
                {
                    // Pixels take the ClippedPixelProcessor path when the image is not dirty, when
                    // the target bit depth differs from the image's, or for YCCK. Only a dirty
                    // image with matching bit depth in another mode takes the raw-data
                    // ThumbnailRenderer path.
                    if (!baseRasterImage.isDirty() || pixelSettings.getPixelFormat().getTotalBits() != baseRasterImage.getColorSpace().getTotalBits() || jpegData.getColorMode() == JpegCompressionColorMode.Ycck)
                    {
                        PixelEncoderAdapter enc = PixelEncoderAdapter.create(encoder, jpegData);
                        PixelSink pixelsTarget;
                        ClippedPixelProcessor processor = new ClippedPixelProcessor(baseRasterImage, bounds, enc,
                                                                                    baseRasterImage.getSource());
                        try
                        {
                            pixelsTarget = processor;
                            // Here colour replacement is applied whenever it is enabled; the
                            // lossless and tiled writers also require the image to be transparent.
                            if (baseRasterImage.isColorReplace())
                                pixelsTarget = new ColorReplaceFilter(baseRasterImage.getSourceColor().toArgb(),
                                                                      baseRasterImage.getTargetColor().toArgb(),
                                                                      pixelsTarget);

                            // Each filter wraps the previous target, so processPixels hands pixels
                            // to the overlay, which holds the replace filter, which holds the
                            // processor.
                            if (baseRasterImage.isOverlayEnabled() && jpegData.isOptimized())
                            {
                                pixelsTarget = new ColorOverlay(Color2.getDefaultColor().toArgb(), pixelsTarget);
                            }

                            baseRasterImage.processPixels(drawing, pixelsTarget);
                        } finally
                        {
                            processor.dispose();
                        }

                    }
                    else
                    {
                        // On the raw path, the settings copy the image's filter, compression and
                        // palette, and the line size is the width times the channel count; for
                        // example, 100 pixels with 3 channels give 300.
                        pixelSettings.setColorModel(null);
                        pixelSettings.setFilter(baseRasterImage.getFilter());
                        pixelSettings.setCompression(baseRasterImage.getCompression());
                        pixelSettings.setPalette(baseRasterImage.getPalette());
                        pixelSettings.setLineSize(bounds.getWidth() * pixelSettings.getPixelFormat().getChannelCount());
                        ThumbnailRenderer thumbnailRenderer = new ThumbnailRenderer(baseRasterImage, pixelSettings,
                                                                                    bounds, encoder);
                        try
                        {
                            baseRasterImage.processPixels(drawing, drawing, pixelSettings,
                                                          thumbnailRenderer);
                        } finally
                        {
                            thumbnailRenderer.dispose();
                        }
                    }
                }

                // Runs once per pass after the pixels were delivered; getPassState is read only
                // after it.
                encoder.processRows(true);
                passState = encoder.getPassState();
                switch (passState)
                {
                    case 2:
                        quantizationTables = encoder.getQuantizationTables();
                        passState = JpegEncoder.isHighPrecision(jpegData) ? 0 : 1;
                        break;
                    case 1:
                        flag = false;
                        break;
                    case 0:
                        huffmanTables = innerEncoder.collectHuffmanTables();
                        passState = 1;
                        break;
                }
            } finally
            {
                // innerEncoder is disposed at the end of every pass, including a pass that throws.
                innerEncoder.dispose();
            }
        }
    }

    /**
     * Single-pass lossless encoder. Pixels go through a PlaneRowWriter into a JpegScanEncoder
     * sized to the intersection of the image and bounds, placed at the origin. An empty
     * intersection writes no pixels, but the encoder is still created and disposed.
     */
    private static void writeLossless(RasterImageBase baseRasterImage, JpegEncoderOptions jpegData, JpegWriter stream,
                                      Rectangle2 bounds)
    {
        RawDataSettings2 pixelSettings = new RawDataSettings2();
        // Precision must be 2 to 8 bits, or losslessColorSpace throws before any encoder exists.
        ColorSpace2 pixelFormat = losslessColorSpace(jpegData.getColorMode(), jpegData.getPrecision());
        Rectangle2 rectangle = Rectangle2.intersect(baseRasterImage.getBounds(), bounds);
        JpegScanEncoder encoder = new JpegScanEncoder(new Rectangle2(Point2.zero(), rectangle.getSize()), jpegData,
                                                      stream, baseRasterImage.getColorState());

        try
        {
            PlaneRowWriter encoder2 = new PlaneRowWriter(stream, pixelFormat, encoder);
            pixelSettings.setPixelFormat(pixelFormat);
            if (rectangle.getWidth() > 0 && rectangle.getHeight() > 0)
            {
                if (!baseRasterImage.isDirty() || pixelSettings.getPixelFormat().getTotalBits() != baseRasterImage.getColorSpace().getTotalBits() || jpegData.getColorMode() == JpegCompressionColorMode.Ycck)
                {
                    PixelEncoderAdapter enc = PixelEncoderAdapter.create(encoder2, jpegData);
                    ClippedPixelProcessor clippedProcessor = new ClippedPixelProcessor(baseRasterImage, bounds, enc,
                                                                                       baseRasterImage.getSource());
                    try
                    {
                        PixelSink pixelsTarget = clippedProcessor;
                        // Colour replacement here needs both the replace flag and a transparent
                        // image.
                        if (baseRasterImage.isColorReplace() && baseRasterImage.isTransparent())
                            pixelsTarget = new ColorReplaceFilter(baseRasterImage.getSourceColor().toArgb(),
                                                                  baseRasterImage.getTargetColor().toArgb(),
                                                                  pixelsTarget);

                        if (baseRasterImage.isOverlayEnabled() && jpegData.isOptimized())
                            pixelsTarget = new ColorOverlay(Color2.getDefaultColor().toArgb(), pixelsTarget);

                        baseRasterImage.processPixels(rectangle, pixelsTarget);
                    } finally
                    {
                        clippedProcessor.dispose();
                    }
                }
                else
                {
                    pixelSettings.setColorModel(null);
                    pixelSettings.setFilter(baseRasterImage.getFilter());
                    pixelSettings.setCompression(baseRasterImage.getCompression());
                    pixelSettings.setPalette(baseRasterImage.getPalette());
                    pixelSettings.setLineSize(bounds.getWidth() * pixelSettings.getPixelFormat().getChannelCount());
                    ThumbnailRenderer thumbnailRenderer = new ThumbnailRenderer(baseRasterImage, pixelSettings,
                                                                                bounds, encoder2);
                    try
                    {
                        baseRasterImage.processPixels(rectangle, rectangle, pixelSettings, thumbnailRenderer);
                    } finally
                    {
                        thumbnailRenderer.dispose();
                    }
                }
            }
        } finally
        {
            encoder.dispose();
        }
    }

    /**
     * Tiled writer: fills a TileLayout from the clipped size and the options, builds per-component
     * index arrays, and streams pixels into a TileCompositor covering the clipped size at the
     * origin.
     */
    private static void writeTiled(RasterImageBase baseRasterImage, JpegEncoderOptions jpegData, JpegWriter writer,
                                   Rectangle2 bounds)
    {
        ColorSpace2 pixelFormat = jpegLsColorSpace(jpegData.getColorMode(), jpegData.getPrecision());
        Rectangle2 rectangle = Rectangle2.intersect(baseRasterImage.getBounds(), bounds);
        TileLayout tileLayout = new TileLayout();
        tileLayout.setWidth(rectangle.getWidth());
        tileLayout.setHeight(rectangle.getHeight());
        // Option values go into the layout unchanged: tile width to bit depth, tile height to
        // sample precision, transform to block info. initFrom fills these options from a source's
        // scan-header spectral start and end and from its transform.
        tileLayout.setBitDepth(jpegData.getTileWidth());
        tileLayout.setSamplePrecision(jpegData.getTileHeight());
        tileLayout.setBlockInfo(jpegData.getTransform());
        tileLayout.setPrecision(jpegData.getPrecision() & 255);
        tileLayout.setComponentCount(pixelFormat.getChannelCount());

        // Each component's index defaults to 1 when its array is null. A non-null array must hold
        // at least one entry per component, or the indexing throws. With 3 components and no
        // arrays, both arrays become {1,1,1}.
        byte[] srcMap = jpegData.getCustomTable();
        byte[] includeMap = jpegData.getExtraData();
        byte[] yIndices = new byte[tileLayout.getComponentCount()];
        byte[] xIndices = new byte[tileLayout.getComponentCount()];
        for (int i = 0; i < tileLayout.getComponentCount(); i++)
        {
            yIndices[i] = srcMap == null ? (byte) 1 : srcMap[i];
            xIndices[i] = includeMap == null ? (byte) 1 : includeMap[i];
        }

        // The custom-table values, which initFrom fills from each component's getSamplingHigh, go
        // to setXIndices. The extra-data values, filled from getSamplingLow, go to setYIndices.
        tileLayout.setXIndices(yIndices);
        tileLayout.setYIndices(xIndices);
        // computeScaling runs after every size and index is set and before the compositor is built
        // from the layout.
        tileLayout.computeScaling();
        TileCompositor tileCompositor = new TileCompositor(writer, tileLayout,
                                                           new Rectangle2(Point2.zero(), rectangle.getSize()),
                                                           baseRasterImage.getColorState());
        try
        {
            RawDataSettings2 pixelSettings = new RawDataSettings2();
            pixelSettings.setPixelFormat(pixelFormat);
            if (rectangle.getWidth() > 0 && rectangle.getHeight() > 0)
            {
                if (!baseRasterImage.isDirty() || pixelSettings.getPixelFormat().getTotalBits() != baseRasterImage.getColorSpace().getTotalBits() || jpegData.getColorMode() == JpegCompressionColorMode.Ycck)
                {
                    PixelEncoderAdapter encoder = PixelEncoderAdapter.create(tileCompositor, jpegData);
                    ClippedPixelProcessor clippedProcessor = new ClippedPixelProcessor(baseRasterImage, bounds, encoder,
                                                                                       baseRasterImage.getSource());
                    try
                    {
                        PixelSink pixelsTarget = clippedProcessor;
                        if (baseRasterImage.isColorReplace() && baseRasterImage.isTransparent())
                            pixelsTarget = new ColorReplaceFilter(baseRasterImage.getSourceColor().toArgb(),
                                                                  baseRasterImage.getTargetColor().toArgb(),
                                                                  pixelsTarget);

                        if (baseRasterImage.isOverlayEnabled() && jpegData.isOptimized())
                            pixelsTarget = new ColorOverlay(Color2.getDefaultColor().toArgb(), pixelsTarget);

                        baseRasterImage.processPixels(rectangle, pixelsTarget);
                    } finally
                    {
                        clippedProcessor.dispose();
                    }
                }
                else
                {
                    pixelSettings.setColorModel(null);
                    pixelSettings.setFilter(baseRasterImage.getFilter());
                    pixelSettings.setCompression(baseRasterImage.getCompression());
                    pixelSettings.setPalette(baseRasterImage.getPalette());
                    pixelSettings.setLineSize(bounds.getWidth() * pixelSettings.getPixelFormat().getChannelCount());
                    ThumbnailRenderer thumbnailRenderer = new ThumbnailRenderer(baseRasterImage, pixelSettings,
                                                                                bounds, tileCompositor);
                    try
                    {
                        baseRasterImage.processPixels(rectangle, rectangle, pixelSettings, thumbnailRenderer);
                    } finally
                    {
                        thumbnailRenderer.dispose();
                    }
                }
            }
        } finally
        {
            // The compositor is disposed whether or not pixel processing throws.
            tileCompositor.dispose();
        }
    }

    /**
     * Colour space for the DCT paths. Precision must be 8 or 12: 12-bit Rgb gives a uniform RGB
     * space of 12 bits per channel, while 10 throws NotSupportedException2.
     */
    private static ColorSpace2 colorSpaceFor(JpegCompressionColorMode colorType, int precision)
    {
        if (precision != 8 && precision != 12)
        {
            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per channel.");
        }

        ColorSpace2 pixelFormat;
        switch (colorType)
        {
            case Ycck:
                pixelFormat = ColorSpace2.createYcckUniform(precision);
                break;
            case Cmyk:
                pixelFormat = ColorSpace2.createCmykUniform(precision);
                break;
            case Rgb:
                pixelFormat = ColorSpace2.createRgbUniform(precision);
                break;
            case YCbCr:
                pixelFormat = ColorSpace2.createYCbCrUniform(precision);
                break;
            case Grayscale:
                pixelFormat = ColorSpace2.createGrayscale(precision);
                break;
            default:
                throw new ArgumentOutOfRangeException2("colorType");
        }

        return pixelFormat;
    }

    /**
     * The two range checks apply in turn, so only 2 to 8 bits get through. For example, 12 passes
     * the first check and fails the second with the not-yet-supported message, and 1 fails the
     * first.
     */
    private static ColorSpace2 losslessColorSpace(JpegCompressionColorMode colorType, byte precision)
    {
        if ((precision & 255) < 2 || (precision & 255) > 16)
        {
            throw new NotSupportedException2("Lossless JPEG supports only 2 - 16 bits per channel");
        }
        else if ((precision & 255) > 8)
        {
            throw new NotSupportedException2("More than 8 bits per channel is not supported yet.");
        }
        else
        {
            ColorSpace2 pixelFormat;
            switch (colorType)
            {
                case Ycck:
                    pixelFormat = ColorSpace2.createYcckUniform(precision & 255);
                    break;
                case Cmyk:
                    pixelFormat = ColorSpace2.createCmykUniform(precision & 255);
                    break;
                case Rgb:
                    pixelFormat = ColorSpace2.createRgbUniform(precision & 255);
                    break;
                case YCbCr:
                    pixelFormat = ColorSpace2.createYCbCrUniform(precision & 255);
                    break;
                case Grayscale:
                    pixelFormat = ColorSpace2.createGrayscale(precision & 255);
                    break;
                default:
                    throw new ArgumentOutOfRangeException2("colorType");
            }

            return pixelFormat;
        }
    }

    /**
     * Uses the same 2-to-8-bit gate and the same mode mapping as losslessColorSpace, but with
     * JPEG-LS messages; writeTiled uses it.
     */
    private static ColorSpace2 jpegLsColorSpace(JpegCompressionColorMode colorType, byte precision)
    {
        if ((precision & 255) < 2 || (precision & 255) > 16)
        {
            throw new NotSupportedException2("JPEG-LS supports only 2-16 bits per channel");
        }
        else if ((precision & 255) > 8)
        {
            throw new NotSupportedException2("Only 2-8 bits per channel is supported in JPEG-LS at the moment.");
        }
        else
        {
            ColorSpace2 pixelFormat;
            switch (colorType)
            {
                case Ycck:
                    pixelFormat = ColorSpace2.createYcckUniform(precision & 255);
                    break;
                case Cmyk:
                    pixelFormat = ColorSpace2.createCmykUniform(precision & 255);
                    break;
                case Rgb:
                    pixelFormat = ColorSpace2.createRgbUniform(precision & 255);
                    break;
                case YCbCr:
                    pixelFormat = ColorSpace2.createYCbCrUniform(precision & 255);
                    break;
                case Grayscale:
                    pixelFormat = ColorSpace2.createGrayscale(precision & 255);
                    break;
                default:
                    throw new ArgumentOutOfRangeException2("colorType");
            }

            return pixelFormat;
        }
    }

    /**
     * updateDateTime runs first, so the fresh EXIF timestamp is part of the metadata passed to
     * writeJpeg. extraData2 becomes the payload bytes, and the whole bounds are encoded.
     */
    @Override
    protected void writeImage(OutputSink stream)
    {
        updateDateTime();
        writeJpeg(this, stream, getTiffMetadata(), getExifData(), getXmpData(), extraData2, jpegData, getBounds());
    }

    /**
     * Only the stored dimensions change here; pixel data and metadata are not touched.
     */
    @Override
    protected void setSize(int newWidth, int newHeight)
    {
        width = newWidth;
        height = newHeight;
    }

    /**
     * Null metadata writes nothing. EXIF that is too large makes toExifBytes throw
     * BitLimitException before any byte reaches the stream.
     */
    private static void writeExif(MemoryStream2 stream, ExifData2 metadata)
    {
        if (metadata == null)
            return;

        byte[] data = toExifBytes(metadata);
        stream.write(data, 0, data.length);
    }

    private static void writeXmp(MemoryStream2 stream, XmpMetadata xmp)
    {
        if (xmp == null)
            return;

        byte[] data = toXmpBytes(xmp);
        stream.write(data, 0, data.length);
    }

    /**
     * Start-of-image marker 0xFFD8, which writeJpeg writes first.
     */
    private static void writeSoi(MemoryStream2 stream)
    {
        stream.writeByte((byte) 0xff);
        stream.writeByte((byte) 0xd8);
    }

    /**
     * End-of-image marker 0xFFD9, which writeJpeg writes last.
     */
    private static void writeEoi(JpegWriter stream)
    {
        stream.writeByte((byte) 0xff);
        stream.writeByte((byte) 0xd9);
    }

    /**
     * Writes a COM segment holding the UTF-8 comment; a null or empty comment writes nothing. The
     * length field counts itself, so a 3-byte comment gets length 5, and the segment is 7 bytes
     * including the marker.
     */
    private static void writeComment(MemoryStream2 stream, String comment)
    {
        if (Strings.isNullOrEmpty(comment))
        {
            return;
        }

        byte[] data = Charsets.getUtf8().getBytes(comment);

        byte[] result;
        MemoryStream2 temp = new MemoryStream2(new ByteStream(), true);
        try
        {
            BigEndianStreamWriter writer = new BigEndianStreamWriter(temp);
            writer.write(new byte[]{(byte) 0xff, (byte) 0xfe}); // comment marker;
            writer.writeUShort((data.length + 2) & 65535); // 2 byte for length;
            writer.write(data);
            result = temp.toBytes();
        } finally
        {
            temp.dispose();
        }

        stream.write(result, 0, result.length);
    }

    /**
     * Links the image and sets the size, then replaces jpegData with fresh options and fills them
     * from the source: encoder choices from a RenderState, and metadata from a wrapped JpegImage2.
     */
    private void initFrom(ManagedImage image, int width, int height)
    {
        setImage(image);
        this.width = width;
        this.height = height;
        jpegData = new JpegEncoderOptions();

        RenderState renderState = TypeHelper.castTo(image, RenderState.class);
        if (renderState != null)
        {
            // Source kind 3 is the kind that writeJpeg sends to writeTiled. Its scan header's
            // spectral start (masked to 0–255) and spectral end, and its transform, are copied
            // into the tile option fields that writeTiled reads.
            if (renderState.getSourceKind() == 3)
            {
                ScanHeaderE v3 = renderState.getSourceFormat().getScanHeader();
                jpegData.setTileWidth(v3.spectralStart & 0xFF);
                jpegData.setTileHeight(v3.spectralEnd);
                jpegData.setTransform(renderState.getSourceFormat().getTransform());
            }

            // Per-component sampling bytes: the high values go to the custom table and the low
            // values to the extra data; writeTiled later reads them as X and Y indices.
            FrameComponent[] frameComponents = renderState.getSourceFormat().getFrame().getComponents();
            byte[] includeMap = new byte[frameComponents.length];
            byte[] srcMap = new byte[frameComponents.length];
            for (int i = 0; i < frameComponents.length; i++)
            {
                includeMap[i] = frameComponents[i].getSamplingHigh();
                srcMap[i] = frameComponents[i].getSamplingLow();
            }

            jpegData.setCustomTable(includeMap);
            jpegData.setExtraData(srcMap);
            // The source kind becomes the restart-interval value that selects the encoder in
            // writeJpeg.
            jpegData.setRestartInterval(renderState.getSourceKind());
        }

        // When the source wraps a JpegImage2, its EXIF, comment, JFIF header and XMP are set on
        // the new options.
        ImageWrapper imageWrapper = TypeHelper.castTo(image, ImageWrapper.class);
        if (imageWrapper != null && imageWrapper.getImage() != null)
        {
            JpegImage2 srcAsJpeg = TypeHelper.castTo(imageWrapper.getImage(), JpegImage2.class);
            if (srcAsJpeg != null)
            {
                jpegData.setMetadata(srcAsJpeg.getExifData());
                jpegData.setComment(srcAsJpeg.pushState());
                jpegData.setSampling(srcAsJpeg.getTiffMetadata());
                jpegData.setXmpMetadata(srcAsJpeg.getXmpData());
            }
        }
    }

    /**
     * Public entry to the private constructor; the pixel format must be Grayscale, Bgr, YCbCr,
     * Cmyk or Ycck.
     */
    public static JpegImage2 create(int width, int height, PixelFormat2 pixelFormat, ManagedImage source)
    {
        return new JpegImage2(width, height, pixelFormat, source);
    }
}
