/*
 * Reads the header segments of a JPEG stream, from the start-of-image check up to the
 * start-of-scan marker, and turns them into a ParseResult holding frame size, a colour-space code,
 * a scan reader, the first JFIF and Exif segments and the last comment. readStructure drives one
 * marker loop whose local state spans segments, so Adobe and JFIF data affect the colour space
 * only if they come before the frame header. readJpeg builds a JpegImage2 from that result, and
 * parseExif and skipSegment each consume one length-prefixed segment body for the loop.
 */
package com.belvovio.viewer.internal.jpeg.reader;

import com.belvovio.viewer.internal.ported.graphics.raster.lib.streams.ByteStream;
import com.belvovio.viewer.internal.ported.graphics.raster.lib.streams.ByteWriter;
import com.belvovio.viewer.internal.codecs.graphics.engine.formats.segments.SegmentTables;
import com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions.ClosedException;
import com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions.ParseException2;
import com.belvovio.viewer.internal.ported.graphics.raster.lib.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.jpeg.decoder2.ColorConverter2;
import com.belvovio.viewer.internal.c.a.e.a.frames.SignedRecordSet;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorSettings;
import com.belvovio.viewer.internal.c.a.e.a.imaging.IccProfiles;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RasterSource;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.AdobeHeader;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.FrameHeader;
import com.belvovio.viewer.internal.ported.graphics.raster.lib.jpeg.FrameState;
import com.belvovio.viewer.internal.ported.graphics.raster.lib.jpeg.IccSegmentReader;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.MarkerStreamReader;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.Resolution2;
import com.belvovio.viewer.internal.ported.graphics.raster.lib.jpeg.ScanReader;
import com.belvovio.viewer.internal.jpeg.encoder.JpegScanDecoder;
import com.belvovio.viewer.internal.model.options.ContextOptions;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.Utf8Encoding;
import com.belvovio.viewer.internal.ported.graphics.raster.system.errors.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ported.graphics.raster.system.errors.InvalidStateException;
import com.belvovio.viewer.internal.ported.graphics.raster.system.io.MemoryStream2;

public class JpegParser
{
    /**
     * Reads one APP1 segment body: the 16-bit length counts its own two bytes, so a length of
     * 0x0010 leaves 14 payload bytes to copy into memory. Returns parsed metadata only when the
     * payload begins with "Exif"; any other payload, or any runtime failure in the TIFF readers,
     * gives null, but the segment body has still been read so the caller's marker loop stays
     * aligned.
     */
    public static SignedRecordSet parseExif(MarkerStreamReader reader)
    {
        int[] len1 = {0};
        reader.readUint16(len1);
        int len = len1[0];
        len -= 2;
        if (len < 0)
            throw new ParseException2("Cannot parse file.", new InvalidStateException());
        MemoryStream2 stream = new MemoryStream2();
        // A read may return fewer bytes than requested, so the loop repeats until the full payload
        // is copied; running out of data mid-segment is a parse error.
        for (int toRead = len; toRead > 0; )
        {
            byte[] buffer = new byte[len];
            int bytesReaded;
            if (reader.hasData())
            {
                bytesReaded = reader.readBytes(buffer, toRead);
            }
            else
            {
                throw new ParseException2("Cannot parse file.", new ClosedException("Not enough data in stream."));
            }

            toRead -= bytesReaded;
            stream.write(buffer, 0, bytesReaded);
        }

        // Rewind the copy so the identifier check and the TIFF reader both start at the first
        // payload byte.
        stream.seek(0, 0);
        // Six bytes are decoded as UTF-8 but only their first four characters are compared with
        // the prefix.
        byte[] checkBytes = new byte[6];
        stream.read(checkBytes, 0, checkBytes.length);
        String checkString = Encoding2.getUtf8Encoding().getString(checkBytes, 0, checkBytes.length);
        SignedRecordSet exif = null;
        if (StringHelper.startsWith(checkString, "Exif"))
        {
            try
            {
                ByteWriter exifStream = TiffDirectoryReader.readExif(stream);
                exif = TiffDirectoryReader.readMetadata(exifStream);
                if (exif != null)
                    exif.setFromByteStream(TypeHelper.isInstance(exifStream, ByteStream.class));
            }
            catch (RuntimeException e)
            {
                return null;
            }
        }

        return exif;
    }

    /**
     * Consumes two bytes at the current position and tests the first against 0xFF and the second
     * against the byte 0xD8 after TypeHelper conversion; callers must position the segment first,
     * as readStructure does by seeking to zero.
     */
    public static boolean isJpeg(StreamSegment source)
    {
        int soi1 = source.readByte();
        int soi2 = source.readByte();
        return soi1 == 0xFF && soi2 == TypeHelper.toInt((byte) 0xD8, 6);
    }

    /**
     * Runs readStructure and copies its fields onto a new image; the scan reader is attached once
     * the image instance exists, and the colour-space code passed in is one of 0, 1, 3, 4 or 5 as
     * produced by readStructure.
     */
    public static JpegImage2 readJpeg(StreamSegment segment, ColorSettings title)
    {
        ParseResult parseResult = readStructure(segment, title);
        JpegImage2 image = new JpegImage2(
                parseResult.getWidth(),
                parseResult.getHeight(),
                parseResult.getColorspace(),
                parseResult.getScanReader());
        image.setIccProfile(parseResult.getPrimaryStream());
        image.finishBuffer(parseResult.getSecondaryStream());
        parseResult.getScanReader().attachTo(image);
        image.setSource(parseResult.getJfifMarker());
        image.setExifData(parseResult.getExifData());
        image.setDescription(parseResult.getComment());

        return image;
    }

    /**
     * Walks marker segments in stream order and stops as soon as the start-of-scan marker is read,
     * returning the collected header data. It throws if the data does not begin with the
     * start-of-image pair, if an unsupported frame type or the end-of-image marker comes first, or
     * if a segment length is below two. When settings is a SegmentTables, its count, not the frame
     * header, decides the colour space.
     */
    public static ParseResult readStructure(StreamSegment stream, ColorSettings settings)
    {
        ParseResult result = new ParseResult();
        IccSegmentReader iccReader = new IccSegmentReader();
        // Rewind so the signature check reads the first two bytes wherever the caller left the
        // segment.
        stream.seek(0, 0);
        if (!isJpeg(stream))
            throw new ParseException2("Cannot parse file.", new ClosedException("Not a jpeg data."));

        // One decoder and its frame state carry the marker reader used for every segment below, so
        // all reads advance the same stream.
        JpegScanDecoder decoder = new JpegScanDecoder();
        decoder.setFrameState(new FrameState(stream));
        if (TypeHelper.isInstance(settings, SegmentTables.class))
            decoder.getFrameState().setSegmentTables(TypeHelper.cast(settings, SegmentTables.class));
        decoder.getFrameState().setProfile(iccReader.getProfile());
        // The decoder's offset is the position just after the two signature bytes.
        decoder.setOffset(stream.getPosition());
        // These locals persist across loop iterations: jfif and adobe must already be set when a
        // frame header is reached to influence that frame's colour space.
        Resolution2 jfif = null;

        AdobeHeader adobe = null;
        boolean endOfStream = false;
        // The flags keep only the first APP0 segment and the first APP1 segment that yields Exif
        // data.
        boolean jfifFound = false;
        boolean metadataFound = false;
        // Holds the body of the most recent comment segment; null means none was seen.
        byte[] xmlSrc = null;
        SignedRecordSet metadata = null;
        while (!endOfStream)
        {
            // Markers are compared as signed bytes, hence the byte casts on every case label.
            byte marker = (byte) decoder.getFrameState().getMarkerReader().readMarker();
            switch (marker)
            {
                case (byte) 0xC2:
                case (byte) 0xC0:
                case (byte) 0xC1:
                {
                    // 0xC1 is read with the 0xC0 header layout; only 0xC2 keeps its own marker.
                    marker = (marker == (byte) 0xC2) ? (byte) 0xC2 : (byte) 0xC0;
                    int cs;
                    FrameHeader scanFrameHeader =
                            FrameHeader.readHeader(decoder.getFrameState().getMarkerReader(), marker);
                    int colorSpace;
                    // Table count to colour-space code: 0 gives 0, 1 gives 3, 2 gives 4, 3 gives
                    // 5, 4 gives 2, and any other count gives 1; for example four tables yield 2,
                    // which the switch below turns into RGB and stores as 1.
                    if (TypeHelper.isInstance(settings, SegmentTables.class))
                    {
                        switch (TypeHelper.cast(settings, SegmentTables.class).getCount())
                        {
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
                    }
                    else
                    {
                        // Without tables, the component count plus any Adobe or JFIF segment
                        // already seen decide the code.
                        colorSpace = resolveColorspace(scanFrameHeader, adobe, jfif);
                    }

                    PixelFormat2 pixAttr;
                    // Codes 1 and 2 share the 24-bit RGB format and 2 is rewritten to 1, so
                    // ParseResult only receives 0, 1, 3, 4 or 5 from here.
                    switch (colorSpace)
                    {
                        case 0:
                            pixAttr = PixelFormat2.grayscale();
                            break;
                        case 1:
                        case 2:
                            pixAttr = PixelFormat2.rgb24BppRgb();
                            colorSpace = 1;
                            break;
                        case 3:
                            pixAttr = PixelFormat2.yCbCr();
                            break;
                        case 4:
                            pixAttr = PixelFormat2.cmyk();
                            break;
                        case 5:
                            pixAttr = PixelFormat2.yccK();
                            break;
                        default:
                            throw new ArgumentOutOfRangeException2();
                    }

                    cs = colorSpace;
                    result.setColorspace(cs);
                    decoder.setRestartCount(cs);
                    // A fresh settings object per frame marker, so a later frame header replaces
                    // every value set here.
                    decoder.setImageInfo(new RawDataSettings2());
                    decoder.getImageInfo().setSourceModel(null);
                    decoder.getImageInfo().setSampleSize(0);
                    decoder.getImageInfo().setPaletteSource((ColorConverter2) null);
                    // Product of bits per sample, component count and the header's width field,
                    // each after TypeHelper conversion; for example 8, 3 and 640 give 15360.
                    decoder.getImageInfo().setHeight(
                            TypeHelper.toInt(scanFrameHeader.getBitsPerSample(), 6) *
                                    scanFrameHeader.getComponents().length *
                                    TypeHelper.toInt(scanFrameHeader.getMcuWidth(), 8));
                    decoder.getImageInfo().setColorModel(pixAttr);
                    decoder.getFrameState().setFrameHeader(scanFrameHeader);
                    // Width and height are taken from the header on each frame marker, so with
                    // several frame markers the last one before start of scan wins.
                    result.setWidth(TypeHelper.toInt(scanFrameHeader.getMcuWidth(), 8));
                    result.setHeight(TypeHelper.toInt(scanFrameHeader.getMcuHeight(), 8));
                    result.setScanReader(new ScanReader(decoder));
                    // Only when the frame state's scan stream already holds data is it rewound and
                    // wrapped as the primary stream, with the system profile as secondary;
                    // otherwise both keep their earlier values, null if no frame set them.
                    if (decoder.getFrameState().getScanStream().getLength() > 0)
                    {
                        decoder.getFrameState().getScanStream().seek(0, 0);
                        result.setPrimaryStream(new ContextOptions(decoder.getFrameState().getScanStream()));
                        result.setSecondaryStream(IccProfiles.getSystemProfile());
                    }
                }
                break;
                case (byte) 0xC3: // Lossless (sequential)
                case (byte) 0xC5: // Differential sequential DCT
                case (byte) 0xC6: // Differential progressive DCT
                case (byte) 0xC7: // Differential lossless (sequential)
                case (byte) 0xC9: // Extended sequential DCT, arithmetic coding
                case (byte) 0xCA: // Progressive DCT,  arithmetic coding
                case (byte) 0xCB: // Lossless (sequential), arithmetic coding
                case (byte) 0xCD: // Differential sequential DCT, arithmetic coding
                case (byte) 0xCE: // Differential progressive DCT, arithmetic coding
                case (byte) 0xCF:
                {
                    // Each of these frame types stops parsing with an error naming the marker
                    // byte.
                    throw new ParseException2(
                            StringHelper.format("Format {0} is not supported", new Object[]{TypeHelper.box(marker)}),
                            new InvalidStateException());
                }
                // Exif is parsed until one APP1 segment yields metadata, after which APP1 segments
                // are skipped by length; because the flag is recomputed in finally, an APP1 whose
                // payload is not Exif leaves it false and the next APP1 is still tried.
                case (byte) 0xE1:
                {
                    try
                    {
                        if (!metadataFound)
                            metadata = parseExif(decoder.getFrameState().getMarkerReader());
                        else
                            skipSegment(decoder.getFrameState().getMarkerReader());
                    }
                    catch (RuntimeException e)
                    {
                        // a broken APP1 segment does not stop parsing
                    }
                    finally
                    {
                        metadataFound = metadata != null;
                    }
                }
                break;
                // Only the first APP0 segment is parsed; repeats are skipped by length.
                case (byte) 0xE0:
                    if (!jfifFound)
                    {
                        jfif = Resolution2.read(decoder.getFrameState().getMarkerReader());
                        jfifFound = true;
                    }
                    else
                    {
                        skipSegment(decoder.getFrameState().getMarkerReader());
                    }
                    break;
                // Every APP2 segment goes to the same ICC reader instance created before the loop.
                case (byte) 0xE2:
                    iccReader.read(decoder.getFrameState().getMarkerReader());
                    break;
                // A later Adobe segment replaces an earlier one; only the one current at a frame
                // marker affects that frame's colour space.
                case (byte) 0xEE:
                    adobe = AdobeHeader.read(decoder.getFrameState().getMarkerReader());
                    break;
                // End of image before start of scan is reported as truncated input.
                case (byte) 0xD9:
                    throw new ParseException2("Cannot parse file.", new ClosedException("Not enough data in stream."));
                case (byte) 0xDA:
                    // start of scan: header parsing ends here
                    endOfStream = true;
                    break;
                // A 0xFF value returned as the marker is handled as a length-prefixed segment and
                // skipped.
                case (byte) 0xFF:
                    skipSegment(decoder.getFrameState().getMarkerReader());
                    break;
                // Comment segment: the body is copied one byte at a time and replaces any earlier
                // comment; a length of 0x0006 gives a four-byte body.
                case (byte) 0xFE:
                {
                    int[] b = {0};
                    decoder.getFrameState().getMarkerReader().readUint16(b);
                    int len = b[0];
                    len -= 2;
                    if (len < 0)
                        throw new ParseException2("Cannot parse file.", new InvalidStateException());
                    xmlSrc = new byte[len];
                    for (int i = 0; i < len; i++)
                    {
                        int[] b1 = {0};
                        decoder.getFrameState().getMarkerReader().readUint8(b1);
                        b = b1;
                        xmlSrc[i] = (byte) b[0];
                    }
                }
                break;
                // Any other marker, such as 0xDB or 0xC4 table segments and unlisted APPn
                // segments, is skipped using its length field.
                default:
                    skipSegment(decoder.getFrameState().getMarkerReader());

                    break;
            }
        }


        result.setJfifMarker(jfif);

        result.setExifData(metadata);

        // The comment is decoded as UTF-8 only when a comment segment was seen; otherwise it stays
        // null in the result.
        if (xmlSrc != null)
            result.setComment(Utf8Encoding.getUtf8Encoding().getString(xmlSrc, 0, xmlSrc.length));

        return result;
    }

    /**
     * Consumes one segment body using its 16-bit length, which counts its own two bytes: a length
     * of 2 skips nothing and 0x0012 skips 16 bytes, while lengths below 2 throw.
     */
    public static void skipSegment(MarkerStreamReader reader)
    {
        int[] b = {0};
        reader.readUint16(b);
        int len = b[0];
        if (len < 2)
            throw new ParseException2("Cannot parse file.", new InvalidStateException());
        reader.skipData(len - 2);
    }

    /**
     * Instance entry point that delegates to readJpeg and returns the image as a RasterSource.
     */
    public RasterSource read(StreamSegment source, ColorSettings colorSettings)
    {
        return readJpeg(source, colorSettings);
    }

    /**
     * Chooses the colour-space code from the component count: one component gives 0; three give 3
     * when a JFIF segment was seen, else 1 or 3 for an Adobe transform of 0 or nonzero, else 2
     * when the component ids are 'R', 'G', 'B', else 3; four give 4 unless an Adobe segment has a
     * nonzero transform, which gives 5. Any other count, such as 2, throws.
     */
    private static int resolveColorspace(FrameHeader frameHeader, AdobeHeader adobe, Resolution2 jfif)
    {
        int cs = 0;
        switch (frameHeader.getComponents().length)
        {
            case 1:
                cs = 0;
                break;
            case 3:
                if (jfif != null)
                    cs = 3;
                else if (adobe != null)
                    cs = TypeHelper.toInt(adobe.getTransform(), 6) == 0x0 ? 1 : 3;
                else if (TypeHelper.toInt(frameHeader.getComponents()[0].getId(), 6) == 'R'
                        && TypeHelper.toInt(frameHeader.getComponents()[1].getId(), 6) == 'G'
                        && TypeHelper.toInt(frameHeader.getComponents()[2].getId(), 6) == 'B')
                    cs = 2;
                else
                    cs = 3;

                break;
            case 4:
                if (adobe != null)
                    switch (adobe.getTransform())
                    {
                        case 2:
                            cs = 5;
                            break;
                        default:
                            cs = 5;
                            break;
                        case 0:
                            cs = 4;
                            break;
                    }
                else
                    cs = 4;

                break;
            default:
                throw new ParseException2("Following jpeg colorspace is not supported yet.",
                        new InvalidStateException());
        }

        return cs;
    }
}
