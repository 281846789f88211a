/*
 * Precomputes fixed-point products for every byte value, so subclasses can convert pixels with
 * table lookups and a final right shift by 16 instead of floating-point math.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public abstract class YCbCrConverterBase extends ColorConverter2 {
    protected int[] yccTable;

    @Override
    protected void onInitialized() {
        // The table has eight bands of 256 entries, and band n holds entry i at n * 256 + i. The
        // bands starting at 512 and 1280 also add constant offsets to the product.
        this.yccTable = new int[2048];
        for (int i = 0; i <= 255; i++) {
            int ycc_pos = i + 0;
            this.yccTable[ycc_pos] = toFixed(0.299) * i;
            ycc_pos = i + 256;
            this.yccTable[ycc_pos] = toFixed(0.587) * i;
            ycc_pos = i + 512;
            this.yccTable[ycc_pos] = (32768 + (toFixed(0.114) * i));
            ycc_pos = i + 768;
            this.yccTable[ycc_pos] = -toFixed(0.16874) * i;
            ycc_pos = i + 1024;
            this.yccTable[ycc_pos] = -toFixed(0.33126) * i;
            ycc_pos = i + 1280;
            this.yccTable[ycc_pos] = ((8388608 + (toFixed(0.5) * i)) + 32768) - 1;
            ycc_pos = i + 1536;
            this.yccTable[ycc_pos] = -toFixed(0.41869) * i;
            ycc_pos = i + 1792;
            this.yccTable[ycc_pos] = -toFixed(0.08131) * i;
        }
    }

    private static int toFixed(double d) {
        // Scales by 65536 and rounds, so 0.5 becomes 32768.
        return TypeUtil.toInt((d * 65536.0) + 0.5, 14);
    }
}
