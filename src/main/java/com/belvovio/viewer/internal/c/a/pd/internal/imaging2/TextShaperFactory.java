/*
 * Identifies image formats from their leading bytes, reads each format's pixel size and
 * resolution, and converts between metafile and bitmap byte layouts. Detection returns an integer
 * code that getBounds dispatches on to a per-format reader producing an ImageBounds; per typeName
 * the codes are 0 unknown, 1 EMF, 2 WMF, 3 PICT, 4 JPEG, 5 PNG, 6 BMP, 7 GIF, 8 TIFF and 9 WDP.
 * The byte-array and Stream overloads mirror each other, and the stream methods seek to absolute
 * offsets themselves rather than relying on the caller's position. Rendering draws any readable
 * image into a PNG raster, halving its resolution until the pixel count fits a fixed limit. The
 * remaining helpers assemble BMP and WMF byte layouts field by field.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging2;

import com.belvovio.viewer.internal.c.a.pd.internal.common.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.RectangleF;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.metafile.EmfHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.metafile.Metafile;
import com.belvovio.viewer.internal.c.a.pd.internal.metafile.PlaceableHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SystemException;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BigEndianReader;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BitOperations;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TempFileStream;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

import java.awt.geom.Dimension2D;

/**
 * Image format detection, bounds reading and metafile / bitmap conversion helpers.
 *
 * <p>Helpers operate on plain {@code byte[]}, {@link Stream}, or {@link ImageBounds}.
 */
public class TextShaperFactory {

    /** Default density used when detection produces zero DPI. */
    public static final float DEFAULT_DPI = 96.0F;
    /** Render scale used during metafile-to-bitmap conversion. */
    public static final int RENDER_DPI = 300;

    /**
     * Number of inches in one meter; toMeters divides by it and toPixels multiplies by it to move
     * between per-meter and per-inch counts.
     */
    private static final double INCHES_PER_METER = 39.37007874015748;

    /**
     * Positions matter: indices 0 to 10 are the lower-case extensions matched by
     * typeFromExtension, and 11 to 13 are the PNG chunk types readPng switches on, so inserting or
     * reordering names shifts both switch tables.
     */
    private static final NameIndex TAG_INDEX = new NameIndex("bmp", "emf", "jpg", "jpeg", "png", "wmf",
            "pict", "pct", "gif", "tif", "tiff", "IHDR", "pHYs", "IEND");

    /**
     * Only static helpers exist, so the private constructor prevents instances.
     */
    private TextShaperFactory() {
    }

    // =================================================================
    // Byte-array API
    // =================================================================

    public static int detectFormat(byte[] data) {
        try {
            // Null or empty input is reported as unknown (0) before any reader is created.
            if (data == null || data.length == 0) {
                return 0;
            }
            // Signatures are tested in a fixed order and the first match wins, with both WMF forms
            // checked before EMF. A SystemException thrown by any probe makes the result 0 instead
            // of propagating.
            try {
                if (isWmfHeader(data)) return 2;
                if (isPlaceableWmf(data)) return 2;
                if (isEmf(data)) return 1;
                if (isJpeg(data)) return 4;
                if (isPng(data)) return 5;
                if (isBmp(data)) return 6;
                if (isPict(data)) return 3;
                if (isGif(data)) return 7;
                if (isWdp(data)) return 9;
                if (isTiff(data)) return 8;
                return 0;
            } catch (SystemException e) {
                return 0;
            }
        } catch (SystemException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Inverse of the codes returned by detectFormat; 0 and any unlisted code throw instead of
     * returning a name, and 8 maps to "tif" rather than "tiff".
     */
    public static String typeName(int type) {
        switch (type) {
            case 1: return "emf";
            case 2: return "wmf";
            case 3: return "pict";
            case 4: return "jpeg";
            case 5: return "png";
            case 6: return "bmp";
            case 7: return "gif";
            case 8: return "tif";
            case 9: return "wdp";
            default: throw new InvalidOperationException("Cannot convert image type to string.");
        }
    }

    /**
     * Maps a file name's extension to the same type codes detectFormat uses, from the name alone.
     * Example: "photo.JPG" gives ".JPG"; the first character is dropped and the rest lowered to
     * "jpg", which is TAG_INDEX position 2 and returns 4 (JPEG).
     */
    public static int typeFromExtension(String fileName) {
        String ext = PathUtils.getExtension(fileName);
        // A name with no extension yields 0 without consulting the index.
        if (!TextUtils.hasText(ext)) {
            return 0;
        }
        int idx = TAG_INDEX.indexOf(StringHelper.toLowerCase(StringHelper.substring(ext, 1)));
        // Only positions 0 to 10 are extensions; any other index, including the PNG chunk names,
        // falls to default and returns 0. Paired spellings (jpg/jpeg, pict/pct, tif/tiff) share
        // one code.
        switch (idx) {
            case 0: return 6;
            case 1: return 1;
            case 2: return 4;
            case 3: return 4;
            case 4: return 5;
            case 5: return 2;
            case 6: return 3;
            case 7: return 3;
            case 8: return 7;
            case 9: return 8;
            case 10: return 8;
            default: return 0;
        }
    }

    /**
     * The type is detected first, so unrecognised data gets the default bounds from the
     * two-argument overload.
     */
    public static ImageBounds getBounds(byte[] data) {
        return getBounds(data, detectFormat(data));
    }

    public static ImageBounds getBounds(byte[] data, int type) {
        try {
            // WDP (9) has no reader here and, like unknown (0), falls to the default of 100 by 100
            // pixels at DEFAULT_DPI.
            switch (type) {
                case 6: return readBmp(data);
                case 1: return readEmf(data);
                case 2: return readWmf(data);
                case 4: return readJpeg(data);
                case 5: return readPng(data);
                case 8: return readTiff(data);
                case 7: return readGif(data);
                case 3: return readPict(data);
                default: return ImageBounds.ofSize(100, 100, DEFAULT_DPI, DEFAULT_DPI);
            }
        } catch (SystemException e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean isTiff(byte[] data) {
        return TiffReader.isTiff(data);
    }

    /**
     * Compares the first four bytes, read as a little-endian unsigned 32-bit value, with a fixed
     * signature.
     */
    public static boolean isWdp(byte[] data) {
        MemoryStream stream = new MemoryStream(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            long sig = reader.readUInt32() & 0xFFFFFFFFL;
            return sig == 29116745L;
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    public static boolean isJpeg(byte[] data) {
        MemoryStream stream = new MemoryStream(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            // A little-endian read puts the first byte in the low half; the masks keep the value
            // unsigned for the comparison.
            long sig = reader.readUInt16() & 0xFFFF & 0xFFFFFFFFL;
            return sig == 55551L; // FF D8 read little-endian
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    public static boolean isPng(byte[] data) {
        MemoryStream stream = new MemoryStream(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            long sig = reader.readUInt32() & 0xFFFFFFFFL;
            // The eight-byte PNG signature is checked as two little-endian 32-bit words, and both
            // must match.
            if (sig != 1196314761L) return false; // 0x474E5089
            sig = reader.readUInt32() & 0xFFFFFFFFL;
            return sig == 169478669L; // 0x0A1A0A0D
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    /**
     * Checks more than the signature, so that data merely starting with "BM" is not taken as a
     * bitmap: the offset must fit the declared size, the header size must be plausible, and there
     * must be one plane and a standard bit depth.
     */
    public static boolean isBmp(byte[] data) {
        MemoryStream stream = new MemoryStream(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            long sig = reader.readUInt16() & 0xFFFF & 0xFFFFFFFFL;
            if (sig != 19778L) return false; // "BM" = 0x4D42

            // Bytes 2 to 5 hold the declared file size and bytes 10 to 13 the pixel data offset;
            // the four bytes between them are skipped.
            long fileSize = reader.readUInt32();
            reader.readUInt32();
            long dataOffset = reader.readUInt32();
            // A declared file size of 0 skips this check; otherwise a pixel offset beyond the file
            // size rejects the data. Example: size 1000 with offset 1200 returns false.
            if ((fileSize & 0xFFFFFFFFL) != 0 && (dataOffset & 0xFFFFFFFFL) > (fileSize & 0xFFFFFFFFL)) {
                return false;
            }

            long coreSize = 12L;
            long infoSize = 16L;
            long headerSize = reader.readUInt32();
            boolean isBitmapCoreHeader = headerSize == coreSize;
            // A header size of 12 marks the core header; any other size below 16 is rejected,
            // while 40 and larger sizes pass.
            if (!isBitmapCoreHeader && (headerSize & 0xFFFFFFFFL) < infoSize) {
                return false;
            }
            // Skips width and height: two 16-bit fields (4 bytes) in the core header, two 32-bit
            // fields in the larger headers. The next read then lands on the plane count.
            if (isBitmapCoreHeader) reader.readUInt32();
            else { reader.readInt32(); reader.readInt32(); }

            long planes = reader.readUInt16() & 0xFFFF & 0xFFFFFFFFL;
            if (planes != 1L) return false;

            long bits = reader.readUInt16() & 0xFFFF;
            // Only the depths 1, 4, 8, 16, 24 and 32 are accepted; 2 or 48, for example, returns
            // false.
            if ((bits & 0xFFFFFFFFL) != 1L && (bits & 0xFFFFFFFFL) != 4L && (bits & 0xFFFFFFFFL) != 8L
                    && (bits & 0xFFFFFFFFL) != 16L && (bits & 0xFFFFFFFFL) != 24L && (bits & 0xFFFFFFFFL) != 32L) {
                return false;
            }
            return true;
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    public static boolean isGif(byte[] data) {
        MemoryStream stream = new MemoryStream(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            // Reads four bytes little-endian and keeps the low 24 bits, which are the first three
            // bytes of the data.
            int sig = reader.readInt32() & 0xFFFFFF;
            return sig == 4606279; // "GIF"
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    /**
     * Skips five 16-bit words (10 bytes) and reads the next word with its bytes swapped, that is
     * as a big-endian value.
     */
    public static boolean isPict(byte[] data) {
        MemoryStream stream = new MemoryStream(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            int op = BitOperations.swapShortBytes(reader.readUInt16()) & 0xFFFF;
            // Accepts either one opcode value on its own, or a second opcode that must be followed
            // by a specific big-endian version word.
            if (op == 4353) {
                return true;
            } else if (op == 17) {
                int version = BitOperations.swapShortBytes(reader.readUInt16()) & 0xFFFF;
                return version == 767;
            }
            return false;
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    public static boolean isBitmapInfoHeader(byte[] data) {
        MemoryStream stream = new MemoryStream(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            // Reads only the low two bytes of the header-size field and accepts the value 40.
            long size = reader.readUInt16() & 0xFFFF & 0xFFFFFFFFL;
            return size == 40L;
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    public static boolean isWmfHeader(byte[] data) {
        MemoryStream stream = new MemoryStream(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            // The first word must be 0 or 1 and the second must be 9.
            short fileType = reader.readInt16();
            if (fileType != 0 && fileType != 1) return false;

            short recordSize = reader.readInt16();
            if (recordSize != 9) return false;

            // Skips 2 + 4 + 2 + 4 = 12 bytes, so the final 16-bit read comes from offset 16, which
            // must be zero.
            reader.readInt16();
            reader.readInt32();
            reader.readInt16();
            reader.readInt32();
            short function = reader.readInt16();
            return function == 0;
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    public static boolean isPlaceableWmf(byte[] data) {
        MemoryStream stream = new MemoryStream(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            long key = reader.readUInt32() & 0xFFFFFFFFL;
            if (key != 2596720087L) return false; // 0x9AC6CDD7

            // After the four-byte key, the 16-bit field at offset 4 must be zero.
            short handle = reader.readInt16();
            return handle == 0;
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    /**
     * True for both the plain header form and the form with the placeable prefix.
     */
    public static boolean isWmf(byte[] data) {
        return isWmfHeader(data) || isPlaceableWmf(data);
    }

    public static boolean isEmf(byte[] data) {
        MemoryStream stream = new MemoryStream(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            long type = reader.readUInt32() & 0xFFFFFFFFL;
            // The first 32-bit value must be 1; only then is the signature at byte offset 40
            // examined.
            if (type != 1L) return false;

            reader.baseStream().setPosition(40L);
            long signature = reader.readUInt32() & 0xFFFFFFFFL;
            return signature == 1179469088L; // 0x464D4520 " EMF"
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    /**
     * Only the EMF (1) and WMF (2) codes count as metafiles.
     */
    public static boolean isMetafileType(int type) {
        switch (type) {
            case 2:
                return true;
            case 1:
                return true;
            default:
                return false;
        }
    }

    /**
     * Runs full detection, so a placeable WMF also counts.
     */
    public static boolean isMetafile(byte[] data) {
        return isMetafileType(detectFormat(data));
    }

    /**
     * Returns 0 for anything that is not EMF. For EMF it returns 3, 4 or 5, chosen by inspecting
     * the record that follows the EMF header.
     */
    public static int emfPlusKind(byte[] data) {
        if (isEmf(data)) {
            MemoryStream stream = new MemoryStream(data);
            try {
                BinaryReader reader = new BinaryReader(stream);
                reader.readUInt32();
                // The second 32-bit value of the EMF header is the header's size in bytes; seeking
                // to it lands on the first record after the header.
                long headerSize = reader.readUInt32();
                reader.baseStream().setPosition(headerSize);
                long cbFirst = reader.readUInt32() & 0xFFFFFFFFL;
                // If the first record's leading 32-bit value is not 70, inspection ends with 3.
                if (cbFirst != 70L) return 3;

                // Skips two 32-bit fields and compares the next one with a fixed signature; a
                // match leads on to the version check.
                reader.readInt32();
                reader.readInt32();
                int emfPlusSig = reader.readInt32();
                if (emfPlusSig == 726027589) {
                    int version = reader.readUInt16() & 0xFFFF;
                    // An unexpected version also yields 3. With the expected version, bit 0 of the
                    // flags word gives 5 when set and 4 when clear; for example, flags 0x0001
                    // gives 5 and 0x0000 gives 4.
                    if (version != 16385) return 3;
                    int flags = reader.readUInt16() & 0xFFFF;
                    if ((flags & 1) == 1) return 5;
                    return 4;
                }
                return 3;
            } finally {
                if (stream != null) stream.dispose();
            }
        }
        return 0;
    }

    /**
     * Combines the WMF checks with emfPlusKind: 1 for a plain WMF header, 2 for a placeable WMF, 3
     * to 5 for EMF, and 0 when none apply.
     */
    public static int metafileKind(byte[] data) {
        if (isWmfHeader(data)) return 1;
        if (isPlaceableWmf(data)) return 2;
        return emfPlusKind(data);
    }

    public static int metafileKind(Stream stream) {
        stream.setPosition(0L);
        // Only the first 512 bytes from the start are examined, so the EMF header size read by
        // emfPlusKind must point inside that prefix for the first record to be inspected.
        byte[] head = TextUtils.readAll(stream, 512);
        return metafileKind(head);
    }

    // =================================================================
    // Stream API
    // =================================================================

    public static byte[] readBytes(Stream stream) {
        // Rewinds first, so the copy starts at offset 0; the buffer size is the stream length cast
        // to int.
        stream.setPosition(0L);
        byte[] buffer = new byte[(int) (stream.getLength())];
        stream.read(buffer, 0, buffer.length);
        return buffer;
    }

    public static ImageBounds getBounds(Stream stream) {
        // detectFormat follows; every stream probe it calls seeks back to 0 on its own.
        stream.setPosition(0L);
        return getBounds(stream, detectFormat(stream));
    }

    public static ImageBounds getBounds(Stream stream, int type) {
        try {
            // Same dispatch as the byte-array overload; each reader leaves the stream wherever its
            // parse stopped.
            switch (type) {
                case 6: return readBmp(stream);
                case 1: return readEmf(stream);
                case 2: return readWmf(stream);
                case 4: return readJpeg(stream);
                case 5: return readPng(stream);
                case 8: return readTiff(stream);
                case 7: return readGif(stream);
                case 3: return readPict(stream);
                default: return ImageBounds.ofSize(100, 100, DEFAULT_DPI, DEFAULT_DPI);
            }
        } catch (SystemException e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean isTiff(Stream stream) {
        // TiffReader.isTiff does the check; the stream is rewound first so it sees the header.
        stream.setPosition(0L);
        return TiffReader.isTiff(stream);
    }

    public static boolean isJpeg(Stream stream) {
        stream.setPosition(0L);
        BinaryReader reader = new BinaryReader(stream);
        long sig = TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Integer.valueOf(reader.readUInt16()), 8)), 10);
        if (sig != 55551L /* FF D8 read little-endian */) return false;
        return true;
    }

    public static boolean isPng(Stream stream) {
        stream.setPosition(0L);
        BinaryReader reader = new BinaryReader(stream);
        // 0x474E5089
        if (TypeHelper.toLong(Long.valueOf(reader.readUInt32()), 10) != 1196314761L) return false;
        // 0x0A1A0A0D
        if (TypeHelper.toLong(Long.valueOf(reader.readUInt32()), 10) != 169478669L) return false;
        return true;
    }

    public static boolean isBmp(Stream stream) {
        stream.setPosition(0L);
        BinaryReader reader = new BinaryReader(stream);
        long sig = TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Integer.valueOf(reader.readUInt16()), 8)), 10);
        if (sig != 19778L /* BM */) return false;

        long fileSize = reader.readUInt32();
        reader.readUInt32();
        long dataOffset = reader.readUInt32();
        // Same rule as the byte-array overload: with a nonzero declared size, a pixel offset
        // beyond it rejects the data.
        if (TypeHelper.toLong(Long.valueOf(fileSize), 10) != 0L && TypeHelper.toLong(dataOffset, 10)
                > TypeHelper.toLong(fileSize, 10)) {
            return false;
        }

        long coreSize = 12L;
        long infoSize = 16L;
        long headerSize = reader.readUInt32();
        boolean isBitmapCoreHeader = TypeHelper.toLong(Long.valueOf(headerSize), 10)
                == TypeHelper.toLong(Long.valueOf(coreSize), 10);
        if (!isBitmapCoreHeader && TypeHelper.toLong(headerSize, 10) < TypeHelper.toLong(infoSize, 10)) {
            return false;
        }
        if (isBitmapCoreHeader) reader.readUInt32();
        else { reader.readInt32(); reader.readInt32(); }

        long planes = TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Integer.valueOf(reader.readUInt16()), 8)), 10);
        if (planes != 1L) return false;

        long bitCount = TypeHelper.toLong(reader.readUInt16(), 8);
        if (TypeHelper.toLong(Long.valueOf(bitCount), 10) != 1L
                && TypeHelper.toLong(Long.valueOf(bitCount), 10) != 4L
                && TypeHelper.toLong(Long.valueOf(bitCount), 10) != 8L
                && TypeHelper.toLong(Long.valueOf(bitCount), 10) != 16L
                && TypeHelper.toLong(Long.valueOf(bitCount), 10) != 24L
                && TypeHelper.toLong(Long.valueOf(bitCount), 10) != 32L) {
            return false;
        }
        return true;
    }

    public static boolean isGif(Stream stream) {
        stream.setPosition(0L);
        BinaryReader reader = new BinaryReader(stream);
        int sig = reader.readInt32();
        return (sig & 0xFFFFFF) == 4606279;
    }

    public static boolean isPict(Stream stream) {
        stream.setPosition(0L);
        BinaryReader reader = new BinaryReader(stream);
        reader.readUInt16();
        reader.readUInt16();
        reader.readUInt16();
        reader.readUInt16();
        reader.readUInt16();
        int op = TypeHelper.toInt(BitOperations.swapShortBytes(reader.readUInt16()), 8);
        if (op == 4353) return true;
        if (op == 17
                && TypeHelper.toInt(Integer.valueOf(BitOperations.swapShortBytes(reader.readUInt16())), 8) == 767) {
            return true;
        }
        return false;
    }

    public static boolean isWmfHeader(Stream stream) {
        stream.setPosition(0L);
        BinaryReader reader = new BinaryReader(stream);
        // Same checks as the byte-array overload; the stream stays open, positioned after the last
        // field read.
        short fileType = reader.readInt16();
        if (fileType != 0 && fileType != 1) return false;

        short recordSize = reader.readInt16();
        if (recordSize != 9) return false;

        reader.readInt16();
        reader.readInt32();
        reader.readInt16();
        reader.readInt32();
        short function = reader.readInt16();
        return function == 0;
    }

    public static boolean isPlaceableWmf(Stream stream) {
        stream.setPosition(0L);
        BinaryReader reader = new BinaryReader(stream);
        // 0x9AC6CDD7
        if (TypeHelper.toLong(Long.valueOf(reader.readUInt32()), 10) != 2596720087L) return false;

        short handle = reader.readInt16();
        return handle == 0;
    }

    public static boolean isEmf(Stream stream) {
        stream.setPosition(0L);
        BinaryReader reader = new BinaryReader(stream);
        // 0x00000001
        if (TypeHelper.toLong(Long.valueOf(reader.readUInt32()), 10) != 1L) return false;

        reader.baseStream().setPosition(40L);
        // 0x464D4520 " EMF"
        if (TypeHelper.toLong(Long.valueOf(reader.readUInt32()), 10) != 1179469088L) return false;

        return true;
    }

    public static boolean isMetafileType(Stream stream) {
        return isMetafileType(detectFormat(stream));
    }

    public static int detectFormat(Stream data) {
        try {
            // A null stream, or one of length 0, is reported as unknown.
            if (data == null || data.getLength() == 0L) {
                return 0;
            }
            // Runs the probes in the byte-array order but with no WDP step. Any RuntimeException
            // from a probe yields 0.
            try {
                if (isWmfHeader(data)) return 2;
                if (isPlaceableWmf(data)) return 2;
                if (isEmf(data)) return 1;
                if (isJpeg(data)) return 4;
                if (isPng(data)) return 5;
                if (isBmp(data)) return 6;
                if (isPict(data)) return 3;
                if (isGif(data)) return 7;
                if (isTiff(data)) return 8;
                return 0;
            } catch (RuntimeException e) {
                return 0;
            }
        } catch (SystemException e) {
            throw new RuntimeException(e);
        }
    }

    // =================================================================
    // Per-format readers
    // =================================================================

    public static ImageBounds readEmf(byte[] data) {
        MemoryStream stream = new MemoryStream(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            // EmfHeader parses from offset 0; its bounds become an integer rectangle, and the
            // header's own DPI values are passed through.
            EmfHeader header = new EmfHeader();
            header.read(reader);
            Rectangle bounds = header.getBoundsMatrix()
                    .toRectangle();
            return ImageBounds.ofCorners(
                    bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getBottom(),
                    header.getDpiX(), header.getDpiY());
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    public static ImageBounds readBmp(byte[] data) {
        MemoryStream stream = new MemoryStream(data);
        try {
            // Skips the 14-byte file header so BitmapInfoHeader reads from the start of the info
            // header.
            stream.setPosition(14L);
            BinaryReader reader = new BinaryReader(stream);
            BitmapInfoHeader info = new BitmapInfoHeader();
            info.read(reader);
            // The absolute height is used because the header height may be negative. The per-meter
            // densities go through toMeters, which divides by INCHES_PER_METER to give per-inch
            // values; 3780, for example, becomes about 96.01.
            return ImageBounds.ofSize(info.width, MathHelper.abs(info.height),
                    toMeters(info.xPelsPerMeter), toMeters(info.yPelsPerMeter));
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    public static ImageBounds readPict(byte[] data) {
        MemoryStream stream = new MemoryStream(data);
        try {
            BinaryReader reader = new BinaryReader(stream);
            reader.readUInt16(); // size
            // Each corner is a big-endian 16-bit value taken as unsigned, read in the order top,
            // left, bottom, right. The resolutions come from AngleMath.toPoints applied to the
            // width and height extents.
            int top = BitOperations.swapShortBytes(reader.readUInt16()) & 0xFFFF;
            int left = BitOperations.swapShortBytes(reader.readUInt16()) & 0xFFFF;
            int bottom = BitOperations.swapShortBytes(reader.readUInt16()) & 0xFFFF;
            int right = BitOperations.swapShortBytes(reader.readUInt16()) & 0xFFFF;
            return ImageBounds.ofCorners(
                    left, top, right, bottom,
                    AngleMath.toPoints(right - left), AngleMath.toPoints(bottom - top));
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    public static ImageBounds readGif(byte[] data) {
        MemoryStream stream = new MemoryStream(data);
        try {
            // Offset 6 is past the six-byte signature and version; width and height follow as
            // little-endian 16-bit values. Nothing about density is read, so both resolutions are
            // 0.
            stream.setPosition(6L);
            BinaryReader reader = new BinaryReader(stream);
            int width = reader.readUInt16() & 0xFFFF;
            int height = reader.readUInt16() & 0xFFFF;
            return ImageBounds.ofSize(width, height,
                    0.0, 0.0);
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    public static ImageBounds readPng(byte[] data) {
        MemoryStream stream = new MemoryStream(data);
        try {
            // PNG fields are big-endian, hence the BigEndianReader over the same stream that is
            // seeked directly.
            BigEndianReader reader = new BigEndianReader(stream);
            // skip the 8-byte signature
            stream.setPosition(8L);
            int width = 0, height = 0;
            double hDpi = 0, vDpi = 0;
            boolean done = false;
            // Walks chunk by chunk. Each pass reads the 4-byte length and the 4-byte type, handles
            // known types, then skips length + 4 bytes (data plus CRC) from wherever the handler
            // left the stream.
            while (!done && stream.getPosition() < stream.getLength()) {
                long length = reader.readUInt32();
                String headerString = StringHelper.toAscii(reader.readBytes(4));
                switch (TAG_INDEX.indexOf(headerString)) {
                    case 11: { // IHDR
                        width = reader.readInt32();
                        height = reader.readInt32();
                        // Rewinds the 8 bytes just read so the common skip below covers the full
                        // chunk data from its start.
                        stream.seek(-8L, 1);
                        break;
                    }
                    case 12: { // pHYs
                        // Reads the two 32-bit pixels-per-unit values and then the unit byte.
                        int dpiX = (int) (reader.readUInt32() & 0xFFFFFFFFL);
                        int dpiY = (int) (reader.readUInt32() & 0xFFFFFFFFL);
                        // unit value of 1 specifies that the image density units are pixels per meter
                        if ((short) (reader.readByte() & 0xFF) == 1) {
                            // Example: 2835 pixels per meter gives 2835 / 39.37 ≈ 72.0 DPI. Any
                            // other unit byte leaves both resolutions at 0.
                            hDpi = toMeters(dpiX);
                            vDpi = toMeters(dpiY);
                        }
                        // Scanning stops after pHYs whether or not its unit byte was 1, so no
                        // further chunk is read after the seek below.
                        done = true;
                        break;
                    }
                    // With no pHYs before IEND the resolutions stay 0, and width and height stay 0
                    // if IHDR was never seen.
                    case 13: // IEND
                        done = true;
                        break;
                    default:
                        break;
                }
                // skip the chunk data and its CRC (origin 1 = current position)
                stream.seek((length & 0xFFFFFFFFL) + 4L, 1);
            }
            return ImageBounds.ofSize(width, height, hDpi, vDpi);
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    public static ImageBounds readJpeg(byte[] data) {
        MemoryStream stream = new MemoryStream(data);
        try {
            BigEndianReader reader = new BigEndianReader(stream);
            // Discards the start-of-image marker without checking its value.
            reader.readUInt16(); // soi

            int marker = reader.readUInt16();
            PointF density = PointF.EMPTY.copy();

            // Loops until a start-of-frame marker. The high-nibble test matches 0xFFC0 to 0xFFCF,
            // but 0xFFC4 and 0xFFCC lie in that range without being frames, so they keep the loop
            // going. Example: 0xFFDB continues and 0xFFC2 stops.
            while ((marker & 0xFFFF & 0xFFF0) != 0xFFC0 || (marker & 0xFFFF) == 0xFFC4 || (marker & 0xFFFF) == 0xFFCC) {
                // The one-element array serves as an out parameter, so the handler can replace the
                // density; the result is copied back into the local point.
                PointF[] densityRef = {density};
                boolean handled = handleJpegMarker(marker, reader, densityRef);
                densityRef[0].copyTo(density);
                if (!handled) {
                    // For segments the handler did not consume, the 16-bit length counts its own
                    // two bytes, so after reading it the remaining length - 2 bytes are skipped.
                    stream.seek((reader.readUInt16() & 0xFFFF) - 2, 1);
                }
                marker = reader.readUInt16();
            }

            // skip segment length (2) and sample precision (1)
            stream.seek(3L, 1);
            // The frame header holds height before width, both big-endian unsigned 16-bit values.
            int a_height = reader.readUInt16() & 0xFFFF;
            int a_width = reader.readUInt16() & 0xFFFF;
            // density keeps its initial PointF.EMPTY copy when no APP0 or APP1 segment supplied
            // usable values.
            return ImageBounds.ofSize(a_width, a_height,
                    density.getX(), density.getY());
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    /**
     * Returns true only for APP0 and APP1, whose readers leave the stream at the end of the
     * segment; false tells readJpeg to skip the segment itself.
     */
    private static boolean handleJpegMarker(
            int marker,
            BigEndianReader reader,
            PointF[] a_density) {
        // APP0
        if ((marker & 0xFFFF) == 0xFFE0) {
            readJfifDensity(reader, a_density);
            return true;
        }
        // APP1 - images with EXIF profile
        if ((marker & 0xFFFF) == 0xFFE1) {
            readExifDensity(reader, a_density);
            return true;
        }
        return false;
    }

    private static void readJfifDensity(BigEndianReader reader,
                                        PointF[] a_density) {
        // The segment length is read before the fixed fields; it counts itself and is used at the
        // end to skip any trailing data such as a thumbnail.
        int segLength = reader.readUInt16();

        // skip identifier (5) and version (2)
        reader.baseStream()
                .seek(7L, 1);

        // units for x and y densities: 0 - no units, 1 - inch, 2 - cm
        short units = (short) (reader.readByte() & 0xFF);
        int densityX = reader.readUInt16();
        int densityY = reader.readUInt16();

        // By this point 2 + 5 + 2 + 1 + 2 + 2 = 14 bytes of the segment have been consumed, which
        // the final skip subtracts from the length.
        switch (units) {
            // 1 dot/inch
            case 1:
                // Units 1 keeps the values as dots per inch unchanged; units 0 and any other value
                // leave the density as it was.
                a_density[0] = new PointF(densityX, densityY);
                break;
            // 1 dot/cm, transformed to inch
            case 2:
                // Converts dots per centimeter to dots per inch by multiplying by 2.54; for
                // example, 118 dots/cm becomes about 299.7 DPI.
                a_density[0] = new PointF((float) ((densityX & 0xFFFF) * 2.54),
                        (float) ((densityY & 0xFFFF) * 2.54));
                break;
            default:
                break;
        }
        // sizeof(length+id+version+units+densityX+densityY)
        reader.baseStream()
                .seek((segLength & 0xFFFF) - 14, 1);
    }

    private static void readExifDensity(BigEndianReader reader,
                                        PointF[] a_density) {
        // The position before the length field is remembered, so the segment end is found as start
        // + length regardless of how far TiffReader read.
        long startPosition = reader.baseStream()
                .getPosition();
        int segLength = reader.readUInt16();
        // read exif profile only if its ident is correct
        if (StringHelper.equals(StringHelper.toAscii(reader.readBytes(6)), "Exif")) {
            // The EXIF profile's TIFF structure is parsed through the same big-endian reader;
            // density changes only when both resolutions are positive.
            TiffReader exif = new TiffReader(reader);
            if (exif.getXResolution() > 0.0 && exif.getYResolution() > 0.0) {
                a_density[0] = new PointF((float) exif.getXResolution(),
                        (float) exif.getYResolution());
            }
        }
        reader.baseStream()
                .setPosition(startPosition + (segLength & 0xFFFF));
    }

    public static ImageBounds readTiff(byte[] data) {
        // TiffReader parses the whole array and supplies width, height and both resolutions.
        TiffReader reader = new TiffReader(data);
        return ImageBounds.ofSize(reader.getWidth(), reader.getHeight(), reader.getXResolution(),
                reader.getYResolution());
    }

    private static ImageBounds readMetafileBounds(byte[] data) {
        // Falls back on the Metafile parser: its size, truncated to int, gives the pixel
        // dimensions, and its width and height in inches fill the two resolution arguments.
        Metafile metafile = new Metafile(data);
        return ImageBounds.ofSize((int) metafile.getSize()
                .getWidth(), (int) metafile.getSize()
                .getHeight(), metafile.getWidthInches(), metafile.getHeightInches());
    }

    public static ImageBounds readWmf(byte[] data) {
        // A plain WMF header carries no bounds, so Metafile is asked for them.
        if (isWmfHeader(data)) {
            return readMetafileBounds(data);
        }
        if (isPlaceableWmf(data)) {
            MemoryStream stream = new MemoryStream(data);
            try {
                BinaryReader reader = new BinaryReader(stream);
                PlaceableHeader header = new PlaceableHeader();
                header.read(reader);
                // The placeable header's bounding box becomes integer corners, and its
                // units-per-inch value is used for both resolutions.
                RectangleF bounds = header.getBounds()
                        .toRectangle();
                ImageBounds result = ImageBounds.ofCorners(
                        (int) bounds.getLeft(), (int) bounds.getTop(), (int) bounds.getRight(), (int) bounds.getBottom(),
                        (double) header.getUnitsPerInch(), (double) header.getUnitsPerInch());
                // A box with neither width nor height positive is treated as missing and the
                // Metafile fallback is used; one positive dimension is enough to keep the header's
                // bounds.
                if (result.getWidth() > 0 || result.getHeight() > 0) return result;
                return readMetafileBounds(data);
            } finally {
                if (stream != null) stream.dispose();
            }
        } else {
            // Data in neither WMF form cannot be measured here, so it throws.
            throw new InvalidOperationException("Unexpected image type.");
        }
    }

    // =================================================================
    // Per-format readers on streams
    // =================================================================

    public static ImageBounds readBmp(Stream stream) {
        // Rewinding to 0 is superseded at once by the jump to offset 14; the net effect is an
        // absolute seek past the file header.
        stream.setPosition(0L);
        stream.setPosition(14L);
        BinaryReader reader = new BinaryReader(stream);
        BitmapInfoHeader info = new BitmapInfoHeader();
        info.read(reader);
        return ImageBounds.ofSize(info.width, MathHelper.abs(info.height),
                toMeters(info.xPelsPerMeter), toMeters(info.yPelsPerMeter));
    }

    public static ImageBounds readGif(Stream stream) {
        // Seeks straight to the width field at offset 6, as readGif(byte[]) does.
        stream.setPosition(6L);
        BinaryReader reader = new BinaryReader(stream);
        int width = reader.readUInt16();
        int height = reader.readUInt16();
        return ImageBounds.ofSize(TypeHelper.toInt(Integer.valueOf(width), 8),
                TypeHelper.toInt(Integer.valueOf(height), 8), 0.0, 0.0);
    }

    public static ImageBounds readPng(Stream stream) {
        // Same chunk walk as readPng(byte[]); the caller's stream is left positioned after the
        // last chunk skipped.
        BigEndianReader reader = new BigEndianReader(stream);
        // skip the 8-byte signature
        stream.setPosition(8L);
        int width = 0, height = 0;
        double hDpi = 0, vDpi = 0;
        boolean done = false;
        while (!done && stream.getPosition() < stream.getLength()) {
            long length = reader.readUInt32();
            String headerString = StringHelper.toAscii(reader.readBytes(4));
            switch (TAG_INDEX.indexOf(headerString)) {
                case 11: { // IHDR
                    width = reader.readInt32();
                    height = reader.readInt32();
                    stream.seek(-8L, 1);
                    break;
                }
                case 12: { // pHYs
                    int dpiX = TypeHelper.toInt(reader.readUInt32(), 10);
                    int dpiY = TypeHelper.toInt(reader.readUInt32(), 10);
                    // unit value of 1 specifies that the image density units are pixels per meter
                    if (TypeHelper.toShort(Byte.valueOf(reader.readByte()), 6) == 1) {
                        hDpi = toMeters(dpiX);
                        vDpi = toMeters(dpiY);
                    }
                    done = true;
                    break;
                }
                case 13: // IEND
                    done = true;
                    break;
                default:
                    break;
            }
            // skip the chunk data and its CRC (origin 1 = current position)
            stream.seek(TypeHelper.toULong(TypeHelper.toLong(length, 10) + 4L, 10), 1);
        }
        return ImageBounds.ofSize(width, height, hDpi, vDpi);
    }

    public static ImageBounds readJpeg(Stream stream) {
        // Same marker walk as readJpeg(byte[]), over the caller's stream from offset 0.
        stream.setPosition(0L);
        BigEndianReader reader = new BigEndianReader(stream);
        reader.readUInt16(); // soi

        int marker = reader.readUInt16();
        PointF density = PointF.EMPTY.copy();

        while ((TypeHelper.toInt(Integer.valueOf(marker), 8) & 0xFFF0) != 0xFFC0
                || TypeHelper.toUShort(Integer.valueOf(marker), 8) == 0xFFC4
                || TypeHelper.toUShort(Integer.valueOf(marker), 8) == 0xFFCC) {
            PointF[] densityRef = {density};
            boolean handled = handleJpegMarker(marker, reader, densityRef);
            densityRef[0].copyTo(density);
            if (!handled) {
                stream.seek(TypeHelper.toInt(reader.readUInt16(), 8) - 2, 1);
            }
            marker = reader.readUInt16();
        }

        // skip segment length (2) and sample precision (1)
        stream.seek(3L, 1);
        // Height is read first and width inside the call below, so these two reads must keep this
        // order.
        int a_height = TypeHelper.toInt(reader.readUInt16(), 8);
        return ImageBounds.ofSize(TypeHelper.toInt(Integer.valueOf(reader.readUInt16()), 8), a_height,
                density.getX(), density.getY());
    }

    public static ImageBounds readTiff(Stream stream) {
        stream.setPosition(0L);
        // Unlike readTiff(byte[]), this wraps the stream in a BigEndianReader before TiffReader
        // parses it.
        TiffReader reader = new TiffReader(new BigEndianReader(stream));
        return ImageBounds.ofSize(reader.getWidth(), reader.getHeight(), reader.getXResolution(),
                reader.getYResolution());
    }

    public static ImageBounds readWmf(Stream stream) {
        // Same decision as readWmf(byte[]): a plain header goes to Metafile, and a placeable
        // header uses its own box unless both dimensions are non-positive.
        if (isWmfHeader(stream)) {
            return readMetafileBounds(stream);
        }
        if (isPlaceableWmf(stream)) {
            stream.setPosition(0L);
            BinaryReader reader = new BinaryReader(stream);
            PlaceableHeader header = new PlaceableHeader();
            header.read(reader);
            RectangleF bounds = header.getBounds()
                    .toRectangle();
            ImageBounds result = ImageBounds.ofCorners(
                    TypeHelper.toInt(Float.valueOf(bounds.getLeft()), 13),
                    TypeHelper.toInt(Float.valueOf(bounds.getTop()), 13),
                    TypeHelper.toInt(Float.valueOf(bounds.getRight()), 13),
                    TypeHelper.toInt(Float.valueOf(bounds.getBottom()), 13),
                    (double) header.getUnitsPerInch(), (double) header.getUnitsPerInch());
            if (result.getWidth() <= 0 && result.getHeight() <= 0) {
                return readMetafileBounds(stream);
            }
            return result;
        }
        throw new InvalidOperationException("Unexpected image type.");
    }

    private static ImageBounds readMetafileBounds(Stream stream) {
        // Metafile is given the stream from its start.
        stream.setPosition(0L);
        Metafile metafile = new Metafile(stream);
        return ImageBounds.ofSize(TypeHelper.toInt(Float.valueOf(metafile.getSize().getWidth()), 13),
                TypeHelper.toInt(Float.valueOf(metafile.getSize().getHeight()), 13), metafile.getWidthInches(),
                metafile.getHeightInches());
    }

    public static ImageBounds readEmf(Stream stream) {
        // Parses the EMF header from offset 0 exactly as readEmf(byte[]) does.
        stream.setPosition(0L);
        BinaryReader reader = new BinaryReader(stream);
        EmfHeader header = new EmfHeader();
        header.read(reader);
        Rectangle bounds = header.getBoundsMatrix()
                .toRectangle();
        return ImageBounds.ofCorners(
                bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getBottom(),
                header.getDpiX(), header.getDpiY());
    }

    public static ImageBounds readPict(Stream stream) {
        stream.setPosition(0L);
        BinaryReader reader = new BinaryReader(stream);
        reader.readUInt16(); // size
        int top = TypeHelper.toInt(BitOperations.swapShortBytes(reader.readUInt16()), 8);
        int left = TypeHelper.toInt(BitOperations.swapShortBytes(reader.readUInt16()), 8);
        int bottom = TypeHelper.toInt(BitOperations.swapShortBytes(reader.readUInt16()), 8);
        int right = TypeHelper.toInt(BitOperations.swapShortBytes(reader.readUInt16()), 8);
        return ImageBounds.ofCorners(
                left, top, right, bottom,
                AngleMath.toPoints(right - left), AngleMath.toPoints(bottom - top));
    }

    // =================================================================
    // Shared render + helpers
    // =================================================================

    public static Stream renderToStream(Stream a_stream) {
        // The resolution comes from the detected bounds; rawSize holds the horizontal DPI as width
        // and the vertical DPI as height.
        ImageBounds bounds = getBounds(a_stream);
        SizeF rawSize = new SizeF(TypeHelper.toFloat(Double.valueOf(bounds.getHorizontalDpi()), 14),
                TypeHelper.toFloat(Double.valueOf(bounds.getVerticalDpi()), 14));

        // A missing axis borrows the other one, and when both are 0 (as for GIF or a PNG without
        // pHYs) DEFAULT_DPI is used, so no zero from here reaches the division below. Example: 0
        // by 72 becomes 72 by 72.
        if (rawSize.getHeight() == 0.0F && rawSize.getWidth() != 0.0F) {
            rawSize = new SizeF(rawSize.getWidth(), rawSize.getWidth());
        } else if (rawSize.getHeight() != 0.0F && rawSize.getWidth() == 0.0F) {
            rawSize = new SizeF(rawSize.getHeight(), rawSize.getHeight());
        } else if (rawSize.getHeight() == 0.0F && rawSize.getWidth() == 0.0F) {
            rawSize = new SizeF(DEFAULT_DPI, DEFAULT_DPI);
        }

        return renderToStream(a_stream, rawSize.copy());
    }

    public static Stream renderToStream(Stream a_stream, SizeF a_rawSize) {
        // The source image is opened from the given stream and disposed in the outer finally.
        ImageReader source = ImageReader.open(a_stream);
        try {
            // halve the resolution until the target bitmap fits the pixel limit
            int dpi = RENDER_DPI;
            int newWidth;
            int newHeight;

            // Starts at RENDER_DPI and scales each source dimension by dpi over its own
            // resolution; if the pixel count exceeds the limit, dpi is halved by integer division
            // and the sizes are recomputed. Example: 4000 by 3000 at 96 DPI gives 12500 by 9375 at
            // 300, 6250 by 4687 at 150, then 3125 by 2343 at 75, which fits.
            do {
                float verticalFactor = dpi / a_rawSize.getHeight();
                float horizontalFactor = dpi / a_rawSize.getWidth();

                newWidth = TypeHelper.toInt(source.getSize().getWidth()
                        * horizontalFactor, 13);
                newHeight = TypeHelper.toInt(source.getSize().getHeight()
                        * verticalFactor, 13);

                if (exceedsLimit(newWidth, newHeight)) {
                    // With nonzero rawSize values, halving ends at dpi 0 at the latest, where both
                    // sizes become 0 and pass the limit, so the loop terminates.
                    dpi /= 2;
                } else {
                    break;
                }
            } while (true);

            BitmapImage dstImage = new BitmapImage(newWidth, newHeight);
            try {
                // The bitmap records the dpi actually used, which may be lower than RENDER_DPI
                // after halving.
                dstImage.setResolution(dpi, dpi);

                Canvas canvas = createCanvas(dstImage);
                try {
                    canvas.setRenderingQuality(7);
                    // The whole source is drawn at the origin, and the canvas is disposed before
                    // the bitmap is saved.
                    canvas.drawImage(source, 0, 0);
                } finally {
                    if (canvas != null) canvas.dispose();
                }

                // The PNG goes into a TempFileStream that is returned open. It is disposed here
                // only when saving throws; otherwise the caller owns it.
                TempFileStream resultStream = new TempFileStream();
                try {
                    dstImage.save(resultStream, ImageFormat.png());
                    return resultStream;
                } catch (RuntimeException e) {
                    if (resultStream != null) resultStream.dispose();
                    throw e;
                }
            } finally {
                if (dstImage != null) dstImage.dispose();
            }
        } finally {
            if (source != null) source.dispose();
        }
    }

    /**
     * The product is taken in long so large sizes cannot overflow int; 50000 by 50000 is
     * 2,500,000,000, beyond int range. The limit is 20,971,520 pixels: 5000 by 4000 = 20,000,000
     * passes, while 5000 by 5000 fails.
     */
    public static boolean exceedsLimit(int width, int height) {
        int maxAvailableRleImage = 20971520;
        return (long) width * (long) height > maxAvailableRleImage;
    }

    /**
     * Despite the name, the result is a per-inch count: a per-meter value divided by about 39.37.
     * Example: 11811 gives about 300.0.
     */
    public static double toMeters(int unitsPerMeter) {
        return unitsPerMeter / TextShaperFactory.INCHES_PER_METER;
    }

    /**
     * Inverse of toMeters, truncating toward zero: 96 × 39.370… ≈ 3779.53 becomes 3779.
     */
    public static int toPixels(double meters) {
        return (int) (meters * TextShaperFactory.INCHES_PER_METER);
    }

    /**
     * Used by both render paths with the destination bitmap; those callers dispose the returned
     * canvas.
     */
    public static Canvas createCanvas(ImageReader image) {
        return Canvas.createBuffered(image);
    }

    // =================================================================
    // Bitmap / DIB helpers
    // =================================================================

    /**
     * Wrap a bare DIB (BITMAPINFOHEADER + pixels) into a complete BMP byte array
     * by prepending a BITMAPFILEHEADER.
     */
    public static byte[] wrapDibAsBmp(BinaryReader reader, int imageSize) {
        // The reader must sit at the start of a 40-byte info header, and imageSize must cover
        // header, palette and pixels. The header is parsed only to learn the palette size; the
        // position is then restored so the whole DIB is copied verbatim.
        int startPos = (int) reader.baseStream().getPosition();
        BitmapInfoHeader bmi = new BitmapInfoHeader();
        bmi.read(reader);
        reader.baseStream().setPosition(startPos);

        // Example: a 1000-byte DIB yields a 1014-byte array, with the file header in the first 14
        // bytes.
        byte[] result = new byte[14 + imageSize];
        MemoryStream memory = new MemoryStream(result);
        try {
            BinaryWriter bw = new BinaryWriter(memory);
            BitmapFileHeader fileHeader = new BitmapFileHeader();
            fileHeader.fileSize = 14 + imageSize;
            // Pixels start after the 14-byte file header, the 40-byte info header and the palette.
            fileHeader.dataOffset = 54 + bmi.getPaletteSize();
            fileHeader.write(bw);
            // Finishing the writer first puts the file header bytes into result before the DIB is
            // read in after them.
            bw.finish();

            // The read starts from the restored position, so info header, palette and pixels land
            // at offset 14 onward.
            reader.read(result, 14, imageSize);
            return result;
        } finally {
            if (memory != null) memory.dispose();
        }
    }

    /**
     * Wrap a DIB plus embedded palette into a complete BMP byte array, given
     * an offset to the pixel data (palette may sit between header and pixels).
     */
    public static byte[] wrapDibWithPalette(BinaryReader reader, int dataOffset, int dataSize) {
        // dataOffset is measured from the start of the info header, where the reader must be
        // positioned. The header and the palette after it are read first, then the reader jumps to
        // the pixel data.
        int startPos = (int) reader.baseStream().getPosition();
        BitmapInfoHeader bmi = new BitmapInfoHeader();
        bmi.read(reader);
        int headerSize = 40 + bmi.getPaletteSize();
        byte[] palette = reader.readBytes(bmi.getPaletteSize());
        reader.baseStream().setPosition(startPos + dataOffset);

        // Example: if getPaletteSize returns 1024, headerSize is 1064 and pixels begin at 14 +
        // 1064 = 1078 in the result, whatever gap the source had between palette and pixels.
        byte[] result = new byte[14 + headerSize + dataSize];
        MemoryStream memory = new MemoryStream(result);
        try {
            BinaryWriter writer = new BinaryWriter(memory);
            BitmapFileHeader fileHeader = new BitmapFileHeader();
            fileHeader.fileSize = 14 + headerSize + dataSize;
            fileHeader.dataOffset = 14 + headerSize;
            fileHeader.write(writer);
            // The info header is written back from the parsed object and then the palette bytes,
            // matching the 40 + palette layout counted in headerSize.
            bmi.write(writer);
            writer.write(palette);
            writer.finish();

            // Reads dataSize pixel bytes from the jumped-to position straight into the tail of the
            // array.
            reader.read(result, 14 + headerSize, dataSize);
            return result;
        } finally {
            if (memory != null) memory.dispose();
        }
    }

    /**
     * Build a complete BMP byte array from a 1-plane monochrome bitmap, writing
     * a fixed black/white palette and flipping rows vertically.
     */
    public static byte[] buildMonochromeBmp(int width, int height, int xPelsPerMeter, int yPelsPerMeter,
                                             int planes, int bitCount, int rowSize, byte[] pixels) {
        // Only one plane at one bit per pixel is accepted; any other values throw before anything
        // is allocated.
        if (planes != 1) {
            throw new InvalidOperationException("Expected 1 plane only here.");
        }
        if (bitCount != 1) {
            throw new InvalidOperationException("Expected 1 bit per pixel only here.");
        }

        // 62 bytes precede the pixels: 14 for the file header, 40 for the info header and two
        // 4-byte palette entries.
        int headerSize = 14 + 40 + 8;
        // BMP rows are padded to a multiple of 4 bytes. Example: width 10 at 1 bpp needs rowSize
        // 2, so stride is 4 with two zero pad bytes per row; with height 3 the file is 62 + 12 =
        // 74 bytes.
        int stride = TextUtils.alignUp(rowSize, 4);
        int fileSize = headerSize + height * stride;
        byte[] imageData = new byte[fileSize];
        MemoryStream memory = new MemoryStream(imageData);
        try {
            BinaryWriter bw = new BinaryWriter(memory);
            BitmapFileHeader fileHeader = new BitmapFileHeader();
            fileHeader.fileSize = fileSize;
            fileHeader.dataOffset = 62L;
            fileHeader.write(bw);

            BitmapInfoHeader bitmapInfoHeader = new BitmapInfoHeader();
            bitmapInfoHeader.width = width;
            bitmapInfoHeader.height = height;
            bitmapInfoHeader.planes = planes;
            bitmapInfoHeader.bitCount = bitCount;
            bitmapInfoHeader.xPelsPerMeter = xPelsPerMeter;
            bitmapInfoHeader.yPelsPerMeter = yPelsPerMeter;
            bitmapInfoHeader.write(bw);

            // Palette index 0 is black and index 1 is white.
            bw.writeRgb(0);
            bw.writeRgb(16777215);
            // The writer is finished before pixels are copied straight into imageData at offset
            // 62.
            bw.finish();

            // delta is the number of zero pad bytes appended to each row.
            int delta = stride - rowSize;

            int index = (int) (fileHeader.dataOffset & 0xFFFFFFFFL);
            // Rows are copied from the last source row to the first, so the first stored row is
            // source row height - 1, the bottom-up order a positive height declares. pixels must
            // hold at least height × rowSize bytes.
            for (int i = height - 1; i >= 0; i--) {
                for (int j = 0; j < rowSize; j++) {
                    imageData[index] = pixels[i * rowSize + j];
                    index++;
                }
                for (int j = 0; j < delta; j++) {
                    imageData[index] = 0;
                    index++;
                }
            }
        } finally {
            if (memory != null) memory.dispose();
        }
        return imageData;
    }

    /**
     * Build a 22-byte Aldus placeable header from bounds, prepend it to the
     * metafile bytes, and return the combined placeable metafile.
     */
    public static byte[] buildPlaceableWmf(byte[] metafileData, ImageBounds bounds) {
        // Each field written before the checksum is XORed into checkSum as it is written; the zero
        // fields leave it unchanged.
        MemoryStream memoryStream = new MemoryStream();
        try {
            BinaryWriter writer = new BinaryWriter(memoryStream, Encoding.getDefault());
            int checkSum = 0;
            int signature;
            writer.write(signature = 0xCDD7);
            checkSum ^= signature;
            writer.write(signature = 0x9AC6);
            checkSum ^= signature;
            writer.write((short) (signature = 0));
            checkSum ^= signature;
            writer.write((short) (signature = bounds.getLeft()));
            checkSum ^= signature;
            writer.write((short) (signature = bounds.getTop()));
            checkSum ^= signature;
            writer.write((short) (signature = bounds.getRight()));
            checkSum ^= signature;
            writer.write((short) (signature = bounds.getBottom()));
            checkSum ^= signature;
            // The horizontal DPI, truncated to int, fills the units-per-inch field; the vertical
            // DPI is not used.
            writer.write((short) (signature = (int) bounds.getHorizontalDpi()));
            checkSum ^= signature;
            writer.write((short) (signature = 0));
            checkSum ^= signature;
            // This zero is not folded into the checksum, and XOR with 0 would not change it
            // anyway.
            writer.write((short) 0);
            writer.write(checkSum);
            // The given metafile bytes follow the header unchanged.
            writer.write(metafileData);
            return memoryStream.toArray();
        } finally {
            if (memoryStream != null) memoryStream.dispose();
        }
    }

    /**
     * Strip the 22-byte Aldus placeable header from a metafile, returning the
     * inner bytes. Bytes pass through unchanged when there's no
     * placeable header present.
     */
    public static byte[] stripPlaceableHeader(byte[] data) {
        // Only the placeable form is stripped: the first 22 bytes are dropped and the rest copied
        // into a new array. Example: 122 bytes in give 100 bytes out.
        if (isPlaceableWmf(data)) {
            int shift = 22;
            byte[] resultBytes = new byte[data.length - shift];
            ArrayUtil.copy(ArrayUtil.wrap(data), shift, ArrayUtil
                    .wrap(resultBytes), 0, resultBytes.length);
            return resultBytes;
        }
        return data;
    }

    /**
     * Convert a BMP byte array into a WMF that draws its DIB (info header,
     * palette and pixels, without the file header) with a META_DIBSTRETCHBLT record.
     */
    public static byte[] convertDibToWmf(byte[] dibBytes) {
        // The input must be a whole BMP. The file header and info header are parsed, then the
        // stream steps back 40 bytes so the copied DIB begins at the info header.
        MemoryStream dibStream = new MemoryStream(dibBytes);
        BinaryReader binReader = new BinaryReader(dibStream);
        new BitmapFileHeader().read(binReader);
        BitmapInfoHeader bitmapInfoHeader = new BitmapInfoHeader();
        bitmapInfoHeader.read(binReader);
        dibStream.seek(-40L, 1);
        // Everything after the 14-byte file header is taken: info header, palette and pixels.
        byte[] dib = new byte[dibBytes.length - 14];
        dibStream.read(dib, 0, dib.length);

        // Record size in 16-bit words: 26 fixed bytes (size, function, raster operation and eight
        // coordinates) plus the DIB, rounded up. Example: a 1001-byte DIB gives (1001 + 27) / 2 =
        // 514 words, and a pad byte later fills the last word.
        int recordSize = (dib.length + 26 + 1) / 2;

        MemoryStream resultStream = new MemoryStream();
        BinaryWriter resultWriter = new BinaryWriter(resultStream);

        resultWriter.write(1);
        resultWriter.write(9);
        resultWriter.write(768); // version 3.00
        // Total size in words: 30 for the header and the five records before the blit (9 + 4 + 5 +
        // 5 + 3 + 4), then the blit itself, then 4 for the restore and 3 for EOF.
        resultWriter.write((long) (30 + recordSize + 4 + 3));
        resultWriter.write(0);
        // The blit is the largest record, so its size is stored as the maximum record size.
        resultWriter.write((long) recordSize);
        resultWriter.write(0);

        resultWriter.write(4L);
        resultWriter.write(0x0103); // META_SETMAPMODE
        resultWriter.write(8);

        resultWriter.write(5L);
        resultWriter.write(0x020B); // META_SETWINDOWORG
        resultWriter.write(0);
        resultWriter.write(0);

        resultWriter.write(5L);
        resultWriter.write(0x020C); // META_SETWINDOWEXT
        // The window extent is one larger than the bitmap in each direction, written height first
        // as the record expects.
        resultWriter.write(bitmapInfoHeader.height + 1);
        resultWriter.write(bitmapInfoHeader.width + 1);

        resultWriter.write(3L);
        resultWriter.write(0x001E); // META_SAVEDC

        resultWriter.write(4L);
        resultWriter.write(0x0107); // META_SETSTRETCHBLTMODE
        resultWriter.write(4);

        resultWriter.write((long) recordSize);
        resultWriter.write(0x0B41); // META_DIBSTRETCHBLT
        resultWriter.write(13369376L); // SRCCOPY
        // Source and destination extents both equal the bitmap size with zero origins, so the
        // image is drawn unscaled; heights precede widths in each pair.
        resultWriter.write(bitmapInfoHeader.height);
        resultWriter.write(bitmapInfoHeader.width);
        resultWriter.write(0);
        resultWriter.write(0);
        resultWriter.write(bitmapInfoHeader.height);
        resultWriter.write(bitmapInfoHeader.width);
        resultWriter.write(0);
        resultWriter.write(0);
        // dib header, colors palette, pixel data
        resultWriter.write(dib);
        // An odd DIB length gets one zero byte so the record ends on a word boundary, matching the
        // rounded recordSize.
        if (TextUtils.isOdd(dib.length)) {
            resultWriter.write((byte) 0);
        }

        resultWriter.write(4L);
        resultWriter.write(0x0127); // META_RESTOREDC
        resultWriter.write(65535);

        resultWriter.write(3L);
        resultWriter.write(0); // META_EOF

        resultWriter.flush();
        // The writer is flushed so every record is in the buffer before it is copied out.
        return resultStream.toArray();
    }

    /**
     * Build a minimal empty WMF (header, mapping mode, window origin and
     * extent, EOF) for the given size.
     */
    public static byte[] buildEmfStub(int height, int width) {
        // Despite its name, this builds a WMF of 26 words in all: the 9-word header plus records
        // of 4, 5, 5 and 3 words, with the largest record, 5 words, stored as the maximum.
        MemoryStream resultStream = new MemoryStream();
        BinaryWriter resultWriter = new BinaryWriter(resultStream);

        resultWriter.write(1);
        resultWriter.write(9);
        resultWriter.write(768); // version 3.00
        resultWriter.write(26L);
        resultWriter.write(0);
        resultWriter.write(5L);
        resultWriter.write(0);

        resultWriter.write(4L);
        resultWriter.write(0x0103); // META_SETMAPMODE
        resultWriter.write(8);

        resultWriter.write(5L);
        resultWriter.write(0x020B); // META_SETWINDOWORG
        resultWriter.write(0);
        resultWriter.write(0);

        resultWriter.write(5L);
        resultWriter.write(0x020C); // META_SETWINDOWEXT
        // As in convertDibToWmf, the extent is one larger than the requested size and written
        // height first; the parameters arrive as height, then width.
        resultWriter.write(height + 1);
        resultWriter.write(width + 1);

        resultWriter.write(3L);
        resultWriter.write(0); // META_EOF

        resultWriter.flush();
        return resultStream.toArray();
    }

    /**
     * Render image bytes to a raster byte array. Uses bounds-derived
     * DPI when available and falls back to {@link #DEFAULT_DPI} otherwise.
     */
    public static byte[] renderToBytes(byte[] metafileData) {
        // Same resolution fallback as renderToStream(Stream): a zero axis copies the other, and
        // both zero give DEFAULT_DPI.
        ImageBounds bounds = getBounds(metafileData);
        SizeF rawSize = new SizeF((float) bounds.getHorizontalDpi(), (float) bounds.getVerticalDpi());
        if (rawSize.getHeight() == 0.0F && rawSize.getWidth() != 0.0F) {
            rawSize = new SizeF(rawSize.getWidth(), rawSize.getWidth());
        } else if (rawSize.getHeight() != 0.0F && rawSize.getWidth() == 0.0F) {
            rawSize = new SizeF(rawSize.getHeight(), rawSize.getHeight());
        } else if (rawSize.getHeight() == 0.0F && rawSize.getWidth() == 0.0F) {
            rawSize = new SizeF(DEFAULT_DPI, DEFAULT_DPI);
        }
        return renderToBytes(metafileData, rawSize.copy());
    }

    /**
     * Render image bytes at a supplied resolution to a raster byte array.
     */
    public static byte[] renderToBytes(byte[] metafileData, SizeF rawSize) {
        // The input bytes are opened through a new in-memory stream, and the result comes back as
        // PNG bytes rather than an open stream.
        ImageReader source = ImageReader.open(new MemoryStream(metafileData));
        try {
            // halve the resolution until the target bitmap fits the pixel limit
            int dpi = RENDER_DPI;
            int newWidth;
            int newHeight;
            // Same halving loop as renderToStream, except that sizes are truncated with plain int
            // casts.
            do {
                float verticalFactor = dpi / rawSize.getHeight();
                float horizontalFactor = dpi / rawSize.getWidth();

                newWidth = (int) (source.getSize().getWidth() * horizontalFactor);
                newHeight = (int) (source.getSize().getHeight() * verticalFactor);

                if (exceedsLimit(newWidth, newHeight)) {
                    dpi /= 2;
                } else {
                    break;
                }
            } while (true);

            BitmapImage dstImage = new BitmapImage(newWidth, newHeight);
            try {
                dstImage.setResolution(dpi, dpi);

                Canvas canvas = createCanvas(dstImage);
                try {
                    canvas.setRenderingQuality(7);
                    canvas.drawImage(source, 0, 0);
                } finally {
                    if (canvas != null) canvas.dispose();
                }

                // This buffer is always disposed in the finally, after readAll has copied its
                // contents out for the return value.
                MemoryStream resultStream = new MemoryStream();
                try {
                    dstImage.save(resultStream, ImageFormat.png());
                    return TextUtils.readAll(resultStream);
                } finally {
                    if (resultStream != null) resultStream.dispose();
                }
            } finally {
                if (dstImage != null) dstImage.dispose();
            }
        } finally {
            if (source != null) source.dispose();
        }
    }

    /** Convenience overload taking a {@link Dimension2D}. */
    public static byte[] renderToBytes(byte[] metafileData, Dimension2D size) {
        // Converts the AWT dimension to SizeF, whose width and height then serve as horizontal and
        // vertical DPI.
        return renderToBytes(metafileData, SizeF.fromDimension2D(size));
    }

}
