/*
 * Reads JPEG header segments into an ImageInfo and builds a JpegImage2 from them. load delegates
 * to readImage, which calls parseJpegData. That method checks the 0xFF 0xD8 start bytes and walks
 * marker segments through the decoder's InputBuffer. Along the way it collects JFIF, Exif, ICC,
 * Adobe and comment data and configures the decoder when a frame header arrives, stopping at the
 * start-of-scan marker. The colour handling chosen at the frame header depends on which JFIF and
 * Adobe segments came before it. readMarker and seekStartOfImage walk markers directly on an
 * OffsetStream and are not used by that parsing path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.image4;

import com.belvovio.viewer.internal.exif2.TiffDirectory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.IccProfiles;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.AdobeMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.IccProfileSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.InputBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.JfifHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.JpegPixelWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageLoadException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.StreamDataException;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.JpegMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.encoder.JpegDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering2.RenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.ExifDataSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.IndexedConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.color.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public class JpegReader implements ImageLoader {
    /**
     * Reached by subclasses through the getter and setter; the static parsing methods keep their
     * JFIF result in ImageInfo instead.
     */
    private JfifHeader jfifHeader;

    protected JfifHeader getJfifHeader() {
        return this.jfifHeader;
    }

    protected void setJfifHeader(JfifHeader jfifHeader) {
        this.jfifHeader = jfifHeader;
    }

    /**
     * Returns the marker byte that follows a 0xFF prefix, or -1 when the stream ends or the byte
     * is not a JpegMarker constant. A real 0xFF can never be returned, because the fill loop only
     * stops on a non-0xFF byte, so -1 is unambiguous.
     */
    public static byte readMarker(OffsetStream offsetStream) {
        byte[] value = {0};
        boolean failed = !readByte(offsetStream, value);
        byte marker = value[0];
        if (failed) {
            return -1;
        }
        // skip everything up to the 0xFF marker prefix
        while ((marker & 255) != 255) {
            failed = !readByte(offsetStream, value);
            marker = value[0];
            if (failed) {
                return -1;
            }
        }
        // skip fill bytes
        do {
            failed = !readByte(offsetStream, value);
            marker = value[0];
            if (failed) {
                return -1;
            }
        } while ((marker & 255) == 255);
        return !EnumBase.isDefined(TypeHelper.typeOf(JpegMarker.class), TypeHelper.asObject(Byte.valueOf(marker))) ? -1 : marker;
    }

    /**
     * Reads an APP1 payload: a big-endian length that counts its own two bytes, then length - 2
     * bytes gathered into memory before parsing. Returns null when the signature check fails or
     * TIFF parsing throws a RuntimeException, and throws ImageLoadException if the buffer runs dry
     * first.
     */
    public static TiffDirectory readExif(InputBuffer inputBuffer) {
        TiffDirectory tiffDirectory;
        int[] lengthHolder = {0};
        inputBuffer.readUInt16(lengthHolder);
        int length = (lengthHolder[0] - 2) + 0;
        MemoryStream2 buffer = new MemoryStream2();
        int remaining = length;
        // readBytes may return fewer bytes than asked, so the loop keeps reading until remaining
        // reaches zero; for length 100 read as 60 then 40, two passes are made.
        while (remaining > 0) {
            byte[] chunk = new byte[length];
            if (inputBuffer.hasData()) {
                int bytesRead = inputBuffer.readBytes(chunk, remaining);
                buffer.write(chunk, 0, bytesRead);
                remaining -= bytesRead;
            } else {
                throw new ImageLoadException("Cannot parse file.", new StreamDataException("Not enough data in stream."));
            }
        }
        buffer.seek(0, 0);
        byte[] signature = new byte[6];
        buffer.read(signature, 0, signature.length);
        // The first six bytes are decoded with the default encoding and compared with "Exif"; on
        // any mismatch the payload is not parsed and null is returned.
        if (!StringHelper.isEqual(Encoding2.getDefault().getString(signature, 0, signature.length), "Exif")) {
            return null;
        }
        try {
            // TIFF parsing continues from the buffer as left after the signature read; whether the
            // data source is an ExifDataSource is recorded on the directory.
            DataStream tiffData = TiffLoader2.readTiff(buffer);
            tiffDirectory = TiffLoader2.readDirectories(tiffData);
            tiffDirectory.setExifData(TypeHelper.isOfType((Object) tiffData, ExifDataSource.class));
        } catch (RuntimeException e) {
            tiffDirectory = null;
        }
        return tiffDirectory;
    }

    /**
     * Consumes two bytes and compares them with 0xFF 0xD8, the JPEG start-of-image marker; it does
     * not rewind, so a caller that needs those bytes again must seek back.
     */
    public static boolean isJpeg(OffsetStream offsetStream) {
        int first = offsetStream.readByte();
        int second = offsetStream.readByte();
        return (first == 255) && (second == 216);
    }

    /**
     * Copies the parsed header values onto a new JpegImage2 and gives the JpegPixelWriter created
     * for the frame a reference back to that image; any exception from parseJpegData passes
     * through.
     */
    public static JpegImage2 readImage(OffsetStream offsetStream, LoadOptions2 loadOptions2) {
        ImageInfo info = parseJpegData(offsetStream, loadOptions2);
        JpegImage2 image = new JpegImage2(info.getWidth(), info.getHeight(), info.getColorType(), info.getPalette());
        image.setPreview(info.getBackground());
        image.setCache(info.getTransparency());
        info.getPalette().setImage(image);
        image.setJfif(info.getChunks());
        image.setColorModel(info.getFilterSettings());
        image.isSameFile(info.getName());
        return image;
    }

    /**
     * Rewinds to offset 0, so the stream's current position does not matter. Segments are handled
     * in file order until the 0xDA start-of-scan marker; a 0xD9 end-of-image before that is
     * reported as not enough data.
     */
    public static ImageInfo parseJpegData(OffsetStream offsetStream, LoadOptions2 loadOptions2) {
        int colorSpace;
        ImageInfo imageInfo = new ImageInfo();
        IccProfileSegment iccProfileSegment = new IccProfileSegment();
        offsetStream.seek(0, 0);
        if (isJpeg(offsetStream)) {
            JpegDecoder jpegDecoder = new JpegDecoder();
            boolean scanReached = false;
            jpegDecoder.setFrame(new ImageDecoder(offsetStream));
            // When the options are a RenderState, it is attached to the frame, and its count later
            // overrides the colour space derived from the headers.
            if (TypeHelper.isOfType((Object) loadOptions2, RenderState.class)) {
                jpegDecoder.getFrame().setRenderState((RenderState) TypeHelper.castTo((Object) loadOptions2, RenderState.class));
            }
            jpegDecoder.getFrame().setIccProfile(iccProfileSegment.getBuffer());
            jpegDecoder.setStreamPosition(offsetStream.getPosition());
            TiffDirectory exifDirectory = null;
            JfifHeader jfif = null;
            AdobeMarker adobeMarker = null;
            boolean jfifRead = false;
            boolean exifRead = false;
            char[] comment = null;
            while (!scanReached) {
                byte marker = jpegDecoder.getFrame().getReader().readMarker();
                switch (marker) {
                    // Frame markers 0xC0, 0xC1 and 0xC2; only the progressive 0xC2 keeps its own
                    // frame type, while the other two are read as 0xC0.
                    case -64:
                    case -63:
                    case -62:
                        byte frameType = -64;
                        if (marker == -62) {
                            frameType = -62;
                        }
                        FrameHeader frameHeader = FrameHeader.read(jpegDecoder.getFrame().getReader(), frameType);
                        imageInfo.setCompression(frameHeader);
                        if (TypeHelper.isOfType((Object) loadOptions2, RenderState.class)) {
                            // Counts 0 to 4 map to codes 0, 3, 4, 5 and 2; any other count gives
                            // 1.
                            switch (((RenderState) TypeHelper.castTo((Object) loadOptions2, RenderState.class)).getCount()) {
                                case 0:
                                    colorSpace = 0;
                                    break;
                                case 1:
                                    colorSpace = 3;
                                    break;
                                case 2:
                                    colorSpace = 4;
                                    break;
                                case 3:
                                    colorSpace = 5;
                                    break;
                                case 4:
                                    colorSpace = 2;
                                    break;
                                default:
                                    colorSpace = 1;
                                    break;
                            }
                        } else {
                            // Uses only the JFIF and Adobe segments seen so far, so any that
                            // follow the frame marker have no effect.
                            colorSpace = getColorSpace(frameHeader, adobeMarker, jfif);
                        }
                        Matrix2 transform;
                        switch (colorSpace) {
                            case 0:
                                transform = Matrix2.identity();
                                break;
                            // Codes 1 and 2 both end up as 1 and pick the YCC matrix by component
                            // count; a three-component frame with ids 'R','G','B' and no JFIF or
                            // Adobe segment gets 2 from getColorSpace and still uses
                            // threeComponentYcc.
                            case 1:
                            case 2:
                                colorSpace = 1;
                                if (frameHeader.getComponents().length != 4) {
                                    transform = Matrix2.threeComponentYcc();
                                    break;
                                } else {
                                    transform = Matrix2.fourComponentYcc();
                                    break;
                                }
                            case 3:
                                transform = Matrix2.rgbTransform();
                                break;
                            case 4:
                                transform = Matrix2.cmykTransform();
                                break;
                            case 5:
                                transform = Matrix2.ycckTransform();
                                break;
                            default:
                                throw new ArgumentOutOfRangeException2();
                        }
                        imageInfo.setColorType(colorSpace);
                        jpegDecoder.setRestartInterval(colorSpace);
                        jpegDecoder.setHeader(new RenderSettings());
                        jpegDecoder.getHeader().setCodec((ColorTable) null);
                        jpegDecoder.getHeader().setQuality(0);
                        jpegDecoder.getHeader().setPalette((IndexedConverter) null);
                        // The value passed is precision times component count times width; an
                        // 8-bit three-component frame 640 wide gives 8 * 3 * 640 = 15360. Width
                        // and precision are masked so they count as unsigned.
                        jpegDecoder.getHeader().setDpiY(((frameHeader.getPrecision() & 255) * frameHeader.getComponents().length) * (frameHeader.getWidth() & 65535));
                        jpegDecoder.getHeader().setTransform(transform);
                        jpegDecoder.getFrame().setFrameHeader(frameHeader);
                        imageInfo.setWidth(frameHeader.getWidth() & 65535);
                        imageInfo.setHeight(frameHeader.getHeight() & 65535);
                        imageInfo.setPalette(new JpegPixelWriter(jpegDecoder));
                        // When the frame's stream holds bytes, it is rewound and read into a
                        // Color2, and the sRGB profile is loaded with it; otherwise both stay
                        // unset and the loop reads the next marker.
                        if (jpegDecoder.getFrame().getStream().getLength() > 0) {
                            jpegDecoder.getFrame().getStream().seek(0, 0);
                            imageInfo.setBackground(new Color2(jpegDecoder.getFrame().getStream()));
                            imageInfo.setTransparency(IccProfiles.loadSrgbProfile());
                            break;
                        } else {
                            continue;
                        }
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
                        // The other frame marker types (lossless, hierarchical and
                        // arithmetic-coded variants) are rejected before any of their data is
                        // read.
                        throw new NotSupportedException3(StringHelper.format("Format {0} is not supported", new Object[]{Byte.valueOf(marker)}));
                    case -39:
                        throw new ImageLoadException("Cannot parse file.", new StreamDataException("Not enough data in stream."));
                    case -38:
                        scanReached = true;
                        break;
                    case -32:
                        // Only the first APP0 segment is parsed as JFIF; later ones are skipped by
                        // their length.
                        if (!jfifRead) {
                            jfif = JfifHeader.readJfif(jpegDecoder.getFrame().getReader());
                            jfifRead = true;
                            break;
                        } else {
                            skipSegment(jpegDecoder.getFrame().getReader());
                            break;
                        }
                    case -31:
                        // APP1 is parsed as Exif until one parse yields a directory, after which
                        // later APP1 segments are skipped. A null result or a RuntimeException
                        // leaves exifRead false, so the next APP1 is tried; other throwables
                        // propagate.
                        try {
                            if (!exifRead) {
                                exifDirectory = readExif(jpegDecoder.getFrame().getReader());
                            } else {
                                skipSegment(jpegDecoder.getFrame().getReader());
                            }
                            if (exifDirectory != null) {
                                exifRead = true;
                                break;
                            } else {
                                exifRead = false;
                                break;
                            }
                        } catch (RuntimeException e) {
                            if (exifDirectory != null) {
                                exifRead = true;
                                break;
                            } else {
                                exifRead = false;
                                break;
                            }
                        } catch (Throwable th) {
                            if (exifDirectory != null) {
                                exifRead = true;
                            }
                            throw th;
                        }
                    case -30:
                        // All APP2 segments feed the same IccProfileSegment, whose buffer was
                        // handed to the frame before the loop.
                        iccProfileSegment.readIccProfile(jpegDecoder.getFrame().getReader());
                        break;
                    case -18:
                        // A later APP14 segment replaces an earlier one.
                        adobeMarker = AdobeMarker.readAdobeMarker(jpegDecoder.getFrame().getReader());
                        break;
                    case -2:
                        // The payload length is the field minus its own two bytes, and each byte
                        // is widened to one char; a later comment replaces an earlier one.
                        int[] lengthHolder = {0};
                        jpegDecoder.getFrame().getReader().readUInt16(lengthHolder);
                        int length = (lengthHolder[0] - 2) + 0;
                        char[] chars = new char[length];
                        for (int k = 0; k < length; k++) {
                            int[] value = {0};
                            jpegDecoder.getFrame().getReader().readUInt8(value);
                            chars[k] = (char) value[0];
                        }
                        comment = chars;
                        break;
                    case -1:
                        skipSegment(jpegDecoder.getFrame().getReader());
                        break;
                    // This marker has no length field, so nothing is skipped.
                    case 1:
                        break;
                    // Any other segment is skipped using its length field.
                    default:
                        skipSegment(jpegDecoder.getFrame().getReader());
                        break;
                }
            }
            // Segments that never appeared leave null here, including a null comment array passed
            // to fromChars.
            imageInfo.setChunks(jfif);
            imageInfo.setFilterSettings(exifDirectory);
            imageInfo.setName(StringHelper.fromChars(comment));
            return imageInfo;
        }
        throw new ImageLoadException("Cannot parse file.", new StreamDataException("Not a jpeg data."));
    }

    /**
     * The big-endian length counts its own two bytes, so a length of 16 skips the next 14 bytes.
     */
    public static void skipSegment(InputBuffer inputBuffer) {
        int[] lengthHolder = {0};
        inputBuffer.readUInt16(lengthHolder);
        inputBuffer.skip((0 + lengthHolder[0]) - 2);
    }

    /**
     * Reads markers until one is 0xDA (start of scan), leaving the stream just after it; returns
     * false if the position reaches the length first.
     */
    public static boolean seekStartOfImage(OffsetStream offsetStream) {
        boolean found = false;
        while (offsetStream.getPosition() < offsetStream.getLength() && !found) {
            if (readMarker(offsetStream) == -38) {
                found = true;
            } else {
                // Each other segment is skipped by its big-endian length minus 2, relative to the
                // current position; bytes 0x01 0x02 give 258 and skip 256 bytes.
                offsetStream.seek(((offsetStream.readByte() << 8) | offsetStream.readByte()) - 2, 1);
            }
        }
        return found;
    }

    @Override
    public RasterImage2 load(OffsetStream offsetStream, LoadOptions2 loadOptions2) {
        return readImage(offsetStream, loadOptions2);
    }

    /**
     * Separates end of stream, reported by readByte as -1, from a real byte: on -1 it stores 0 and
     * returns false, otherwise it stores the byte and returns true.
     */
    private static boolean readByte(OffsetStream offsetStream, byte[] value) {
        int readByte = offsetStream.readByte();
        if (readByte == -1) {
            value[0] = 0;
            return false;
        }
        value[0] = (byte) readByte;
        return true;
    }

    /**
     * Derives a colour-space code from the component count and any JFIF or Adobe segment; one
     * component gives 0, and a count of two or more than four throws.
     */
    private static int getColorSpace(FrameHeader frameHeader, AdobeMarker adobeMarker, JfifHeader jfif) {
        int colorSpace;
        switch (frameHeader.getComponents().length) {
            case 1:
                colorSpace = 0;
                break;
            case 3:
                // With three components a JFIF header wins, then an Adobe transform (0 gives 1,
                // anything else 3), then component ids 'R','G','B' give 2; every other case gives
                // 3.
                if (jfif != null) {
                    colorSpace = 3;
                    break;
                } else if (adobeMarker != null) {
                    colorSpace = (adobeMarker.getTransform() & 255) == 0 ? 1 : 3;
                    break;
                } else if ((frameHeader.getComponents()[0].getId() & 255) == 82 && (frameHeader.getComponents()[1].getId() & 255) == 71 && (frameHeader.getComponents()[2].getId() & 255) == 66) {
                    // component ids 'R', 'G', 'B'
                    colorSpace = 2;
                    break;
                } else {
                    colorSpace = 3;
                    break;
                }
            case 4:
                // With four components an Adobe transform of 0 gives 4 and any other transform
                // gives 5; without an Adobe segment the result is 4.
                if (adobeMarker != null) {
                    switch (adobeMarker.getTransform()) {
                        case 0:
                            colorSpace = 4;
                            return colorSpace;
                        case 2:
                            colorSpace = 5;
                            return colorSpace;
                        default:
                            colorSpace = 5;
                            return colorSpace;
                    }
                } else {
                    colorSpace = 4;
                    break;
                }
            default:
                throw new NotSupportedException3("Following jpeg colorspace is not supported yet.");
        }
        return colorSpace;
    }
}
