/*
 * Reads a JPEG stream's marker segments, from the start-of-image check up to the first start of
 * scan, and builds a header-only JpegImage from them. getJpegInfo drives the walk: it checks the
 * signature and wraps the stream in a JpegDecodingController and decoder state. It then hands each
 * marker to a parser (JFIF, Exif, ICC chunks, Adobe, frame, comment) or skips it by its length
 * field. The frame segment fixes size, color format and raw-data settings from the JFIF and Adobe
 * data read before it. readJpegHead and load turn the collected JpegLoaderInfo into the image,
 * while findFirstSOS and readJpegSegmentHeader scan a plain StreamContainer for markers without
 * any decoder state.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.loaders;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.IccProfileHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Image;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.LoadOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.RawDataSettings;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.StreamContainer;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.FrameworkException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.ImageLoadException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exif.JpegExifData;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.AdobeApp14Segment;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.IccSegment;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JFIFData;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegDataReader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegDecoderState;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegFrame;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegImage;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegRawDataReader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegMarkers;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers.JpegDecodingController;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffBigEndianStream;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageloadoptions.JpegLoadOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IImageLoader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.sources.StreamSource;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public class JpegLoader implements IImageLoader {
    /**
     * Not read or written by the static parsing methods below; the JFIF data they find travels in
     * JpegLoaderInfo instead.
     */
    private JFIFData jfif;

    protected JFIFData getJFIF() {
        return jfif;
    }

    protected void setJFIF(JFIFData value) {
        jfif = value;
    }

    /**
     * Gets the jpeg segment header.
     *
     * @param stream The stream.
     * @return The jpeg segment header.
     */
    public static byte readJpegSegmentHeader(StreamContainer stream) {
        // A one-element array lets getMarkerByte hand back the byte it read along with its success
        // flag.
        byte[] segmentHeader = new byte[]{0};
        {
            boolean result = getMarkerByte(stream, segmentHeader);
            if (result == false) {
                return -1;
            }
        }

        // Discards every byte before the next 0xFF, so data or padding between segments is passed
        // over.
        while ((segmentHeader[0] & 0xFF) != 0xFF) {
            {
                boolean result = getMarkerByte(stream, segmentHeader);
                if (result == false) {
                    return -1;
                }
            }
        }

        // JPEG allows extra 0xFF fill bytes before a marker code; this loop consumes them and
        // stops on the first other byte, which is the code itself. For FF FF FF E1 the result is
        // 0xE1.
        do {
            {
                boolean result = getMarkerByte(stream, segmentHeader);
                if (result == false) {
                    return -1;
                }
            }
        } while ((segmentHeader[0] & 0xFF) == 0xFF);

        // Codes that JpegMarkers does not define give -1. The loop above never ends on 0xFF, so a
        // returned marker can never be confused with the -1 (0xFF as a byte) failure value.
        if (com.belvovio.viewer.internal.c.a.ms.System.Enum.isDefined(Operators.typeOf(JpegMarkers.class),
                Operators.boxing(segmentHeader[0]))) {
            return segmentHeader[0];
        }

        return -1;
    }

    /**
     * Gets the exif.
     *
     * @param jpegRawDataReader The jpeg RAW data reader.
     * @return Initialized JpegExifData
     */
    public static JpegExifData getExif(JpegRawDataReader jpegRawDataReader) {
        int length = 0;

        int[] lengthwrp = new int[]{0};
        // The segment length field counts its own two bytes, so the payload is two less: a field
        // of 100 means 98 bytes to copy.
        jpegRawDataReader.getTwoBytes(lengthwrp);
        length = lengthwrp[0];
        length -= 2;

        MemoryStream ms = new MemoryStream();
        // Copies the payload into memory in as many reads as getBytes needs, and throws if the
        // reader cannot supply another byte before the remaining count reaches zero.
        for (int len = length; len > 0; ) {
            byte[] bufw = new byte[length];
            {
                boolean result1 = jpegRawDataReader.makeByteAvailable();
                if (result1 == false) {
                    throw new FrameworkException("Cannot parse file.", new ImageLoadException("Not enough data in stream."));
                }
            }
            int l = jpegRawDataReader.getBytes(bufw, len);

            ms.write(bufw, 0, l);
            len -= l;
        }
        // Rewinds and reads the six-byte identifier, so the TIFF header parse below starts right
        // after it.
        ms.seek(0, 0);
        byte[] buf = new byte[6];
        ms.read(buf, 0, buf.length);
        String str0 = Encoding.getUTF8().getString(buf, 0, buf.length);

        JpegExifData exifData = null;
        // Only an APP1 whose identifier starts with "Exif" is parsed; any other APP1 payload
        // returns null.
        if (StringExtensions.startsWith(str0, "Exif")) {
            try {
                TiffStream tiffStream = TiffLoader.readExifHeader(ms);
                exifData = TiffLoader.getJpegExifDataOnly(tiffStream);
                // Byte order is taken from which TiffStream subclass readExifHeader returned.
                exifData.setBigEndian(Operators.is(tiffStream, TiffBigEndianStream.class));
            } catch (RuntimeException exc) {
                return null;
            }
        }

        return exifData;
    }

    /**
     * Reads the jpeg file header.
     *
     * @param stream The stream.
     * @return true if it is a jpeg, otherwise false
     */
    public static boolean readJpegFileHeader(StreamContainer stream) {
        // Reads from the current position, so the caller must be at the stream start; getJpegInfo
        // seeks to 0 first. Anything other than FF D8 (start of image) gives false.
        int w0 = stream.readByte();
        int w1 = stream.readByte();

        if (w0 == 255 && w1 == 216) {
            return true;
        }

        return false;
    }

    /**
     * Reads the head of the jpeg image.
     *
     * @param stream The stream.
     * @param loadOptions The load options.
     * @return JpegImage.
     */
    public static JpegImage readJpegHead(StreamContainer stream, LoadOptions loadOptions) {
        // Only header segments are read; the image gets the frame size, the color format code and
        // the data reader built when the frame segment was parsed.
        JpegLoaderInfo loaderInfo = getJpegInfo(stream, loadOptions);
        JpegImage retVal = new JpegImage(loaderInfo.getWidth(), loaderInfo.getHeight(), loaderInfo.getPixelFormat(), loaderInfo.getJpegDataReader());
        retVal.setCMYKColorProfile(loaderInfo.getCmykColorProfile());
        retVal.setRGBColorProfile(loaderInfo.getRgbColorProfile());
        // The image is constructed from the reader, so the reader can only be given the image
        // afterwards.
        loaderInfo.getJpegDataReader().setRasterImage(retVal);

        retVal.setJfif(loaderInfo.getJfifData());
        retVal.setExifData(loaderInfo.getExifData());
        retVal.setComment(loaderInfo.getComment());

        return retVal;
    }

    /**
     * Gets the jpeg info.
     *
     * @param stream The stream.
     * @param loadOptions The load options.
     * @return JpegInfo
     */
    public static JpegLoaderInfo getJpegInfo(StreamContainer stream, LoadOptions loadOptions) {
        JpegLoaderInfo loaderInfo = new JpegLoaderInfo();
        // Gathers APP2 ICC chunks during the walk; its profile stream is attached to the decoder
        // state before any segment is read.
        IccSegment iccSegment = new IccSegment();

        //readJpegFileHeader
        stream.seek(0, 0);

        if (!readJpegFileHeader(stream)) {
            throw new FrameworkException("Cannot parse file.", new ImageLoadException("Not a jpeg data."));
        }

        // Every segment below is read through the decoder state's raw data reader, not through the
        // StreamContainer directly.
        JpegDecodingController decodingController = new JpegDecodingController();
        decodingController.setDecoderState(new JpegDecoderState(stream));
        // Load options reach the decoder state only when they are JpegLoadOptions; other option
        // types are ignored here.
        if (Operators.is(loadOptions, JpegLoadOptions.class)) {
            decodingController.getDecoderState().setJpegLoadOptions(Operators.as(loadOptions, JpegLoadOptions.class));
        }
        decodingController.getDecoderState().setIccProfile(iccSegment.getProfileStream());

        // Recorded right after the two signature bytes, which is offset 2 of the stream.
        decodingController.setInitialDataPosition(stream.getPosition());

        byte segmentType = 0;
        JpegExifData exifData = null;
        JFIFData jfifData = null;
        AdobeApp14Segment adobeSegment = null;
        // These flags keep the first JFIF segment and the first Exif segment that parses; later
        // duplicates are skipped.
        boolean hasExifData = false;
        boolean hasJfifData = false;
        boolean isLoading = true;
        char[] comment = null;

        // Runs marker by marker until start of scan; end of image, an unsupported frame type or a
        // bad comment length ends it with an exception instead.
        do {

            segmentType = decodingController.getDecoderState().getRawDataReader().consumeMarker();

            switch (segmentType) {
                case (byte) 0xE0:
                    if (!hasJfifData) {
                        jfifData = JFIFData.read(decodingController.getDecoderState().getRawDataReader());
                        hasJfifData = true;
                    } else {
                        jumpOverSegment(decodingController.getDecoderState().getRawDataReader());
                    }
                    break;
                case (byte) 0xE1:
                    // Exceptions from Exif parsing are swallowed; the finally block then leaves
                    // hasExifData false, so a later APP1 gets another try.
                    try {
                        if (!hasExifData) {
                            exifData = getExif(decodingController.getDecoderState().getRawDataReader());
                        } else {
                            jumpOverSegment(decodingController.getDecoderState().getRawDataReader());
                        }
                    } catch (RuntimeException exc) {
                    } finally {
                        hasExifData = exifData != null;
                    }
                    break;
                case (byte) 0xE2:
                    iccSegment.readIccChunk(decodingController.getDecoderState().getRawDataReader());
                    break;
                case (byte) 0xEE:
                    // The last Adobe segment before the frame segment decides the color format;
                    // one that appears after the frame has no effect on it.
                    adobeSegment = AdobeApp14Segment.read(decodingController.getDecoderState().getRawDataReader());
                    break;
                case (byte) 0xC0:
                case (byte) 0xC1:
                case (byte) 0xC2:
                    // Extended sequential (C1) frames are read as baseline (C0); only progressive
                    // (C2) keeps its own marker.
                    int frameMarker = segmentType == (byte) 0xC2 ? (byte) 0xC2 : (byte) 0xC0;
                    JpegFrame frame = JpegFrame.read(decodingController.getDecoderState().getRawDataReader(), (byte) frameMarker);
                    loaderInfo.setFrame(frame);
                    int jpegColorFormat = 0;
                    // A JpegLoadOptions color mode overrides detection: 0→0, 1→3, 2→4, 3→5, 4→2,
                    // and 5 or any other value →1. Without such options the code comes from
                    // setColorFormat.
                    if (Operators.is(loadOptions, JpegLoadOptions.class)) {
                        switch (Operators.as(loadOptions, JpegLoadOptions.class).getColorMode()) {
                            case 0:
                                jpegColorFormat = 0;
                                break;
                            case 1:
                                jpegColorFormat = 3;
                                break;
                            case 2:
                                jpegColorFormat = 4;
                                break;
                            case 3:
                                jpegColorFormat = 5;
                                break;
                            case 4:
                                jpegColorFormat = 2;
                                break;
                            default:
                            case 5:
                                jpegColorFormat = 1;
                                break;
                        }
                    } else {
                        jpegColorFormat = setColorFormat(frame, adobeSegment, jfifData);
                    }
                    PixelDataFormat pixelFormat = null;
                    // Maps the color format code to a pixel format. Code 2 shares the RGB format
                    // with 1 and is rewritten to 1, so later consumers only ever see 0, 1, 3, 4 or
                    // 5.
                    switch (jpegColorFormat) {
                        case 0:
                            pixelFormat = PixelDataFormat.getGrayscale();
                            break;
                        case 3:
                            pixelFormat = PixelDataFormat.getYCbCr();
                            break;
                        case 1:
                        case 2:
                            pixelFormat = PixelDataFormat.getRgb24BppPng();
                            jpegColorFormat = 1;
                            break;
                        case 4:
                            pixelFormat = PixelDataFormat.getCMYK();
                            break;
                        case 5:
                            pixelFormat = PixelDataFormat.getYcck();
                            break;
                        default:
                            throw new ArgumentOutOfRangeException();
                    }

                    loaderInfo.setPixelFormat(jpegColorFormat);

                    decodingController.setColorFormat(jpegColorFormat);

                    decodingController.setRawDataSettings(new RawDataSettings());
                    decodingController.getRawDataSettings().setColorPalette(null);
                    decodingController.getRawDataSettings().setDitheringMethod(0);
                    decodingController.getRawDataSettings().setIndexedColorConverter(null);
                    // Line size is bits per sample × component count × width; for 8 bits, 3
                    // components and width 640 it is 15360.
                    decodingController.getRawDataSettings().setLineSize(((frame.getBitsPerSample() & 0xFF) * frame.getComponentInfos().length * (frame.getX() & 0xFFFF)));
                    decodingController.getRawDataSettings().setPixelDataFormat(pixelFormat);

                    decodingController.getDecoderState().setJpegFrame(frame);

                    // Masking with 0xFFFF reads the 16-bit frame fields as unsigned, so dimensions
                    // stay in 0..65535.
                    loaderInfo.setWidth(frame.getX() & 0xFFFF);
                    loaderInfo.setHeight(frame.getY() & 0xFFFF);

                    // Created only after the controller has its color format, raw-data settings
                    // and frame set.
                    loaderInfo.setJpegDataReader(new JpegDataReader(decodingController));

                    // Profiles are attached only if ICC chunks arrived before this frame segment;
                    // otherwise both stay null. The profile stream is rewound so the StreamSource
                    // reads it from the start, and the default RGB profile is paired with it.
                    if (decodingController.getDecoderState().getIccProfile().getLength() > 0) {
                        decodingController.getDecoderState().getIccProfile().seek(0, 0);

                        loaderInfo.setCmykColorProfile(new StreamSource(decodingController.getDecoderState().getIccProfile()));
                        loaderInfo.setRgbColorProfile(IccProfileHelper.getDefaultRGBProfile());
                    }
                    break;
                case (byte) 0xC3:
                case (byte) 0xC5:
                case (byte) 0xC6:
                case (byte) 0xC7:
                case (byte) 0xC9:
                case (byte) 0xCA:
                case (byte) 0xCB:
                case (byte) 0xCD:
                case (byte) 0xCE:
                case (byte) 0xCF:
                    // Lossless, hierarchical and arithmetic-coded frame types are rejected.
                    throw new NotSupportedException(StringExtensions.format("Format {0} is not supported", segmentType));
                case (byte) 0xD9:
                    // Reaching end of image before any start of scan means the header is
                    // incomplete.
                    throw new FrameworkException("Cannot parse file.", new ImageLoadException("Not enough data in stream."));
                case (byte) 0xDA:
                    // start of scan: the header part is complete
                    isLoading = false;
                    break;
                case (byte) 0xE3:
                case (byte) 0xE4:
                case (byte) 0xE5:
                case (byte) 0xE6:
                case (byte) 0xE7:
                case (byte) 0xE8:
                case (byte) 0xE9:
                case (byte) 0xEA:
                case (byte) 0xEB:
                case (byte) 0xEC:
                case (byte) 0xED:
                case (byte) 0xEF:
                    // Remaining application segments are skipped using their length field.
                    jumpOverSegment(decodingController.getDecoderState().getRawDataReader());
                    break;
                case (byte) 0xFE:
                    int length = 0;

                    int[] lengthwrp = new int[]{0};
                    decodingController.getDecoderState().getRawDataReader().getTwoBytes(lengthwrp);
                    length = lengthwrp[0];
                    length -= 2;

                    // Length fields of 0 or 1 would make the payload negative and are rejected; a
                    // field of 2 gives an empty comment.
                    if (length < 0) {
                        throw new FrameworkException("Cannot parse file.", new ImageLoadException("Invalid segment length."));
                    }

                    // A later comment segment replaces an earlier one.
                    comment = new char[length];

                    for (int i = 0; i < length; i++) {
                        int i1 = 0;

                        int[] i1wrp = new int[]{0};
                        decodingController.getDecoderState().getRawDataReader().getByte(i1wrp);
                        i1 = i1wrp[0];
                        // Each byte value becomes one char unchanged, with no charset decoding.
                        comment[i] = (char) i1;
                    }
                    break;
                case (byte) 0xFF:
                    jumpOverSegment(decodingController.getDecoderState().getRawDataReader());
                    break;
                // Any marker not handled above is skipped by its length field, like the
                // application segments.
                default:
                    jumpOverSegment(decodingController.getDecoderState().getRawDataReader());
                    break;
            }
        }
        while (isLoading);
        // Segments after start of scan are never read, so Exif, JFIF or comments placed there are
        // not reported.
        loaderInfo.setJfifData(jfifData);
        loaderInfo.setExifData(exifData);
        loaderInfo.setComment(StringExtensions.newString(comment));
        return loaderInfo;
    }

    /**
     * Jumps the over segment.
     *
     * @param stream The stream.
     */
    public static void jumpOverSegment(JpegRawDataReader stream) {
        int length1 = 0;

        int[] length1wrp = new int[]{0};
        // The length field includes its own two bytes, so a field of 18 skips the 16 payload bytes
        // that follow.
        stream.getTwoBytes(length1wrp);
        length1 = length1wrp[0];

        stream.skipInputData(length1 - 2);
    }

    /**
     * Finds the first data.
     *
     * @param stream The stream.
     * @return true if a start of scan segment was found, otherwise false.
     */
    public static boolean findFirstSOS(StreamContainer stream) {
        // Works on the raw StreamContainer from its current position, without a decoder state.
        boolean result = false;

        while (stream.getPosition() < stream.getLength()) {
            // Find next segment
            byte commandIdentifier = readJpegSegmentHeader(stream);
            // On success the stream is left just past the SOS marker code, before its length
            // field.
            if (commandIdentifier == (byte) 0xDA) {
                result = true;
                break;
            }

            // The length is read big-endian: bytes 00 10 give 16, and the relative seek of 14
            // skips the rest of the segment.
            int length = stream.readByte() << 8 | stream.readByte();
            stream.seek(length - 2, 1);
        }

        return result;
    }

    /**
     * Parses headers only, through readJpegHead; the returned JpegImage holds the data reader for
     * the scan data.
     */
    @Override
    public Image load(StreamContainer stream, LoadOptions loadOptions) {
        return readJpegHead(stream, loadOptions);
    }

    /**
     * readByte signals end of stream with -1; the slot is then zeroed and false is returned, so
     * readJpegSegmentHeader can report -1.
     */
    private static boolean getMarkerByte(StreamContainer stream, byte[] segmentHeader) {
        int b = stream.readByte();
        if (b == -1) {
            segmentHeader[0] = 0;
            return false;
        }
        segmentHeader[0] = (byte) b;
        return true;
    }

    /**
     * Chooses the color format code when no JpegLoadOptions are given. One component gives 0, and
     * four give 4 unless an Adobe segment's transform is non-zero, which gives 5. Any count other
     * than 1, 3 or 4 throws.
     */
    private static int setColorFormat(JpegFrame frame, AdobeApp14Segment adobeApp14Segment, JFIFData jfif) {
        int retVal = 0;
        switch (frame.getComponentInfos().length) {
            case 1:
                retVal = (int) 0;
                break;
            case 3:
                // For three components a JFIF segment wins outright and gives 3, before any Adobe
                // data is checked.
                if (jfif != null) {
                    retVal = (int) 3;
                    break;
                }
                // Adobe transform 0 gives 1 and any other transform 3; without Adobe data,
                // component ids 82, 71 and 66 in that order give 2, and anything else gives 3.
                if (adobeApp14Segment != null) {
                    retVal = ((adobeApp14Segment.getTransform() & 0xFF) == 0) ? (int) 1 : (int) 3;
                } else if ((frame.getComponentInfos()[0].getId() & 0xFF) == 82 &&
                        (frame.getComponentInfos()[1].getId() & 0xFF) == 71 &&
                        (frame.getComponentInfos()[2].getId() & 0xFF) == 66) {
                    retVal = (int) 2;
                } else {
                    retVal = (int) 3;
                }
                break;
            case 4:
                if (adobeApp14Segment != null) {
                    switch (adobeApp14Segment.getTransform()) {
                        case 0:
                            retVal = (int) 4;
                            break;
                        case 2:
                            retVal = (int) 5;
                            break;
                        default:
                            retVal = (int) 5;
                            break;
                    }
                } else {
                    retVal = (int) 4;
                }
                break;
            default:
                throw new NotSupportedException("Following jpeg colorspace is not supported yet.");
        }
        return retVal;
    }
}
