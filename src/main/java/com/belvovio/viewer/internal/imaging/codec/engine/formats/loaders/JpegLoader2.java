/*
 * Reads a JPEG stream's marker segments up to the first start-of-scan marker and turns them into
 * an ImageInfo, then builds a JpegImage2 from that result. parseJpeg walks the markers and
 * collects the JFIF header, the Adobe segment, Exif and XMP metadata, ICC profile chunks, the
 * comment and the position of every marker read. When it reaches a frame marker it picks a color
 * space and one of three scan decoders and wraps that decoder in a FrameDecoder. Color space
 * detection uses only the segments seen before that frame marker. loadImage copies the result onto
 * the image, and each load replaces the shared static marker-position cache under a lock.
 */
package com.belvovio.viewer.internal.imaging.codec.engine.formats.loaders;

import com.belvovio.viewer.internal.c.a.a.c.jpeg.IccProfileCodec;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.AdobeMarker;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameComponent;
import com.belvovio.viewer.internal.imaging.lib.raster.core.jpeg.CaretAnnotation;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameDecoder;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.DecoderState;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FilterState;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JfifHeader;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpFieldException;
import com.belvovio.viewer.internal.render.callbacks.PaintResolver;
import com.belvovio.viewer.internal.render.callbacks.ImageBlockWriter;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.imaging.color.ColorSpace2;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.imaging.color.IccProfiles;
import com.belvovio.viewer.internal.imaging.color.ImageBase;
import com.belvovio.viewer.internal.imaging.color.PixelSourceProvider;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.imaging.lib.raster.core.system.text.encoding.ConnectionState;
import com.belvovio.viewer.internal.imaging.lib.raster.core.system.text.encoding.BigNumber;
import com.belvovio.viewer.internal.imaging.lib.raster.core.runtime.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.exceptions.ExceptionBase;
import com.belvovio.viewer.internal.imaging.lib.raster.core.misc.EnumNames;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.jpeg.ScanDecoder;
import com.belvovio.viewer.internal.jpeg.ScanDecoder2;
import com.belvovio.viewer.internal.jpeg.SampleDecoder;
import com.belvovio.viewer.internal.c.a.a.c.jpeg3.JpegMarker;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.imaging.core.lib.common.xmp.XmpMetadataPacket;
import com.belvovio.viewer.internal.xmp.XmpMetadataReader;
import com.belvovio.viewer.internal.lib.net.runtime.core.exif.TagTables;
import com.belvovio.viewer.internal.lib.net.runtime.core.exif.TiffIfd;
import com.belvovio.viewer.internal.imaging.core.engine.common.jpegheaders.JpegHeaderTables;
import com.belvovio.viewer.internal.imaging.render.engine.core.imagedata.ImageData;
import com.belvovio.viewer.internal.imaging.engine.common.base.xmlhelpers.StreamStringReader;
import com.belvovio.viewer.internal.tiff.io.DataReader;
import com.belvovio.viewer.internal.tiff.io.BigEndianDataReader;
import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegComponentException;
import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegColorModelException;

/**
 * Serves as a PaintResolver through resolve; all parsing is static, so instances carry no state of
 * their own beyond the shared cache.
 */
public class JpegLoader2 implements PaintResolver {
    /**
     * Maps each marker code to the stream positions where it was read, in reading order; loadImage
     * replaces the whole map, so it always reflects the most recent load by any thread.
     */
    private static Dictionary2<Byte, ArrayList2<Integer>> cache = new Dictionary2<Byte, ArrayList2<Integer>>();
    /**
     * Guards only the assignment in loadImage; getCache reads the field without taking it.
     */
    private static final Object cacheLock = new Object();

    /**
     * Returns the map stored by the latest loadImage, not a per-instance one.
     */
    public final Dictionary2<Byte, ArrayList2<Integer>> getCache() {
        return cache;
    }

    /**
     * Skips bytes until a 0xFF, then skips repeated 0xFF fill bytes, and returns the next byte
     * only if it is a JpegMarker value; end of stream or an unknown code gives -1. Because the
     * fill loop exits only on a non-0xFF byte, a real marker can never come back as -1, so -1 is
     * unambiguous.
     */
    public static byte readMarker(StreamWrapper stream) {
        byte marker = 0;
        byte[] markerByte = new byte[] {0};
        boolean result = readByte(stream, markerByte);
        marker = markerByte[0];
        if (!result) {
            return -1;
        }
        // skip everything up to the 0xFF prefix
        while ((marker & 0xff) != 255) {
            markerByte[0] = marker;
            result = readByte(stream, markerByte);
            marker = markerByte[0];
            if (!result) {
                return -1;
            }
        }

        // skip fill bytes
        do {
            markerByte[0] = marker;
            result = readByte(stream, markerByte);
            marker = markerByte[0];
            if (!result) {
                return -1;
            }
        } while ((marker & 0xff) == 255);

        // A stuffed 0xFF 0x00 pair in entropy data ends here with 0x00, which is not a marker
        // value and so yields -1.
        if (EnumBase.hasValue(CharFactory.getTypeInfo(JpegMarker.class), marker)) {
            return marker;
        }
        return -1;
    }


    /**
     * Reads an APP segment whose 16-bit length counts its own two bytes, buffers the payload in
     * memory and hands it to readExifOrXmp, which fills whichever holder matches the payload
     * signature. For example, a length of 16 means 14 payload bytes.
     */
    public static void readAppSegment(final CaretAnnotation input, TiffIfd[] tag, XmpMetadataPacket[] xmpMetadataPacket) {
        int length = 0; int[] lengthInt = new int[]{length};
        input.readUnsignedShort(lengthInt);
        length = lengthInt[0];

        // A declared length below 2 cannot cover its own length field and is rejected before any
        // payload is read.
        length -= 2;
        if (length < 0) {
            throw new XmpBaseException("Cannot parse file."
                    , new XmpFieldException("Invalid segment length."));
        }
        final ByteArrayStream stream = new ByteArrayStream();
        int readCount = 0;
        // A single read may return fewer bytes than asked, so the loop keeps reading the
        // remainder, with i falling by readCount each pass until the payload is complete.
        for (int i = length; i > 0; i -= readCount) {
            final byte[] array = new byte[length];
            // Running out of input in the middle of the payload raises an exception instead of
            // returning a short buffer.
            if (input.hasData()) {
                readCount = input.read(array, 0, i);
                stream.write(array, 0, readCount);
            } else {
                throw new XmpBaseException("Cannot parse file."
                        , new XmpFieldException("Not enough data in stream."));
            }
        }

        readExifOrXmp(stream, tag, xmpMetadataPacket);
    }

    /**
     * Consumes the first two bytes at the current position and checks for the start-of-image pair
     * 0xFF 0xD8; parseJpeg rewinds to zero before calling it.
     */
    public static boolean isJpeg(StreamWrapper stream) {
        int first = stream.readByte();
        int second = stream.readByte();

        return (first == 255) && (second == 216);
    }

    /**
     * Parses the headers, creates the image from width, height, color space code and frame
     * decoder, links the decoder back to the image, publishes the marker positions and attaches
     * the collected metadata.
     */
    public static JpegImage2 loadImage(StreamWrapper stream, LoadState loadState) {
        final ImageInfo info = parseJpeg(stream, loadState);
        final JpegImage2 image = JpegImage2.create(info.getWidth(), info.getHeight()
                , info.getChannels(), info.getColorSpace());

        // The adapter can only be made once the image exists, which is why the decoder is given
        // its pixel source after creation rather than in parseJpeg.
        info.getColorSpace().setPixelSource(new ImageAdapter(image));

        // Swaps in the new map under the lock so concurrent loads cannot interleave their
        // assignments.
        synchronized (cacheLock) {
            cache = info.getPalette();
        }
        image.setPreview(info.getPrimaryData());
        // The JFIF header and TIFF directory passed below are null when their segments were absent
        // from the file.
        image.setMetadata(info.getSecondaryData());
        image.attach(info.getExtraData());
        image.setMetadata(info.getCompression());
        image.setMetadata(info.getSampleFormat());
        image.setComment(info.getDescription());

        // Exif data supplied by the caller through loadState is applied last and so takes effect
        // after the parsed metadata.
        if ((loadState != null) && (loadState.getTag() != null)) {
            image.setExifData(loadState.getTag());
        }
        return image;
    }

    /**
     * Locks on the stream's underlying value so parses sharing it cannot interleave seeks, rewinds
     * and checks the start-of-image bytes, then reads one marker code per pass. Frame markers
     * configure the decoder, metadata markers fill local variables, and the loop ends at
     * start-of-scan or by exception.
     */
    public static ImageInfo parseJpeg(StreamWrapper stream, LoadState loadState) {
        final ImageInfo info = new ImageInfo();
        final Dictionary2<Byte, ArrayList2<Integer>> markerPositions = new Dictionary2<Byte, ArrayList2<Integer>>();
        IccProfileCodec iccCodec = new IccProfileCodec();

        synchronized (stream.getValue()) {
            stream.seekFrom(0L, 0);
            if (!isJpeg(stream)) {
                throw new XmpBaseException("Cannot parse file."
                        , new XmpFieldException("Not a jpeg data."));
            }

            final CaretAnnotation input = new CaretAnnotation(stream);
            final DecoderState decoder = new DecoderState(input);
            decoder.copyTablesTo(CharFactory.getAttribute(loadState, JpegHeaderTables.class));
            // ICC chunks read later from APP2 segments collect in this profile stream, which the
            // decoder already holds.
            decoder.setStream(iccCodec.getProfileStream());
            XmpMetadataPacket xmpMetadataPacket = null;
            TiffIfd tiffIfd = null;
            JfifHeader jfifHeader = null;
            AdobeMarker adobeMarkerData = null;
            boolean end = false;
            byte[] commentBytes = null;

            // Ends only at a start-of-scan marker; any marker with no case of its own has its
            // segment skipped by its length, so unknown segments never stop parsing.
            while (!end) {
                final int position = input.getPosition();
                byte marker = input.readByte();
                // The position is taken before the marker byte is read, so each entry points at
                // the marker itself; repeated markers each add a position.
                addValue(markerPositions, marker, position);

                switch (marker) {

                // Both codes are read as type -64 and share the baseline path. Color space is
                // chosen here, so APP0, APP1 and APP14 segments that come after the frame header
                // play no part in it.
                case -64: // SOF0
                case -63: { // SOF1
                    decoder.setScanInfo(FrameHeader.readFrameHeader(input, (byte) -64));
                    addBaselineFrame(info, loadState, decoder, adobeMarkerData, jfifHeader, tiffIfd, xmpMetadataPacket);
                    break;
                }
                case -62: { // SOF2
                    decoder.setScanInfo(FrameHeader.readFrameHeader(input, (byte) -62));
                    addBaselineFrame(info, loadState, decoder, adobeMarkerData, jfifHeader, tiffIfd, xmpMetadataPacket);
                    break;
                }
                case -61: { // SOF3
                    decoder.setScanInfo(FrameHeader.readFrameHeader(input, (byte) -61));
                    addLosslessFrame(info, loadState, decoder, adobeMarkerData, jfifHeader, tiffIfd, xmpMetadataPacket);
                    break;
                }
                // Every other start-of-frame code is refused, with the marker's enum name in the
                // message.
                case -59:
                case -58:
                case -57:
                case -55:
                case -54:
                case -53:
                case -51:
                case -50:
                case -49: {
                    throw new XmpBaseException(
                            StringUtils.format(
                                    "Format {0} is not supported"
                                    , new Object[]{EnumNames.getName(JpegMarker.class, marker)})
                            , new NotSupportedException2());
                }
                case -39: { // EOI before any scan
                    JpegComponentException error = new JpegComponentException("Not enough data in stream.", 1);
                    // The frame's components are attached so the caller can report them along with
                    // the failure.
                    error.setComponents(decoder.getScanInfo().getComponents());

                    throw new XmpBaseException("Cannot parse file.", error);
                }
                case -38: { // SOS
                    // The scan header is read here only for frame type -9; for other frames the
                    // loop stops straight after the marker, leaving the scan header in the stream.
                    if (decoder.getScanInfo().getMarkerType() == -9) {
                        decoder.setSegmentInfo(ScanHeader.readScanHeader(input, decoder.getScanInfo()));
                    }
                    end = true;
                    break;
                }
                case -32: { // APP0
                    // Only the first APP0 is parsed as JFIF; any later APP0 is skipped by its
                    // length.
                    if (jfifHeader == null) {
                        jfifHeader = JfifHeader.read(input);
                    } else {
                        skipSegment(input);
                    }
                    break;
                }
                case -31: { // APP1
                    try {
                        // Once both Exif and XMP are found, further APP1 segments are skipped; the
                        // one-element arrays let readAppSegment return both values.
                        if ((tiffIfd != null) && (xmpMetadataPacket != null)) {
                            skipSegment(input);
                        } else {
                            TiffIfd[] holder1 = new TiffIfd[]{tiffIfd};
                            XmpMetadataPacket[] holder2 = new XmpMetadataPacket[]{xmpMetadataPacket};
                            readAppSegment(input, holder1, holder2);
                            tiffIfd = holder1[0];
                            xmpMetadataPacket = holder2[0];
                        }
                    } catch (RuntimeException ex) {
                    }
                    break;
                }
                case -30: { // APP2
                    // Every APP2 segment goes to the same codec, so chunks of one profile
                    // accumulate across segments.
                    iccCodec.readIccProfile(input);
                    break;
                }
                case -18: { // APP14
                    // A later APP14 replaces the earlier one.
                    adobeMarkerData = AdobeMarker.readAdobeMarker(input);
                    break;
                }
                case -17: {
                    skipSegment(input);
                    break;
                }
                case -9: { // JPEG-LS frame
                    decoder.setScanInfo(FrameHeader.readFrameHeader(input, (byte) -9));
                    addArithmeticFrame(info, loadState, decoder, adobeMarkerData, jfifHeader, tiffIfd, xmpMetadataPacket);
                    break;
                }
                case -8: { // LSE
                    // Skips the 16-bit segment length and reads the parameter id byte; only id 1
                    // is followed by the five 16-bit values read by readJpegLsParams.
                    input.skipBytes(2);
                    int parameterType = 0; final int[] type = new int[1];
                    input.readUnsignedByte(type);
                    parameterType = type[0];

                    if (parameterType != 1) {
                        final String message = StringUtils.concat(
                                new String[]{
            "Unknown/unsupported LSE type ", Int32Utils.toInt32String(parameterType),
                        " encountered. Only X'01' is supported."});
                        throw new XmpBaseException(message);
                    }
                    decoder.setFrameInfo(readJpegLsParams(input));
                    break;
                }
                case -2: { // COM
                    int len = 0; final int[] l = new int[1];
                    input.readUnsignedShort(l);
                    len = l[0];

                    len -= 2;
                    // As for APP segments, the length counts its own two bytes; a later comment
                    // segment replaces an earlier one.
                    if (len < 0) {
                        throw new XmpBaseException("Cannot parse file."
                                , new XmpFieldException("Invalid segment length."));
                    }
                    commentBytes = new byte[len];
                    for (int i = 0; i < len; i++) {
                        int b = 0; final int[] jb = new int[1];
                        input.readUnsignedByte(jb);
                        b = jb[0];
                        commentBytes[i] = (byte) b;
                    }
                    break;
                }
                case -1: {
                    skipSegment(input);
                    break;
                }
                default: {
                    skipSegment(input);
                }
                }
            }

            // Stored after the loop so they reflect every segment before start-of-scan, whereas
            // the frame handlers saw only the segments before the frame marker.
            info.setPalette(markerPositions);
            info.setCompression(jfifHeader);
            info.setSampleFormat(tiffIfd);
            info.setExtraData(xmpMetadataPacket);
            if (commentBytes != null) {
                info.setDescription(
                    BigNumber.getEncoding().getString(commentBytes, 0, commentBytes.length));
            }
        }

        return info;
    }

    // color space codes: 0 grayscale, 1 and 2 RGB, 3 YCbCr, 4 CMYK, 5 YCCK
    private static void addBaselineFrame(final ImageInfo info, LoadState loadState, final DecoderState decoder
            , AdobeMarker adobeMarkerData, JfifHeader jfifHeader, TagTables tiffIfd, XmpMetadataPacket xmpMetadataPacket) {
        // Fills width, height, color space, pixel format and a ScanDecoder for a baseline or
        // progressive frame. The color space code comes from the caller's header tables when
        // present, otherwise from detectColorSpace.
        int colorSpace = 0;
        // Masking reads the 16-bit dimension as unsigned, so a stored short of -1 becomes 65535.
        info.setWidth(decoder.getScanInfo().getWidth() & 65535);
        info.setHeight(decoder.getScanInfo().getHeight() & 65535);

        final JpegHeaderTables headers = CharFactory.getAttribute(loadState, JpegHeaderTables.class);
        if (headers != null) {
            // mapColorSpace turns the tables' id into a code, and it maps unknown ids to RGB.
            colorSpace = mapColorSpace(headers.getRestartInterval());
        } else {
            colorSpace = detectColorSpace(
                decoder.getScanInfo(), adobeMarkerData, jfifHeader, decoder.getContext(), tiffIfd, xmpMetadataPacket);
        }
        byte bits = decoder.getScanInfo().getPrecision();
        PixelFormat2 format;
        switch (colorSpace) {
        case 0: {
            format = PixelFormat2.ofGrayscale(bits & 255);
            break;
        }
        case 1:
        case 2: {
            // Codes 1 and 2 both mean RGB and are folded into 1, so the channel value stored below
            // never carries 2.
            colorSpace = 1;
            format = PixelFormat2.ofRgb(bits & 255);
            break;
        }
        case 3: {
            format = PixelFormat2.ofYCbCr(bits & 255);
            break;
        }
        case 4: {
            format = PixelFormat2.ofCmyk(bits & 255);
            break;
        }
        case 5: {
            format = PixelFormat2.ofYcck(bits & 255);
            break;
        }
        default:
            throw new ArgumentOutOfRangeException2();
        }

        ScanDecoder huffman = new ScanDecoder();
        huffman.setDecoderState(decoder);
        // The color space code, not the sample precision, is what goes into setBitDepth here.
        huffman.setBitDepth(colorSpace);
        huffman.addListener(new RenderContext2());
        huffman.getDecodeTable().setSource(null);
        huffman.getDecodeTable().setIndex(0);
        huffman.getDecodeTable().setWriter((ImageBlockWriter) null);
        // Bytes per row, rounded up to a whole byte: 8 bits, 3 components and width 100 give (2400
        // + 7) / 8 = 300, and 12 bits, 1 component and width 5 give (60 + 7) / 8 = 8.
        huffman.getDecodeTable().setOffset(
                (((bits & 255) * decoder.getScanInfo().getComponents().length * (decoder.getScanInfo().getWidth() & 65535)) + 7) / 8);
        huffman.getDecodeTable().setDecodeTable(format);

        // The FrameDecoder becomes the info's color space object and receives the ImageAdapter as
        // its pixel source in loadImage.
        info.setColorSpace(new FrameDecoder(huffman, headers));
        info.setChannels(colorSpace);

        // The decoder context stream is wrapped only when it holds data; it is rewound first so
        // the ImageData starts at byte zero, and the default profile is paired with it.
        if (decoder.getContext().length2() > 0L) {
            decoder.getContext().seek(0L, 0);
            info.setPrimaryData(new ImageData(decoder.getContext()));
            info.setSecondaryData(IccProfiles.getDefaultProfile());
        }
    }

    private static void addLosslessFrame(final ImageInfo info, LoadState loadState, final DecoderState decoder, AdobeMarker adobeMarkerData
            , JfifHeader jfifHeader, TagTables tiffIfd, XmpMetadataPacket xmpMetadataPacket) {
        // Same steps as the baseline frame, but with ScanDecoder2 as the scan decoder and a row
        // size that is not divided into bytes.
        int colorSpace = 0;
        info.setWidth(decoder.getScanInfo().getWidth() & 65535);
        info.setHeight(decoder.getScanInfo().getHeight() & 65535);

        final JpegHeaderTables headers = CharFactory.getAttribute(loadState, JpegHeaderTables.class);
        if (headers != null) {
            colorSpace = mapColorSpace(headers.getRestartInterval());
        } else {
            colorSpace = detectColorSpace(
                    decoder.getScanInfo(), adobeMarkerData, jfifHeader, decoder.getContext(), tiffIfd, xmpMetadataPacket);
        }
        byte bits = decoder.getScanInfo().getPrecision();

        PixelFormat2 format;
        switch (colorSpace) {
        case 0: {
            format = PixelFormat2.ofGrayscale(bits & 255);
            break;
        }
        case 1:
        case 2: {
            colorSpace = 1;
            format = PixelFormat2.ofRgb(bits & 255);
            break;
        }
        case 3: {
            format = PixelFormat2.ofYCbCr(bits & 255);
            break;
        }
        case 4: {
            format = PixelFormat2.ofCmyk(bits & 255);
            break;
        }
        case 5: {
            format = PixelFormat2.ofYcck(bits & 255);
            break;
        }
        default: {
            // The message names the unmatched code through the ColorSpace2 enum.
            throw new ArgumentOutOfRangeException2(
                StringUtils.concat(new String[]{EnumNames.getName(ColorSpace2.class, colorSpace), " color format is not supported yet."}));
        }
        }

        final ScanDecoder2 huffman = new ScanDecoder2();
        huffman.setDecoderState(decoder);
        huffman.setBitDepth(colorSpace);
        huffman.addListener(new RenderContext2());
        huffman.getDecodeTable().setSource(null);
        huffman.getDecodeTable().setIndex(0);
        huffman.getDecodeTable().setWriter((ImageBlockWriter) null);
        // Unlike the other two frame types, this value is a bit count per row with no rounding: 8
        // bits, 1 component and width 50 give 400.
        huffman.getDecodeTable().setOffset(
                (decoder.getScanInfo().getPrecision() & 255) * decoder.getScanInfo().getComponents().length *
                    (decoder.getScanInfo().getWidth() & 65535));
        huffman.getDecodeTable().setDecodeTable(format);

        info.setColorSpace(new FrameDecoder(huffman, headers));
        info.setChannels(colorSpace);

        if (decoder.getContext().length2() > 0L) {
            decoder.getContext().seek(0L, 0);
            info.setPrimaryData(new ImageData(decoder.getContext()));
            info.setSecondaryData(IccProfiles.getDefaultProfile());
        }
    }

    private static void addArithmeticFrame(final ImageInfo info, LoadState loadState, final DecoderState decoder
            , AdobeMarker adobeMarkerData, JfifHeader jfifHeader, TagTables tiffIfd, XmpMetadataPacket xmpMetadataPacket) {
        // Same steps as the baseline frame, with SampleDecoder as the decoder; parseJpeg reaches
        // it through frame type -9.
        int colorSpace = 0;
        info.setWidth(decoder.getScanInfo().getWidth() & 65535);
        info.setHeight(decoder.getScanInfo().getHeight() & 65535);

        final JpegHeaderTables headers = CharFactory.getAttribute(loadState, JpegHeaderTables.class);
        if (headers != null) {
            colorSpace = mapColorSpace(headers.getRestartInterval());
        } else {
            colorSpace = detectColorSpace(
                    decoder.getScanInfo(), adobeMarkerData, jfifHeader, decoder.getContext(), tiffIfd, xmpMetadataPacket);
        }
        final byte bits = decoder.getScanInfo().getPrecision();
        PixelFormat2 format;

        switch (colorSpace) {
        case 0: {
            format = PixelFormat2.ofGrayscale(bits & 255);
            break;
        }
        case 1:
        case 2: {
            colorSpace = 1;
            format = PixelFormat2.ofRgb(bits & 255);
            break;
        }
        case 3: {
            format = PixelFormat2.ofYCbCr(bits & 255);
            break;
        }
        case 4: {
            format = PixelFormat2.ofCmyk(bits & 255);
            break;
        }
        case 5: {
            format = PixelFormat2.ofYcck(bits & 255);
            break;
        }
        default:
            throw new ArgumentOutOfRangeException2();
        }

        SampleDecoder arithmetic = new SampleDecoder();
        arithmetic.setDecoderState(decoder);
        arithmetic.setBitDepth(colorSpace);
        arithmetic.addListener(new RenderContext2());
        arithmetic.getDecodeTable().setSource(null);
        arithmetic.getDecodeTable().setIndex(0);
        arithmetic.getDecodeTable().setWriter((ImageBlockWriter) null);
        // Rounded up to whole bytes, as in the baseline frame: 8 bits, 1 component, width 50 gives 50.
        arithmetic.getDecodeTable().setOffset(
                (((bits & 255) * decoder.getScanInfo().getComponents().length * (decoder.getScanInfo().getWidth() & 65535)) + 7) / 8);
        arithmetic.getDecodeTable().setDecodeTable(format);

        info.setColorSpace(new FrameDecoder(arithmetic, headers));
        info.setChannels(colorSpace);

        if (decoder.getContext().length2() > 0L) {
            decoder.getContext().seek(0L, 0);
            info.setPrimaryData(new ImageData(decoder.getContext()));
            info.setSecondaryData(IccProfiles.getDefaultProfile());
        }
    }

    /**
     * Reads five unsigned 16-bit values in order into the first through fifth fields, reusing one
     * holder array for every read.
     */
    private static FilterState readJpegLsParams(final CaretAnnotation input) {
        FilterState state = new FilterState();
        int value = 0; int[] i = new int[] {value};
        input.readUnsignedShort(i);  value = i[0];
        state.setFirst(value);
        input.readUnsignedShort(i);  value = i[0];
        state.setSecond(value);
        input.readUnsignedShort(i);  value = i[0];
        state.setThird(value);
        input.readUnsignedShort(i);  value = i[0];
        state.setFourth(value);
        input.readUnsignedShort(i);  value = i[0];
        state.setFifth(value);
        return state;
    }

    /**
     * Creates the position list the first time a marker is seen and appends to it on each later
     * sighting, so duplicates keep all their positions.
     */
    private static void addValue(Dictionary2<Byte, ArrayList2<Integer>> map, byte marker, int position) {
        ArrayList2<Integer> value = null;
        ArrayList2<Integer>[] val = new ArrayList2[] {value};
        boolean isAbscent = !map.tryGetValue(Byte.valueOf(marker), val);
        value = val[0];
        if (isAbscent) {
            value = new ArrayList2<Integer>();
            map.insert(Byte.valueOf(marker), value);
        }
        value.add(Integer.valueOf(position));
    }

    /**
     * Returns whatever tryGetValue places in the holder; the holder starts as null.
     */
    public static ArrayList2<Integer> getValues(byte marker, Dictionary2<Byte, ArrayList2<Integer>> cache) {
        ArrayList2<Integer> value = null;
        ArrayList2<Integer>[] val = new ArrayList2[]{value};
        cache.tryGetValue(Byte.valueOf(marker), val);
        value = val[0];
        return value;
    }


    /**
     * Turns the stream's -1 end signal into a false result with a zero byte, so callers test the
     * flag rather than the byte.
     */
    private static boolean readByte(StreamWrapper input, byte[] b) {
        final int read = input.readByte();
        if (read == -1) {
            b[0] = 0;
            return false;
        }
        b[0] = (byte) read;
        return true;
    }

    /**
     * Chooses a color space code in a fixed order. A JFIF header decides for one or three
     * components. An Adobe segment decides by its transform and the component count, or throws.
     * Otherwise the first byte of each component settles it, and finally sampling factors do. For
     * example, three components with no JFIF or Adobe segment, bytes 4, 5 and 6, and a first
     * component sampled 2x2 give 3 (YCbCr); the same with all 1x1 gives 2 (RGB).
     */
    private static int detectColorSpace(
            final FrameHeader scanInfo
            , AdobeMarker adobe, JfifHeader jfif, Stream2 dataStream
            , TagTables tiff, XmpMetadataPacket invalidateData) {
        final FrameComponent[] comp = scanInfo.getComponents();
        int count = scanInfo.getComponents().length;
        // With JFIF present, other component counts, such as 4, fall through to the Adobe and
        // heuristic checks.
        if (jfif != null) {
            if (count == 1) {
                return 0;
            }
            if (count == 3) {
                return 3;
            }
        }
        if (adobe != null) {
            // Transform 2 with four components means YCCK, transform 1 with three means YCbCr, and
            // transform 0 keeps the components as stored.
            if (((adobe.getTransform() & 255) == 2) && (count == 4)) {
                return 5;
            }
            if (((adobe.getTransform() & 255) == 1) && (count == 3)) {
                return 3;
            }
            if ((adobe.getTransform() & 255) == 0) {
                if (count == 1) {
                    return 0;
                }
                if (count == 3) {
                    return 2;
                }
                if (count == 4) {
                    return 4;
                }
            }

            // With an Adobe segment present, any count or transform not matched above is an error
            // rather than falling through to the heuristics.
            throw new JpegColorModelException(scanInfo, dataStream, adobe, jfif, tiff, invalidateData);
        }
        if (count == 1) {
            return 0;
        }
        if (count == 3) {
            // Component bytes of 1, 2, 3 mark YCbCr, and the letters R, G, B (82, 71, 66) mark
            // RGB.
            if (((comp[0].getPrecision() & 255) == 1) && ((comp[1].getPrecision() & 255) == 2) &&
                    ((comp[2].getPrecision() & 255) == 3)) {
                return 3;
            }
            if (((comp[0].getPrecision() & 255) == ((byte) 'R')) && ((comp[1].getPrecision() & 255) == ((byte) 'G')) &&
                    ((comp[2].getPrecision() & 255) == ((byte) 'B'))) {
                return 2;
            }
        }

        boolean hasSubsampling = false;
        // Any component sampled above 1 in either direction marks the image as subsampled, and the
        // loop stops at the first such component.
        for (int i = 0; i < count; i++) {
            if (((comp[i].getHSampling() & 255) > 1) || ((comp[i].getVSampling() & 255) > 1)) {
                hasSubsampling = true;
                break;
            }
        }
        if (hasSubsampling) {
            if (count == 3) {
                return 3;
            }
            if (count == 4) {
                return 5;
            }
        } else {
            if (count == 3) {
                return 2;
            }
            if (count == 4) {
                return 4;
            }
        }
        // Two components, or five and more, match no case and end here.
        throw new JpegColorModelException(scanInfo, dataStream, adobe, jfif, tiff, invalidateData);
    }

    /**
     * Maps a header table id to a color space code: 0 to grayscale, 1 to YCbCr, 2 to CMYK, 3 to
     * YCCK and 4 to RGB. Any other id, including negatives, gives 1, also RGB; for example, 7
     * gives 1.
     */
    private static int mapColorSpace(int id) {
        switch (id) {
        case 0: {
            return 0;
        }
        case 1: {
            return 3;
        }
        case 2: {
            return 4;
        }
        case 3: {
            return 5;
        }
        case 4: {
            return 2;
        }
        default: {
            return 1;
        }
        }
    }

    /**
     * Rewinds the buffered payload and reads a signature to pick a parser. Payloads longer than
     * the XMP namespace prefix plus its terminator read that many bytes, while shorter ones read
     * only six, which is too few to match XMP.
     */
    private static void readExifOrXmp(final ByteArrayStream stream, TiffIfd[] tiff, XmpMetadataPacket[] xmpMetadataPacket) {
        stream.seek((long) 0, 0);
        String header = "Exif";
        // The Exif header is the four letters plus two further bytes, so TIFF data starts at
        // offset 6.
        int length = header.length() + 2;
        int sign0 = "http://ns.adobe.com/xap/1.0/".length() + 1;
        byte[] signature = new byte[((int) stream.length2() > sign0) ? sign0 : length];
        stream.read(signature, 0, signature.length);

        final String sign = ConnectionState.getEncoding().getString(signature, 0, signature.length);
        if (StringUtils.startsWith(sign, header)) {
            try {
                // Exif errors are logged and swallowed here, while XMP errors pass on to
                // parseJpeg's APP1 handler.
                DataReader reader = TiffExifReader.readFromBytes(stream.toArray(), length);
                tiff[0] = TiffExifReader.readMetadata(reader);
                if (tiff[0] != null) {
                    tiff[0].setExifData(CharFactory.convert(reader, BigEndianDataReader.class));
                }
            } catch (RuntimeException ex) {
                DebugLog.logTrace(StringUtils.concat(new String[]{"Exception on JpegLoader.GetMetadata: ", ex.toString()}));
            }
        } else {
            if (StringUtils.startsWith(sign, "http://ns.adobe.com/xap/1.0/")) {
                final StreamStringReader sr = new StreamStringReader(ConnectionState.getEncoding());
                // XMP text starts right after the prefix and its terminator and runs to the end of
                // the payload.
                stream.seek((long) sign0, 0);
                final String xmp = sr.readString(stream, (int) stream.length2() - sign0);
                xmpMetadataPacket[0] = new XmpMetadataReader(xmp).read();
            }
        }
    }

    /**
     * The 16-bit length includes its own two bytes, so 18 skips the 16 bytes that follow it.
     */
    private static void skipSegment(final CaretAnnotation input) {
        int length = 0; final int[] l = new int[]{length};
        input.readUnsignedShort(l);
        length = l[0];

        input.skipBytes(length - 2);
    }

    /**
     * Walks markers from the current position, skipping each segment by its big-endian length.
     * Returns true on reaching start-of-scan and false if the stream ends first. Throws when fewer
     * than two bytes remain for a length.
     */
    public static boolean hasEndOfImage(final StreamWrapper stream) {
        boolean result = false;
        while (stream.getPosition() < stream.getLength()) {
            byte marker = readMarker(stream);
            // stops at the start-of-scan marker
            if (marker == -38) {
                result = true;
                break;
            } else if (stream.getPosition() + 1 < stream.getLength()) {
                // High byte first: bytes 0x00 and 0x10 give 16, and subtracting the length field's
                // two bytes leaves a relative seek of 14.
                int segSize = stream.readByte() << 0x08 | stream.readByte();
                segSize -= 2;
                stream.seekFrom(segSize, 1);
            } else {
                throw new ExceptionBase("Incorrect file format");
            }
        }

        return result;
    }

    /**
     * Gives the frame decoder the image's preview as its target, its thumbnail as its source and
     * its enabled flag as validity.
     */
    private static class ImageAdapter implements PixelSourceProvider {
        private JpegImage2 image;

        public ImageAdapter(JpegImage2 image) {
            this.image = image;
        }

        public final ImageData getTargetFormat() {
            return image.getPreview();
        }

        public final boolean isValid() {
            return image.isEnabled2();
        }

        public final ImageData getSourceFormat() {
            return image.getThumbnail();
        }
    }

    /**
     * Entry point for PaintResolver callers; the JpegImage2 returned by loadImage is handed back
     * as an ImageBase.
     */
    public final ImageBase resolve(StreamWrapper stream, LoadState loadState) {
        return loadImage(stream, loadState);
    }
}
