/*
 * Scans a JPEG stream marker by marker and gathers what pixel decoding needs: frame header, colour
 * space, JFIF, Adobe, ICC and Exif data, and a comment. readJpegData reads marker codes from the
 * decoder's scanner in a loop. It hands each segment to a reader or skips it by its length word,
 * and it stops at marker -38. readImage then wraps the resulting JpegData and the configured
 * JpegEncoder in a JpegImage2 and links the decoder back to that image. Static helpers find
 * markers in a raw stream, skip segments and pick a colour space from the component count and
 * application markers.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codec2;

import com.belvovio.viewer.internal.imaging.engine.image.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.imaging.engine.image.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.text.encodings.UTF8Encoding;
import com.belvovio.viewer.internal.bytes.IccProfiles;
import com.belvovio.viewer.internal.bytes.ImageSettings;
import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.RasterImage2;
import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStream;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;
import com.belvovio.viewer.internal.imaging.engine.image.internal.codec.ColorPalette2;
import com.belvovio.viewer.internal.imaging.engine.image.internal.codec.ImageParser;
import com.belvovio.viewer.internal.imaging.engine.image.internal.codec.ImageThumbnail;
import com.belvovio.viewer.internal.imaging.engine.image.internal.decoding.JpegEncoder;
import com.belvovio.viewer.internal.imaging.engine.image.internal.errors.DataException;
import com.belvovio.viewer.internal.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.AdobeMarker;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.DecodeState;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.IccProfile;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.ImageHeader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.JfifHeader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.JpegImage2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.JpegImageData;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.MarkerReader;
import com.belvovio.viewer.internal.imaging.engine.image.internal.loadoptions.JpegLoadOptions;
import com.belvovio.viewer.internal.imaging.engine.image.internal.markers.MarkerCode;
import com.belvovio.viewer.internal.imaging.engine.image.internal.streams.ImageStream;
import com.belvovio.viewer.internal.imaging.exif.TiffDirectory;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class JpegParser implements ImageParser {
    private JfifHeader jfif;

    protected JfifHeader getJfif() {
        return this.jfif;
    }

    protected void setJfif(JfifHeader value) {
        this.jfif = value;
    }

    /**
     * Returns the first marker code at or after the current position, or -1 if the stream ends or
     * the code is not a defined MarkerCode. Bytes are skipped until one equals 255; then any
     * further 255 fill bytes are read past, and the next byte is the candidate code. Example: 00
     * FF FF D9 skips 00, passes both FF bytes and checks (byte) 0xD9 = -39.
     */
    public static byte readMarker(SubStream dataStream) {
        byte b = 0;
        boolean flag;

        byte[] dmp = {0};
        flag = (!readByte(dataStream, dmp));
        b = dmp[0];
        if ((flag)) {
            return -1;
        }

        while (TypeHelper.convert(Byte.valueOf(b), 6) != 255) {
            dmp[0] = b;
            flag = (!readByte(dataStream, dmp));
            b = dmp[0];
            if ((flag)) {
                return -1;
            }
        }

        do {
            dmp[0] = b;
            flag = (!readByte(dataStream, dmp));
            b = dmp[0];
            if ((flag)) {
                return -1;
            }
        } while (TypeHelper.convert(Byte.valueOf(b), 6) == 255);

        if (EnumBase.isDefined(TypeHelper.typeOf(MarkerCode.class), b)) {
            return b;
        }

        return -1;
    }

    /**
     * Reads one segment whose length word counts its own two bytes, so a length of 20 gives 18
     * payload bytes. These are buffered in memory and parsed as TIFF data only when the first six
     * bytes decode to text starting with "Exif". Returns null otherwise, and also on any
     * RuntimeException while parsing.
     */
    public static TiffDirectory readExif(MarkerReader reader) {
        int d = 0;

        int[] baseBytesCount = new int[]{0};
        reader.readWord(baseBytesCount);
        int bytesCount = baseBytesCount[0];
        bytesCount -= 2;

        MemoryStream2 stream = new MemoryStream2();
        while (bytesCount > 0) {
            int bytesReaded;

            // A fresh buffer of the remaining size is used on each pass, so short reads simply
            // loop until the whole payload is copied.
            byte[] buff = new byte[bytesCount];
            // Running out of data before the payload is complete is an error, not a short result.
            if (!reader.hasData()) {
                throw new ImagingException("Cannot parse file.", new DataException("Not enough data in stream."));
            }
            bytesReaded = reader.readBytes(buff, bytesCount);
            stream.write(buff, 0, bytesReaded);
            bytesCount -= bytesReaded;
        }

        // Rewinds the buffered payload so the signature check starts at its first byte.
        stream.seek(0L, 0);
        byte[] buffer = new byte[6];

        stream.read(buffer, 0, buffer.length);
        String text;
        text = Encoding2.getDefault().getString(buffer, 0, buffer.length);
        TiffDirectory img2 = null;
        if (StringHelper.startsWith(text, "Exif")) {
            try {
                BinaryStreamBase innerStream = TiffReader.readExif(stream);
                img2 = TiffReader.readDirectory(innerStream);
                if (img2 != null) {
                    // Records whether the TIFF parser worked through a BinaryStream.
                    img2.setFromBinaryStream(TypeHelper.isInstance(innerStream, BinaryStream.class));
                }
            } catch (RuntimeException e2) {
                img2 = null;
            }
        }

        return img2;
    }

    /**
     * Consumes two bytes from the current position and is true only for 255 followed by the byte
     * -40 (0xD8), the JPEG start-of-image signature.
     */
    public static boolean isJpeg(SubStream dataStream) {
        int bt1 = dataStream.readByte();
        int bt2 = dataStream.readByte();
        return bt1 == 255 && bt2 == TypeHelper.convert(Byte.valueOf((byte) -40), 6);
    }

    /**
     * Relies on readJpegData having met a frame header, since the decoder, size and colour space
     * are only set there.
     */
    public static JpegImage2 readImage(SubStream dataStream, ProgressInfo parsingProgress) {
        JpegData data = readJpegData(dataStream, parsingProgress);

        JpegImage2 res = new JpegImage2(data.getWidth(), data.getHeight(), data.getColorSpace(), data.getDecoder());
        res.setPreview(data.getImageStream());
        res.setThumbnail(data.getThumbnailStream());

        // Links the decoder back to its image so later decoding can reach it.
        data.getDecoder().setImage(res);
        res.setJfif(data.getJfif());
        res.setExif(data.getExif());
        res.setComment(data.getComment());
        return res;
    }

    public static JpegData readJpegData(SubStream dataStream, ProgressInfo parsingProgress) {
        JpegData data = new JpegData();
        byte jpegMaker = 0;
        IccProfile icc = new IccProfile();

        // Always rewinds, so the signature check and start position do not depend on where the
        // caller left the stream.
        dataStream.seek(0L, 0);

        if (!isJpeg(dataStream)) {
            throw new ImagingException("Cannot parse file.", new DataException("Not a jpeg data."));
        }

        JpegEncoder decoder = new JpegEncoder();
        decoder.setState(new DecodeState(dataStream));
        // Load options arrive through the progress argument; when given, they also decide the
        // colour space in the frame header case.
        if (TypeHelper.isInstance(parsingProgress, JpegLoadOptions.class)) {
            decoder.getState().setOptions(TypeHelper.cast(parsingProgress, JpegLoadOptions.class));
        }

        // ICC data is attached to the decoder state before scanning; each -30 segment is later
        // passed to icc.readProfile.
        decoder.getState().setIccData(icc.getProfileData());
        // The start position recorded here lies just after the two signature bytes.
        decoder.setStartPosition(dataStream.getPosition());

        int colorSpace = -1;
        boolean readExif = false;
        TiffDirectory exif = null;
        JfifHeader jfif = null;
        AdobeMarker adobeMarker = null;
        boolean readJfif = false;
        ImageHeader frame = null;
        boolean done = false;
        MarkerReader reader = null;
        byte[] comment = null;

        // Only marker -38 ends the loop normally; -39 and the unsupported codes leave it by
        // throwing.
        while (!done) {
            jpegMaker = decoder.getState().getScanner().readMarkerCode();
            switch (jpegMaker) {
                case -1:
                    skipSegment(decoder.getState().getScanner());
                    break;
                case -2:
                    reader = decoder.getState().getScanner();
                    int d = 0;
                    int[] baseBytesCount = new int[]{0};
                    reader.readWord(baseBytesCount);
                    int bytesCount;
                    bytesCount = baseBytesCount[0];

                    // The length word includes its own two bytes; a value below 2 is rejected.
                    // Each later comment segment replaces the earlier one.
                    bytesCount -= 2;
                    if (bytesCount < 0) {
                        throw new ImagingException("Cannot parse file.", new DataException("Invalid segment length."));
                    }
                    comment = new byte[bytesCount];
                    byte b = 0;
                    for (int i = 0; i < bytesCount; i++) {
                        int[] dmp = new int[]{0};
                        decoder.getState().getScanner().readByte(dmp);
                        b = (byte) dmp[0];
                        comment[i] = b;
                    }

                    break;
                case -17:
                    skipSegment(decoder.getState().getScanner());
                    break;
                case -31:
                    // a broken Exif segment is ignored, other failures are passed on
                    try {
                        // Once an Exif directory has been read, later segments with this marker
                        // are skipped. A segment that yields null (not Exif data) leaves readExif
                        // false, so the next one is tried.
                        if (!readExif) {
                            exif = readExif(decoder.getState().getScanner());
                        } else {
                            skipSegment(decoder.getState().getScanner());
                        }
                        readExif = exif != null;
                    } catch (RuntimeException e2) {
                        readExif = exif != null;
                    } catch (Throwable error) {
                        readExif = exif != null;
                        throw error;
                    }
                    break;
                case -18:
                    // Each Adobe segment replaces the previous one. Only segments read before the
                    // frame header affect colour space detection.
                    adobeMarker = AdobeMarker.read(decoder.getState().getScanner());
                    break;
                case -32:
                    // Only the first JFIF header is kept; repeats are skipped by their length.
                    if (!readJfif) {
                        jfif = JfifHeader.readHeader(decoder.getState().getScanner());
                        readJfif = true;
                    } else {
                        skipSegment(decoder.getState().getScanner());
                    }
                    break;
                case -30:
                    icc.readProfile(decoder.getState().getScanner());
                    break;
                case -64:
                case -63:
                case -62:
                    // Marker -63 is read with the -64 frame type; only -62 keeps its own type.
                    byte imageType = (byte) ((jpegMaker == -62) ? -62 : -64);
                    frame = ImageHeader.read(decoder.getState().getScanner(), imageType);
                    if (TypeHelper.isInstance(parsingProgress, JpegLoadOptions.class))
                        switch (TypeHelper.cast(parsingProgress, JpegLoadOptions.class).getColorTransform()) {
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
                        }
                    else {
                        colorSpace = detectColorSpace(frame, adobeMarker, jfif);
                    }

                    PixelFormat2 scale;
                    switch (colorSpace) {
                        case 0:
                            scale = PixelFormat2.createGrayscale();
                            break;
                        case 1:
                        case 2:
                            // Code 2 (RGB found from component ids) is stored as 1, since both use
                            // the same 24-bit RGB format.
                            colorSpace = 1;
                            scale = PixelFormat2.createRgb24BppAlt();
                            break;
                        case 3:
                            scale = PixelFormat2.createYCbCr();
                            break;
                        case 4:
                            scale = PixelFormat2.createCmyk();
                            break;
                        case 5:
                            scale = PixelFormat2.createYcck();
                            break;
                        default:
                            throw new ArgumentOutOfRangeException();
                    }

                    data.setColorSpace(colorSpace);
                    decoder.setColorSpace(colorSpace);
                    decoder.setSettings(new ImageSettings());
                    decoder.getSettings().setColorModel((ColorPalette2) null);
                    decoder.getSettings().setBitsPerPixel(0);
                    decoder.getSettings().setPalette((ImageThumbnail) null);
                    // Product of precision, component count and row bytes; for example 8 × 3 × 640
                    // gives 15360.
                    decoder.getSettings().setTileHeight((TypeHelper.convert(Byte.valueOf(frame.getPrecision()), 6)) * (frame.getSegments().length) * (TypeHelper.convert(Integer.valueOf(frame.getRowBytes()), 8)));
                    decoder.getSettings().setScale(scale);
                    decoder.getState().setReader(frame);
                    // Width is taken from getRowBytes and height from getBitsPerSample, as the
                    // frame header exposes them.
                    data.setWidth(TypeHelper.convert(Integer.valueOf(frame.getRowBytes()), 8));
                    data.setHeight(TypeHelper.convert(Integer.valueOf(frame.getBitsPerSample()), 8));
                    data.setDecoder(new JpegImageData(decoder));
                    // A non-empty transform stream is rewound and exposed as the preview image
                    // stream, paired with the sRGB profile stream.
                    if (decoder.getState().getTransform().getLength() > 0L) {
                        decoder.getState().getTransform().seek(0L, 0);
                        data.setImageStream(new ImageStream(decoder.getState().getTransform()));
                        data.setThumbnailStream(IccProfiles.srgbProfile());
                    }
                    break;
                case -39:
                    // Marker -39 before -38 means no scan was found, which is reported as missing
                    // data.
                    throw new ImagingException("Cannot parse file.", new DataException("Not enough data in stream."));
                case -38:
                    done = true;
                    break;
                case -50:
                case -49: {
                    // The message shows the marker as a signed byte, e.g. "Format -50 is not
                    // supported".
                    throw new ImagingException(StringHelper.format("Format {0} is not supported", new Object[]{Byte.valueOf(jpegMaker)}), new NotSupportedException());
                }
                case -51:
                case -55:
                case -58:
                case -59:
                case -61:
                case -57:
                case -54:
                case -53:
                    throw new ImagingException(StringHelper.format("Format {0} is not supported", new Object[]{Byte.valueOf(jpegMaker)}), new NotSupportedException());
                default:
                    // Unknown markers are skipped by their length word, the same as -1 and -17.
                    skipSegment(decoder.getState().getScanner());
                    break;
            }
        }

        data.setJfif(jfif);
        data.setExif(exif);
        // Decoded as UTF-8 no matter what bytes the segment holds; left null when no comment
        // segment was read.
        if (comment != null) {
            data.setComment(UTF8Encoding.getInstance().getString(comment, 0, comment.length));
        }
        return data;
    }

    /**
     * Reads the two-byte length, which counts itself, and skips the rest; a length of 16 skips 14
     * bytes.
     */
    public static void skipSegment(MarkerReader reader) {
        int d = 0;

        int[] baseBytesCount = new int[]{0};
        reader.readWord(baseBytesCount);
        int bytesCount = baseBytesCount[0];
        reader.skipBytes(bytesCount - 2);
    }

    /**
     * Walks the raw stream segment by segment and returns true at the first marker -38, leaving
     * the position just after that code. It returns false if the stream ends first, and throws if
     * a length word is cut off.
     */
    public static boolean seekEndOfImage(SubStream dataStream) {
        boolean b = false;
        while (dataStream.getPosition() < dataStream.getLength()) {
            if (readMarker(dataStream) == -38) {
                b = true;
                break;
            }

            if (dataStream.getPosition() + 1 < dataStream.getLength()) {
                // The first readByte gives the high byte, because Java evaluates operands left to
                // right. For 0x00 0x10 the length is 16, and the seek with origin 1 moves by 14.
                dataStream.seek(((dataStream.readByte() << 8) | dataStream.readByte()) - 2, 1);
            } else {
                throw new com.belvovio.viewer.internal.imaging.engine.image.internal.Exceptions.Exception("Incorrect file format");
            }
        }
        return b;
    }

    @Override
    public RasterImage2 parse(SubStream dataStream, ProgressInfo parsingProgress) {
        return readImage(dataStream, parsingProgress);
    }

    /**
     * Adapts the int-returning readByte to a success flag: -1 (end of stream) stores 0 and returns
     * false.
     */
    private static boolean readByte(SubStream dataStream, byte[] res) {
        int readed = dataStream.readByte();
        if (readed == -1) {
            res[0] = 0;
            return false;
        }

        res[0] = (byte) readed;
        return true;
    }

    /**
     * Picks a colour space code from the number of frame components. With 1 it is grayscale (0).
     * With 3, a JFIF header gives YCbCr (3); otherwise an Adobe transform of 0 gives RGB (1) and
     * any other transform gives 3; without Adobe, component ids 82, 71, 66 give RGB code 2, and
     * anything else gives 3. With 4, no Adobe marker or transform 0 gives CMYK (4), and other
     * transforms give YCCK (5).
     */
    private static int detectColorSpace(ImageHeader frame, AdobeMarker adobeMarker, JfifHeader jfif) {
        int colorSpace = -1;
        switch (frame.getSegments().length) {
            case 1:
                colorSpace = 0;
                break;
            case 3:
                if (jfif != null) {
                    colorSpace = 3;
                } else if (adobeMarker != null) {
                    colorSpace = (TypeHelper.convert(Byte.valueOf(adobeMarker.getTransform()), 6) == 0) ? 1 : 3;
                } else if ((TypeHelper.convert(Byte.valueOf(frame.getSegments()[0].getComponentId()), 6) == 82) &&
                        (TypeHelper.convert(Byte.valueOf(frame.getSegments()[1].getComponentId()), 6) == 71) && (TypeHelper.convert(Byte.valueOf(frame.getSegments()[2].getComponentId()), 6) == 66)) {
                    // component ids 'R', 'G', 'B'
                    colorSpace = 2;
                } else {
                    colorSpace = 3;
                }
                break;
            case 4:
                if (adobeMarker != null) {
                    switch (adobeMarker.getTransform()) {
                        case 0:
                            colorSpace = 4;
                            break;
                        case 1:
                        default:
                            colorSpace = 5;
                            break;
                        case 2:
                            colorSpace = 5;
                    }
                } else {
                    colorSpace = 4;
                }
                break;
            default:
                // Any component count other than 1, 3 or 4 is rejected as unsupported.
                throw new ImagingException("Following jpeg colorspace is not supported yet.", new NotSupportedException());
        }

        return colorSpace;
    }
}
