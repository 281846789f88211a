/*
 * Converts between the parts of a bitmap held in a ByteBuffers object and a complete bitmap file
 * image. toBytes joins the file header, palette, optional extra color data and pixel data into one
 * array, or returns the encoder's buffer when one is attached. It may re-encode that array as PNG.
 * decode goes the other way: it parses the encoder stream, sets the header and extra color data,
 * then copies everything past the computed offset as pixel data. Both place pixels at 14 plus
 * palette size plus extra data size, so what one writes the other reads back at the same offset.
 */
package com.belvovio.viewer.internal.engines.common.imaging.core.wmfbitmap;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontDirectories;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.engines.common.imaging.core.imagesaving.PathEncoder;
import com.belvovio.viewer.internal.bitmap3.BmpImage;
import com.belvovio.viewer.internal.bitmap3.BitmapInfoHeader;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ExtendedRecord;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFormat2;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.engines.common.imaging.core.bmpheaders.BitmapFileHeader;

public final class BitmapStreamHelper {

    /**
     * An attached encoder short-circuits the method. Its buffer is returned as is, and the
     * palette, extra data and pixel data are not used.
     */
    public static byte[] toBytes(ByteBuffers data) {
        if (data.getEncoder() != null)
            return data.getEncoder().getBuffer();

        // Null extra data counts as zero bytes. Example: a palette size of 40, no extra data and
        // 1000 pixel bytes give a 1054-byte array.
        int extraDataSize = data.getExtraData() != null ? data.getExtraData().length : 0;
        // 14 bytes of file header precede the info header, colors and pixels.
        byte[] output = new byte[14 + data.getPalette().getSize() + extraDataSize + data.getPixelData().length];

        ByteStream ms = new ByteStream(output);
        try {
            BinaryWriter writer = new BinaryWriter(ms);
            try {
                BitmapFileHeader header = new BitmapFileHeader();
                header.setFileSize(output.length);
                // The data offset skips the header, palette and extra data and lands on the first
                // pixel byte; with the numbers above it is 54.
                header.setDataOffset(14 + data.getPalette().getSize() + extraDataSize);
                header.write(writer);

                data.getPalette().write(writer);

                if (extraDataSize > 0)
                    writer.writeBytes(data.getExtraData());
                writer.writeBytes(data.getPixelData());
            } finally {
                writer.dispose();
            }
        } finally {
            ms.dispose();
        }

        // The PNG path re-reads the finished array through a new stream, so it runs only after the
        // writer and stream are disposed. It applies only when the platform type is 1 and extra
        // data is present.
        if (FontDirectories.getPlatformType() == 1 && extraDataSize > 0)
            return encodeAsPng(new ByteStream(output));

        return output;
    }

    private static byte[] encodeAsPng(final OutputSink ms) {
        RasterImage2 image = RasterImage2.openFromStart(ms);
        try {
            return PathEncoder.encode((RasterImageBase) image, image.getBounds(), ImageFormat2.getPng()).toArray();
        } finally {
            image.dispose();
        }
    }

    /**
     * Requires an attached encoder and a palette. Replaces the header, extra data and pixel data
     * of data in place. The stream is moved to position 0 before parsing.
     */
    public static void decode(final ByteBuffers data) {
        OutputSink ms = data.getEncoder();
        ms.seek(0L, 0);

        int extraDataSize = 0;

        BmpImage bitmap = (BmpImage) RasterImage2.openFromStart(ms);
        try {
            data.setHeader(createHeader(bitmap));

            // Pixel data sizes 3 and 6 take colors from the info header's color table with alpha
            // kept. Any other size takes the source's ARGB entries with alpha zeroed, and leaves
            // extra data unchanged when there is no source.
            if (bitmap.getPixelDataSize() != 3L && bitmap.getPixelDataSize() != 6L) {
                if (bitmap.getSource() != null) {
                    data.setExtraData(packColors(bitmap.getSource().getArgb32Entries(), true));
                    extraDataSize += data.getExtraData().length;
                }
            } else {
                data.setExtraData(packColors(bitmap.getInfo().getColorTable(), false));
                extraDataSize += data.getExtraData().length;
            }
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }

        // extraDataSize counts only extra data set in this call. Everything from the offset to the
        // end of the stream becomes pixel data.
        ms.seek(14 + data.getPalette().getSize() + extraDataSize, 0);
        byte[] dataBytes = new byte[(int) (ms.getLength() - ms.getPosition())];
        ms.read(dataBytes, 0, dataBytes.length);
        data.setPixelData(dataBytes);
    }

    private static ExtendedRecord createHeader(BmpImage bitmap) {
        ExtendedRecord header = new ExtendedRecord();
        BitmapInfoHeader bitmapInfo = bitmap.getInfo();
        // The bit count is read as unsigned and rounded to a supported depth. The masks on the
        // other fields keep their low 32 bits unchanged before narrowing to int.
        header.setBitCount(normalizeBitCount(bitmapInfo.getBitCount() & 0xFFFF));
        header.setColorsImportant((int) (bitmapInfo.getColorsImportant() & 0xFFFFFFFFL));
        header.setColorsUsed((int) (bitmapInfo.getColorsUsed() & 0xFFFFFFFFL));
        header.setCompression((int) ((int) bitmapInfo.getCompression() & 0xFFFFFFFFL));
        header.setMax(bitmap.getMax());
        header.setMin(bitmap.getMin());
        header.setSizeImage((int) (bitmapInfo.getSizeImage() & 0xFFFFFFFFL));
        header.setVersion((short) 1);
        header.setHeaderSize((int) (bitmapInfo.getHeaderSize() & 0xFFFFFFFFL));
        header.setXPelsPerMeter(bitmapInfo.getXPelsPerMeter());
        header.setYPelsPerMeter(bitmapInfo.getYPelsPerMeter());
        return header;
    }

    /**
     * Writes each ARGB int as four bytes in blue, green, red, alpha order, with 0 in place of
     * alpha when skipAlpha is set. Example: 0x80FF2010 becomes 10 20 FF 80, or 10 20 FF 00 when
     * alpha is skipped.
     */
    private static byte[] packColors(int[] colorTable, boolean skipAlpha) {
        byte[] extraColorData = new byte[colorTable.length * 4];

        int dataIndex = 0;
        for (int argb : colorTable) {

            int blue = argb & 0xFF;
            extraColorData[dataIndex++] = (byte) blue;

            int green = (argb >> 8) & 0xFF;
            extraColorData[dataIndex++] = (byte) green;

            int red = (argb >> 16) & 0xFF;
            extraColorData[dataIndex++] = (byte) red;

            int alpha = (argb >> 24) & 0xFF;
            extraColorData[dataIndex++] = (byte) (skipAlpha ? 0 : alpha);
        }
        return extraColorData;
    }

    /**
     * Depths 1, 4, 8, 16 and 24 pass through unchanged; any other value, including 0, becomes 32.
     */
    public static short normalizeBitCount(int bitCount) {
        switch (bitCount) {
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

}
