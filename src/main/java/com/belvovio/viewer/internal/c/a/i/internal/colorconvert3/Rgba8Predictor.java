/*
 * Reverses a horizontal difference predictor on 8-bit RGBA rows and un-premultiplies the colors
 * into packed ARGB ints. Four byte fields carry the last reconstructed pixel of the row:
 * onRowStart zeroes them, onRowChunk advances them over pixels without output, and decodePixels
 * advances them while writing. Each advancing method reads the fields on entry and writes them
 * back on exit, so a row can span several calls.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class Rgba8Predictor extends PremultipliedRgba8Decoder
{
    /**
     * Stored as bytes and widened with 0xFF on load, so a stored -6 reads back as 250.
     */
    private byte red;
    private byte green;
    private byte blue;
    private byte alpha;
    
    public Rgba8Predictor(final int bpp, final int stride, final int rowCount, final Rectangle2 imageRect) {
        super(bpp, stride, rowCount, imageRect.copy());
    }
    
    /**
     * dst must be an int[]. dstPtr[0] is the write cursor and is advanced per pixel. The stride
     * comes from the inherited pixelSize.
     */
    @Override
    protected void decodePixels(final Object dst, final int[] dstPtr, final ByteBuffer2 stream, final int srcPtr, final int line, final int count) {
        int index = srcPtr;
        int red = this.red & 0xFF;
        int green = this.green & 0xFF;
        int blue = this.blue & 0xFF;
        int alpha = this.alpha & 0xFF;
        final int[] array = TypeHelper.<int[]>cast(dst, int[].class);
        for (int i = 0; i < count; ++i) {
            // each sample is the 8-bit wrapping sum of the previous pixel and the stored difference
            alpha = ((byte)((stream.getByte(index + 3) & 0xFF) + alpha) & 0xFF);
            // For example, a previous red of 250 and a stored 10 give 260, which the byte cast
            // wraps to 4.
            red = ((byte)((stream.getByte(index + 0) & 0xFF) + red) & 0xFF);
            green = ((byte)((stream.getByte(index + 1) & 0xFF) + green) & 0xFF);
            blue = ((byte)((stream.getByte(index + 2) & 0xFF) + blue) & 0xFF);
            double factor;
            // Scaling by 255/alpha undoes premultiplication: alpha 128 and red 64 give 127.5 plus
            // 0.5 before rounding, so red is near 128. Alpha 0 uses factor 0, so fully transparent
            // pixels get all colors 0.
            if (alpha != 0) {
                factor = 255.0 / alpha;
            }
            else {
                factor = 0.0;
            }
            final int scaledRed = TypeHelper.round(red * factor + 0.5);
            final int scaledGreen = TypeHelper.round(green * factor + 0.5);
            final int scaledBlue = TypeHelper.round(blue * factor + 0.5);
            int clampedRed;
            if (scaledRed > 255) {
                clampedRed = 255;
            }
            else {
                clampedRed = scaledRed;
            }
            int clampedGreen;
            if (scaledGreen > 255) {
                clampedGreen = 255;
            }
            else {
                clampedGreen = scaledGreen;
            }
            int clampedBlue;
            if (scaledBlue > 255) {
                clampedBlue = 255;
            }
            else {
                clampedBlue = scaledBlue;
            }
            // Alpha is written as reconstructed; only the colors are scaled and capped at 255.
            array[dstPtr[0]++] = (alpha << 24 | clampedRed << 16 | clampedGreen << 8 | clampedBlue);
            index += this.pixelSize;
        }
        this.red = (byte)(red & 0xFF);
        this.green = (byte)(green & 0xFF);
        this.blue = (byte)(blue & 0xFF);
        this.alpha = (byte)(alpha & 0xFF);
    }
    
    /**
     * Keeps the running sums in step over count pixels that produce no output, so later pixels in
     * the row still add to the right base.
     */
    @Override
    protected void onRowChunk(final ByteBuffer2 stream, final int srcPtr, final int line, final int count) {
        int index = srcPtr;
        int red = this.red & 0xFF;
        int green = this.green & 0xFF;
        int blue = this.blue & 0xFF;
        int alpha = this.alpha & 0xFF;
        for (int i = 0; i < count; ++i) {
            alpha = ((byte)((stream.getByte(index + 3) & 0xFF) + alpha) & 0xFF);
            red = ((byte)((stream.getByte(index + 0) & 0xFF) + red) & 0xFF);
            green = ((byte)((stream.getByte(index + 1) & 0xFF) + green) & 0xFF);
            blue = ((byte)((stream.getByte(index + 2) & 0xFF) + blue) & 0xFF);
            index += this.pixelSize;
        }
        this.red = (byte)(red & 0xFF);
        this.green = (byte)(green & 0xFF);
        this.blue = (byte)(blue & 0xFF);
        this.alpha = (byte)(alpha & 0xFF);
    }
    
    @Override
    protected void onRowStart() {
        this.alpha = 0;
        this.red = 0;
        this.green = 0;
        this.blue = 0;
    }
}
