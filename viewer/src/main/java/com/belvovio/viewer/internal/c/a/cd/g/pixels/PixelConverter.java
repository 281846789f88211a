/*
 * Converts between BufferedImage pixels and packed ARGB ints, one int per pixel in row-major
 * order, for the whole image or for a single row. toArgb, toArgbRow and writeToImage switch on
 * BufferedImage.getType(). Common integer and byte layouts are read or written straight from the
 * backing DataBuffer arrays. The remaining types go through the image's ColorModel one pixel at a
 * time, with a reusable array from createPixelBuffer. Types outside the switch raise
 * IllegalArgumentException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixels;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public abstract class PixelConverter {
    /**
     * Returns a new array of width times height ARGB ints. The case numbers are BufferedImage type
     * constants: 1 TYPE_INT_RGB, 2 TYPE_INT_ARGB, 4 TYPE_INT_BGR, 5 TYPE_3BYTE_BGR and 6
     * TYPE_4BYTE_ABGR take direct paths. 0 (TYPE_CUSTOM), 3 and 7 to 13, which cover the
     * premultiplied, ushort, gray, binary and indexed types, use the ColorModel.
     */
    public static int[] toArgb(BufferedImage image) {
        WritableRaster raster = image.getRaster();
        int h = image.getHeight();
        int w = image.getWidth();
        // The array is indexed as y times width plus x.
        int[] argb = new int[w * h];
        switch (image.getType()) {
            case 1: {
                readIntRaster(raster, argb);
                return argb;
            }
            case 2: {
                copyIntRaster(raster, argb);
                return argb;
            }
            case 3:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13: {
                readColorModel(image, argb);
                return argb;
            }
            case 4: {
                readBgrIntRaster(raster, argb);
                return argb;
            }
            case 5: {
                readByte3Raster(raster, argb);
                return argb;
            }
            case 6: {
                readByte4Raster(raster, argb);
                return argb;
            }
            case 0: {
                readColorModel(image, argb);
                return argb;
            }
        }
        // Reached only for a type that no case returns for.
        throw new IllegalArgumentException(String.format("Unexpected image type %s", image.getType()));
    }

    /**
     * Uses the same dispatch as toArgb for the single row at y = i and returns an array as long as
     * the image is wide; a type outside the cases throws from default.
     */
    public static int[] toArgbRow(BufferedImage bufferedImage, int i) {
        WritableRaster raster = bufferedImage.getRaster();
        int[] argb = new int[bufferedImage.getWidth()];
        switch (bufferedImage.getType()) {
            case 0:
            case 3:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                PixelConverter.readColorModelRow(bufferedImage, i, argb);
                break;
            case 1:
                PixelConverter.readIntRasterRow(raster, i, argb);
                break;
            case 2:
                PixelConverter.copyIntRasterRow(raster, i, argb);
                break;
            case 4:
                PixelConverter.readBgrIntRasterRow(raster, i, argb);
                break;
            case 5:
                PixelConverter.readByte3RasterRow(raster, i, argb);
                break;
            case 6:
                PixelConverter.readByte4RasterRow(raster, i, argb);
                break;
            default:
                throw new IllegalArgumentException(String.format("Unexpected image type %s", bufferedImage.getType()));
        }
        return argb;
    }

    /**
     * ColorModel.getRGB turns each pixel's data elements into default sRGB ARGB, so this path
     * works for any layout at the cost of one call per pixel; buf is reused for every
     * getDataElements call.
     */
    private static void readColorModel(BufferedImage image, int[] argb) {
        ColorModel cm = image.getColorModel();
        Raster raster = image.getRaster();
        Object buf = PixelConverter.createPixelBuffer(raster);
        int p = 0;
        int w = raster.getWidth();
        int h = raster.getHeight();
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                Object pixel = raster.getDataElements(x, y, buf);
                int rgb = cm.getRGB(pixel);
                argb[p++] = rgb;
            }
        }
    }

    private static void readColorModelRow(BufferedImage image, int i, int[] argb) {
        ColorModel cm = image.getColorModel();
        Raster raster = image.getRaster();
        Object buf = PixelConverter.createPixelBuffer(raster);
        int w = raster.getWidth();
        int y = i;
        for (int x = 0; x < w; ++x) {
            Object pixel = raster.getDataElements(x, y, buf);
            int rgb = cm.getRGB(pixel);
            argb[x] = rgb;
        }
    }

    /**
     * TYPE_INT_RGB ints carry no alpha, so alpha is forced to 255 and the colour bytes are kept:
     * 0x00112233 becomes 0xFF112233. The loop walks the whole backing array in order.
     */
    private static void readIntRaster(Raster raster, int[] argb) {
        DataBufferInt buf = (DataBufferInt) raster.getDataBuffer();
        int[] data = buf.getData();
        for (int i = 0; i < data.length; ++i) {
            int a = 255;
            int b = data[i];
            int r = b >> 16 & 0xFF;
            int g = b >> 8 & 0xFF;
            b = b & 0xFF;
            argb[i] = a << 24 | r << 16 | g << 8 | b;
        }
    }

    private static void readIntRasterRow(Raster raster, int i, int[] argb) {
        DataBufferInt buf = (DataBufferInt) raster.getDataBuffer();
        int[] data = buf.getData();
        int x = 0;
        int w = raster.getWidth();
        // Row i starts i times width ints into the buffer, so row 2 of a 10-pixel-wide image
        // starts at 20.
        int p = i * w;
        while (x < w) {
            int a = 255;
            int b = data[p++];
            int r = b >> 16 & 0xFF;
            int g = b >> 8 & 0xFF;
            b = b & 0xFF;
            argb[x] = a << 24 | r << 16 | g << 8 | b;
            ++x;
        }
    }

    /**
     * TYPE_INT_ARGB already stores ARGB ints, so the buffer is copied unchanged, argb.length
     * values from the start.
     */
    private static void copyIntRaster(Raster raster, int[] argb) {
        DataBufferInt buf = (DataBufferInt) raster.getDataBuffer();
        int[] data = buf.getData();
        System.arraycopy(data, 0, argb, 0, argb.length);
    }

    private static void copyIntRasterRow(Raster raster, int i, int[] argb) {
        DataBufferInt buf = (DataBufferInt) raster.getDataBuffer();
        int[] data = buf.getData();
        int w = raster.getWidth();
        // Row i is the width ints that start at i times width.
        int x = i * w;
        System.arraycopy(data, x, argb, 0, argb.length);
    }

    /**
     * TYPE_INT_BGR holds red in the low byte and blue in bits 16 to 23, so the two are swapped and
     * alpha is set to 255: 0x00332211 becomes 0xFF112233.
     */
    private static void readBgrIntRaster(Raster raster, int[] argb) {
        DataBufferInt buf = (DataBufferInt) raster.getDataBuffer();
        int[] data = buf.getData();
        for (int i = 0; i < data.length; ++i) {
            int a = 255;
            int b = data[i];
            int r = b & 0xFF;
            int g = b >> 8 & 0xFF;
            b = b >> 16 & 0xFF;
            argb[i] = a << 24 | r << 16 | g << 8 | b;
        }
    }

    private static void readBgrIntRasterRow(Raster raster, int i, int[] argb) {
        DataBufferInt buf = (DataBufferInt) raster.getDataBuffer();
        int[] data = buf.getData();
        int h = i;
        int x = 0;
        int w = raster.getWidth();
        int p = h * w;
        while (x < w) {
            int a = 255;
            int b = data[p++];
            int r = b & 0xFF;
            int g = b >> 8 & 0xFF;
            b = b >> 16 & 0xFF;
            argb[x] = a << 24 | r << 16 | g << 8 | b;
            ++x;
        }
    }

    /**
     * TYPE_3BYTE_BGR stores three bytes per pixel in B, G, R order. The & 0xFF undoes Java's sign
     * extension of bytes, and alpha is 255 because the layout has none.
     */
    private static void readByte3Raster(Raster raster, int[] argb) {
        DataBufferByte buf = (DataBufferByte) raster.getDataBuffer();
        byte[] data = buf.getData();
        int w = raster.getWidth();
        int h = raster.getHeight();
        int i = 0;
        int p = 0;
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                int a = 255;
                int b = data[i++] & 0xFF;
                int g = data[i++] & 0xFF;
                int r = data[i++] & 0xFF;
                argb[p++] = a << 24 | r << 16 | g << 8 | b;
            }
        }
    }

    private static void readByte3RasterRow(Raster raster, int i, int[] argb) {
        DataBufferByte buf = (DataBufferByte) raster.getDataBuffer();
        byte[] data = buf.getData();
        int x = 0;
        int w = raster.getWidth();
        int h = i;
        // Row i begins at i times width times 3 bytes, so row 2 of a 10-pixel-wide image starts at
        // byte 60.
        for (int p = h * w * 3; x < w; ++x) {
            int a = 255;
            int b = data[p++] & 0xFF;
            int g = data[p++] & 0xFF;
            int r = data[p++] & 0xFF;
            argb[x] = a << 24 | r << 16 | g << 8 | b;
        }
    }

    // bytes are stored in A, B, G, R order
    private static void readByte4Raster(Raster raster, int[] argb) {
        DataBufferByte buf = (DataBufferByte) raster.getDataBuffer();
        byte[] data = buf.getData();
        int w = raster.getWidth();
        int h = raster.getHeight();
        int i = 0;
        int p = 0;
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                // Alpha comes from the data, so each pixel uses four bytes: 0x80, 0x33, 0x22, 0x11
                // give 0x80112233.
                int a = data[i++] & 0xFF;
                int b = data[i++] & 0xFF;
                int g = data[i++] & 0xFF;
                int r = data[i++] & 0xFF;
                argb[p++] = a << 24 | r << 16 | g << 8 | b;
            }
        }
    }

    private static void readByte4RasterRow(Raster raster, int i, int[] argb) {
        DataBufferByte buf = (DataBufferByte) raster.getDataBuffer();
        byte[] data = buf.getData();
        int x = 0;
        int w = raster.getWidth();
        int h = i;
        // With four bytes per pixel, row i begins at i times width times 4.
        for (int y = h * w * 4; x < w; ++x) {
            int a = data[y++] & 0xFF;
            int b = data[y++] & 0xFF;
            int g = data[y++] & 0xFF;
            int r = data[y++] & 0xFF;
            argb[x] = a << 24 | r << 16 | g << 8 | b;
        }
    }

    /**
     * Writes a full row-major ARGB array, width times height long, back into the image's own
     * raster, using the inverse of each toArgb path; the image type decides the layout, and
     * unlisted types throw.
     */
    public static void writeToImage(int[] argb, BufferedImage image) {
        WritableRaster raster = image.getRaster();
        int h = image.getHeight();
        int w = image.getWidth();
        switch (image.getType()) {
            case 1:
            // Both integer RGB types take the ints unchanged.
            case 2: {
                PixelConverter.copyToIntRaster(raster, argb);
                break;
            }
            case 3:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13: {
                PixelConverter.writeColorModel(image, w, h, argb);
                break;
            }
            case 4: {
                PixelConverter.writeBgrIntRaster(raster, argb);
                break;
            }
            case 5: {
                PixelConverter.writeByte3Raster(raster, w, h, argb);
                break;
            }
            case 6: {
                PixelConverter.writeByte4Raster(raster, w, h, argb);
                break;
            }
            case 0: {
                PixelConverter.writeColorModel(image, w, h, argb);
                break;
            }
            default: {
                throw new IllegalArgumentException(String.format("Unexpected image type %s", image.getType()));
            }
        }
    }

    /**
     * ColorModel.getDataElements converts each ARGB int into the model's pixel form, reusing buf,
     * and setDataElements stores that pixel at (x, y).
     */
    private static void writeColorModel(BufferedImage image, int w, int h, int[] argb) {
        ColorModel cm = image.getColorModel();
        WritableRaster raster = image.getRaster();
        Object buf = PixelConverter.createPixelBuffer(raster);
        int p = 0;
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                Object pixel = cm.getDataElements(argb[p++], buf);
                raster.setDataElements(x, y, pixel);
            }
        }
    }

    private static void copyToIntRaster(Raster raster, int[] argb) {
        DataBufferInt buf = (DataBufferInt) raster.getDataBuffer();
        int[] data = buf.getData();
        System.arraycopy(argb, 0, data, 0, argb.length);
    }

    /**
     * Puts red in the low byte and blue in bits 16 to 23, the reverse of readBgrIntRaster, with
     * 255 in the top byte: 0xFF112233 is stored as 0xFF332211. The loop runs over the whole
     * backing array.
     */
    private static void writeBgrIntRaster(Raster raster, int[] argb) {
        DataBufferInt buf = (DataBufferInt) raster.getDataBuffer();
        int[] data = buf.getData();
        for (int i = 0; i < data.length; ++i) {
            int a = 255;
            int b = argb[i];
            int r = b >> 16 & 0xFF;
            int g = b >> 8 & 0xFF;
            b = b & 0xFF;
            data[i] = a << 24 | b << 16 | g << 8 | r;
        }
    }

    // bytes are written in B, G, R order
    private static void writeByte3Raster(Raster raster, int w, int h, int[] argb) {
        DataBufferByte buf = (DataBufferByte) raster.getDataBuffer();
        byte[] data = buf.getData();
        int p = 0;
        int i = 0;
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                // Only the low three bytes are written, so the input alpha is dropped: 0xFF112233
                // becomes the bytes 0x33, 0x22, 0x11.
                int b = argb[p++];
                data[i++] = (byte) (b & 0xFF);
                data[i++] = (byte) (b >> 8 & 0xFF);
                data[i++] = (byte) (b >> 16 & 0xFF);
            }
        }
    }

    /**
     * Writes four bytes per pixel in A, B, G, R order and keeps alpha: 0x80112233 becomes 0x80,
     * 0x33, 0x22, 0x11.
     */
    private static void writeByte4Raster(Raster raster, int w, int h, int[] argb) {
        DataBufferByte buf = (DataBufferByte) raster.getDataBuffer();
        byte[] data = buf.getData();
        int p = 0;
        int i = 0;
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                int b = argb[p++];
                int a = b >> 24 & 0xFF;
                int r = b >> 16 & 0xFF;
                int g = b >> 8 & 0xFF;
                b = b & 0xFF;
                data[i++] = (byte) a;
                data[i++] = (byte) b;
                data[i++] = (byte) g;
                data[i++] = (byte) r;
            }
        }
    }

    /**
     * Returns a one-pixel transfer array with one element per band, whose element type matches the
     * raster's DataBuffer type, as getDataElements and setDataElements expect. The cases are
     * DataBuffer constants: 0 TYPE_BYTE, 1 TYPE_USHORT, 3 TYPE_INT, 4 TYPE_FLOAT and 5
     * TYPE_DOUBLE. Any other type, including 2 (TYPE_SHORT), throws.
     */
    public static Object createPixelBuffer(Raster raster) {
        int dataType = raster.getDataBuffer().getDataType();
        switch (dataType) {
            case 0: {
                return new byte[raster.getNumBands()];
            }
            case 1: {
                return new short[raster.getNumBands()];
            }
            case 3: {
                return new int[raster.getNumBands()];
            }
            case 4: {
                return new float[raster.getNumBands()];
            }
            case 5: {
                return new double[raster.getNumBands()];
            }
        }
        throw new IllegalArgumentException("Unknown data buffer type: " + dataType);
    }
}
