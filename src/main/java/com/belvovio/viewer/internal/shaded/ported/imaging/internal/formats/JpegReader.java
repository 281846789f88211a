/*
 * Reads the header segments of a JPEG stream up to the first start-of-scan marker and turns them
 * into a JpegImage2. readState checks the start-of-image pair and then reads markers one at a
 * time. A frame header fixes the size, colour code and pixel format, and wraps the shared
 * JpegDecoder in a JpegTileRenderer. Other segments feed the JFIF header, Exif directory, ICC
 * collector, Adobe marker and comment, or are skipped by their length. Because the colour code is
 * resolved when the frame header arrives, only JFIF and Adobe segments seen before it count.
 */
package com.belvovio.viewer.internal.shaded.ported.imaging.internal.formats;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.layout4.internal.codec.ColorProfileData;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.PixelConverter;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions.ImageDataException;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.tiffdirectory.TiffWriter;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.exifio.ByteSwappingStreamWriter;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.exifio.StreamWriter2;
import com.belvovio.viewer.internal.c.a.n.internal.core.ColorPair;
import com.belvovio.viewer.internal.c.a.n.internal.core.ColorProfiles;
import com.belvovio.viewer.internal.c.a.n.internal.core.ImageProcessor;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.AdobeMarker;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.DecoderState;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.IccProfileIo;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.JfifHeader;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.JpegImage2;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.jpeg.JpegSegmentReader;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.JpegTileRenderer;
import com.belvovio.viewer.internal.c.a.n.internal.source.SourceHolder;
import com.belvovio.viewer.internal.jpeg.encoder3.JpegDecoder;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotSupportedException;

public class JpegReader {

    /**
     * Copies one Exif segment's payload (its length field minus two) into a memory stream, then
     * decodes the first six bytes with the default encoding. If they start with "Exif", it parses
     * the TIFF header and directories from the bytes that follow. It returns null when the prefix
     * differs or the TIFF parse throws a RuntimeException.
     */
    public static TiffWriter readExif(JpegSegmentReader reader) {
        int[] segmentLengthContainer = {0};
        reader.readUint16(segmentLengthContainer);
        int segmentLength = segmentLengthContainer[0];
        // the stored length includes its own two bytes
        segmentLength -= 2;
        MemoryStream2 destination = new MemoryStream2();
        int size1 = segmentLength;
        // Each pass subtracts the bytes actually read, so short reads just loop, and a reader with
        // no data left throws instead of spinning. Example: a length field of 18 gives 16 bytes,
        // which reads of 10 and 6 use up.
        while (size1 > 0) {
            byte[] buffer = new byte[segmentLength];
            if (!reader.hasData()) {
                throw new ImageException2("Cannot parse file.", new ImageDataException("Not enough data in stream."));
            }

            int size = reader.readInto(buffer, size1);
            destination.write(buffer, 0, size);
            size1 -= size;
        }

        // Rewind so the prefix check starts at the segment's first payload byte.
        destination.seek(0L, 0);
        byte[] header = new byte[6];
        destination.read(header, 0, header.length);
        String exif = Encodings.getDefault().getString(header, 0, header.length);
        if (StringUtils.startsWith(exif, "Exif")) {
            try {
                StreamWriter2 streamWriter = TiffReader.readExifHeader(destination);
                TiffWriter imageFileDirectory = TiffReader.readDirectories(streamWriter);
                // The flag is true only when readExifHeader returned a ByteSwappingStreamWriter.
                imageFileDirectory.setWriter(TypeCast.isInstanceOf(streamWriter, ByteSwappingStreamWriter.class));
                return imageFileDirectory;
            } catch (RuntimeException ignored) {
            }
        }

        return null;
    }

    /**
     * Compares the values of two consecutive getCapacity calls with the start-of-image pair.
     * readState seeks to offset 0 first, so the check covers the stream's opening bytes.
     */
    public static boolean isJpeg(SegmentStream stream) {
        int first = stream.getCapacity();
        int next = stream.getCapacity();
        // start of image marker 0xFF 0xD8
        return first == 255 && next == 216;
    }

    /**
     * Copies readState's result onto a new image and links the two both ways: the image holds the
     * renderer, and setBitmap hands the image to the renderer. The ICC holder goes to setPreview
     * and the sRGB space to setThumbnail.
     */
    public static JpegImage2 readImage(SegmentStream stream, ColorPair outColorSpace) {
        JpegParseState parseState = readState(stream, outColorSpace);
        JpegImage2 image = new JpegImage2(parseState.getWidth(), parseState.getHeight(), parseState.getColorSpace(), parseState.getFrame());
        image.setPreview(parseState.getIccProfile());
        image.setThumbnail(parseState.getSecondaryProfile());
        parseState.getFrame().setBitmap(image);
        image.setJfifHeader(parseState.getJfifHeader());
        image.setExifData(parseState.getExifData());
        image.setComment(parseState.getComment());
        return image;
    }

    /**
     * Scans markers until start of scan. It throws ImageException2 for a bad signature, a segment
     * length below 2, or end of image reached first, and NotSupportedException for rejected frame
     * markers or component counts.
     */
    public static JpegParseState readState(SegmentStream stream, ColorPair outColorSpace) {
        JpegParseState parseState = new JpegParseState();
        IccProfileIo iccProfileIo = new IccProfileIo();
        stream.seek(0L, 0);
        if (!isJpeg(stream)) {
            throw new ImageException2("Cannot parse file.", new ImageDataException("Not a jpeg data."));
        }

        JpegDecoder decoder = new JpegDecoder();
        decoder.setDecoderState(new DecoderState(stream));
        // Only a ColorProfileData target is passed on; with any other ColorPair the colour code is
        // later inferred from the headers.
        if (TypeCast.isInstanceOf(outColorSpace, ColorProfileData.class)) {
            decoder.getDecoderState().setColorSpace(TypeCast.safeCast(outColorSpace, ColorProfileData.class));
        }
        // The decoder state shares the ICC collector's stream, so ICC bytes gathered by earlier
        // segments are visible when the frame header checks its length.
        decoder.getDecoderState().setStream(iccProfileIo.getStream());
        decoder.setDataPosition(stream.getPosition());

        TiffWriter exifData = null;
        JfifHeader jfif = null;
        AdobeMarker adobeMarker = null;
        boolean exifLoaded = false;
        boolean jfifFound = false;
        boolean eoiFound = false;
        char[] comment = null;

        // The flag is set by the start-of-scan marker; an end-of-image marker seen first throws
        // instead.
        while (!eoiFound) {
            byte marker = decoder.getDecoderState().getReader().readMarker();
            switch (marker) {
                // SOF0, SOF1 and SOF2 frame headers
                case -64:
                case -63:
                case -62:
                    // SOF1 is passed to FrameHeader.read with the SOF0 code, so only two frame
                    // types reach it.
                    byte mt = 0;
                    switch (marker) {
                        case -64:
                            mt = -64;
                            break;
                        case -63:
                            mt = -64;
                            break;
                        case -62:
                            mt = -62;
                    }

                    FrameHeader frameInfo = FrameHeader.read(decoder.getDecoderState().getReader(), mt);
                    parseState.setFrameInfo(frameInfo);
                    int scanIndex;
                    // A ColorProfileData target picks the code from its count. For example, count
                    // 2 gives 4 (CMYK), and count 4 gives 2, which the next switch folds into 1.
                    if (TypeCast.isInstanceOf(outColorSpace, ColorProfileData.class)) {
                        switch (TypeCast.safeCast(outColorSpace, ColorProfileData.class).getCount()) {
                            case 0:
                                scanIndex = 0;
                                break;
                            case 1:
                                scanIndex = 3;
                                break;
                            case 2:
                                scanIndex = 4;
                                break;
                            case 3:
                                scanIndex = 5;
                                break;
                            case 4:
                                scanIndex = 2;
                                break;
                            default:
                                scanIndex = 1;
                        }
                    } else {
                        scanIndex = resolveColorSpace(frameInfo, adobeMarker, jfif);
                    }

                    PixelFormat2 pixelFormat;
                    // Codes 1 and 2 are both stored as 1. They use 32-bit RGB for four components
                    // and 24-bit BGR otherwise; a three-component frame with ids R, G, B resolves
                    // to 2 and ends up as 1 with Rgb24BppBgr.
                    switch (scanIndex) {
                        case 0:
                            pixelFormat = PixelFormat2.getGrayscale();
                            break;
                        case 1:
                        case 2:
                            scanIndex = 1;
                            pixelFormat = frameInfo.getComponents().length == 4 ? PixelFormat2.getRgb32Bpp() : PixelFormat2.getRgb24BppBgr();
                            break;
                        case 3:
                            pixelFormat = PixelFormat2.getYCbCr();
                            break;
                        case 4:
                            pixelFormat = PixelFormat2.getCmyk();
                            break;
                        case 5:
                            pixelFormat = PixelFormat2.getYccK();
                            break;
                        default:
                            throw new ArgumentOutOfRangeException();
                    }

                    parseState.setColorSpace(scanIndex);
                    decoder.setScanIndex(scanIndex);
                    // The settings start with no palette, row stride or converter. The height
                    // value is precision × component count × width, e.g. 8 × 3 × 640 = 15360.
                    decoder.setQuantizationTables(new RawDataSettings2());
                    decoder.getQuantizationTables().setPalette((ColorTable) null);
                    decoder.getQuantizationTables().setRowStride(0);
                    decoder.getQuantizationTables().setConverter((PixelConverter) null);
                    decoder.getQuantizationTables().setHeight((frameInfo.getPrecision() & 255) * frameInfo.getComponents().length * (frameInfo.getParamB() & '\uffff'));
                    decoder.getQuantizationTables().setPixelFormat(pixelFormat);
                    decoder.getDecoderState().setHeader(frameInfo);
                    // The mask keeps values unsigned, so a width field of 0xFFFF reads as 65535,
                    // not -1.
                    parseState.setWidth(frameInfo.getParamB() & '\uffff');
                    parseState.setHeight(frameInfo.getParamC() & '\uffff');
                    // A later frame marker overwrites size, colour code and renderer, so the last
                    // frame header before start of scan wins.
                    parseState.setFrame(new JpegTileRenderer(decoder));
                    // The stream is rewound first so the holder reads the ICC bytes from the
                    // start.
                    if (decoder.getDecoderState().getStream().getLength() > 0L) {
                        decoder.getDecoderState().getStream().seek(0L, 0);
                        parseState.setIccProfile(new SourceHolder(decoder.getDecoderState().getStream()));
                        parseState.setSecondaryProfile(ColorProfiles.createSrgbColorSpace());
                    }
                    break;
                case -61:
                case -59:
                case -58:
                case -57:
                case -55:
                case -54:
                case -53:
                case -51:
                case -50:
                case -49:
                    // The message shows the marker as a signed byte, e.g. -61.
                    throw new NotSupportedException(StringUtils.format("Format {0} is not supported", new Object[]{marker}));
                // end of image before any scan
                case -39:
                    throw new ImageException2("Cannot parse file.", new ImageDataException("Not enough data in stream."));
                // start of scan: the headers are complete
                case -38:
                    eoiFound = true;
                    break;
                default:
                    skipSegment(decoder.getDecoderState().getReader());
                    break;
                // Only the first such segment becomes the JFIF header, and repeats are skipped by
                // their length. To affect resolveColorSpace it must come before the frame marker.
                case -32:
                    if (!jfifFound) {
                        jfif = JfifHeader.readJfif(decoder.getDecoderState().getReader());
                        jfifFound = true;
                    } else {
                        skipSegment(decoder.getDecoderState().getReader());
                    }
                    break;
                // After one Exif directory is loaded, later segments with this marker are skipped.
                // If readExif returns null or throws, exifLoaded stays false, so the next such
                // segment is tried.
                case -31:
                    try {
                        if (!exifLoaded) {
                            exifData = readExif(decoder.getDecoderState().getReader());
                        } else {
                            skipSegment(decoder.getDecoderState().getReader());
                        }
                    } catch (RuntimeException ignored) {
                        // an unreadable Exif segment is skipped
                    } finally {
                        exifLoaded = exifData != null;
                    }
                    break;
                case -30:
                    iccProfileIo.readIccProfile(decoder.getDecoderState().getReader());
                    break;
                // The last Adobe marker before the frame header is the one resolveColorSpace sees.
                case -18:
                    adobeMarker = AdobeMarker.read(decoder.getDecoderState().getReader());
                    break;
                case -17:
                    skipSegment(decoder.getDecoderState().getReader());
                    break;
                // Each payload byte is widened to one char without charset decoding, and a later
                // comment segment replaces an earlier one. A length field of 2 gives an empty
                // comment.
                case -2:
                    int commentLength = 0;
                    int[] segmentLengthContainer = new int[]{0};
                    decoder.getDecoderState().getReader().readUint16(segmentLengthContainer);
                    commentLength = segmentLengthContainer[0];
                    commentLength -= 2;
                    if (commentLength < 0) {
                        throw new ImageException2("Cannot parse file.", new ImageDataException("Invalid segment length."));
                    }
                    comment = new char[commentLength];

                    for(int i = 0; i < commentLength; ++i) {
                        int[] value = new int[]{0};
                        decoder.getDecoderState().getReader().readUint8(value);
                        comment[i] = (char)value[0];
                    }
            }
        }

        // These are copied only at the end because segments can replace them while scanning.
        parseState.setJfifHeader(jfif);
        parseState.setExifData(exifData);
        parseState.setComment(StringUtils.newString(comment));
        return parseState;
    }

    /**
     * The 16-bit length counts its own two bytes, so a field of 16 skips 14 more; a field of 0 or
     * 1 throws.
     */
    public static void skipSegment(JpegSegmentReader jpegReader) {
        int[] segmentLengthContainer = new int[]{0};
        jpegReader.readUint16(segmentLengthContainer);
        int segmentLength = segmentLengthContainer[0];
        segmentLength -= 2;
        if (segmentLength < 0) {
            throw new ImageException2("Cannot parse file.", new ImageDataException("Invalid segment length."));
        }
        jpegReader.skip(segmentLength);
    }

    public ImageProcessor parse(SegmentStream stream, ColorPair colors) {
        return readImage(stream, colors);
    }

    /**
     * Infers the colour code when there is no ColorProfileData target. One component gives 0.
     * Three components give 3 with JFIF; otherwise, with an Adobe marker, 3 for a non-zero
     * transform and 1 for zero; otherwise 2 when the ids are R, G, B, else 3. Four components give
     * 4, or 5 when an Adobe marker has a non-zero transform. Any other count throws. Example: four
     * components with transform 2 give 5, the YccK format.
     */
    private static int resolveColorSpace(FrameHeader frameInfo, AdobeMarker adobeMarker, JfifHeader jfif) {
        switch (frameInfo.getComponents().length) {
            case 1:
                return 0;
            case 3:
                if (jfif != null) {
                    return 3;
                }

                if (adobeMarker != null) {
                    return (adobeMarker.getColorTransform() & 255) != 0 ? 3 : 1;
                }

                // component ids 'R', 'G', 'B'
                if ((frameInfo.getComponents()[0].getComponentId() & 255) == 82 && (frameInfo.getComponents()[1].getComponentId() & 255) == 71 && (frameInfo.getComponents()[2].getComponentId() & 255) == 66) {
                    return 2;
                }

                return 3;
            case 4:
                if (adobeMarker != null) {
                    switch (adobeMarker.getColorTransform()) {
                        case 0:
                            return 4;
                        case 2:
                            return 5;
                        default:
                            return 5;
                    }
                }

                return 4;
            default:
                throw new NotSupportedException("Following jpeg colorspace is not supported yet.");
        }
    }
}
