/*
 * Converts three-byte Y, Cb, Cr pixels to three bytes written as blue, green, red, using chroma
 * tables with 13 fraction bits and the byte array of JpegScanDecoder's shared segment. initTables
 * fills the tables once in the constructor; convert only reads them.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.graphics.engine.formats.raster.jpegcommon.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.MarkerSegment;
import com.belvovio.viewer.internal.jpeg.encoder.JpegScanDecoder;

public class YCbCrToRgb extends PixelConverter {

    private final MarkerSegment paletteSource = JpegScanDecoder.getSharedTable();

    private int[] cbToB;
    private int[] crToR;
    private int[] crToG;
    private int[] cbToG;

    public YCbCrToRgb(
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
                           byte[] data1,int shift2,int step)
            {

        int tableBase = paletteSource.getLength();
        byte[] colorBase = paletteSource.getData();
        int h = 0;
        // Walks the whole input array in triples from index 0 and writes contiguously from 0,
        // ignoring width, height, offsets and strides; data.length must be a multiple of 3, and
        // data1 needs as many bytes.
        for(int i = 0;i<data.length;i+=3){
            short y = (short) (data[i] & 0xFF);
            short cb = (short) (data[i+1] & 0xFF);
            short cr = (short) (data[i+2] & 0xFF);

            // Each channel is Y plus a chroma term, used as an index into colorBase from
            // tableBase, so that sum must stay inside colorBase.
            data1[h++] = colorBase[tableBase + y + cbToB[cb]];
            data1[h++] = colorBase[tableBase + y + MathUtils.shiftRight(cbToG[cb]+crToG[cr], 13)];
            data1[h++] = colorBase[tableBase + y + crToR[cr]];
        }
    }

    /**
     * Uses 13 fraction bits, matching the shifts by 13 and the 4096 half unit in initTables:
     * toFixed(1.402) = (int)(11485.18 + 0.5) = 11485.
     */
    private static int toFixed(double d) {
        return (int) (d * 8192.0 + 0.5);

    }

    private void initTables() {
        crToR = new int[256];
        cbToB = new int[256];
        crToG = new int[256];
        cbToG = new int[256];
        //Cr, Cb in [-128..127]
        for(int i = 0, x = -128; i<=255; i++,x++) {
            crToR[i] = MathUtils.shiftRight(toFixed(1.402) * x + 4096, 13);
            cbToB[i] = MathUtils.shiftRight(toFixed(1.772) * x + 4096, 13);
            crToG[i] = - toFixed(0.71414) * x;
            // cbToG carries the half unit, so the single shift by 13 on cbToG + crToG in convert
            // rounds the green term.
            cbToG[i] = - toFixed(0.34414) * x + 4096;
        }
    }
}
