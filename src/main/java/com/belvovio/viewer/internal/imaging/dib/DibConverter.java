/*
 * Turns an embedded image into a standalone BMP byte stream, and reads such a stream back into the
 * image's parts. convert returns the raw bytes directly when they are present. Otherwise it writes
 * a 14-byte file header, the info header, a colour table and the pixel data into a temporary
 * stream, then rewinds it. writeDibTo goes the other way: it loads the stream as a BMP, rebuilds
 * the info header and the palette bytes on the image, then skips past them and copies the
 * remaining bytes as pixel data.
 */
package com.belvovio.viewer.internal.imaging.dib;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.bitmap.header.BitmapInfoHeader;
import com.belvovio.viewer.internal.bitmap.header.BmpImage;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.DibHeaderRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.EmbeddedImage;
import com.belvovio.viewer.internal.c.a.i.internal.binary.TempFileStream;
import com.belvovio.viewer.internal.c.a.i.internal.bmp.BmpFileHeader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/// <summary>
/// DibConverter is a class to converts WMF embedded image data to DIB data.
/// </summary>
public final class DibConverter {
    /// <summary>
    /// Converts the specified embedded image to a DIB stream.
    /// </summary>
    /// <param name="image">The raw image data to be converted.</param>
    /// <param name="clipRect">Not used by the conversion.</param>
    /// <returns>
    /// A binary stream which contains the converted image data.
    /// </returns>
    public static Stream2 convert(EmbeddedImage image, boolean clipRect) {
        // Raw data takes priority: when it is present, the header, palette and pixel fields are
        // not read at all.
        if (image.getRawData() != null) {
            return new MemoryStream2(image.getRawData());
        }
        byte[] paletteBytes = image.getPaletteBytes();
        int paletteSize = paletteBytes != null ? paletteBytes.length : 0;
        short shortValue = image.getInfoHeader().getBitCount();
        // Shifting 1 by the bit count gives the number of colour-table entries, and each entry
        // takes 4 bytes. For example, a bit count of 4 gives 16 entries and 64 bytes. The result
        // is only acted on when the bit count is 8 or less.
        int bpp = TypeHelper.toInt((double) (1 << shortValue));
        int paletteRealSize = bpp * 4;
        // 8 bit or less images have a color table.
        if (shortValue <= 8 && paletteSize != paletteRealSize) {
            // The table is resized to exactly the full entry count. A short palette is
            // zero-padded, a longer one is truncated, and a missing one becomes all zeros. For
            // example, an 8-bit image with 400 palette bytes gets a 1024-byte table.
            paletteSize = paletteRealSize;
            byte[] newArray = new byte[paletteRealSize];
            if (paletteBytes != null) {
                System.arraycopy(paletteBytes, 0, newArray, 0, Math.min(newArray.length, paletteBytes.length));
            }
            paletteBytes = newArray;
        }
        TempFileStream tempStream = new TempFileStream();
        BinaryWriter writer = new BinaryWriter(tempStream);
        BmpFileHeader fileHeader = new BmpFileHeader();
        // 14 is the size of the BMP file header. With a 40-byte info header, a 1024-byte palette
        // and 10000 pixel bytes, the file size is 11078 and the pixel offset is 1078.
        fileHeader.setFileSize(14 + image.getInfoHeader().getHeaderSize() + paletteSize + image.getPixelData().length);
        fileHeader.setPixelOffset(14 + image.getInfoHeader().getHeaderSize() + paletteSize);
        fileHeader.writeTo(writer);
        image.getInfoHeader().writeTo(writer);
        if (paletteSize > 0) {
            writer.write(paletteBytes);
        }
        writer.write(image.getPixelData());
        // The stream is rewound so the caller reads from the first header byte.
        tempStream.setPosition(0);
        return tempStream;
    }

    /// <summary>
    /// Writes the DIB data to the specified raw data instance
    /// </summary>
    /// <param name="image">Embedded image instance (input and output)</param>
    public static void writeDib(EmbeddedImage image) {
        // The raw data is the input here. The results land in the image's header, palette and
        // pixel fields, and the wrapping stream is disposed even if parsing throws.
        Stream2 tempStream = new MemoryStream2(image.getRawData());
        try {
            writeDibTo(image, tempStream);
        } finally {
            tempStream.dispose();
        }
    }

    public static void writeDibTo(EmbeddedImage image, Stream2 stream) {
        // The stream is seeked to the start because the load reads from the current position. The
        // load leaves the position undefined, so the pixel offset is sought explicitly further
        // down.
        stream.seek(0, /*origin:*/0);
        int paletteSize = 0;
        BmpImage bmp = (BmpImage)Image2.load(stream);
        try {
            image.setInfoHeader(buildHeader(bmp));
            // When the compression is 3 or 6, the bit masks go where the color table would be
            // and keep their top byte.
            if (bmp.getInfoHeader().getCompression() == 3 || bmp.getInfoHeader().getCompression() == 6) {
                Debug2.assertTrue(bmp.getInfoHeader().getBitMasks() != null);
                image.setPaletteBytes(paletteToBytes(bmp.getInfoHeader().getBitMasks(), false));
                paletteSize += image.getPaletteBytes().length;
            } else if (bmp.getPalette() != null) {
                image.setPaletteBytes(paletteToBytes(bmp.getPalette().getArgb32Entries(), true));
                paletteSize += image.getPaletteBytes().length;
            } 
        } finally {
            // The loaded bitmap is disposed in the finally block, so it is released even when
            // building the header or the palette throws.
            bmp.dispose();
        }
        // The pixel data is assumed to follow the palette directly. With a 40-byte header and a
        // 16-entry palette, the seek goes to 14 + 40 + 64 = 118.
        stream.seek(14 + image.getInfoHeader().getHeaderSize() + paletteSize, /*origin:*/0); //skip BmpFileHeader and palette
        // Everything from the offset to the end of the stream becomes pixel data.
        byte[] bytes = new byte[(int)(stream.getLength() - stream.getPosition())];
        stream.read(bytes, 0, bytes.length);
        image.setPixelData(bytes);
    }

    private static DibHeaderRecord buildHeader(BmpImage bmp) {
        DibHeaderRecord header = new DibHeaderRecord();
        BitmapInfoHeader bmpInfoHeader = bmp.getInfoHeader();
        // Masking with 0xFFFF and 0xFFFFFFFFL treats the source fields as unsigned. Casting back
        // to int keeps the same bit pattern.
        header.setBitCount(DibConverter.toBitCount(bmpInfoHeader.getBitsPerPixel() & 0xFFFF));
        header.setClrImportant((int) (bmpInfoHeader.getColorsImportant() & 0xFFFFFFFFL));
        header.setClrUsed((int) (bmpInfoHeader.getColorsUsed() & 0xFFFFFFFFL));
        header.setCompression((int) (bmpInfoHeader.getCompression() & 0xFFFFFFFFL));
        header.setHeight(bmp.getHeight());
        header.setWidth(bmp.getWidth());
        header.setSizeImage((int) (bmpInfoHeader.getImageSize() & 0xFFFFFFFFL));
        header.setPlanes((short) 1);
        header.setHeaderSize((int) (bmpInfoHeader.getHeaderSize() & 0xFFFFFFFFL));
        header.setXPelsPerMeter(bmpInfoHeader.getXPixelsPerMeter());
        header.setYPelsPerMeter(bmpInfoHeader.getYPixelsPerMeter());
        return header;
    }

    /**
     * Each 32-bit value becomes four bytes, lowest byte first; the fourth byte is the top byte, or
     * zero when ignoreAlpha is set. For example, 0x80FF2010 gives 10 20 FF 80, or 10 20 FF 00 with
     * ignoreAlpha.
     */
    private static byte[] paletteToBytes(int[] source, boolean ignoreAlpha) {
        byte[] paletteBytes = new byte[source.length * 4];
        int i = 0;
        for (int color : source) {
            paletteBytes[i++] = (byte)(color & 0xFF);
            paletteBytes[i++] = (byte)((color >> 8) & 0xFF);
            paletteBytes[i++] = (byte)((color >> 16) & 0xFF);
            paletteBytes[i++] = (byte)(ignoreAlpha ? 0 : (color >> 24) & 0xFF);
        }
        return paletteBytes;
    }


    /// <summary>
    /// Converts integer number (bit per pixel) to short value (bit count).
    /// </summary>
    public static short toBitCount(int bpp) {
        // Any value not listed here, including 0, 2 and 32, maps to 32.
        switch (bpp) {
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
     * The private constructor keeps this static-only class from being instantiated.
     */
    private DibConverter() {
    }
}
