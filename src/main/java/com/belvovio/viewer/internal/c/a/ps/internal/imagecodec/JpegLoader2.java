/*
 * Parses a JPEG stream's markers up to the start of scan and turns the result into a JpegImage2
 * whose pixel data comes from a decoder. readJpegData drives a marker loop over a JpegInputStream,
 * collecting JFIF, Exif, XMP, ICC, Adobe, JPEG-LS parameter and comment segments as they appear.
 * Each frame-header marker hands the segments gathered so far to one of three frame processors,
 * which pick a color type and pixel format and attach a decoder-backed data source. loadImage then
 * copies the metadata onto the image and publishes the marker positions to a static cache under a
 * lock. Segments placed after the frame header still reach the result but play no part in color
 * detection.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.imagecodec;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.IntList;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.ImageFormatInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.AdobeSegment;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameComponent;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.IccProfileWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.JpegFrameSource;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.JpegInputStream;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.ScanHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.DecodeState;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg4.JpegDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg4.JpegScanDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg4.FrameDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.jpegoptions.JpegLoadOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Logger2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorConvertingConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ChartTypes;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg.JpegMarker;
import com.belvovio.viewer.internal.c.a.ps.internal.encoding5.TextEncoding;
import com.belvovio.viewer.internal.encoding5.Utf8Encoding;
import com.belvovio.viewer.internal.memory.allocation.LoadContext;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.logging.Log;
import com.belvovio.viewer.internal.c.a.ps.internal.textio.EncodedTextReader;
import com.belvovio.viewer.internal.c.a.ps.internal.xmpparsing.XmpParser;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffendian.BigEndianTiffData;
import com.belvovio.viewer.internal.c.a.ps.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.ExceptionCause;
import com.belvovio.viewer.internal.c.a.ps.exceptions.details.StreamDetailException;
import com.belvovio.viewer.internal.c.a.ps.metadata.DataSource;
import com.belvovio.viewer.internal.drawing7.tiff.MaskBuffer;
import com.belvovio.viewer.internal.c.a.ps.formats.jpeg.AlphaBuffer;
import com.belvovio.viewer.internal.c.a.ps.formats.jpeg.ColorInfo;
import com.belvovio.viewer.internal.c.a.ps.formats.tiff.exif.TiffData;
import com.belvovio.viewer.internal.libs.imaging.ps.internal.jpegerrors.JpegColorModelException;
import com.belvovio.viewer.internal.c.a.ps.color.PixelStream;
import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;
import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.ps.system.io.StreamBase;
import com.belvovio.viewer.internal.drawing7.Loader;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.xmp5.XmpMetadata;

/**
 * Loader entry point; the only per-instance state is the memory scope handed to loadImage, while
 * the marker-position cache is static and shared by every instance and thread.
 */
public class JpegLoader2 implements Loader, LoadContext
{
    /**
     * Guards the replacement of the static cache in loadImage so concurrent loads swap in whole
     * maps, one at a time.
     */
    private static final Object syncLock = new Object();

    // Marker positions of the most recently loaded image.
    private static ImageFormatInfo<IntList> cache = new ImageFormatInfo<IntList>();

    /**
     * Returns whichever marker map the most recent loadImage call stored; it holds no lock, so a
     * concurrent load may replace the map right after this read.
     */
    public static final ImageFormatInfo<IntList> getCache()
    {
        return cache;
    }

    /**
     * Stays null until set; the getter then substitutes MemoryScope.root, so decoders always
     * receive a scope.
     */
    private MemoryScope colorSpace;

    @Override
    public final MemoryScope getColorSpace()
    {
        // Falls back to the root scope when no scope was assigned.
        return colorSpace != null ? colorSpace : MemoryScope.root;
    }

    @Override
    public final void setColorSpace(MemoryScope value)
    {
        colorSpace = value;
    }

    private AlphaBuffer frame;

    protected final AlphaBuffer getFrame()
    {
        return frame;
    }

    protected final void setFrame(AlphaBuffer value)
    {
        frame = value;
    }

    /**
     * Scans forward to the next 0xFF, skips any further 0xFF fill bytes, and returns the following
     * byte only if JpegMarker defines it; end of stream or an unknown code yields -1. Example:
     * bytes 00 FF FF DA are consumed and DA is returned as the signed byte -38.
     */
    public static byte readMarker(StreamContainer2 stream)
    {
        byte[] buffer = new byte[1];
        boolean failed = !tryReadByte(stream, buffer);
        byte b = buffer[0];

        if (failed) return -1;
        // Bytes before the first 0xFF are discarded one by one; the mask keeps the comparison
        // unsigned, since b is a signed byte.
        while ((b & 0xFF) != 0xff)
        {
            buffer[0] = b;
            failed = !tryReadByte(stream, buffer);
            b = buffer[0];
            if (failed) return -1;
        }

        // Skip fill bytes
        do
        {
            // Reads at least one byte after the 0xFF; repeated 0xFF bytes are padding and are
            // passed over until a non-0xFF byte appears.
            buffer[0] = b;
            failed = !tryReadByte(stream, buffer);
            b = buffer[0];
            if (failed) return -1;
        } while ((b & 0xFF) == 0xff);

        // Codes not present in the JpegMarker enum are reported as -1 rather than returned raw.
        if (EnumBase.isDefined(TypeHelper.typeOf(JpegMarker.class), b))
            return b;
        else
            return -1;
    }

    /**
     * Adapts the int-returning readByte to a success flag plus a one-element out array; on end of
     * stream the slot is zeroed so callers never see a stale byte.
     */
    private static boolean tryReadByte(StreamContainer2 stream, byte[] result)
    {
        int r = stream.readByte();
        if (r == -1)
        {
            result[0] = 0;
            return false;
        }
        else
        {
            result[0] = (byte)r;
            return true;
        }
    }

    /**
     * Reads one length-prefixed APP segment into memory and hands it to readExifMetadata, which
     * fills either metadata[0] or xmp[0] depending on the segment's identifier. The arrays act as
     * out parameters, so a slot the segment does not match keeps whatever value the caller passed
     * in.
     */
    public static void readExifSegment(JpegInputStream r, MaskBuffer[] metadata, XmpMetadata[] xmp)
    {
        int[] word = new int[1];
        r.readWord(word);
        int length = word[0];
        // The stored length counts its own two bytes; a value below 2 cannot describe a segment
        // and is rejected before any buffer is allocated.
        length -= 2;
        if (length < 0)
        {
            throw new ImageException2("Cannot parse file.", new ExceptionCause("Invalid segment length."));
        }

        ByteArrayStream data = new ByteArrayStream();
        int pos = 0;
        byte[] buf = new byte[length];
        // read may return fewer bytes than requested, so the loop keeps reading the remaining i
        // bytes; ensureAvailable failing mid-segment raises an error instead of looping forever on
        // a truncated stream.
        for (int i = length; i > 0;)
        {
            if (!r.ensureAvailable())
            {
                throw new ImageException2("Cannot parse file.", new ExceptionCause("Not enough data in stream."));
            }

            int count = r.read(buf, 0, i);
            data.write(buf, 0, count);
            pos += count;
            i -= count;
        }

        // The segment is fully buffered first because the Exif branch needs the whole array for
        // TiffReader and the XMP branch seeks within it.
        readExifMetadata(data, metadata, xmp);
    }

    /**
     * Consumes two bytes and accepts only 0xFF followed by 0xD8; a stream shorter than two bytes
     * yields -1 from readByte and therefore false. Callers that need the header must position the
     * stream first, as readJpegData does with seek(0).
     */
    public static boolean isJpeg(StreamContainer2 stream)
    {
        int b1 = stream.readByte();
        int b2 = stream.readByte();

        // Check header
        if ((b1 == 255) && (b2 == 0xD8))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static JpegImage2 loadImage(StreamContainer2 stream, ImageLoadOptions options, MemoryScope colorSpace)
    {
        // Decode Jpeg data
        JpegData d = readJpegData(stream, options, colorSpace);
        // The image is created from the parsed dimensions, color type and data source; pixels come
        // from that source's decoder.
        JpegImage2 image = JpegImage2.create(d.getWidth(), d.getHeight(), d.getColorType(), d.getDataSource());

        // Links the data source back to the image so its conversion step reads and writes the
        // image's source and destination profiles through ImageWrapper.
        d.getDataSource().setConverter(new ImageWrapper(image));

        // The whole map built for this image replaces the shared cache, so getCache and
        // getCachedEntry describe only the latest load.
        synchronized (syncLock)
        {
            cache = d.getMarkerCache();
        }

        // Set metadata
        image.setDestinationProfile(d.getDestinationProfile());
        // Profiles are null when the file held no ICC segments before its frame header.
        image.setSourceProfile(d.getSourceProfile());
        image.setXmpData(d.getXmpData());
        image.setJfif(d.getJfif());
        image.setExifData(d.getExifData());
        image.setComment(d.getComment());
        // The image keeps its own load mode unless the options supply one.
        if (options != null && options.getLoadMode() != null)
            image.setLoadMode(options.getLoadMode());

        return image;
    }

    /// <summary>
    /// Reads the jpeg data.
    /// </summary>
    public static JpegData readJpegData(StreamContainer2 stream, final ImageLoadOptions options, final MemoryScope colorSpace)
    {
        // Markers are first recorded in a local map so the shared cache is only replaced after a
        // full, successful parse.
        JpegData result = new JpegData();
        ImageFormatInfo<IntList> tempCache = new ImageFormatInfo<IntList>();
        IccProfileWriter iccProfileWriter = new IccProfileWriter();

        // Read jpeg data from image
        synchronized (stream.getSyncRoot())
        {
            // Parsing always restarts at offset zero, whatever the caller's position, and the
            // stream's sync root is held so no other reader moves the position mid-parse.
            stream.seek(0L, 0);
            if (!isJpeg(stream))
            {
                throw new ImageException2("Cannot parse file.", new ExceptionCause("Not a jpeg data."));
            }

            JpegInputStream r = new JpegInputStream(stream);
            DecodeState decodeState = new DecodeState(r);
            // tryCast leaves the options null when they are not JpegLoadOptions, so the decoder
            // state only carries JPEG-specific settings when the caller gave them.
            decodeState.setJpegOptions(TypeHelper.tryCast(options, JpegLoadOptions.class));
            // ICC chunks appended by iccProfileWriter land in this stream, which the frame
            // processors later read; chunks after the frame header are therefore not attached as
            // profiles.
            decodeState.setIccStream(iccProfileWriter.getStream());

            boolean done = false;
            XmpMetadata xmpData = null;
            MaskBuffer exifData = null;
            AlphaBuffer jfif = null;
            AdobeSegment adobeSegment = null;
            byte[] commentBytes = null;

            // The loop ends only at the scan marker or by an exception; every other marker either
            // fills a collected value or is skipped by its length word.
            while (!done)
            {
                // Read marker
                int pos = r.getPosition();

                // Each marker's position is recorded before its segment is consumed, so the cache
                // holds the offset where the marker begins, and repeated markers accumulate
                // several positions.
                byte marker = r.readMarker();

                updateCache(tempCache, marker, pos);
                switch (marker)
                {
                    // Both codes build the frame header as -64 and take the baseline path, so -63
                    // frames are treated as -64.
                    case -64:
                    case -63:
                        // Start of the frame data
                        decodeState.setFrameHeader(FrameHeader.read(r, (byte) -64));
                        processBaselineFrame(result, options, decodeState, adobeSegment, jfif, exifData, xmpData, colorSpace);
                        break;

                    // Read with its own marker value but decoded through the same baseline
                    // processor and JpegDecoder.
                    case -62:
                        // Start of the frame data
                        decodeState.setFrameHeader(FrameHeader.read(r, (byte) -62));
                        processBaselineFrame(result, options, decodeState, adobeSegment, jfif, exifData, xmpData, colorSpace);
                        break;

                    // This frame type goes to processLosslessFrame, which uses FrameDecoder
                    // instead of JpegDecoder.
                    case -61:
                        // Start of the frame data
                        decodeState.setFrameHeader(FrameHeader.read(r, (byte) -61));
                        processLosslessFrame(result, options, decodeState, adobeSegment, jfif, exifData, xmpData, colorSpace);
                        break;

                    // These frame types are rejected outright; the message embeds the signed
                    // marker byte, for example -59 rather than its unsigned form.
                    case -59:
                    case -58:
                    case -57:
                    case -55:
                    case -54:
                    case -53:
                    case -51:
                    case -50:
                    case -49:
                    {
                        // Not supported
                        throw new ImageException2(
                            StringFormatter.format("Format {0} is not supported", new Object[]{Byte.valueOf(marker)}),
                            new NotSupportedException());
                    }

                    // Reaching this marker before a scan means there is no image data; the frame
                    // header's components are attached to the error for the caller.
                    case -39:
                    {
                        // End of image reached before the start of scan
                        StreamDetailException cause = new StreamDetailException("Not enough data in stream.", 1);
                        cause.setComponents(decodeState.getFrameHeader().getComponents());
                        throw new ImageException2("Cannot parse file.", cause);
                    }

                    // Start of scan
                    case -38:
                    {
                        // If it is JPEG LS skip scan since image data placed in frame data sections
                        if (decodeState.getFrameHeader().getMarker() == -9)
                        {
                            // For JPEG-LS frames the scan header is read here so the decoder state
                            // holds it; for other frame types the stream is left just after the
                            // scan marker.
                            decodeState.setScanHeader(ScanHeader.read(r, decodeState.getFrameHeader()));
                        }

                        // Stop reading at the start of scan
                        done = true;
                        // done stops the loop, so any segments after the first scan marker are
                        // never examined by this loader.
                        break;
                    }

                    case -32:
                        try
                        {
                            // Only the first segment of this kind is parsed; later ones are
                            // skipped by their length word.
                            if (jfif == null)
                            {
                                jfif = AlphaBuffer.read(r);
                            }
                            else
                            {
                                // Skip segment
                                skipSection(r);
                            }
                        }
                        catch (RuntimeException ex)
                        {
                            // A malformed segment of this kind is logged and parsing continues
                            // without it.
                            Logger2.writeLine(ex.getMessage());
                        }
                        break;
                    case -31:
                        try
                        {
                            // Parsing continues until both Exif and XMP have been found; while
                            // either is missing, another Exif segment replaces the earlier Exif
                            // value.
                            if (exifData == null || xmpData == null)
                            {
                                // Wraps the current values in one-element arrays because
                                // readExifSegment reports its results through them.
                                MaskBuffer[] exifRef = new MaskBuffer[]{exifData, };
                                XmpMetadata[] xmpRef = new XmpMetadata[]{xmpData, };
                                readExifSegment(r, exifRef, xmpRef);
                                exifData = exifRef[0];
                                xmpData = xmpRef[0];
                            }
                            else
                            {
                                // Skip segment
                                skipSection(r);
                            }
                        }
                        catch (RuntimeException ex)
                        {
                            // Unreadable metadata segments are ignored
                        }
                        break;
                    // Each segment of this kind is appended in arrival order to the writer's
                    // stream, so multi-part profiles are joined into one stream.
                    case -30:
                    {
                        iccProfileWriter.append(r);
                    }
                    break;
                    // A later segment of this kind replaces an earlier one; the frame processors
                    // see whichever was read before the frame marker.
                    case -18:
                    {
                        adobeSegment = AdobeSegment.read(r);
                    }
                    break;
                    // Parameter segment: after skipping two bytes, one type byte selects the
                    // layout, and only type 1 (five word-sized values) is understood.
                    case -8:
                    {
                        r.skip(2);
                        int[] typeRef = new int[1];
                        r.readByte(typeRef);
                        int type = typeRef[0];
                        // Any other type aborts the parse, since the decoder could not proceed
                        // without matching parameters.
                        if (type == 1)
                        {
                            ColorInfo colorInfo = readColorInfo(r);
                            decodeState.setLsParameters(colorInfo);
                        }
                        else
                        {
                            throw new ImageException2(StringFormatter.concat(new String[]{"Unknown/unsupported LSE type ", IntFormatter.toString(type), " encountered. Only X'01' is supported."}));
                        }
                        break;
                    }

                    // Start of frame
                    case -9:
                        // JPEG-LS frame; the scan-marker case checks for this marker value to
                        // decide whether to read the scan header.
                        decodeState.setFrameHeader(FrameHeader.read(r, (byte) -9));
                        processJpegLsFrame(result, options, decodeState, adobeSegment, jfif, exifData, xmpData, colorSpace);
                        break;

                    // Comment segment; the length again includes its own two bytes, so length 10
                    // yields 8 comment bytes.
                    case -2:
                    {
                        int[] lengthRef = new int[1];
                        r.readWord(lengthRef);
                        int length = lengthRef[0];

                        length -= 2;
                        if (length < 0)
                        {
                            throw new ImageException2("Cannot parse file.", new ExceptionCause("Invalid segment length."));
                        }
                        commentBytes = new byte[length];
                        // Bytes are read one at a time into a fresh array, so with several comment
                        // segments only the last one survives.
                        for (int i = 0; i < length; i++)
                        {
                            int[] valueRef = new int[1];
                            r.readByte(valueRef);
                            byte b = (byte) valueRef[0];
                            commentBytes[i] = (byte)b;
                        }
                        break;
                    }

                    // Every other marker is assumed to carry a length word and is skipped whole.
                    default:
                    {
                        skipSection(r);
                        break;
                    }
                }
            }

            // Bind profiles
            result.setMarkerCache(tempCache);
            // These are the segments found anywhere before the scan marker, including ones that
            // came after the frame header.
            result.setJfif(jfif);
            result.setExifData(exifData);
            result.setXmpData(xmpData);

            // The comment text is decoded with TextEncoding's shared instance, not UTF-8.
            if (commentBytes != null)
                result.setComment(TextEncoding.getInstance().getString(commentBytes, 0, commentBytes.length));
        }

        return result;
    }

    /**
     * Handles the -64, -63 and -62 frames: picks a color type, maps it to a pixel format,
     * configures a JpegDecoder and stores it as the result's data source. Color hints come only
     * from segments read before the frame marker.
     */
    private static void processBaselineFrame(
        JpegData result,
        ImageLoadOptions options,
        DecodeState decodeState,
        AdobeSegment adobeSegment,
        AlphaBuffer frame,
        DataSource exifScope,
        XmpMetadata xmpSegment,
        MemoryScope colorSpace
        )
    {
        // Copy dimensions
        result.setWidth(decodeState.getFrameHeader().getWidth());
        // Dimensions come straight from the frame header just read.
        result.setHeight(decodeState.getFrameHeader().getHeight());

        // Check whether image loading is set to JpegLoadOptions
        JpegLoadOptions jpegOptions = TypeHelper.tryCast(options, JpegLoadOptions.class);
        // An explicit JpegLoadOptions color type overrides detection; otherwise
        // determineColorFormat infers it from JFIF, Adobe and component data and may throw when no
        // rule fits.
        int colorType;
        if (jpegOptions != null)
        {
            colorType = mapColorType(jpegOptions.getColorType());
        }
        else
        {
            // Find out color type
            colorType = determineColorFormat(decodeState.getFrameHeader(), adobeSegment, frame, decodeState.getIccStream(), exifScope, xmpSegment);
        }

        // Resolve pixel format
        byte bitsPerComponent = decodeState.getFrameHeader().getBitsPerComponent();
        // Internal codes: 0 grayscale, 1 and 2 RGB, 3 YCbCr, 4 CMYK, 5 YCCK; anything else raises
        // ArgumentOutOfRangeException.
        PixelFormat2 pixelFormat;
        switch (colorType)
        {
            case 0:
                pixelFormat = PixelFormat2.createGrayscale(bitsPerComponent);
                break;
            case 1:
            case 2:
                // Both RGB codes are folded into 1, so the decoder and the result always report
                // RGB as 1.
                colorType = 1;
                pixelFormat = PixelFormat2.createRgb(bitsPerComponent);
                break;
            case 3:
                pixelFormat = PixelFormat2.createYCbCr(bitsPerComponent);
                break;
            case 4:
                pixelFormat = PixelFormat2.createCmyk(bitsPerComponent);
                break;
            case 5:
                pixelFormat = PixelFormat2.createYcck(bitsPerComponent);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }

        // Create decoder for image data
        JpegDecoder decoder = new JpegDecoder();
        // The decoder shares decodeState, and with it the stream, frame header and LS parameters,
        // so it continues from where the marker loop stopped.
        decoder.setDecodeState(decodeState);
        decoder.setColorType(colorType);
        decoder.setConversionOptions(new ConversionOptions());
        decoder.getConversionOptions().setColorPalette(null);
        decoder.getConversionOptions().setDitheringMethod(0);
        decoder.getConversionOptions().setIndexedColorConverter(null);
        // Line size in bytes, rounded up: 8 bits × 3 components × 101 pixels = 2424 bits, plus 7
        // gives 2431, and dividing by 8 gives 303.
        decoder.getConversionOptions().setLineSize(((bitsPerComponent & 0xFF) * decodeState.getFrameHeader().getComponents().length * decodeState.getFrameHeader().getWidth() + 7) / 8);
        decoder.getConversionOptions().setPixelDataFormat(pixelFormat);

        // Create data source for image Jpeg image
        result.setDataSource(new JpegFrameSource(decoder, jpegOptions));
        // The data source receives the caller's memory scope for the buffers it allocates.
        result.getDataSource().setColorSpace(colorSpace);
        result.setColorType(colorType);

        // Attach the collected profile data, if any
        if (decodeState.getIccStream().getLength() > 0L)
        {
            // The ICC stream was written to its end, so it is rewound before PixelStream reads it;
            // the destination profile is then the ChartTypes default.
            decodeState.getIccStream().seek(0L, 0);
            result.setSourceProfile(new PixelStream(decodeState.getIccStream()));
            result.setDestinationProfile(ChartTypes.getDefault());
        }
    }

    /**
     * Same flow as processBaselineFrame for the -61 frame, but decoding uses a FrameDecoder that
     * also receives the memory scope.
     */
    private static void processLosslessFrame(
        JpegData result,
        ImageLoadOptions options,
        DecodeState decodeState,
        AdobeSegment adobeSegment,
        AlphaBuffer frame,
        DataSource exifScope,
        XmpMetadata xmpSegment,
        MemoryScope colorSpace
        )
    {
        // Copy dimensions
        result.setWidth(decodeState.getFrameHeader().getWidth());
        result.setHeight(decodeState.getFrameHeader().getHeight());

        // Check whether image loading is set to JpegLoadOptions
        JpegLoadOptions jpegOptions = TypeHelper.tryCast(options, JpegLoadOptions.class);
        int colorType;
        if (jpegOptions != null)
        {
            colorType = mapColorType(jpegOptions.getColorType());
        }
        else
        {
            // Find out color type
            colorType = determineColorFormat(decodeState.getFrameHeader(), adobeSegment, frame, decodeState.getIccStream(), exifScope, xmpSegment);
        }

        // Resolve pixel format
        byte bitsPerComponent = decodeState.getFrameHeader().getBitsPerComponent();
        PixelFormat2 pixelFormat;
        switch (colorType)
        {
            case 0:
                pixelFormat = PixelFormat2.createGrayscale(bitsPerComponent);
                break;
            case 1:
            case 2:
                colorType = 1;
                pixelFormat = PixelFormat2.createRgb(bitsPerComponent);
                break;
            case 3:
                pixelFormat = PixelFormat2.createYCbCr(bitsPerComponent);
                break;
            case 4:
                pixelFormat = PixelFormat2.createCmyk(bitsPerComponent);
                break;
            case 5:
                pixelFormat = PixelFormat2.createYcck(bitsPerComponent);
                break;
            default:
                throw new ArgumentOutOfRangeException(colorType + " color format is not supported yet.");
        }

        // Create decoder for image data
        FrameDecoder decoder = new FrameDecoder();
        decoder.setColorSpace(colorSpace);
        decoder.setDecodeState(decodeState);
        decoder.setColorType(colorType);
        decoder.setConversionOptions(new ConversionOptions());
        decoder.getConversionOptions().setColorPalette(null);
        decoder.getConversionOptions().setDitheringMethod(0);
        decoder.getConversionOptions().setIndexedColorConverter(null);
        // Unlike the baseline path, this line size is the plain product in bits with no rounding:
        // 8 × 3 × 100 = 2400.
        decoder.getConversionOptions().setLineSize(decodeState.getFrameHeader().getBitsPerComponent() * decodeState.getFrameHeader().getComponents().length * decodeState.getFrameHeader().getWidth());
        decoder.getConversionOptions().setPixelDataFormat(pixelFormat);

        // Create data source for image Jpeg image
        result.setDataSource(new JpegFrameSource(decoder, jpegOptions));
        result.getDataSource().setColorSpace(colorSpace);
        result.setColorType(colorType);

        // Attach the collected profile data, if any
        if (decodeState.getIccStream().getLength() > 0L)
        {
            decodeState.getIccStream().seek(0L, 0);
            result.setSourceProfile(new PixelStream(decodeState.getIccStream()));
            result.setDestinationProfile(ChartTypes.getDefault());
        }
    }

    /**
     * Same flow as the other frame processors for JPEG-LS frames, decoding through
     * JpegScanDecoder, which depends on the scan header and LS parameters stored in decodeState
     * earlier.
     */
    private static void processJpegLsFrame(
        JpegData result,
        ImageLoadOptions options,
        DecodeState decodeState,
        AdobeSegment adobeSegment,
        AlphaBuffer frame,
        DataSource exifScope,
        XmpMetadata xmpSegment,
        MemoryScope colorSpace
        )
    {
        // Copy dimensions
        result.setWidth(decodeState.getFrameHeader().getWidth());
        result.setHeight(decodeState.getFrameHeader().getHeight());

        // Check whether image loading is set to JpegLoadOptions
        JpegLoadOptions jpegOptions = TypeHelper.tryCast(options, JpegLoadOptions.class);
        int colorType;
        if (jpegOptions != null)
        {
            colorType = mapColorType(jpegOptions.getColorType());
        }
        else
        {
            // Find out color type
            colorType = determineColorFormat(decodeState.getFrameHeader(), adobeSegment, frame, decodeState.getIccStream(), exifScope, xmpSegment);
        }

        // Resolve pixel format
        byte bitsPerComponent = decodeState.getFrameHeader().getBitsPerComponent();
        PixelFormat2 pixelFormat;
        switch (colorType)
        {
            case 0:
                pixelFormat = PixelFormat2.createGrayscale(bitsPerComponent);
                break;
            case 1:
            case 2:
                colorType = 1;
                pixelFormat = PixelFormat2.createRgb(bitsPerComponent);
                break;
            case 3:
                pixelFormat = PixelFormat2.createYCbCr(bitsPerComponent);
                break;
            case 4:
                pixelFormat = PixelFormat2.createCmyk(bitsPerComponent);
                break;
            case 5:
                pixelFormat = PixelFormat2.createYcck(bitsPerComponent);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }

        // Create decoder for image data
        JpegScanDecoder decoder = new JpegScanDecoder();
        decoder.setColorSpace(colorSpace);
        decoder.setDecodeState(decodeState);
        decoder.setColorType(colorType);
        decoder.setConversionOptions(new ConversionOptions());
        decoder.getConversionOptions().setColorPalette(null);
        decoder.getConversionOptions().setDitheringMethod(0);
        decoder.getConversionOptions().setIndexedColorConverter(null);
        // The line size is the unrounded bit product, as in processLosslessFrame.
        decoder.getConversionOptions().setLineSize(decodeState.getFrameHeader().getBitsPerComponent() * decodeState.getFrameHeader().getComponents().length * decodeState.getFrameHeader().getWidth());
        decoder.getConversionOptions().setPixelDataFormat(pixelFormat);

        // Create data source for image Jpeg image
        result.setDataSource(new JpegFrameSource(decoder, jpegOptions));
        result.getDataSource().setColorSpace(colorSpace);
        result.setColorType(colorType);

        // Attach the collected profile data, if any
        if (decodeState.getIccStream().getLength() > 0L)
        {
            decodeState.getIccStream().seek(0L, 0);
            result.setSourceProfile(new PixelStream(decodeState.getIccStream()));
            result.setDestinationProfile(ChartTypes.getDefault());
        }
    }

    /**
     * Reads five consecutive big words in a fixed order: maximum value, three thresholds and the
     * reset value; the one reused array is overwritten by each read.
     */
    private static ColorInfo readColorInfo(JpegInputStream r)
    {
        ColorInfo result = new ColorInfo();
        int[] word = new int[1];
        r.readWord(word);
        result.setMaxValue(word[0]);
        r.readWord(word);
        result.setThreshold1(word[0]);
        r.readWord(word);
        result.setThreshold2(word[0]);
        r.readWord(word);
        result.setThreshold3(word[0]);
        r.readWord(word);
        result.setReset(word[0]);
        return result;
    }

    /// <summary>
    /// Determines the color format.
    /// </summary>
    private static int determineColorFormat(
        FrameHeader frameData,
        AdobeSegment adobeSegment,
        AlphaBuffer frame,
        StreamBase profileStream,
        DataSource exifScope,
        XmpMetadata xmpSegment
        )
    {
        // Get components
        FrameComponent[] components = frameData.getComponents();
        // Checks run in priority order: JFIF presence, then the Adobe transform, then component
        // ids, then sampling factors; the first match wins.
        int ncomponents = frameData.getComponents().length;

        // Here frame is the JFIF segment; its presence alone implies grayscale for 1 component or
        // YCbCr for 3, while other counts fall through to the next checks.
        if (frame != null)
        {
            // Look in JFIF
            if (ncomponents == 1)
            {
                return 0;
            }
            else if (ncomponents == 3)
            {
                return 3;
            }
        }

        // Once an Adobe segment exists its transform value decides; a transform/component
        // combination outside the listed ones throws rather than falling back to the later
        // heuristics.
        if (adobeSegment != null)
        {
            // Look in Adobe segment
            if ((adobeSegment.getTransform() == 2) && (ncomponents == 4))
            {
                return 5;
            }
            else if ((adobeSegment.getTransform() == 1) && (ncomponents == 3))
            {
                return 3;
            }
            else if (adobeSegment.getTransform() == 0)
            {
                if (ncomponents == 1)
                {
                    return 0;
                }
                else if (ncomponents == 3)
                {
                    return 2;
                }
                else if (ncomponents == 4)
                {
                    return 4;
                }
            }

            throw new JpegColorModelException(adobeSegment, frame, exifScope, xmpSegment);
        }

        // Look at component indentifiers
        if (ncomponents == 1)
        {
            return 0;
        }
        else if (ncomponents == 3)
        {
            // Component ids 1, 2, 3 indicate YCbCr, while the characters R, G, B indicate RGB
            // (code 2); other ids go on to the sampling test.
            if ((components[0].getId() == 1) && (components[1].getId() == 2) &&
                    (components[2].getId() == 3))
            {
                return 3;
            }
            else if ((components[0].getId() == 'R') &&
                    (components[1].getId() == 'G') &&
                    (components[2].getId() == 'B'))
            {
                return 2;
            }
        }

        // Check chroma subsampling
        boolean isSubsampling = false;
        // Any component sampled above 1 in either direction counts as subsampled, which suggests a
        // luma/chroma encoding.
        for (int i = 0; i < ncomponents; i++)
        {
            if ((components[i].getHorizontalSampling() > 1) || (components[i].getVerticalSampling() > 1))
            {
                isSubsampling = true;
                break;
            }
        }

        // Example: 4 components, no JFIF or Adobe, all sampling factors 1 gives 4 (CMYK); the same
        // with one factor of 2 gives 5 (YCCK).
        if (isSubsampling)
        {
            if (ncomponents == 3)
            {
                return 3;
            }
            else if (ncomponents == 4)
            {
                return 5;
            }
        }
        else
        {
            if (ncomponents == 3)
            {
                return 2;
            }
            else if (ncomponents == 4)
            {
                return 4;
            }
        }

        // Reached for component counts such as 2, or 1 is impossible here since single-component
        // frames returned earlier; the exception carries the segments for diagnosis.
        throw new JpegColorModelException(adobeSegment, frame, exifScope, xmpSegment);
    }

    /// <summary>
    /// Maps the color type.
    /// </summary>
    private static int mapColorType(int colorType)
    {
        // Translates option color codes into internal codes: options 1, 2, 3, 4 become YCbCr,
        // CMYK, YCCK, RGB; 0 stays grayscale, and any other value falls back to 1, which the
        // processors treat as RGB.
        switch (colorType)
        {
            case 0:
                return 0;
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Appends a position to the marker's list, creating the list the first time the marker is
     * seen, so positions stay in the order the markers were read.
     */
    private static void updateCache(ImageFormatInfo<IntList> cache, byte marker, int position)
    {
        IntList[] list = new IntList[]{null, };
        if (!cache.tryGetValue(marker, list))
        {
            list[0] = new IntList();
            cache.add(marker, list[0]);
        }
        list[0].add(position);
    }

    private static void readExifMetadata(ByteArrayStream d, MaskBuffer[] metadata, XmpMetadata[] xmp)
    {
        // The caller's buffer sits at its end after writing, so it is rewound before the
        // identifier is read.
        d.seek(0L, 0);

        // The Exif segment starts with "Exif" followed by two zero bytes,
        // the XMP segment starts with 'http://ns.adobe.com/xap/1.0/' followed by a zero byte

        String exifIdentifier = "Exif";
        // The Exif prefix is four characters plus two zero bytes, so Exif data starts at offset 6.
        final int exifIdentifierLen = exifIdentifier.length() + 2;

        // This identifier is 28 characters plus one zero byte, so XMP text starts at offset 29.
        String xmpIdentifier = "http://ns.adobe.com/xap/1.0/";
        final int xmpIdentifierLen = xmpIdentifier.length() + 1;

        // Read header bytes to detect Exif segment
        byte[] b = new byte[(int)d.getLength() > xmpIdentifierLen ? xmpIdentifierLen : exifIdentifierLen];
        // For segments longer than 29 bytes the first 29 bytes are read, otherwise only 6; both
        // cover the Exif prefix, but only the longer read can match the XMP identifier.
        d.read(b, 0, b.length);
        // Decoding the raw header as UTF-8 lets both identifiers be matched with string prefix
        // tests.
        String identifier = Utf8Encoding.getInstance().getString(b, 0, b.length);

        // Segments matching neither identifier leave both out slots unchanged.
        if (StringFormatter.startsWith(identifier, exifIdentifier))
        {
            // Create exif metadata segment
            try
            {
                // TiffReader parses the buffered segment starting after the 6-byte prefix; any
                // failure is logged at debug level and leaves the Exif slot as it was, unless
                // createExifData had already assigned it.
                TiffData img = TiffReader.readImage(d.toArray(), exifIdentifierLen);
                metadata[0] = TiffReader.createExifData(img);
                if (metadata[0] != null)
                {
                    metadata[0].setBigEndian(TypeHelper.isInstance(img, BigEndianTiffData.class));
                }
            }
            catch (RuntimeException ex)
            {
                Log.debug(StringFormatter.concat(new String[]{"Exception on JpegLoader.GetMetadata: ", ex.toString()}));
            }
        }
        else if (identifier.startsWith(xmpIdentifier))
        {
            // Create Xmp metadata segment
            EncodedTextReader reader = new EncodedTextReader(Utf8Encoding.getInstance());
            // Skips the identifier and its zero byte, then reads every remaining byte as UTF-8
            // text for the XMP parser.
            d.seek(xmpIdentifierLen, 0);
            String xml = reader.readString(d, (int)d.getLength() - xmpIdentifierLen);
            xmp[0] = new XmpParser(xml).parse();
        }
    }

    /// <summary>
    /// Skips the section from data stream.
    /// </summary>
    private static void skipSection(JpegInputStream r)
    {
        // Get block size, decrease to take two bytes of size
        int[] sizeRef = new int[1];
        // The block size word includes its own two bytes, so a stored size of 16 skips the next 14
        // bytes.
        r.readWord(sizeRef);
        int size = sizeRef[0];

        r.skip(size - 2);
    }

    /// <summary>
    /// Determines whether contains the start of scan marker in first frame.
    /// </summary>
    public static boolean containsStartOfScan(StreamContainer2 stream)
    {
        // Walks marker segments from the current position and reports whether a scan marker
        // appears before the stream ends; each non-scan segment is skipped using its big-endian
        // size.
        boolean containsSOS = false;
        while (stream.getPosition() < stream.getLength())
        {
            // An unknown marker comes back as -1 and is skipped like any other segment.
            byte marker = readMarker(stream);
            if (marker == -38)
            {
                containsSOS = true;
                break;
            }

            // Skip section
            if (stream.getPosition() + 1 < stream.getLength())
            {
                // Combines two bytes big-endian: 0x00 then 0x10 gives 16, and the seek with origin
                // 1 moves 14 bytes past the size word.
                int size = (stream.readByte() << 8) | stream.readByte();
                stream.seek(size - 2, 1);
            }
            else
            {
                // Fewer than two bytes left means no size word can be read, so the stream is
                // reported as malformed.
                throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Incorrect file format");
            }
        }

        return containsSOS;
    }

    /// <summary>
    /// Loads and returns the image using the specified stream.
    /// </summary>
    /// <param name="stream">A stream that contains the image data.</param>
    /// <param name="options">Specifies the loading options.</param>
    @Override
    public final Image3 load(StreamContainer2 stream, ImageLoadOptions options)
    {
        // Uses this instance's scope, or the root scope when none was set.
        return loadImage(stream, options, getColorSpace());
    }

    /**
     * Adapter that lets the data source's converter read and replace the image's profiles and
     * loaded flag: data maps to the destination profile and stream to the source profile.
     */
    private static class ImageWrapper implements ColorConvertingConverter
    {
        private JpegImage2 image;

        public ImageWrapper(JpegImage2 image)
        {
            this.image = image;
        }

        @Override
        public final PixelStream getData()
        {
            return image.getDestinationProfile();
        }

        @Override
        public final void setData(PixelStream value)
        {
            image.setDestinationProfile(value);
        }

        @Override
        public final boolean isLoaded()
        {
            return image.isLoaded();
        }

        @Override
        public final void setLoaded(boolean value)
        {
            image.setLoaded(value);
        }

        @Override
        public final RasterImage3 getSource()
        {
            return image;
        }

        @Override
        public final void setSource(RasterImage3 value)
        {
            image = TypeHelper.tryCast(value, JpegImage2.class);
        }

        /**
         * Exposes the source profile that loadImage copied onto the image, which is null when the
         * file had no ICC data before its frame header.
         */
        @Override
        public final PixelStream getStream()
        {
            return image.getSourceProfile();
        }

        @Override
        public final void setStream(PixelStream value)
        {
            image.setSourceProfile(value);
        }
    }

    /**
     * Looks up the positions recorded for one marker in the given map; the array slot starts as
     * null, so a marker that was never seen yields null unless tryGetValue writes into it.
     */
    public static IntList getCachedEntry(Byte marker, ImageFormatInfo<IntList> cache)
    {
        IntList[] list = new IntList[] {null,};
        cache.tryGetValue(marker.byteValue(), list);
        return list[0];
    }
}
