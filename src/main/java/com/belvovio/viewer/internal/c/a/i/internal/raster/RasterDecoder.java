/*
 * Turns an image's color map or its raw pixel bytes into ARGB32 integers. The palette path runs
 * from the decodeImage overloads into convertToArgb, which either writes a gray ramp or unpacks
 * 24-, 15/16- or 32-bit color map entries. The region path runs from decodeRegion into
 * readRegionPixels, which clips the rectangle to the image and then either unpacks true-color
 * pixels by bit depth in copyRegionDirect or reads one index byte per pixel and looks each one up
 * in a freshly built palette. All methods are static and keep no state between calls, and
 * ColorPacker does the final bit packing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.raster;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.formats.tga.PaletteImage;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.targa.ColorMapSpec;
import com.belvovio.viewer.internal.core.api.imaging.internal.resources2.ByteConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Decodes image pixel data to palettes and ARGB32 pixel arrays.
 */
public final class RasterDecoder {
    
    private RasterDecoder() {}
    
    /**
     * Builds the ARGB32 palette of an image.
     * 
     * @param image The PaletteImage to decode
     * @param dest The destination buffer, or null to allocate one
     * @return The palette, or null if the color map entry size is not supported
     */
    public static int[] decodeImage(PaletteImage image, int[] dest) {
        return convertToArgb(image, dest);
    }
    
    /**
     * Passes a null buffer, so convertToArgb allocates the palette itself: 256 entries for the
     * gray ramp, or the color map length for a flagged color-mapped image.
     */
    public static int[] decodeImage(PaletteImage image) {
        return decodeImageInto(image, (int[])null);
    }
    
    /**
     * Same as the two-argument decodeImage: a non-null output is filled in place and returned, but
     * an unsupported entry size returns null instead of the buffer.
     */
    public static int[] decodeImageInto(PaletteImage image, int[] output) {
        return convertToArgb(image, output);
    }
    
    /**
     * Returns one ARGB32 int per pixel of the clipped rectangle in row-major order, or null for
     * color types other than 1, 2, 3, 9, 10 and 11.
     */
    public static int[] decodeRegion(PaletteImage image, Rectangle2 sourceRect) {
        return readRegionPixels(image, sourceRect);
    }
    
    /**
     * Allocates a new palette on each call, so every indexed region read rebuilds it from the
     * color map.
     */
    private static int[] buildPalette(PaletteImage image) {
        return convertToArgb(image, null);
    }
    
    private static int[] readRegionPixels(PaletteImage image, Rectangle2 outputRect) {
        int width = outputRect.getWidth();
        int height = outputRect.getHeight();

        // When the rectangle runs past the right edge, the width shrinks to what remains; for an
        // image 100 wide and a rectangle at x 90 with width 20, the width becomes 10.
        if (outputRect.getX() + outputRect.getWidth() > image.getWidth()){
            width = image.getWidth() - outputRect.getX();
        }

        // The same clipping applies at the bottom edge, so the rows read stay within the image
        // height.
        if (outputRect.getY() + outputRect.getHeight() > image.getHeight()) {
            height = image.getHeight() - outputRect.getY();
        }

        Rectangle2 normalized = new Rectangle2(
                MathHelper.Max(0, outputRect.getX()),
                MathHelper.Max(0, outputRect.getY()),
                width, height);

        
        // Color types 2, 3, 10 and 11 hold pixel values directly, while 1 and 9 hold palette
        // indices.
        switch (image.getColorType()) {
            case 2:
            case 3:
            case 11:
            case 10:
            {
                return copyRegionDirect(image, normalized);
            }
            case 1:
            case 9:
            {
                // The index array has exactly width times height entries, so it and dest line up
                // one to one.
                int[] dest = new int[normalized.getWidth() * normalized.getHeight()];
                int[] colors = buildPalette(image);
                byte[] indices = readIndexBytes(image, normalized);
                for (int i2 = 0; i2 < indices.length; i2++) {
                    // Masking with 255 turns the signed index byte into 0..255, so byte -1 selects
                    // palette entry 255 rather than a negative slot.
                    dest[i2] = colors[indices[i2] & 255];
                }
                return dest;
            }
            default:
            {
                return null;
            }
        }
    }
    
    private static byte[] readIndexBytes(PaletteImage image, Rectangle2 outputRect) {
        return copyRegionBytes(image, outputRect, 1);
    }
    
    /**
     * Copies a rectangle of fixed-size entries out of the image bytes row by row; a size below 1
     * is rejected because no entry could be copied.
     */
    private static byte[] copyRegionBytes(PaletteImage image, Rectangle2 sourceRect, int bytesPerEntry) {
        if (bytesPerEntry < 1) {
            throw new ArgumentOutOfRangeException("bytesPerEntry");
        }
        int height = sourceRect.getHeight();
        int width = sourceRect.getWidth();
        byte[] dest = new byte[width * height * bytesPerEntry];
        int sourceStride = image.getWidth();
        int sourceIdx = sourceRect.getX();
        int destIdx = 0;
        byte[] src = image.getPixelData().getImageBytes();
        
        for (int y = 0; y < height; y++) {
            // The first entry of each row is x plus image width times the absolute row; for an
            // image 100 wide and a rectangle at (5, 2), the first row starts at entry 205.
            int sourcePos = sourceIdx + sourceStride * (y + sourceRect.getY());
            int sourceEnd = sourcePos + width;
            for (int i2 = sourcePos; i2 < sourceEnd; i2++) {
                if (bytesPerEntry > 1) {
                    // For multi-byte entries the entry index becomes a byte offset, so entry 205
                    // with 3 bytes per entry starts at byte 615.
                    int entryIdx = i2 * bytesPerEntry;
                    for (int i3 = 0; i3 < bytesPerEntry; i3++) {
                        byte b = src[entryIdx + i3];
                        dest[destIdx++] = b;
                    }
                } else {
                    byte b = src[i2];
                    dest[destIdx++] = b;
                }
            }
        }
        return dest;
    }
    
    /**
     * Unpacks true-color pixels according to the header's pixel depth; for any depth other than 8,
     * 16, 24 or 32 the array comes back all zero.
     */
    private static int[] copyRegionDirect(PaletteImage image, Rectangle2 sourceRect) {
        int height = sourceRect.getHeight();
        int width = sourceRect.getWidth();
        int[] dest = new int[width * height];
        int stride = image.getWidth();
        int sourceIdx = sourceRect.getX();
        int destIdx = 0;
        byte[] src = image.getPixelData().getImageBytes();
        
        int colorDepth = image.getHeader().getImageSpec().getPixelDepth();
        
        switch (colorDepth) {
            case 8:
            {
                for (int y = 0; y < height; y++) {
                    int position = sourceIdx + stride * (y + sourceRect.getY());
                    int end = position + width;
                    for (int i2 = position; i2 < end; i2++) {
                        byte pixelValue = src[i2];
                        // An 8-bit value is a gray level copied into red, green and blue with full
                        // alpha, so 0x80 yields 0xFF808080.
                        dest[destIdx++] = ColorPacker.packRgb(pixelValue & 255, pixelValue & 255, pixelValue & 255);
                    }
                }
                break;
            }
            case 16:
            {
                for (int y = 0; y < height; y++) {
                    int position = sourceIdx + stride * (y + sourceRect.getY());
                    int end = position + width;
                    for (int i2 = position; i2 < end; i2++) {
                        // Each 16-bit pixel occupies two bytes, so pixel i2 starts at byte i2 * 2.
                        int pixelValue = ByteConverter.readUInt16(src, i2 * 2);
                        // With alpha present the top bit gives 0 or 1, which becomes alpha 0 or
                        // 255; without it every pixel is opaque.
                        int alpha = image.hasAlpha() ? (((pixelValue & 65535) & 32768) >> 15) : 1;
                        int a = alpha * 255;
                        // Bits 10 to 14 hold red, 5 to 9 green and 0 to 4 blue, each in 0..31.
                        int r = ((pixelValue & 65535) & 31744) >> 10;
                        int green = ((pixelValue & 65535) & 992) >> 5;
                        int b = (pixelValue & 65535) & 31;
                        // Scale 5-bit channels to 8 bits
                        int red = TypeHelper.toInt32(r * 8.225806F);
                        // The factor is about 255 divided by 31, so a channel of 31 maps to about
                        // 255 and 0 stays 0.
                        int green8 = TypeHelper.toInt32(green * 8.225806F);
                        int blue = TypeHelper.toInt32(b * 8.225806F);
                        boolean lowerLeft = image.getFlags() == 4;
                        int argb = ColorPacker.packArgbFlagged(a, red, green8, blue, lowerLeft);
                        dest[destIdx++] = argb;
                    }
                }
                break;
            }
            case 24:
            {
                for (int y = 0; y < height; y++) {
                    int position = sourceIdx + stride * (y + sourceRect.getY());
                    int end = position + width;
                    for (int i2 = position; i2 < end; i2++) {
                        // Each 24-bit pixel takes three bytes stored blue, green, red, so the red
                        // byte sits at offset 2.
                        int entryIdx = i2 * 3;
                        int red = (int) (src[entryIdx + 2] & 255);
                        int green = (int) (src[entryIdx + 1] & 255);
                        int blue = (int) (src[entryIdx] & 255);
                        dest[destIdx++] = ColorPacker.packRgb(red, green, blue);
                    }
                }
                break;
            }
            case 32:
            {
                for (int y = 0; y < height; y++) {
                    int position = sourceIdx + stride * (y + sourceRect.getY());
                    int end = position + width;
                    for (int i2 = position; i2 < end; i2++) {
                        // A 32-bit pixel is read as one int at byte i2 * 4 and returned without
                        // change.
                        int pixelValue = ByteConverter.readSignedInt32(src, i2 * 4);
                        boolean lowerLeft = image.getFlags() == 4;
                        int argb = ColorPacker.passThrough(pixelValue, lowerLeft);
                        dest[destIdx++] = argb;
                    }
                }
                break;
            }
        }
        return dest;
    }
    
    /**
     * Fills the palette; when the image is neither an 8-bit gray or indexed image nor a flagged
     * color-mapped image of type 1 or 9, dest is returned untouched, which may be null.
     */
    private static int[] convertToArgb(PaletteImage image, int[] dest) {
        int[] output = dest;
        
        if (image.getBitDepth() == 8 && image.isGrayOrIndexed()) {
            if (output == null) {
                output = new int[256];
            }
            for (int c = 0; c < output.length; c++) {
                // Entry c gets c in all three color channels and full alpha, so entry 128 becomes
                // 0xFF808080.
                output[c] = 0xFF000000 | c << 16 | c << 8 | c;
            }
        } else {
            byte colorType = image.getColorType();
            
            if (image.isHeaderFlag() && (colorType == 9 || colorType == 1)) {
                ColorMapSpec colorMapSpec = image.getHeader().getColorMapSpec();
                
                if (output == null) {
                    output = new int[colorMapSpec.getLength()];
                }
                
                switch (colorMapSpec.getEntrySize()) {
                    case 24:
                    {
                        // Only the smaller of the buffer length and the 16-bit map length is
                        // filled, so a caller's shorter buffer is not overrun and a longer one
                        // keeps its extra entries.
                        long length = MathHelper.Min(output.length, colorMapSpec.getLength() & 0xffff);
                        byte[] colorData = image.getPixelData().getColorMapBytes();
                        
                        for (int idx = 0; idx < length; idx++) {
                            int colorIdx = idx * 3;
                            // Color map entries store blue first and red last, three bytes apiece.
                            int r = (int) (colorData[colorIdx + 2] & 255);
                            int green = (int) (colorData[colorIdx + 1] & 255);
                            int b = (int) (colorData[colorIdx] & 255);
                            output[idx] = ColorPacker.packRgb(r, green, b);
                        }
                        break;
                    }
                    case 15:
                    case 16:
                    {
                        long length = MathHelper.Min(output.length, colorMapSpec.getLength() & 0xffff);
                        
                        for (int idx = 0; idx < length; idx++) {
                            byte[] colorValues = image.getPixelData().getColorMapBytes();
                            int pixelValue = ByteConverter.readUInt16(colorValues, idx * 2);
                            // As with 16-bit pixels, the entry at idx * 2 gives alpha 0 or 255
                            // from its top bit only when the image has alpha, otherwise full
                            // alpha.
                            int alpha = image.hasAlpha() ? (((pixelValue & 65535) & 32768) >> 15) : 1;
                            int a = alpha * 255;
                            int r = ((pixelValue & 65535) & 31744) >> 10;
                            int green = ((pixelValue & 65535) & 992) >> 5;
                            int b = (pixelValue & 65535) & 31;
                            
                            // Scale 5-bit channels to 8 bits
                            int red = TypeHelper.toInt32(r * 8.225806F);
                            int green8 = TypeHelper.toInt32(green * 8.225806F);
                            int blue = TypeHelper.toInt32(b * 8.225806F);
                            
                            output[idx] = ColorPacker.packArgb(a, red, green8, blue);
                        }
                        break;
                    }
                    case 32:
                    {
                        long length = MathHelper.Min(output.length, colorMapSpec.getLength() & 0xffff);
                        byte[] colorBytes = image.getPixelData().getColorMapBytes();
                        
                        for (int idx = 0; idx < length; idx++) {
                            // Each 32-bit entry is taken as a whole int at idx * 4 and stored
                            // unchanged.
                            int pixelValue = ByteConverter.readSignedInt32(colorBytes, idx * 4);
                            output[idx] = ColorPacker.packValue(pixelValue);
                        }
                        break;
                    }
                    default:
                    {
                        // An unsupported entry size drops any buffer the caller passed and yields
                        // null.
                        output = null;
                    }
                }
            }
        }
        return output;
    }
    
    /**
     * ARGB32 color packing utilities.
     */
    private static final class ColorPacker {

        /**
         * Components are expected in 0..255; a larger value would spill into the neighboring
         * channel's bits.
         */
        public static int packArgb(int alpha, int red, int green, int blue) {
            return alpha << 24 | red << 16 | green << 8 | blue; 
        }
        
        public static int packArgbFlagged(int alpha, int red, int green, int blue, boolean flipped) {
            return alpha << 24 | red << 16 | green << 8 | blue;
        }
        
        public static int packRgb(int r, int g, int b) {
            // Alpha is forced to 255, so packRgb(0x12, 0x34, 0x56) gives 0xFF123456.
            return 0xFF000000 | r << 16 | g << 8 | b;
        }
        
        public static int packValue(int value) {
            return passThrough(value, false);
        }
        
        public static int passThrough(int value, boolean flipped) {
            return value;
        }
    }
}
