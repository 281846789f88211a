package com.belvovio.viewer.internal.c.a.i.internal.bmp;

import com.belvovio.viewer.internal.common.api.imaging.ColorPalette;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PaletteFactory;
import com.belvovio.viewer.internal.drawing3.internal.arrays.ArrayUtils;
import com.belvovio.viewer.internal.c.a.i.internal.binary.TempFileStream;
import com.belvovio.viewer.internal.common.api.imaging.internal.constants.ColorConstants;
import com.belvovio.viewer.internal.common.api.imaging.internal.conversion.BinaryConverter;
import com.belvovio.viewer.internal.common.api.imaging.internal.drawing.Bitmap;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.common.api.imaging.internal.paint.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.pointer.PointerMarshal;
import com.belvovio.viewer.internal.common.api.imaging.internal.raster.ImageFormat;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.common.api.imaging.io.streams.MemoryStream;

import java.util.Arrays;

/**
 * Utility methods for reading and writing BMP format data.
 */
public final class BmpCodec {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private BmpCodec() {
    }

    /**
     * Maps a bit count to a supported BMP bit depth value.
     *
     * @param bitsPerPixel The raw bits per pixel value.
     * @return 1, 4, 8, 16 or 24 when given one of these, otherwise 32.
     */
    public static short normalizeBitDepth(int bitsPerPixel) {
        // Any value not listed maps to 32, including 0, 2, 15 and 32 itself. For example, 15
        // returns 32.
        switch (bitsPerPixel) {
            case 1:
                return 1;
            case 4:
                return 4;
            case 8:
                return 8;
            case 16:
                return 16;
            case 24:
                return 24;
            default:
                return 32;
        }
    }

    /**
     * Encodes raw 32 bpp pixel data as a PNG byte array.
     * Pixel bytes are copied row by row; the first source row becomes the bottom row of the bitmap.
     *
     * @param width        Image width.
     * @param height       Image height.
     * @param pixelsBgra32 Flat pixel array (4 bytes per pixel).
     * @return PNG-encoded byte array.
     */
    public static byte[] encodePngFromBgra32(int width, int height, byte[] pixelsBgra32) {
        // 2498570: 32 bpp ARGB pixel format
        Bitmap bitmap = new Bitmap(width, height, 2498570);
        try {
            byte[] srcCopy = ArrayUtils.toBytes(pixelsBgra32);
            // 3: read/write lock
            RasterData rasterData = bitmap.lockRegion(
                new IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                3, bitmap.getPixelFormat());
            // For the 32 bpp format this is 32 / 8 = 4 bytes per pixel.
            int bytesPerPixel = ImageBase.getBitsPerPixel(bitmap.getPixelFormat()) / 8;
            int heightInPixels = rasterData.getHeight();
            // Only the visible bytes are copied per row, for example width 3 gives 12 bytes. The
            // stride may be larger, and the padding past widthInBytes is never written.
            int widthInBytes = rasterData.getWidth() * bytesPerPixel;
            int strideBmp = rasterData.getStride();
            Handle scan0Bmp = rasterData.getData();
            int srcIdx = 0;
            // Rows are filled from the last bitmap row upward, so source row 0 lands at y = height
            // - 1. srcIdx is never padded between rows, so the source must be tightly packed and
            // hold at least width * height * 4 bytes.
            for (int y = heightInPixels - 1; y >= 0; y--) {
                int yCurrentStrideBmp = y * strideBmp;
                for (int x = 0; x < widthInBytes; x++) {
                    PointerMarshal.writeByte(scan0Bmp, yCurrentStrideBmp + x, pixelsBgra32[srcIdx++]);
                }
            }
            ArrayUtils.releaseBytes(srcCopy);
            // The region is unlocked after all rows are written and before the bitmap is saved.
            bitmap.unlockRegion(rasterData);

            TempFileStream stream = new TempFileStream();
            try {
                bitmap.save(stream, ImageFormat.getPng());
                // Rewinds so the read below starts at the first PNG byte rather than where save
                // stopped.
                stream.setPosition(0L);
                byte[] pngData = (byte[]) AllocatorFactory.createAllocator(1).allocate(byte.class, stream.getLength());
                // The stream length is cast to int, so the encoded PNG must fit in an int-sized
                // array.
                stream.read(pngData, 0, (int) stream.getLength());
                return pngData;
            } finally {
                // Disposed on both return and exception. The bitmap is disposed by the outer
                // finally.
                stream.dispose();
            }
        } finally {
            bitmap.dispose();
        }
    }

    /**
     * Wraps pixel data with a BITMAPCOREHEADER (12-byte info header, no color table support).
     *
     * @param width        Image desired width
     * @param height       Image desired height
     * @param bitsPerPixel The bits per pixel value
     * @param palette      The palette data (may be null)
     * @param pixels       The pixel data
     * @return BMP file byte array with CORE-info header
     */
    public static byte[] wrapWithCoreHeader(short width, short height, int bitsPerPixel,
                                            byte[] palette, byte[] pixels) {
        short bpp = normalizeBitDepth(bitsPerPixel);
        int paletteLength = palette != null ? palette.length : 0;

        // Sized for the pixels plus the 14-byte file header and the 12-byte core header.
        byte[] bmpData =
            (byte[]) AllocatorFactory.createAllocator(0).allocate(byte.class,
                pixels.length + BmpFileHeader.HEADER_SIZE + 12L);

        BmpFileHeader fileHeader = new BmpFileHeader();
        // The file size field holds only the pixel byte count. isValidCoreBitmap compares against
        // the same quantity (data length minus pixel offset).
        fileHeader.setFileSize(pixels.length);
        // The pixel offset counts the palette length. For example, a 16-byte palette gives 14 + 12
        // + 16 = 42.
        fileHeader.setPixelOffset(14 + 12 + paletteLength);

        // A one-element array acts as a shared cursor that every write helper advances.
        int[] pos = {0};
        fileHeader.writeFields(bmpData, pos);

        // The core header uses 16-bit width and height, unlike the 32-bit fields of the INFO
        // header.
        writeInt(bmpData, pos, 12);
        writeShort(bmpData, pos, width);
        writeShort(bmpData, pos, height);
        writeShort(bmpData, pos, (short) 1);
        writeShort(bmpData, pos, bpp);

        // Pixels are copied to byte 26, directly after the two headers.
        System.arraycopy(pixels, 0, bmpData, pos[0], pixels.length);

        return bmpData;
    }

    /**
     * Checks whether the data is a BMP with a 12-byte core header, one plane,
     * a supported bit depth and a file size field matching the data after the pixel offset.
     *
     * @param data The BMP data
     * @return true if the data passes the checks
     */
    public static boolean isValidCoreBitmap(byte[] data) {
        // Reads fixed offsets: file header at 0 to 13, core size at 14, width at 18, height at 20,
        // planes at 22, bit depth at 24.
        MemoryStream stream = new MemoryStream(data);
        boolean valid;
        try {
            BinaryReader binaryReader = new BinaryReader(stream);
            try {
                BmpFileHeader fileHeader = new BmpFileHeader();
                fileHeader.setSignature(binaryReader.readInt16());
                fileHeader.setFileSize(binaryReader.readInt32());
                fileHeader.setReserved1(binaryReader.readInt16());
                fileHeader.setReserved2(binaryReader.readInt16());
                fileHeader.setPixelOffset(binaryReader.readInt32());
                int infoHeaderSize = binaryReader.readInt32();
                binaryReader.readInt16(); // width
                binaryReader.readInt16(); // height
                short planes = binaryReader.readInt16();
                short bi = binaryReader.readInt16();
                // The signature is read but not checked. 16 and 32 bpp are rejected even though
                // normalizeBitDepth can produce them. For example, 126 bytes with pixel offset 26
                // passes only if fileSize is 100.
                valid = infoHeaderSize == 12 && planes == 1
                    && stream.getLength() - fileHeader.getPixelOffset() == fileHeader.getFileSize()
                    && (bi == 1 || bi == 4 || bi == 8 || bi == 24);
            } finally {
                binaryReader.dispose();
            }
        } finally {
            stream.dispose();
        }
        return valid;
    }

    /**
     * Reads 24-bit BGR pixel data and converts to ARGB.
     *
     * @param compressedBytes The BMP data
     * @param width           Output parameter: image width
     * @param height          Output parameter: image height
     * @return Array of ARGB color values, or empty array if format unsupported
     */
    public static int[] read24BitPixels(byte[] compressedBytes, int[] width, int[] height) {
        // Offsets assume a 12-byte core header. 18 is width, 20 is height, 22 is planes (skipped
        // by the += 4), 24 is bit depth, and pixels start at 26 regardless of the stored pixel
        // offset.
        int bitsPositionOffset = 18;
        short ws = BinaryConverter.littleEndian.toInt16(compressedBytes, bitsPositionOffset);
        bitsPositionOffset += 2;
        short hs = BinaryConverter.littleEndian.toInt16(compressedBytes, bitsPositionOffset);
        bitsPositionOffset += 4;
        short bi = BinaryConverter.littleEndian.toInt16(compressedBytes, bitsPositionOffset);
        bitsPositionOffset += 2;

        if (bi != 24)
            return ColorConstants.EMPTY_INT_ARRAY;

        // Negative dimensions return empty without touching width and height. Zero gives an empty
        // array with the outputs still set.
        if (ws < 0 || hs < 0)
            return ColorConstants.EMPTY_INT_ARRAY;

        int[] imagePixels = new int[ws * hs];
        int bytesPerLineS = ws % 4;

        for (int y = 0; y < hs && bitsPositionOffset < compressedBytes.length; ++y) {
            // Rows are stored bottom-up, so the first row read fills the last output row.
            int pos = (hs - y - 1) * ws;
            // Requires three bytes per pixel. Truncated data stops early and leaves the remaining
            // pixels 0.
            for (int x = 0; x < ws && bitsPositionOffset + 2 < compressedBytes.length; ++x) {
                // Alpha is always set to 0xFF.
                imagePixels[pos] =
                    ((compressedBytes[bitsPositionOffset + 2] & 0xFF) << 16) |
                    ((compressedBytes[bitsPositionOffset + 1] & 0xFF) << 8) |
                    (compressedBytes[bitsPositionOffset] & 0xFF) | 0xFF000000;
                bitsPositionOffset += 3;
                ++pos;
            }
            bitsPositionOffset += bytesPerLineS;
        }

        // The outputs are written only when a pixel array is returned. Early returns leave them
        // unchanged.
        width[0] = ws;
        height[0] = hs;

        return imagePixels;
    }

    /**
     * Reads indexed pixel data from BMP using the given palette.
     *
     * @param compressedBytes The BMP data
     * @param activePalette   The active color palette for indexed formats
     * @param width           Output parameter: image width
     * @param height          Output parameter: image height
     * @return Array of ARGB color values
     */
    public static int[] readIndexedPixels(byte[] compressedBytes, Palette activePalette,
                                          int[] width, int[] height) {
        // ws and hs are the image width and height
        int bitsPositionOffset = 18;
        // Uses the same fixed core-header offsets as read24BitPixels, with pixels starting at byte
        // 26.
        short ws = BinaryConverter.littleEndian.toInt16(compressedBytes, bitsPositionOffset);
        bitsPositionOffset += 2;
        short hs = BinaryConverter.littleEndian.toInt16(compressedBytes, bitsPositionOffset);
        bitsPositionOffset += 4;
        short bi = BinaryConverter.littleEndian.toInt16(compressedBytes, bitsPositionOffset); // bits per pixel
        bitsPositionOffset += 2;

        // An unsupported bit depth is not rejected. It returns a zero-filled array of ws * hs and
        // still sets the outputs.
        if (ws < 0 || hs < 0)
            return ColorConstants.EMPTY_INT_ARRAY;

        int[] imagePixels = new int[ws * hs];
        int bytesPerLineS, p, pos, x, y;

        if (bi == 1) {
            bytesPerLineS = (ws / 8 % 4 + 3) / 4;
            for (y = 0; y < hs && bitsPositionOffset < compressedBytes.length; ++y) {
                pos = (hs - y - 1) * ws;
                for (x = 0;
                     x < ws && bitsPositionOffset < compressedBytes.length;
                     bitsPositionOffset++, pos += 8, x += 8) {
                    // The byte is sign-extended, but only its low eight bits are shifted out
                    // below, so the result is unaffected.
                    p = (int) compressedBytes[bitsPositionOffset];
                    byte bit7 = (byte) (p & 1); p >>= 1;
                    byte bit6 = (byte) (p & 1); p >>= 1;
                    byte bit5 = (byte) (p & 1); p >>= 1;
                    byte bit4 = (byte) (p & 1); p >>= 1;
                    byte bit3 = (byte) (p & 1); p >>= 1;
                    byte bit2 = (byte) (p & 1); p >>= 1;
                    byte bit1 = (byte) (p & 1); p >>= 1;
                    byte bit0 = (byte) (p & 1);
                    // bits[0] is the most significant bit, so the high bit is the leftmost pixel.
                    byte[] bits = {bit0, bit1, bit2, bit3, bit4, bit5, bit6, bit7};
                    // Stops at ws, so unused low bits of a row's last byte are ignored. For
                    // example, ws = 10 reads 8 pixels from the first byte and 2 from the second.
                    for (int k = 0; k < 8 && x + k < ws; k++) {
                        imagePixels[pos + k] = activePalette.getArgb32Color(bits[k]);
                    }
                }
                bitsPositionOffset += bytesPerLineS;
            }
        } else if (bi == 4) {
            bytesPerLineS = (ws / 2 % 4 + 3) / 4;
            for (y = 0; y < hs && bitsPositionOffset < compressedBytes.length; ++y) {
                pos = (hs - y - 1) * ws;
                for (x = 0;
                     x < ws && bitsPositionOffset < compressedBytes.length;
                     bitsPositionOffset++, pos += 2, x += 2) {
                    p = compressedBytes[bitsPositionOffset];
                    byte halfByte0 = (byte) (p & 0x0F); p >>= 4;
                    // After the shift, the mask keeps bits 4 to 7 despite sign extension. The high
                    // nibble is the left pixel.
                    byte halfByte1 = (byte) (p & 0x0F);
                    imagePixels[pos    ] = activePalette.getArgb32Color(halfByte1);
                    // With an odd width, the low nibble of the row's last byte is dropped.
                    if (x + 1 < ws)
                        imagePixels[pos + 1] = activePalette.getArgb32Color(halfByte0);
                }
                bitsPositionOffset += bytesPerLineS;
            }
        } else if (bi == 8) {
            bytesPerLineS = (ws % 4 + 3) / 4;
            for (y = 0; y < hs && bitsPositionOffset < compressedBytes.length; ++y) {
                pos = (hs - y - 1) * ws;
                for (x = 0;
                     x < ws && bitsPositionOffset < compressedBytes.length;
                     ++bitsPositionOffset, ++pos, ++x) {
                    // Masking keeps indices 128 to 255 non-negative.
                    p = compressedBytes[bitsPositionOffset] & 0xFF;
                    imagePixels[pos] = activePalette.getArgb32Color(p);
                }
                bitsPositionOffset += bytesPerLineS;
            }
        }

        width[0] = ws;
        height[0] = hs;

        return imagePixels;
    }

    /**
     * Little-endian, low byte first. For example, 0x12345678 is written as 78 56 34 12 and pos
     * advances by 4.
     */
    public static void writeInt(byte[] data, int[] pos, int value) {
        data[pos[0]++] = (byte) (value);
        data[pos[0]++] = (byte) (value >> 8);
        data[pos[0]++] = (byte) (value >> 16);
        data[pos[0]++] = (byte) (value >> 24);
    }

    /**
     * Little-endian, low byte first, advancing pos by 2.
     */
    public static void writeShort(byte[] data, int[] pos, short value) {
        data[pos[0]++] = (byte) (value);
        data[pos[0]++] = (byte) (value >> 8);
    }

    /**
     * Decodes a core-header BMP with a standard palette chosen by bit depth, mapping colors
     * through mapper when it is non-null. Any palette stored in the data is not read.
     */
    public static int[] readPixelsMapped(byte[] compressedBytes, CrossPaintContext mapper,
                                         int[] widthOut, int[] heightOut) {
        // Detect bit depth and delegate to shared pixel reading, then apply mapper
        MemoryStream stream = new MemoryStream(compressedBytes);
        try {
            BinaryReader binaryReader = new BinaryReader(stream);
            try {
                // Read the bits per pixel at offset 24
                stream.setPosition(24L);
                // Offset 24 is the bit-depth field of the 12-byte core header.
                short bi = binaryReader.readInt16();

                // Both 24 and 32 go to read24BitPixels, which returns empty for anything except
                // 24. A depth of 16 falls through to the switch default and also returns empty.
                if (bi > 16) {
                    // 24/32-bit: read as 24-bit
                    int[] result = read24BitPixels(compressedBytes, widthOut, heightOut);
                    // Apply mapper per-pixel
                    if (result.length > 0 && mapper != null) {
                        int[] mapOut = {0};
                        for (int i = 0; i < result.length; i++) {
                            // A pixel the mapper declines keeps its original color.
                            if (mapper.tryMap(result[i], mapOut))
                                result[i] = mapOut[0];
                        }
                    }
                    return result;
                }

                // 1, 4, 8: use standard palette
                Palette stdPalette;
                switch (bi) {
                    case 1: stdPalette = PaletteFactory.get1BitPalette(); break;
                    case 4: stdPalette = PaletteFactory.get4BitPalette(); break;
                    case 8: stdPalette = PaletteFactory.get8BitPalette(); break;
                    // Any depth other than 1, 4 or 8 returns empty, and the outputs are left
                    // unchanged.
                    default: return ColorConstants.EMPTY_INT_ARRAY;
                }

                // If mapper is active, create a custom palette with mapped colors
                if (mapper != null) {
                    // Maps at most 2, 16 or 256 palette entries instead of every pixel.
                    int[] paletteColors = stdPalette.getArgb32Entries();
                    int[] mapOut = {0};
                    for (int i = 0; i < paletteColors.length; i++) {
                        if (mapper.tryMap(paletteColors[i], mapOut))
                            paletteColors[i] = mapOut[0];
                    }
                    stdPalette = new ColorPalette(paletteColors);
                }

                return readIndexedPixels(compressedBytes, stdPalette, widthOut, heightOut);
            } finally {
                binaryReader.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * Writes a single byte to the output and advances the position.
     */
    public static void writeByte(byte[] data, int[] pos, byte value) {
        data[pos[0]++] = value;
    }

    /**
     * Writes multiple bytes to the output and advances the position.
     */
    public static void writeBytes(byte[] data, int[] pos, byte[] values) {
        // An empty array writes nothing and leaves pos unchanged.
        for (byte v : values) {
            data[pos[0]++] = v;
        }
    }

    /**
     * Builds a BMP V3 INFO header: BMP_FILE_HEADER (14) + BMPInfoHeader (40) = 54 bytes.
     * Returns only the header bytes; pixel data is appended separately.
     *
     * @param width        Image width
     * @param height       Image height
     * @param bitsPerPixel Bit depth (e.g. 1, 4, 8, 24)
     * @param palette      Palette data (may be null)
     * @param imageLength  Length of pixel data
     * @return INFO header byte array (54 bytes)
     */
    public static byte[] buildInfoHeader(int width, int height, int bitsPerPixel,
                                         byte[] palette, long imageLength) {
        short bpp = normalizeBitDepth(bitsPerPixel);
        int paletteLength = palette != null ? palette.length : 0;

        byte[] header = new byte[54];
        BmpFileHeader fileHeader = new BmpFileHeader();
        // The file size is 54 plus the pixel length. The cast requires imageLength to fit in an
        // int.
        fileHeader.setFileSize(54 + (int) imageLength);
        // The pixel offset includes the palette. For example, a 1024-byte palette gives 1078.
        fileHeader.setPixelOffset(54 + paletteLength);

        int[] pos = {0};
        fileHeader.writeFields(header, pos);
        writeInt(header, pos, 40);                                       // infoHeaderSize = 40
        // Width and height are 32-bit here, unlike the 16-bit fields of the core header.
        writeInt(header, pos, width);                                    // width
        writeInt(header, pos, height);                                   // height
        writeShort(header, pos, (short) 1);                              // planes
        writeShort(header, pos, bpp);                                    // bitsPerPixel
        writeInt(header, pos, 0);                                        // compression
        writeInt(header, pos, (int) imageLength);                       // imageSize
        writeInt(header, pos, 1);                                        // xPixelsPerMeter = 1
        writeInt(header, pos, 1);                                        // yPixelsPerMeter = 1
        writeInt(header, pos, 0);                                        // colorsUsed
        writeInt(header, pos, 0);                                        // colorsImportant

        return header;
    }

    /**
     * Builds a BITMAPCOREHEADER: BMP_FILE_HEADER (14) + BMPCoreHeader (12) = 26 bytes.
     * Returns only the header bytes; pixel data is appended separately.
     *
     * @param width        Image width
     * @param height       Image height
     * @param bitsPerPixel Bit depth
     * @param palette      Palette data (may be null)
     * @param imageLength  Length of pixel data
     * @return CORE header byte array (26 bytes)
     */
    public static byte[] buildCoreHeader(short width, short height, int bitsPerPixel,
                                         byte[] palette, long imageLength) {
        short bpp = normalizeBitDepth(bitsPerPixel);
        int paletteLength = palette != null ? palette.length : 0;

        byte[] header = new byte[26];
        BmpFileHeader fileHeader = new BmpFileHeader();
        // As in wrapWithCoreHeader, the file size field holds only the pixel length, matching the
        // isValidCoreBitmap check.
        fileHeader.setFileSize((int) imageLength);
        // For example, with no palette the pixel offset is 26, directly after the header.
        fileHeader.setPixelOffset(26 + paletteLength);

        int[] pos = {0};
        fileHeader.writeFields(header, pos);
        writeInt(header, pos, 12);                                       // infoHeaderSize = 12
        writeShort(header, pos, width);                                  // width
        writeShort(header, pos, height);                                 // height
        writeShort(header, pos, (short) 1);                              // planes
        writeShort(header, pos, bpp);                                    // bitsPerPixel

        return header;
    }

    /**
     * Builds a BMP V4 header: BMPFileHeader (14) + BMPInfoHeaderV4 (108) = 122 bytes,
     * 32 bits per pixel with BI_BITFIELDS masks.
     *
     * @param width     Image width
     * @param height    Image height
     * @param pngLength Length of the image data that follows the header
     * @return V4 header byte array (122 bytes)
     */
    public static byte[] buildV4Header(int width, int height, long pngLength) {
        int paletteLength = 0;
        int reserved = 0;
        int alphaMask = 0xFF000000;

        byte[] header = new byte[122];

        int[] pos = {0};

        // --- BMPFileHeader (14 bytes) ---
        writeBytes(header, pos, new byte[]{'B', 'M'});                   // fileHeaderField
        // The data length is cast to int before 122 is added, so it must fit in an int.
        writeInt(header, pos, (int) pngLength + 122);                    // fileSize
        writeInt(header, pos, reserved);                                 // reserved1 & reserved2
        // There is no palette, so the data starts right after the 122-byte header.
        writeInt(header, pos, 122);                                      // pixelOffset

        // --- BMPInfoHeaderV4 (108 bytes) starting at byte 14
        writeInt(header, pos, 108);                                      // infoHeaderSize = 108
        writeInt(header, pos, width);
        writeInt(header, pos, height);
        writeShort(header, pos, (short) 1);                              // planes
        writeShort(header, pos, (short) 32);                             // bitsPerPixel = 32
        writeInt(header, pos, 3);                                        // compression = BI_BITFIELDS (3)
        writeInt(header, pos, 0);                                        // imageSize
        writeInt(header, pos, 96);                                       // xPixelsPerMeter
        writeInt(header, pos, 96);                                       // yPixelsPerMeter
        writeInt(header, pos, 0);                                        // colorsUsed
        writeInt(header, pos, 0);                                        // colorsImportant

        // --- V4 Bit Masks ---
        writeInt(header, pos, 0x00FF0000);                               // red_mask
        writeInt(header, pos, 0x0000FF00);                               // green_mask
        writeInt(header, pos, 0x000000FF);                               // blue_mask
        writeInt(header, pos, alphaMask);                                // alpha_mask

        // --- V4 Color Space ---
        writeInt(header, pos, 0x57696E20);                               // cs_type = LCS_WINDOWS_COLOR_SPACE ('Win ')

        // --- endpoints (36 bytes) + gamma (12 bytes), zero-filled ---
        Arrays.fill(header, pos[0], pos[0] + 12 * 4, (byte) 0);

        // The written fields end at byte 74 (14 + 40 + 16 + 4). The 48 zero bytes fill the header
        // to exactly 122.
        return header;
    }
}
