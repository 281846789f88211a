/*
 * Produces encoded image bytes for brush output, either by keeping the input when its structure
 * checks out or by re-encoding a decoded raster. encodeImage keeps three format codes as they are,
 * maps code 7 to code 5 and writes everything else as JPEG at quality 100. normalizeImage first
 * asks isDirectlyUsable, which pairs the detected format with a structural check (isJpeg, isPng or
 * isGif), and re-encodes only when that check fails. Any RuntimeException while decoding or
 * encoding is replaced by placeholder image bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.xamlbrush;

import com.belvovio.viewer.internal.common.lib.core.drawing.imageinfo.BitmapData2;
import com.belvovio.viewer.internal.common.lib.core.drawing.imageinfo.GifHeader;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.units.StreamReader2;
import com.belvovio.viewer.internal.c.a.s.c.render.RasterImage2;
import com.belvovio.viewer.internal.c.a.s.c.dithering.PlaceholderImage;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ImageHelper {
    public static byte[] encodeImage(RasterImage2 image) {
        BufferStream stream = new BufferStream();
        switch (image.getFormatCode()) {
            case 4:
            case 5:
            case 8:
                image.saveAs(stream, image.getFormatCode());
                break;
            // Code 7 is saved under code 5 and is never kept in its own format.
            case 7:
                image.saveAs(stream, 5);
                break;
            default:
                image.saveAsJpeg(stream, 100);
                break;
        }
        return PdfStrings.readBytes(stream);
    }

    /**
     * Input that passes its format's structural check is returned unchanged, which skips a decode
     * and re-encode.
     */
    public static byte[] normalizeImage(byte[] data) {
        if (isDirectlyUsable(data)) {
            return data;
        }
        try {
            RasterImage2 image = new RasterImage2(data);
            try {
                return encodeImage(image);
            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
        } catch (RuntimeException exception) {
            return PlaceholderImage.getNoImageBytes();
        }
    }

    /**
     * Unrecognised format codes return false, so that data is always re-encoded.
     */
    private static boolean isDirectlyUsable(byte[] data) {
        switch (BitmapData2.detectFormat(data)) {
            case 4:
                return isJpeg(data);
            case 5:
                return isPng(data);
            case 8:
                return isGif(data);
            default:
                return false;
        }
    }

    /**
     * Walks the segment markers from the start and returns true at the first listed marker, or
     * false if a marker in the tested frame range comes first.
     */
    public static boolean isJpeg(byte[] data) {
        BufferStream stream = new BufferStream(data);
        try {
            StreamReader2 reader = new StreamReader2(stream);
            // The first two bytes are skipped without being checked, and the walk starts at the
            // second marker.
            reader.readUInt16();
            int marker = reader.readUInt16();
            while (true) {
                // a start-of-frame marker reached before any application segment
                if ((marker & 0xffff & 0xfff0) == 65472 && (marker & 0xffff) != 65476 && (marker & 0xffff) != 65484) {
                    return false;
                }
                switch (marker) {
                    case 65504:
                    case 65505:
                    case 65506:
                    case 65517:
                    case 65518:
                        return true;
                    default:
                        // The segment length counts its own two bytes, so the seek skips length
                        // minus 2; for example, a length of 16 skips 14 more bytes.
                        stream.seek((reader.readUInt16() & 0xffff) - 2, 1);
                        marker = reader.readUInt16();
                        continue;
                }
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Walks the chunks after the 8-byte signature, recording only the first and the last chunk
     * type.
     */
    public static boolean isPng(byte[] data) {
        BufferStream stream = new BufferStream(data);
        try {
            StreamReader2 reader = new StreamReader2(stream);
            int signatureLength = 8;
            stream.setPosition(8L);
            String first = StringUtil.DEFAULT_FONT;
            String last = StringUtil.DEFAULT_FONT;
            boolean firstChunk = true;
            // The loop stops once fewer than 8 bytes remain for a chunk's length and type fields;
            // for example, after the signature and a 13-byte IHDR the next chunk starts at
            // 8+8+13+4=33.
            while (stream.getPosition() <= stream.getLength() - 8L) {
                long length = reader.readUInt32();
                String chunkType = StringUtil.toAnsiString(reader.readBytes(4));
                if (firstChunk) {
                    firstChunk = false;
                    first = chunkType;
                }
                last = chunkType;
                // skip the chunk data and its CRC
                stream.seek((length & 0xffffffffL) + 4L & 0xffffffffL, 1);
            }
            // Only the first and last chunk types are checked, so data with no full chunk after
            // the signature returns false.
            return "IHDR".equals(first) && "IEND".equals(last);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public static boolean isGif(byte[] data) {
        return new GifHeader(data).isGif();
    }
}
