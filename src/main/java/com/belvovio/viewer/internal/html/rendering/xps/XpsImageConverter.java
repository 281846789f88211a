/*
 * Decides whether image bytes can go into an XPS page unchanged and, if not, re-encodes them.
 * convertImage asks isXpsCompatible, which uses the format code from ImageUtils.detectFormat to
 * pick isTiff, isJpeg or isPng, and returns passing bytes untouched. Other bytes are decoded into
 * a RasterImage2, and encodeImage writes them as TIFF or JPEG according to the image stride.
 */
package com.belvovio.viewer.internal.html.rendering.xps;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.ImageUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.TiffImageInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class XpsImageConverter {
    /**
     * Strides 4, 8 and 5 go straight to saveAsTiff, stride 7 is saved with 5, and every other
     * stride becomes a JPEG at quality 100; for example, stride 3 yields JPEG bytes.
     */
    public static byte[] encodeImage(RasterImage2 image) {
        MemoryStream2 stream = new MemoryStream2();
        switch (image.getStride()) {
            case 4:
            case 8:
            case 5:
                image.saveAsTiff(stream, image.getStride());
                break;
            case 7:
                image.saveAsTiff(stream, 5);
                break;
            default:
                image.saveAsJpeg(stream, 100);
                break;
        }
        return Utils.toByteArray(stream);
    }

    public static byte[] convertImage(byte[] bytes) {
        if (isXpsCompatible(bytes)) {
            return bytes;
        }
        // A RuntimeException while decoding or encoding yields the Utils.loadNoImage placeholder
        // instead of failing; the inner finally disposes the image either way.
        try {
            RasterImage2 image = new RasterImage2(bytes);
            try {
                return encodeImage(image);
            } finally {
                image.dispose();
            }
        } catch (RuntimeException e) {
            return Utils.loadNoImage();
        }
    }

    /**
     * A code with no validator, or bytes its validator rejects, count as incompatible and lead to
     * re-encoding.
     */
    private static boolean isXpsCompatible(byte[] bytes) {
        switch (ImageUtils.detectFormat(bytes)) {
            case 8:
                return isTiff(bytes);
            case 4:
                return isJpeg(bytes);
            case 5:
                return isPng(bytes);
            default:
                return false;
        }
    }

    public static boolean isJpeg(byte[] bytes) {
        MemoryStream2 stream = new MemoryStream2(bytes);
        try {
            BinaryReader reader = new BinaryReader(stream);
            // Discards the leading start-of-image marker so the loop begins at the first segment
            // marker.
            reader.readUInt();
            int type = reader.readUInt();
            while (true) {
                // A frame marker (other than 0xFFC4 and 0xFFCC) came before any accepted APP marker
                if ((type & 0xffff & 0xfff0) == 0xffc0 && (type & 0xffff) != 0xffc4 && (type & 0xffff) != 0xffcc) {
                    return false;
                }
                // Returns true at the first listed APP marker; any other segment is skipped by its
                // length, which counts its own two bytes, hence the minus 2 in a seek relative to
                // the current position.
                switch (type) {
                    case 0xffe0:
                    case 0xffe1:
                    case 0xffe2:
                    case 0xffed:
                    case 0xffee:
                        return true;
                    default:
                        // Skip the segment by its length field
                        stream.seek((reader.readUInt() & 0xffff) - 2, 1);
                        type = reader.readUInt();
                        break;
                }
            }
        } finally {
            stream.dispose();
        }
    }

    public static boolean isPng(byte[] bytes) {
        MemoryStream2 stream = new MemoryStream2(bytes);
        try {
            BinaryReader reader = new BinaryReader(stream);
            // Skips the 8-byte PNG signature.
            stream.setPosition(8);
            String firstType = StringHelper.EMPTY;
            String lastType = StringHelper.EMPTY;
            boolean deltaTypeCanBeLoaded = true;
            // Reads chunk headers while at least 8 bytes remain, keeping only the first and the
            // latest types; IHDR, IDAT, IEND gives true, a stream cut before IEND gives false.
            while (stream.getPosition() <= stream.getLength() - 8) {
                long deltaToNextType = reader.readUInt64();
                String type = StringHelper.fromChars(reader.readByteChars(4));
                if (deltaTypeCanBeLoaded) {
                    firstType = type;
                    deltaTypeCanBeLoaded = false;
                }
                lastType = type;
                // Skip the chunk data and its CRC
                stream.seek((deltaToNextType & 0xffffffffL) + 4L & 0xffffffffL, 1);
            }
            return "IHDR".equals(firstType) && "IEND".equals(lastType);
        } finally {
            stream.dispose();
        }
    }

    public static boolean isTiff(byte[] bytes) {
        TiffImageInfo tiffImageInfo = new TiffImageInfo(bytes);
        return tiffImageInfo.isSupported();
    }
}
