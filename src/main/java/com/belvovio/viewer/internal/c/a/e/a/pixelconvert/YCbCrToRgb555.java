/*
 * Converts three-byte Y, Cb, Cr pixels into two-byte 5-5-5 pixels, red in bits 10 to 14, green in
 * 5 to 9 and blue in 0 to 4, written low byte first. Each channel is Y plus a chroma term from
 * tables with 16 fraction bits built once in the constructor, looked up in the byte array of
 * JpegScanDecoder's shared segment, then scaled to five bits.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.graphics.engine.formats.raster.jpegcommon.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.MarkerSegment;
import com.belvovio.viewer.internal.jpeg.encoder.JpegScanDecoder;

public class YCbCrToRgb555 extends PixelConverter{

    private final MarkerSegment paletteSource = JpegScanDecoder.getSharedTable();

    private int[] cbToB;
    private int[] crToR;
    private int[] crToG;
    private int[] cbToG;

    public YCbCrToRgb555(
            int width,
            int height,
            int stride,
            PixelFormat2 inputFormat1,
            Rectangle2 inputFormat2,
            PixelFormat2 destPixelFormat,
            int bpp) {
        super(width, height, stride, inputFormat1, inputFormat2.copy(), destPixelFormat, bpp);
        initTables();
    }

    @Override
    protected void convert(byte[] data, int shift, int x, int width, int height,
                           byte[] data1, int shift2, int step)
            {

        // Fetched once per call; every channel index is tableBase + y + a chroma term and must
        // stay inside colorBase.
        int tableBase = paletteSource.getLength();
        byte[] colorBase = paletteSource.getData();

        for(int i = 0;i<height;++i) {
            int h = i*step+shift2;
            int e = shift+rowStride*i;

            for(int j = 0;j<width;++j) {
                // Input advances three bytes per pixel, with rows rowStride apart from shift and
                // output rows step apart from shift2.
                short y = (short) (data[e++] & 0xFF);
                short cb = (short) (data[e++] & 0xFF);
                short cr = (short) (data[e++] & 0xFF);

                byte r = colorBase[tableBase + y + crToR[cr]];
                byte g = colorBase[tableBase + y + MathUtils.shiftRight(cbToG[cb] + crToG[cr], 16)];

                // Pack to 5-5-5
                int r5 = (int)(((int) r & 0xFF)/8.225806451612904+0.5);
                // Dividing by the constant and adding 0.5 rounds 0..255 onto 0..31: 255 gives 31
                // and 128 gives about 16.06, stored as 16.
                int g5 = (int)(((int) g & 0xFF)/8.225806451612904+0.5);
                int b5 = (int)((colorBase[tableBase + y + cbToB[cb]] & 0xFF)/8.225806451612904+0.5);
                // Example: red 0, green 0, blue 255 give u = 31, stored as 0x1F then 0x00.
                int u = ((int) b5 & 0x1F) | (((int) g5 & 0x1F) << 5) | (((int) r5 & 0x1F) << 10); // filter unwanted bits
                data1[h++] = (byte) (u & 0xff);
                data1[h++] = (byte) ((u & 0xff00) >> 8);
            }
        }
    }

    private static int toFixed(double d) {
        return (int) (d * 65536.0 + 0.5);
    }

    private void initTables() {
        crToR = new int[256];
        cbToB = new int[256];
        crToG = new int[256];
        cbToG = new int[256];
        //Cr, Cb in [-128..127]
        for(int i = 0, x = -128; i<=255; i++,x++) {
            crToR[i] = MathUtils.shiftRight(toFixed(1.402) * x + 32768, 16);
            cbToB[i] = MathUtils.shiftRight(toFixed(1.772) * x + 32768, 16);
            crToG[i] = - toFixed(0.71414) * x;
            // cbToG carries the 32768 half unit, so the single shift by 16 on cbToG + crToG in
            // convert rounds the green term; toFixed(0.34414) = 22554.
            cbToG[i] = - toFixed(0.34414) * x + 32768;
        }
    }

}
