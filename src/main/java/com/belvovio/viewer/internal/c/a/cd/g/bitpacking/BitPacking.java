package com.belvovio.viewer.internal.c.a.cd.g.bitpacking;

import com.belvovio.viewer.internal.shaded.imaging.cd.core.conversion.Converter;
import com.belvovio.viewer.internal.shaded.imaging.cd.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.imaging.cd.core.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.shaded.imaging.cd.core.system.ArrayHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.shaded.imaging.cd.core.system.IntegerConverter;
import com.belvovio.viewer.internal.shaded.imaging.cd.core.system.StringHelper;
import com.belvovio.viewer.internal.shaded.imaging.cd.core.text.TextBuilder;

/**
 * Pixel helpers that move between one byte per pixel (value 0 or 1) and packed bits, most
 * significant bit first.
 */
public final class BitPacking {

    /// 
    /// Packs rows from byte array with 1 bit / pixel.
    /// 
    /// <param name="rowData">The raw data of the row</param>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    /// <returns>1 byte / 8 pixels</returns>
    public static byte[] packBits(byte[] rowData, int width, int height) {
        // One input byte per pixel. Each byte is used as a single binary digit.
        if (rowData.length != width * height) {
            throw new ArgumentException("Row data length isn't equal width*height.");
        }

        // Bytes per row rounded up. Width 10 gives 2 bytes, and the last 6 bits of each row are
        // zero padding.
        int paddedBytes = width / 8;
        if (paddedBytes * 8 < width) // something left
        {
            paddedBytes++;
        }

        byte[] data = new byte[paddedBytes * height];

        // if we don't have any padding group bits
        if (paddedBytes == width / 8) {
            // groups of 8 bytes of height
            for (int y = 0; y < rowData.length; y += width) {
                for (int x = 0; x < width; x += 8) {
                    TextBuilder sb = new TextBuilder();
                    // grouping up to one byte
                    for (int g = 0; g < 8; g++) {
                        sb.appendByte(rowData[y + x + g]);
                    }

                    // The first pixel of a group becomes the most significant bit. Values up to
                    // 255 wrap to a signed byte in the cast.
                    data[(y / width * paddedBytes) + x / 8] = (byte) IntegerConverter.parse(sb.toString(), 2);
                }
            }
            return data;
        }

        // else if we have padding
        for (int y = 0; y < rowData.length; y += width) {
            for (int x = 0; x < width; x += 8) {
                TextBuilder sb = new TextBuilder();
                // grouping up to one byte
                for (int g = x; g < width && g < x + 8; g++) {
                    sb.appendByte(rowData[y + g]);
                }

                // add padding
                for (int p = Math.min(width - x, 8); p < 8; p++) {
                    sb.appendByte((byte) 0);
                }
                data[(y / width * paddedBytes) + x / 8] = (byte) IntegerConverter.parse(sb.toString(), 2);
            }
        }
        return data;
    }

    private static int getPaddingFactor(int width) {
        int factor = 1;
        // Ends at the smallest factor that makes width * factor a multiple of 32, which is always
        // also a multiple of 8. For example, width 12 gives 8 (96 bits) and width 0 gives 1.
        while ((width * factor % 8 != 0 || width * factor % 32 != 0)) {
            factor++;
        }
        return factor;
    }


    private static byte[] binaryStringToBytes(TextBuilder binaryString) {
        if (binaryString.getLength() % 8 != 0) {
            throw new InvalidOperationException("Invalid binary string for converting to bytes.");
        }

        byte[] colorCodesInBytes = new byte[binaryString.getLength() / 8];
        for (int i = 0; i < colorCodesInBytes.length; i++) {
            colorCodesInBytes[i] = (byte) IntegerConverter.parse(binaryString.substring(i * 8, 8), 2);
        }
        return colorCodesInBytes;
    }

    /// 
    /// Replicates the bit rows of pixels for saving to tiff.
    /// 
    /// <param name="bitRows">The bit rows.</param>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    public static Object[] replicateRows(byte[] bitRows, int width, int height) {
        // Each output row is the source row repeated factor times side by side, and the whole
        // block of rows is then repeated factor times. The caller gets {byte[] data, Integer
        // paddedHeight}.
        int factor = getPaddingFactor(width);
        int paddedWidth = factor * width;
        int paddedHeight = factor * height;
        byte[] result = new byte[paddedWidth / 8 * paddedHeight];
        byte[] rows = new byte[paddedWidth / 8 * height];

        for (int index = 0; index < paddedWidth * height; index += paddedWidth) {
            TextBuilder sbRow = new TextBuilder();
            for (int i = 0; i < paddedWidth; i += width) {
                for (int c = 0; c < width; c++) {
                    // index counts padded bits, so index / factor is row * width, the start of
                    // that source row.
                    sbRow.appendByte(bitRows[(index / factor) + c]);
                }
            }

            byte[] rowBytes = binaryStringToBytes(sbRow);
            // paddedWidth is a multiple of 32, so index / 8 is a whole byte offset.
            ArrayHelper.copy(rowBytes, 0, rows, index / 8, rowBytes.length);
        }

        for (int i = 0; i < factor; i++) {
            ArrayHelper.copy(rows, 0, result, i * rows.length, rows.length);
        }

        return new Object[]{result, paddedHeight};
    }


    public static byte[] bytesToBits(byte[] rawDataBytes) {
        return bytesToBitsFrom(rawDataBytes, 0);
    }


    public static byte[] bytesToBitsFrom(byte[] rawDataBytes, int rawDataStartOffset) {
        // Eight output bytes per input byte. An offset past the end gives a negative size and
        // throws.
        byte[] bits = new byte[(rawDataBytes.length - rawDataStartOffset) * 8];
        int p = 0; //global pixel
        for (int ri = rawDataStartOffset; ri < rawDataBytes.length; ri++)
        {
            String binstr = IntegerConverter.toRadixString(rawDataBytes[ri] & 0xff & 0xff, 2);
            // pad with zeroes
            for (int i = 0; i < 8 - binstr.length(); i++) {
                bits[p++] = 0;
            }

            for (char b : StringHelper.toCharArray(binstr)) {// for each pixel
                bits[p++] = Converter.toByte(CharHelper.charToString(b));
            }
        }
        return bits;
    }

    
    public static byte[] resample(byte[] bytes, int width, int height, float widthRatio, float heightRatio) {
        int size = Converter.toInt32((bytes.length * widthRatio) * heightRatio);
        // If the scaled size does not divide evenly, the input is returned unchanged.
        if (size % (width * widthRatio) != 0 || size % (height * heightRatio) != 0) {
            return bytes;
        }

        byte[] resampledBits = new byte[size];
        int parts = bytes.length / height;
        // A ratio of 1 or more repeats each pixel and row ratio times. A smaller ratio keeps every
        // (1 / ratio)-th one.
        if (heightRatio >= 1) {
            for (int y = 0; y < height; y++) {
                byte[] row = new byte[Converter.toInt32((parts * widthRatio))];

                if (widthRatio >= 1) {
                    for (int x = 0; x < parts; x++) {
                        for (int i = 0; i < widthRatio; i++) {
                            row[Converter.toInt32(x * widthRatio) + i] = bytes[(y * parts) + x];
                        }
                    }
                } else {
                    for (int x = 0; x < parts; x += Converter.toInt32(1 / widthRatio)) {
                        row[Converter.toInt32((x * widthRatio))] = bytes[(y * parts) + x];
                    }
                }

                for (int i = 0; i < heightRatio; i++) {
                    ArrayHelper.copy(row, 0, resampledBits, Converter.toInt32((y * parts * widthRatio) * heightRatio) + Converter.toInt32(i * parts * widthRatio), row.length);
                }
            }
        } else {
            for (int y = 0; y < height; y += Converter.toInt32(1 / heightRatio)) {
                byte[] row = new byte[Converter.toInt32((parts * widthRatio))];

                if (widthRatio >= 1) {
                    for (int x = 0; x < parts; x++) {
                        for (int i = 0; i < widthRatio; i++) {
                            row[Converter.toInt32(x * widthRatio) + i] = bytes[(y * parts) + x];
                        }
                    }
                } else {
                    for (int x = 0; x < parts; x += Converter.toInt32(1 / widthRatio)) {
                        row[Converter.toInt32((x * widthRatio))] = bytes[(y * parts) + x];
                    }
                }
                ArrayHelper.copy(row, 0, resampledBits, Converter.toInt32(((y * parts * widthRatio) * heightRatio)), row.length);
            }
        }
        return resampledBits;
    }

    public static byte[] resampleBits(byte[] bytes, int width, int height, float widthRatio, float heightRatio) {
        // Expands to one byte per bit, resamples, then repacks. If the sizes do not divide evenly,
        // the original packed bytes are returned.
        byte[] bits = resample(bytesToBits(bytes), width, height, widthRatio, heightRatio);
        int size = bits.length;
        if (size % (width * widthRatio) != 0 || size % (height * heightRatio) != 0) {
            return bytes;
        }
        return packBits(bits, Converter.toInt32(width * widthRatio), Converter.toInt32(height * heightRatio));
    }


    private static byte[] pack4BitPixels(byte[] rawData, int width) {
        byte[] data = new byte[rawData.length / 4];

        // bytes per row
        int bpr = width / 4;

        // add padding dummy bits to each row of pixels so that
        // rows start at 8-bit intervals
        for (int y = 0; y < rawData.length; y += width) // over rows
        {
            // for each pixel in the row
            for (int x = 0; x < width; x += 4) {
                // each pixel is represented by 4 bits,
                // so x goes in fours
                TextBuilder chunk = new TextBuilder();

                // Each output byte holds two 2-bit pixels, each preceded by two zero bits:
                // 00ab00cd.
                for (int c = 0; c < 4; c += 2) {
                    chunk.appendString("0");
                    chunk.appendString("0");
                    chunk.appendByte(rawData[y + x + c]);
                    chunk.appendByte(rawData[y + x + c + 1]);
                }

                data[(y / width * bpr) + x / 4] = (byte) IntegerConverter.parse(chunk.toString(), 2); // binary to byte
            }
        }
        return data;
    }

    /// 
    /// Packs bit values with 3 bits / pixel into bytes
    /// that hold two pixels each.
    /// 
    static byte[] pack24BitPixels(byte[] rawData, int width) {

        if ((rawData.length * 3 % 8 > 0) || (3 * rawData.length % 8 > 0)) {
            throw new ArgumentException("Raw data length doesn't correspond width and bpp.");
        }

        byte[] data = new byte[rawData.length / 6];

        // bytes per row
        int bpr = 4 * width / 8;

        // for each row
        for (int y = 0; y < rawData.length; y += width * 3) // over rows
        {
            // for each pixel in the row
            for (int x = 0; x < width * 3; x += 6) {
                TextBuilder chunk = new TextBuilder();

                // Each output byte holds two 3-bit pixels, each preceded by a zero bit: 0abc0def.
                for (int c = 0; c < 6; c += 3) {
                    chunk.appendString("0");
                    chunk.appendByte(rawData[y + x + c]);
                    chunk.appendByte(rawData[y + x + c + 1]);
                    chunk.appendByte(rawData[y + x + c + 2]);
                }

                data[(y / (3 * width) * bpr) + x / 6] = (byte) IntegerConverter.parse(chunk.toString(), 2); // binary to byte
            }
        }
        return data;
    }


    /// 
    /// Converts the given <paramref name="bytes"/>, starting at <paramref name="offset"/>, to bits
    /// and packs them for an image with 4 bits / pixel and <paramref name="width"/> dimensions of image.
    /// 
    /// <param name="bytes">The bytes to be packed.</param>
    /// <param name="offset">The index of the first byte to be packed.</param>
    /// <param name="width">The width of image.</param>
    public static byte[] bytesTo4Bit(byte[] bytes, int offset, int width) {
        return pack4BitPixels(bytesToBitsFrom(bytes, offset), width);
    }

    /// 
    /// Converts the given <paramref name="bytes"/>, starting at <paramref name="offset"/>, to bits
    /// and packs them for an image with 3 bits / pixel and <paramref name="width"/> dimensions of image.
    /// 
    /// <param name="bytes">The bytes to be packed.</param>
    /// <param name="offset">The index of the first byte to be packed.</param>
    /// <param name="width">The width of image.</param>
    public static byte[] bytesTo24Bit(byte[] bytes, int offset, int width) {
        return pack24BitPixels(bytesToBitsFrom(bytes, offset), width);
    }

    /// 
    /// Swaps the bytes of first to third color channels, like red to blue.
    /// 
    /// <param name="bytes">The bytes which contain the color components.</param>
    public static byte[] swapRgbChannels(byte[] bytes, int byteLength) {
        int size = bytes.length;
        byte[] result = new byte[size];

        // The length must be a multiple of 3, or the last group reads past the end. The input
        // array is left untouched.
        for (int i = 0; i < size; i += 3) {
            result[i] = bytes[i + 2];
            // The middle channel keeps its place.
            result[i + 1] = bytes[i + 1];
            result[i + 2] = bytes[i];
        }
        return result;
    }
}
