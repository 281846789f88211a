package com.belvovio.viewer.internal.c.a.i.internal.raster;

import com.belvovio.viewer.internal.core.api.imaging.internal.resources2.ByteConverter;

/**
 * Packs ARGB32 pixel data into various byte formats.
 */
public final class PixelPacker {
    
    private PixelPacker() {}
    
    /**
     * Packs ARGB32 pixel data into a byte array, keeping the first byte of each pixel.
     * 
     * @param pixels The ARGB32 pixels
     * @return Packed data (1 byte per pixel)
     */
    public static byte[] toByteArray(int[] pixels) {
        byte[] result = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            // Keeps only element 0 of each converted int, so which channel survives depends on the
            // byte order of getBytesInt32.
            byte[] bytes = ByteConverter.getBytesInt32(pixels[i]);
            result[i] = bytes[0];
        }
        return result;
    }
    
    /**
     * Packs ARGB32 pixel data into RGB555 format.
     * 
     * @param pixels The ARGB32 pixels
     * @param hasHighBit Whether to set the high bit of each packed value
     * @return Packed RGB555 data (2 bytes per pixel)
     */
    public static byte[] toRgb555Bytes(int[] pixels, boolean hasHighBit) {
        byte[] result = new byte[pixels.length * 2];
        for (int i = 0; i < pixels.length; i++) {
            byte[] c = ByteConverter.getBytesInt32(pixels[i]);
            int start = i * 2;
            // Each channel keeps its top 5 bits. For example, c[0]=0xFF gives 31<<10 (0x7C00),
            // c[1]=0x80 gives 16<<5 (0x0200) and c[2]=0x08 gives 1, so the value is 0x7E01, or
            // 0xFE01 with the high bit set.
            int rgb555 = (hasHighBit ? 0x8000 : 0) |
                ((c[0] & 0xFF) >> 3 << 10) |
                ((c[1] & 0xFF) >> 3 << 5) |
                ((c[2] & 0xFF) >> 3);
            byte[] bytes = ByteConverter.getBytesUInt16((rgb555 & 0xFFFF) & 0xFFFF);
            for (int j = 0; j < bytes.length; j++) {
                result[start + j] = bytes[j];
            }
        }
        return result;
    }
    
    /**
     * Packs ARGB32 pixel data into RGB24 format.
     * 
     * @param pixels The ARGB32 pixels
     * @return Packed RGB24 data (3 bytes per pixel)
     */
    public static byte[] toRgb24Bytes(int[] pixels) {
        byte[] result = new byte[pixels.length * 3];
        for (int i = 0; i < pixels.length; i++) {
            byte[] c = ByteConverter.getBytesInt32(pixels[i]);
            int start = i * 3;
            // Copies every converted byte but the last. The result holds three bytes per pixel, so
            // this relies on getBytesInt32 returning four bytes.
            for (int j = 0; j < c.length - 1; j++) {
                result[start + j] = c[j];
            }
        }
        return result;
    }
    
    /**
     * Packs ARGB32 pixel data into ARGB32 byte format.
     * 
     * @param pixels The ARGB32 pixels
     * @return Packed ARGB32 data (4 bytes per pixel)
     */
    public static byte[] toArgb32Bytes(int[] pixels) {
        // Four bytes per pixel, in the order getBytesInt32 produces them.
        byte[] result = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            byte[] c = ByteConverter.getBytesInt32(pixels[i]);
            int start = i * 4;
            for (int j = 0; j < c.length; j++) {
                result[start + j] = c[j];
            }
        }
        return result;
    }
}
