/*
 * Reduces each 3-byte pixel to a single gray byte. The third byte, named r, is weighted 0.2126,
 * the second (g) 0.7152 and the first (b) 0.0722.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class Rgb24ToGrayscaleConverter extends PixelConverter {
    public Rgb24ToGrayscaleConverter(int width, int height, int depth, PixelFormat2 format, Rectangle2 area, PixelFormat2 format2, int rowLength){
        super(width, height, depth, format, area.copy(), format2, rowLength);
        }

        /**
         * Source rows advance by the inherited sourceStride and destination rows by dstY. Each
         * pixel reads three bytes and writes one.
         */
        @Override
        protected void convertRows(byte[] src, int srcOffset, int srcY, int PixelsInRow, int rows, byte[] dst, int dstOffset, int dstY) {

        for (int y = 0; y < rows; y++) {
        int srcPtr = srcOffset + (this.sourceStride * y);
        int offset = (y * dstY) + dstOffset;
        int dstPtr = offset;
        for (int x = 0; x < PixelsInRow; x++) {
        byte b = src[srcPtr++];
        byte g = src[srcPtr++];
        byte r = src[srcPtr++];
        // The weights add up to 1, so the sum stays within 0..255 and the int cast truncates it.
        // Example: a pixel with only g=255 gives 182.376, stored as 182.
        byte gray = (byte)(int)(0.2126*(r&0xFF) + 0.7152*(g&0xFF) + 0.0722*(b&0xFF));
        dst[dstPtr++] = gray;
        }
        }
        }
        }
