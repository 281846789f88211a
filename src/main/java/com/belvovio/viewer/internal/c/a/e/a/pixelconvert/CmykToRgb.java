/*
 * Turns four-byte CMYK pixels into three output bytes: each pixel is first mapped to an RGB
 * triple, which fixed-point tables then turn into the Y, Cb, Cr triple that gets written. The
 * table is filled once in the constructor and only read by convert.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.graphics.engine.formats.raster.core.Helpers;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class CmykToRgb extends PixelConverter{

    private final int[] lumaTable;

    public CmykToRgb(
            int width,
            int height,
            int stride,
            PixelFormat2 fromFormat,
            Rectangle2 rect,
            PixelFormat2 toFormat,
            int bpp) {
        super(width, height, stride, fromFormat, rect.copy(), toFormat, bpp);

        // Eight 256-entry sections in 16.16 fixed point: 0, 256, 512 hold the Y weights for r, g,
        // b; 768, 1024, 1280 the Cb weights; 1280, 1536, 1792 the Cr weights, with section 1280
        // shared because both chroma sums weight one channel by one half.
        this.lumaTable = new int[2048];
        for (int i = 0; i <= 255; i++) {
            this.lumaTable[i + 0] = toFixed(0.299) * i;
            this.lumaTable[256+i] = toFixed(0.587) * i;
            this.lumaTable[512+i] = toFixed(0.114) * i + 0x8000;
            this.lumaTable[768+i] = -toFixed(0.16874) * i;
            this.lumaTable[1024+i] = -toFixed(0.33126) * i;
            // Adds 128 plus just under one half, so the shift centres chroma on 128 and rounds;
            // with r = g = b = 0 the Cb sum is 8421375, which shifts down to 128.
            this.lumaTable[1280+i] = toFixed(0.5) * i + ((1 << 23) + (128 << 8) - 1);
            this.lumaTable[1536+i] = -toFixed(0.41869) * i;
            this.lumaTable[1792+i] = -toFixed(0.08131) * i;
        }
    }

    private static int toFixed(double d) {
        return (int) (d * 65536.0 + 0.5);
    }

    @Override
    protected void convert(byte[] data,                 //input
                           int               shift,
                           int               x,
                           int               width,
                           int               height,
                           byte[] data1, // target
                           int               shift2,
                           int               step)             {
        for(int i = 0;i<height;++i) {
            int h = i*step+shift2;

            int e = shift+rowStride*i;
            for(int j = 0;j<width;++j) {
                int index = j*sourceFormat.getComponentCount()+e;
                // Each byte is inverted here and again in the formulas below, so in byte terms r =
                // C·K/255: C = 255 with K = 255 gives 255, and K = 0 gives 0 whatever C is.
                double c = 1.0-(data[index++] & 0xFF)/255.0;
                double m = 1.0-(data[index++] & 0xFF)/255.0;
                double y = 1.0-(data[index++] & 0xFF)/255.0;
                double k = 1.0-(data[index++] & 0xFF)/255.0;

                byte r = (byte) Helpers.max(0.0,Helpers.min(255.0, 255.0 * (1.0 - c) * (1.0 - k)));
                byte g = (byte) Helpers.max(0.0,Helpers.min(255.0, 255.0 * (1.0 - m) * (1.0 - k)));
                byte b = (byte) Helpers.max(0.0,Helpers.min(255.0, 255.0 * (1.0 - y) * (1.0 - k)));


                data1[h++] = (byte)((lumaTable[(r & 0xFF) + 0] + lumaTable[256 + (g & 0xFF)] + lumaTable[512 + (b & 0xFF)]) >> 16);
                data1[h++] = (byte)((lumaTable[(r & 0xFF) + 768] + lumaTable[1024 + (g & 0xFF)] + lumaTable[1280 + (b & 0xFF)]) >> 16);
                data1[h++] = (byte)((lumaTable[(r & 0xFF) + 1280] + lumaTable[1536 + (g & 0xFF)] + lumaTable[1792 + (b & 0xFF)]) >> 16);
            }
        }
    }
}
