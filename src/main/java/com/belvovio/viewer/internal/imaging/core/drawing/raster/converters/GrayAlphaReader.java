/*
 * Unpacks gray-plus-alpha samples into ARGB pixels whose red, green and blue all repeat the gray
 * value. The bit-depth check in AbstractPixelReader sends eight-bit data to toInts and sixteen-bit
 * data to toLongs.
 */
package com.belvovio.viewer.internal.imaging.core.drawing.raster.converters;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.png.image.PngInfo;

public class GrayAlphaReader extends AbstractPixelReader {
	  public GrayAlphaReader(PixelSink pixelSink, PngInfo colorType) {
	        super(pixelSink, colorType);
	    }

	    @Override
	    protected int[] toInts(byte[] srcPixels) {
	        // Each pixel takes two bytes: byte i is gray and byte i+1 is alpha, so {0x80, 0xFF}
	        // gives 0xFF808080.
	        final int[] pixels = new int[srcPixels.length >> 1];
	        for (int i = 0, j = 0; i < srcPixels.length; i += 2, j++) {
	            pixels[j] = (((int) srcPixels[i + 1] & 0xFF) << 24) | (((int) srcPixels[i] & 0xFF) << 16) |
	                            (((int) srcPixels[i] & 0xFF) << 8) | ((int) srcPixels[i] & 0xFF);
	        }

	        return pixels;
	    }

	    @Override
	    protected long[] toLongs(byte[] srcPixels) {
	        final int length = srcPixels.length;
	        // Each pixel takes four bytes. The first big-endian pair fills bits 48-63, and the
	        // second pair is repeated in each of the three lower 16-bit fields.
	        final long[] pixels = new long[length / 4];
	        for (int i = 0, j = 0; i < length;) {
	            long alpha16 = ((srcPixels[i++] & 0xFFL) << 8) | (srcPixels[i++] & 0xFFL);
	            long value16 = ((srcPixels[i++] & 0xFFL) << 8) | (srcPixels[i++] & 0xFFL);
	            pixels[j++] = (alpha16 << 48) | (value16 << 32) | (value16 << 16) | value16;
	        }

	        return pixels;
	    }
}
