/*
 * Builds javax.imageio ImageTypeSpecifier values for several pixel layouts: indexed grayscale
 * (opaque or with one transparent entry), indexed colour from caller palettes, four-band ushort
 * RGBA, three-band ushort RGB and four-band byte layouts over colour spaces from this program. The
 * two grayscale builders share grayscalePalette for their lookup table. The direct-colour builders
 * pair a colour model with a 1x1 PixelInterleavedSampleModel template. Every method is static and
 * keeps no state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging8;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.color.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace2.ProfileColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace2.YcckColorSpace;

import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.util.Arrays;

import javax.imageio.ImageTypeSpecifier;

public class ImageTypes {
    
    public static final int DEFAULT_BITS = 4;
    /**
     * Four interleaved band offsets used by the byte sample models of createCalibrated and
     * createCalibratedRgb; the array is public and shared, so writing into it changes those
     * layouts.
     */
    public static final int[] BAND_OFFSETS = new int[] {0, 1, 2, 3};
 
    
    /**
     * Returns 2^bitDepth gray levels spread evenly over 0..255 for use as an indexed colour table.
     */
    public static byte[] grayscalePalette(int bitDepth) {
        int nItems = 1 << bitDepth;
        byte[] result = new byte[nItems];
        for (int i = 0; i < nItems; i++) {
            // Integer division spreads the entries from 0 to 255, so bitDepth 2 gives 0, 85, 170,
            // 255; bitDepth must be at least 1, since 0 makes the divisor zero.
            result[i] = (byte) ((i * 255) / (nItems - 1));
        }
        return result;
    }
    
    public static ImageTypeSpecifier createGrayscale(int bitDepth) {
        byte[] r = grayscalePalette(bitDepth);
        // The same table for red, green and blue makes every entry gray, and the null alpha table
        // leaves all entries opaque; depths above 8 need ushort storage.
        return ImageTypeSpecifier.createIndexed(
                r,
                r,
                r,
                null,
                bitDepth,
                bitDepth <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT
                );
    }
    
    public static ImageTypeSpecifier createTransparentIndexed(int bits, int transpIndex) {
        int nItems = 1 << bits;
        byte[] trans = new byte[nItems];
        // Every entry starts fully opaque so that only transpIndex differs.
        Arrays.fill(trans, 0, nItems, (byte) 0xFF); 
        // transpIndex must lie in 0..2^bits-1, or this store throws
        // ArrayIndexOutOfBoundsException.
        trans[transpIndex] = 0x00;
        byte[] palette = grayscalePalette(bits);
        return ImageTypeSpecifier.createIndexed(
                palette, 
                palette, 
                palette, 
                trans, 
                bits, 
                bits <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT
                );
    }
    
    public static ImageTypeSpecifier createRgb() {
        // The 1x1 sample model with pixel and scanline stride 3 is a template; ImageTypeSpecifier
        // derives full-size models from it when images are created.
        return new ImageTypeSpecifier(
                new Rgb48ColorModel(),
                new PixelInterleavedSampleModel(
                        DataBuffer.TYPE_USHORT, 1, 1, 3, 3, Rgb48ColorModel.BAND_OFFSETS
                        )
                );
    }
    
    public static ImageTypeSpecifier createRgba() {
        return new ImageTypeSpecifier(
                new Rgba16ColorModel(),
                new PixelInterleavedSampleModel(
                        DataBuffer.TYPE_USHORT, 1, 1, 4, 4, Rgba16ColorModel.BAND_OFFSETS
                        )
                ); 
    }
    
    public static ImageTypeSpecifier createRgbaAlt() {
        return new ImageTypeSpecifier(
                new Rgba8ColorModel(),
                new PixelInterleavedSampleModel(
                        DataBuffer.TYPE_USHORT, 1, 1, 4, 4, Rgba16ColorModel.BAND_OFFSETS
                        )
                ); 
    }
    
    public static ImageTypeSpecifier createCalibrated(Color2 dSpaceObj, Color2 profileStream) {
        // Opaque, non-premultiplied component model over a colour space built from the two
        // arguments, stored as four interleaved bytes per pixel.
        return new ImageTypeSpecifier(
                new ComponentColorModel(new ProfileColorSpace(dSpaceObj, profileStream), false, false, ColorModel.OPAQUE, DataBuffer.TYPE_BYTE),
                new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, 1, 1, 4, 4, BAND_OFFSETS)
                ); 
    }
    
    public static ImageTypeSpecifier createCalibratedRgb() {
        return new ImageTypeSpecifier(
                new ComponentColorModel(new YcckColorSpace(), false, false, ColorModel.OPAQUE, DataBuffer.TYPE_BYTE),
                new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, 1, 1, 4, 4, BAND_OFFSETS)
                ); 
    }
    
    /**
     * Builds an indexed type from caller palettes, padding or resizing them so all three arrays
     * have exactly 2^bitDepth entries, with the depth raised when a longer palette has a
     * power-of-two length.
     */
    public static ImageTypeSpecifier createIndexedFromPalette(int bitDepth, byte[] r, byte[] g, byte[] b) {
        // Only 1, 2, 4 and 8 are accepted here.
        if (bitDepth != 1 && bitDepth != 2 && bitDepth != 4 && bitDepth != 8) {
            throw new ArgumentOutOfRangeException2("BitDepth for Indexed-colour PNG image should be one of (1, 2, 4, 8) but got " + bitDepth);
        }
        // For example bitDepth 4 requires 16 entries per channel.
        int paletteSize = 1 << bitDepth;
        
        byte[] newR = r;
        byte[] newG = g;
        byte[] newB = b;
        
        // Shorter palettes are padded with zero (black) entries; the caller's arrays are not
        // changed.
        if (newR.length < paletteSize) {
            newR = Arrays.copyOf(newR, paletteSize);
        }
        if (newG.length < paletteSize) {
            newG = Arrays.copyOf(newG, paletteSize);
        }
        if (newB.length < paletteSize) {
            newB = Arrays.copyOf(newB, paletteSize);
        }
        
        // After padding every array has at least paletteSize entries, so this is larger only when
        // a caller palette was longer.
        int maxPaletteSize = Math.max(Math.max(newR.length, newG.length), newB.length);
        
        if (maxPaletteSize > paletteSize) {
            // A longest length of 4, 16 or 256 raises the depth to match: bitDepth 2 with a
            // 16-entry red palette becomes bitDepth 4, and all three arrays are then padded to 16.
            switch (maxPaletteSize) {
                case 2:
                    bitDepth = 1;
                    break;
                case 4:
                    bitDepth = 2;
                    break;
                case 16:
                    bitDepth = 4;
                    break;
                case 256:
                    bitDepth = 8;
                    break;
                // Any other length keeps the requested depth and takes the first paletteSize
                // entries of each original array: bitDepth 1 with 5-entry palettes keeps entries 0
                // and 1.
                default:
                    newR = new byte[paletteSize];
                    System.arraycopy(r, 0, newR, 0, paletteSize);
                    newG = new byte[paletteSize];
                    System.arraycopy(g, 0, newG, 0, paletteSize);
                    newB = new byte[paletteSize];
                    System.arraycopy(b, 0, newB, 0, paletteSize);
            }
            // Brings all three arrays to the same size for the final depth, padding the ones that
            // were shorter.
            int size = 1 << bitDepth;
            newR = Arrays.copyOf(newR, size);
            newG = Arrays.copyOf(newG, size);
            newB = Arrays.copyOf(newB, size);
        }
        
        return ImageTypeSpecifier.createIndexed(
                newR,
                newG,
                newB,
                null,
                bitDepth,
                DataBuffer.TYPE_BYTE
                );
    }
}
