/*
 * Reads JPEG marker streams. parseInfo checks the two leading bytes, then reads markers one byte
 * at a time until marker -38. Along the way it collects comment, Exif, -32, -18 and -30 segment
 * data, skips the others by their length, and turns a frame header into a configured
 * ProgressiveJpegDecoder. readJpeg, which load uses, turns that JpegInfo into a TiffCompressor and
 * links the scan decoder to it. readMarker, findEoi and skipSegment are standalone helpers for
 * moving past markers and segments.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg5;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.Utf8Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.BinaryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.RasterImage4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.IccProfiles;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.ColorConversionContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.PrimitiveSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.PredictorNone;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.DecodingState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.FrameHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.ByteCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.TiffCompressor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.JpegStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.markers.JpegMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg7.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.TiffFormatException;
import com.belvovio.viewer.internal.imaging.internal.exif.ExifProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.IfdInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.thumbnails.ThumbnailData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.options.JpegLoadOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public class JpegParser implements ImageLoader {
    private PredictorNone jfif;

    protected PredictorNone getJfif() {
        return this.jfif;
    }

    protected void setJfif(final PredictorNone value) {
        this.jfif = value;
    }

    /**
     * Skips bytes up to the first 255, then skips any further 255s, and returns the first other
     * byte if JpegMarker defines it. It returns -1 at end of stream or for an undefined byte. A
     * byte of 255 is never returned, so -1 always means failure, never a 255 byte.
     */
    public static byte readMarker(final BinaryStream stream) {
        final boolean isError = false;
        final byte[] value = {0};
        boolean success = readByteInto(stream, value);
        byte lastByte = value[0];
        if (!success) {
            return -1;
        }
        // Data bytes before the first 255 are thrown away.
        while (TypeHelper.convert(Byte.valueOf(lastByte), 6) != 255) {
            value[0] = lastByte;
            success = readByteInto(stream, value);
            lastByte = value[0];
            if (!success) {
                return -1;
            }
        }
        // Runs of 255 are padding; each extra 255 just loops again.
        do {
            value[0] = lastByte;
            success = readByteInto(stream, value);
            lastByte = value[0];
            if (!success) {
                return -1;
            }
            if (TypeHelper.convert(Byte.valueOf(lastByte), 6) != 255) {
                // An undefined byte is consumed and still gives -1.
                if (EnumBase.isDefined(TypeHelper.typeOf(JpegMarker.class), lastByte)) {
                    return lastByte;
                }
                return -1;
            }
        } while (true);
    }

    /**
     * Reads one segment into memory and parses it as Exif. It returns null when the first six
     * bytes are not the ASCII text "Exif\0\0" or when TIFF parsing throws a RuntimeException. It
     * throws ImageException2 when the reader runs dry inside the segment.
     */
    public static ExifProperties readExif(final JpegStream2 reader) {
        final boolean isError = false;
        final int[] value = {0};
        reader.readLength(value);
        int count = value[0];
        // The length counts its own two bytes; for example, a length of 100 leaves 98 bytes of
        // payload.
        count -= 2;
        final MemoryStream2 exif = new MemoryStream2();
        int readBytes;
        // The loop runs until count bytes are gathered, with each read asking for at most the i
        // bytes still missing.
        for (int i = count; i > 0; i -= readBytes) {
            final byte[] buffer = new byte[count];
            if (!reader.hasData()) {
                throw new ImageException2("Cannot parse file.", new TiffFormatException("Not enough data in stream."));
            }
            readBytes = reader.read(buffer, i);
            exif.write(buffer, 0, readBytes);
        }
        // Rewinds the in-memory copy so the header check and the TIFF reader start at its first
        // byte.
        exif.seek(0L, 0);
        final byte[] header = new byte[6];
        exif.read(header, 0, header.length);
        final String headerString = TextEncodingFactory.getAscii().getString(header, 0, header.length);
        if (!StringUtils.isEqual(headerString, "Exif\0\0")) {
            return null;
        }
        try {
            final ByteStream tiffStream = TiffReader.toByteStream(exif);
            final ExifProperties exifProperties = TiffReader.readExif(tiffStream);
            if (exifProperties != null) {
                // The little-endian flag is true only when the stream that TiffReader.toByteStream
                // returns is an IfdInfo.
                exifProperties.setLittleEndian(TypeHelper.isInstance(tiffStream, IfdInfo.class));
            }
            return exifProperties;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Always consumes two bytes. It is true only for 255 followed by the byte -40 (after
     * TypeHelper.convert), so a stream shorter than two bytes gives false.
     */
    public static boolean startsWithSoi(final BinaryStream stream) {
        final int first = stream.readByte();
        final int second = stream.readByte();
        return first == 255 && second == TypeHelper.convert(Byte.valueOf((byte) -40), 6);
    }

    /**
     * Needs a stream on which parseInfo reached a frame header before marker -38, because
     * info.getScan() is dereferenced below.
     */
    public static TiffCompressor readJpeg(final BinaryStream stream, final LoadOptions2 options) {
        final JpegInfo info = parseInfo(stream, options);
        final TiffCompressor result = new TiffCompressor(info.getWidth(), info.getHeight(), info.getColorSpace(), info.getScan());
        result.setThumbnail(info.getThumbnail());
        result.setIccProfile(info.getIccProfile());
        // Makes the returned TiffCompressor the decoding state of the scan, so later decoding goes
        // through this result.
        info.getScan().setDecodingState(result);
        result.setJfif(info.getJfif());
        result.setExifInfo(info.getExifInfo());
        result.setAppData(info.getAppData());
        return result;
    }

    /**
     * Works through markers until -38 and throws ImageException2 for bad input, for -39 before
     * -38, and for unsupported frame types. Each JPEG field of the result is filled only if its
     * segment was seen.
     */
    public static JpegInfo parseInfo(final BinaryStream stream, final LoadOptions2 options) {
        final JpegInfo imageInfo = new JpegInfo();
        final PrimitiveSerializer serializer = new PrimitiveSerializer();
        // Seeks to offset 0 first, so the caller's position does not matter.
        stream.seek(0L, 0);
        if (!startsWithSoi(stream)) {
            throw new ImageException2("Cannot parse file.", new TiffFormatException("Not a jpeg data."));
        }
        final ProgressiveJpegDecoder decoder = new ProgressiveJpegDecoder();
        // Every later read goes through the reader of this DecodingState, which wraps the same
        // stream.
        decoder.setFrame(new DecodingState(stream));
        if (TypeHelper.isInstance(options, JpegLoadOptions.class)) {
            decoder.getFrame().setLoadOptions(TypeHelper.cast(options, JpegLoadOptions.class));
        }
        // The serializer's buffer is shared with the frame state. So marker -30 segments read by
        // serializer.readSegment collect where the frame-header case later checks the length.
        decoder.getFrame().setHuffmanTables(serializer.getHuffmanTables());
        decoder.setStreamPosition(stream.getPosition());
        ExifProperties exif = null;
        PredictorNone jfif = null;
        ByteCollection adobe = null;
        boolean exifRead = false;
        boolean jfifRead = false;
        boolean finish = false;
        byte[] commentData = null;
        // Only marker -38 or an exception ends this loop; each other case continues it.
        while (!finish) {
            final byte marker = decoder.getFrame().getReader().readByte();
            switch (marker) {
                // Any byte with no case is treated as a segment with a length and skipped whole.
                default: {
                    skipSegment(decoder.getFrame().getReader());
                    continue;
                }
                case -2: {
                    final boolean isError = false;
                    final int[] value = {0};
                    decoder.getFrame().getReader().readLength(value);
                    int count = value[0];
                    // For example, a length field of 7 gives 5 comment bytes, and a length below 2
                    // is rejected. Each -2 segment replaces the data of the one before.
                    count -= 2;
                    if (count < 0) {
                        throw new ImageException2("Cannot parse file.", new TiffFormatException("Invalid segment length."));
                    }
                    commentData = new byte[count];
                    for (int index = 0; index < count; ++index) {
                        final boolean isError2 = false;
                        final int[] value2 = {0};
                        decoder.getFrame().getReader().readUnsignedByte(value2);
                        final int b = value2[0];
                        commentData[index] = (byte) b;
                    }
                    continue;
                }
                // Marker -39 before any -38 means the stream holds no scan, so parsing fails.
                case -39: {
                    throw new ImageException2("Cannot parse file.", new TiffFormatException("Not enough data in stream."));
                }
                // Stops at -38 without reading anything after the marker.
                case -38: {
                    finish = true;
                    continue;
                }
                case -1: {
                    skipSegment(decoder.getFrame().getReader());
                    continue;
                }
                // Only one Exif result is kept. A segment that gives null or throws leaves
                // exifRead false, so the next -31 segment is parsed in turn.
                case -31: {
                    try {
                        if (!exifRead) {
                            exif = readExif(decoder.getFrame().getReader());
                        } else {
                            skipSegment(decoder.getFrame().getReader());
                        }
                    } catch (RuntimeException ex) {
                        // an unreadable Exif segment is ignored
                    } finally {
                        exifRead = (exif != null);
                    }
                    continue;
                }
                // Every -30 segment goes to the serializer and adds to the shared buffer.
                case -30: {
                    serializer.readSegment(decoder.getFrame().getReader());
                    continue;
                }
                case -32: {
                    if (!jfifRead) {
                        jfif = PredictorNone.read(decoder.getFrame().getReader());
                        jfifRead = true;
                        continue;
                    }
                    skipSegment(decoder.getFrame().getReader());
                    continue;
                }
                // Each -18 segment replaces the one before, so selectColorSpace sees the last one.
                case -18: {
                    adobe = ByteCollection.read(decoder.getFrame().getReader());
                    continue;
                }
                case -17: {
                    skipSegment(decoder.getFrame().getReader());
                    continue;
                }
                // Markers -64 and -63 are both read as frame type -64; only -62 keeps its own
                // type.
                case -64:
                case -63:
                case -62: {
                    final byte frameMarker = (byte) ((marker == -62) ? -62 : -64);
                    final FrameHeader frame = FrameHeader.read(decoder.getFrame().getReader(), frameMarker);
                    int colorSpace;
                    // JpegLoadOptions override detection: colorTransform 0, 1, 2, 3 and 4 map to
                    // colorSpace 0, 3, 4, 5 and 2, and any other value maps to 1.
                    if (TypeHelper.isInstance(options, JpegLoadOptions.class)) {
                        switch (TypeHelper.cast(options, JpegLoadOptions.class).getColorTransform()) {
                            case 0: {
                                colorSpace = 0;
                                break;
                            }
                            case 1: {
                                colorSpace = 3;
                                break;
                            }
                            case 2: {
                                colorSpace = 4;
                                break;
                            }
                            case 3: {
                                colorSpace = 5;
                                break;
                            }
                            case 4: {
                                colorSpace = 2;
                                break;
                            }
                            default: {
                                colorSpace = 1;
                                break;
                            }
                        }
                    } else {
                        // Without JpegLoadOptions, the colorSpace comes from the component count
                        // and from whether -32 and -18 segments came before this frame header.
                        colorSpace = selectColorSpace(frame, adobe, jfif);
                    }
                    PixelFormat2 pixelFormat = null;
                    switch (colorSpace) {
                        case 0: {
                            pixelFormat = PixelFormat2.grayscale();
                            break;
                        }
                        // Values 1 and 2 both decode as RGB24, and 2 is stored as 1. For example,
                        // colorTransform 4 gives 2 here and ends as 1 in imageInfo.
                        case 1:
                        case 2: {
                            colorSpace = 1;
                            pixelFormat = PixelFormat2.rgb24();
                            break;
                        }
                        case 3: {
                            pixelFormat = PixelFormat2.yCbCr();
                            break;
                        }
                        case 4: {
                            pixelFormat = PixelFormat2.cmyk();
                            break;
                        }
                        case 5: {
                            pixelFormat = PixelFormat2.ycck();
                            break;
                        }
                        default: {
                            throw new ArgumentOutOfRangeException();
                        }
                    }
                    imageInfo.setColorSpace(colorSpace);
                    decoder.setRestartInterval(colorSpace);
                    decoder.setHeader(new PixelData());
                    decoder.getHeader().setPalette((ColorPalette2) null);
                    decoder.getHeader().setBackgroundColor(0);
                    decoder.getHeader().setConversionContext((ColorConversionContext) null);
                    // Stride is getScanIndex() times the component count times the width. For
                    // example, 8, 3 components and width 100 give 2400.
                    decoder.getHeader().setStride(TypeHelper.convert(Byte.valueOf(frame.getScanIndex()), 6) * frame.getComponents().length * TypeHelper.convert(Integer.valueOf(frame.getWidth()), 8));
                    decoder.getHeader().setPixelFormat(pixelFormat);
                    decoder.getFrame().setFrameHeader(frame);
                    imageInfo.setWidth(TypeHelper.convert(Integer.valueOf(frame.getWidth()), 8));
                    imageInfo.setHeight(TypeHelper.convert(Integer.valueOf(frame.getHeight()), 8));
                    imageInfo.setScan(new ImageDecoder(decoder));
                    // The thumbnail and default ICC profile are set only when some -30 data was
                    // collected. The buffer is rewound so ThumbnailData reads it from the start.
                    if (decoder.getFrame().getHuffmanTables().getLength() > 0L) {
                        decoder.getFrame().getHuffmanTables().seek(0L, 0);
                        imageInfo.setThumbnail(new ThumbnailData(decoder.getFrame().getHuffmanTables()));
                        imageInfo.setIccProfile(IccProfiles.getDefault());
                    }
                    continue;
                }
                // These frame markers are rejected, and the signed marker value, such as -61, goes
                // into the message.
                case -61:
                case -59:
                case -58:
                case -57:
                case -55:
                case -54:
                case -53:
                case -51:
                case -50:
                case -49: {
                    throw new ImageException2(StringUtils.format("Format {0} is not supported", new Object[]{Byte.valueOf(marker)}), new NotSupportedException());
                }
            }
        }
        // These are set only after the loop, so a -32 or -31 segment that comes after the frame
        // header is still recorded.
        imageInfo.setJfif(jfif);
        imageInfo.setExifInfo(exif);
        if (commentData != null) {
            imageInfo.setAppData(Utf8Encoding.getInstance().getString(commentData, 0, commentData.length));
        }
        return imageInfo;
    }

    /**
     * The length counts its own two bytes; for example, 16 skips the next 14 bytes.
     */
    public static void skipSegment(final JpegStream2 reader) {
        final boolean isError = false;
        final int[] value = {0};
        reader.readLength(value);
        final int length = value[0];
        reader.skip(length - 2);
    }

    /**
     * Moves marker by marker and returns true as soon as readMarker gives -38, or false once the
     * stream is used up. Each other result, -1 included, is followed by a two-byte big-endian
     * length, and the stream seeks with origin 1 by that length minus 2. It throws when fewer than
     * two bytes remain for the length.
     */
    public static boolean findEoi(final BinaryStream stream) {
        boolean result = false;
        while (stream.getPosition() < stream.getLength()) {
            if (readMarker(stream) != -38) {
                if (stream.getPosition() + 1 >= stream.getLength()) {
                    throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Incorrect file format");
                }
                // For example, the bytes 0x00 and 0x10 give a length of 16 and a seek of 14 past
                // the length field.
                final int length = stream.readByte() << 8 | stream.readByte();
                stream.seek(length - 2, 1);
            } else {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public RasterImage4 load(final BinaryStream stream, final LoadOptions2 options) {
        return readJpeg(stream, options);
    }

    /**
     * Reports end of stream through the return value. On failure it stores 0 in value[0], and
     * readMarker turns that into -1.
     */
    private static boolean readByteInto(final BinaryStream stream, final byte[] value) {
        final int marker = stream.readByte();
        if (marker == -1) {
            value[0] = 0;
            return false;
        }
        value[0] = (byte) marker;
        return true;
    }

    /**
     * Picks the colorSpace code from the component count, then from the -32 and -18 segments and
     * the component ids. Only 1, 3 or 4 components are supported; any other count throws
     * ImageException2.
     */
    private static int selectColorSpace(final FrameHeader frame, final ByteCollection adobe, final PredictorNone jfif) {
        final int componentCount = frame.getComponents().length;
        switch (componentCount) {
            case 1: {
                return 0;
            }
            // For three components, a -32 segment wins and gives 3. Next, an -18 transform of 0
            // gives 1 and any other gives 3.
            case 3: {
                if (jfif != null) {
                    return 3;
                }
                if (adobe != null) {
                    return (TypeHelper.convert(Byte.valueOf(adobe.getTransform()), 6) == 0) ? 1 : 3;
                }
                // With neither segment, component ids of 82, 71 and 66, in that order, select 2;
                // any other ids give 3.
                if (TypeHelper.convert(Byte.valueOf(frame.getComponents()[0].getId()), 6) == 82 && TypeHelper.convert(Byte.valueOf(frame.getComponents()[1].getId()), 6) == 71 && TypeHelper.convert(Byte.valueOf(frame.getComponents()[2].getId()), 6) == 66) {
                    return 2;
                }
                return 3;
            }
            // For four components, an -18 transform of 0 gives 4 and every other transform gives
            // 5. With no -18 segment, the result is 4.
            case 4: {
                if (adobe != null) {
                    final byte transform = adobe.getTransform();
                    switch (transform) {
                        case 0: {
                            return 4;
                        }
                        case 2: {
                            return 5;
                        }
                        default: {
                            return 5;
                        }
                    }
                } else {
                    return 4;
                }
            }
            default: {
                throw new ImageException2("Following jpeg colorspace is not supported yet.", new NotSupportedException());
            }
        }
    }
}
