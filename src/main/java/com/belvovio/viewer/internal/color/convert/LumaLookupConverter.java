/*
 * Converts RGB pixels to one luma byte each with 16.16 fixed-point lookup tables: it sums one
 * table entry per channel and shifts right by 16.
 */
package com.belvovio.viewer.internal.color.convert;

import com.belvovio.viewer.internal.core.platform.shared.imaging.pixels.PixelSink;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;

public class LumaLookupConverter extends ColorConverter2 {
    private static final int[] lumaTable;

    // Same fixed-point layout as the YCbCr table; only the luma part is used here.
    static {
        // Entries 0-255, 256-511 and 512-767 hold i times 0.299, 0.587 and 0.114 in 16.16; the
        // added 128 << 8 is one half, so the later >> 16 rounds.
        int[] res = new int[256 * 8];

        for (int i = 0; i <= 255; i++) {
            res[i + 0] = toFixed(0.299) * i;
            res[i + 256] = toFixed(0.587) * i;
            res[i + 512] = toFixed(0.114) * i + (128 << 8);

            res[i + 768] = -toFixed(0.16874) * i;
            res[i + 1024] = -toFixed(0.33126) * i;
            res[i + 1280] = toFixed(0.5) * i + (128 << 16) + (128 << 8) - 1;

            res[i + 1536] = -toFixed(0.41869) * i;
            res[i + 1792] = -toFixed(0.08131) * i;
        }

        lumaTable = res;
    }

    public LumaLookupConverter(PixelSink target) {
        this.target = target;
        colorSpace = PixelFormat2.getGrayscaleFormat();
    }

    @Override
    protected void convertBytes(byte[] src, byte[] dst) {
        int k = 0;
        int[] lookupTable = lumaTable;

        for (int i = 0; i < src.length; i += 3) {
            byte red = src[i + 0];
            byte green = src[i + 1];
            byte blue = src[i + 2];

            // The three factors come to about 65536, so white (255,255,255) sums to about
            // 255·65536 plus the half and shifts down to 255; every 3 source bytes give one output
            // byte.
            dst[k++] = (byte) ((lookupTable[(red & 0xFF) + 0] + lookupTable[(green & 0xFF) + 256] + lookupTable[(blue & 0xFF) + 512]) >> 16);
        }
    }

    @Override
    protected byte[] convertInts(int[] ints) {
        int k = 0;
        byte[] res = new byte[ints.length];
        int[] lookupTable = lumaTable;

        for (int value : ints) {
            // Only the low 24 bits of each int are read as R, G and B; the top byte is ignored.
            res[k++] = (byte) ((lookupTable[((byte) ((value >> 16) & 0xFF) & 0xFF) + 0] +
                    lookupTable[((byte) ((value >> 8) & 0xFF) & 0xFF) + 256] +
                    lookupTable[((byte) (value & 0xFF) & 0xFF) + 512]) >> 16);
        }

        return res;
    }

    private static int toFixed(double value) {
        // Scales by 65536 into 16.16 fixed point, adding 0.5 before the conversion to int.
        return TypeUtil.toInt(value * 65536 + 0.5, 14);
    }

}
