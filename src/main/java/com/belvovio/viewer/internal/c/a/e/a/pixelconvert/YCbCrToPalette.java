/*
 * Converts three-byte Y, Cb, Cr pixels to palette indices packed several to a byte. Each pixel
 * goes through YCbCrToRgbaUtil to red, green and blue, becomes an opaque ARGB value and is looked
 * up in the inherited palette; indices fill a pending byte from the current shift downwards, which
 * is flushed when full or at the end of each row.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.graphics.engine.formats.raster.jpegcommon.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.MarkerSegment;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;
import com.belvovio.viewer.internal.jpeg.encoder.JpegScanDecoder;

public class YCbCrToPalette extends PackedConverter {
    private final MarkerSegment paletteSource = JpegScanDecoder.getSharedTable();

    /**
     * Indexed by the Cb or Cr byte: cbToB and crToR hold the argument of MathUtils.shiftRight
     * after the shift, while crToG and cbToG keep raw 16.16 products, cbToG carrying the 32768
     * half unit.
     */
    private int[] cbToB;
    private int[] crToR;
    private int[] crToG;
    private int[] cbToG;

    public YCbCrToPalette(
                     int width,
                     int height,
                     int stride,
                     PixelFormat2 fromFormat,
                     Rectangle2 swap,
                     PixelFormat2 toFormat,
                     int bpp,
                     QuantTable quantTable,
                     int unusedBits){
        super(width, height, stride, fromFormat, swap.copy(), toFormat, bpp,quantTable,unusedBits);
        initTables();
    }

    /**
     * Partly filled output byte kept across pixels and calls; reset to 0 at each flush, and every
     * non-empty row ends with one.
     */
    private byte pending;
    @Override
    protected void convertPacked(byte[] input,
                                 int               inputPos,
                                 int               startIndexX,
                                 int               width,
                                 int               height,
                                 byte[] result,
                                 int               resultPos,
                                 int               resultStride,
                                 int               curShift) {

        for(int y=0;y<height;y++){

            int resultIndex = y*resultStride+resultPos;
            int shift = curShift;

            paletteSource.getLength();
            paletteSource.getData();

            int inIndex = inputPos+rowStride*y;
            for(int x = 0;x<width;x++){
                byte y1  = input[inIndex++];
                byte cb  = input[inIndex++];
                byte cr = input[inIndex++];

                int red   = YCbCrToRgbaUtil.yccToRed(y1,cb,cr) & 0xFF;
                int green = YCbCrToRgbaUtil.yccToGreen(y1,cb,cr) & 0xFF;
                int blue = YCbCrToRgbaUtil.yccToBlue(y1,cb,cr) & 0xFF;
                int c = (255 << 24) | (red << 16) | (green << 8) | blue;
                int idx = palette.lookup(c);

                // Indices above maxIndex are replaced by fallbackIndex before packing.
                if(idx > maxIndex)
                    idx = fallbackIndex;

                // Write index to pending byte
                pending = (byte)((int)(pending & 0xFF) | (byte)((int)(idx << shift) & 0xFF) );
                shift -= bitsPerPixel;

                // Flush the pending byte when it is full or the row ends
                if(shift < 0 || (x + 1) == width){
                    result[resultIndex++] = pending;
                    pending = 0;
                    // Later bytes restart at unusedBits, while only the first byte of a row starts
                    // at curShift; with 4 bits per pixel and both shifts at 4, indices land in
                    // bits 7 to 4, then 3 to 0.
                    shift = unusedBits;
                }
            }
        }
    }

    /**
     * Rounds to 16.16 fixed point: toFixed(1.402) = (int)(91881.47 + 0.5) = 91881.
     */
    private static int toFixed(double d) {
        return (int) (d * 65536.0 + 0.5);
    }

    private void initTables() {
        crToR = new int[256];
        cbToB = new int[256];
        crToG = new int[256];
        cbToG = new int[256];
        //Cr, Cb in [-128..127]
        for(int i = 0, x = -128; i<255; i++,x++) {
            crToR[i] = MathUtils.shiftRight(toFixed(1.402) * x + 32768, 16);
            cbToB[i] = MathUtils.shiftRight(toFixed(1.772) * x + 32768, 16);
            crToG[i] = - toFixed(0.71414) * x;
            cbToG[i] = - toFixed(0.34414) * x + 32768;
        }
    }
}
