package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;

/**
 Generic helper methods for pixels operations
 */
public final class PixelUtil {
    /**
     Gets the number of bytes required for a scanline of width.

     @param bitDepth The bit depth.
     @param width    The width of the scanline.
     @return The number of bytes.
     */
    public static int scanlineBytes(int bitDepth, int width) {
        // For 8 to 32 bits, multiplies by the index, not the depth. 24 bits with width 10 gives 30
        // bytes, and 1 bit packs eight pixels per byte, rounded up.
        return bitDepth == 1 ? (width + 7) / 8 : width * bitDepthIndex(bitDepth);
    }

    /**
     Gets the component index for bit depth.

     @param bitDepth The bit depth.
     @return The index.
     */
    public static int bitDepthIndex(int bitDepth) {
        // Other depths throw. For 8 to 32 bits, the index equals the bytes per pixel.
        switch (bitDepth) {
            case 1:
                return 0;
            case 8:
                return 1;
            case 16:
                return 2;
            case 24:
                return 3;
            case 32:
                return 4;
            default:
                throw new RuntimeException("This bit depth does not support");
        }
    }

    /**
     Copies every even-indexed byte over the byte that follows it, like 1234... => 1133....

     @param data The source data.
     */
    public static void duplicateEvenBytes(byte[] data) {
        // Each step writes i + 1, so callers must pass an even length.
        for (int i = 0; i < data.length; i += 2) {
            data[i + 1] = data[i];
        }
    }

    /**
     Take all even bytes from array

     @param data The source data.
     @return New array of the same length, starting with the even bytes from data array.
     */
    public static byte[] takeEvenBytes(byte[] data) {
        // The result keeps the input length, so {1, 2, 3, 4} gives {1, 3, 0, 0}.
        byte[] dst = new byte[(int) data.length];
        int j = 0;
        for (int i = 0; i < data.length; i += 2) {
            dst[j] = data[i];
            j++;
        }
        return dst;
    }

    /**
     When calling a function that takes a layer as the argument, call this method to check the input
     */
    public static void validateLayer(PsdLayer layer) {
        if (layer == null) {
            throw new ArgumentNullException("The layer is NULL.");
        }
        // A missing container and a container with an empty size are both rejected with the same
        // exception type.
        if (layer.getContainer() == null || layer.getContainer().getSize().isEmpty()) {
            throw new ArgumentNullException("The layer should have a Container with no empty size.");
        }
    }
}
