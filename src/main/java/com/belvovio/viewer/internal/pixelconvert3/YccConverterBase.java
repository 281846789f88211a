/*
 * Holds what the YCbCr converters share: four static 256-entry chroma tables filled once when the
 * class loads, and a colorLookup byte table that initialize replaces with the one from
 * CodecTables.createByteTable(). Subclasses read each channel from that table at count plus luma
 * plus a chroma term.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.jpeg.decoder.CodecTables;
import com.belvovio.viewer.internal.jpeg.decoder.ScanState2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public abstract class YccConverterBase extends PixelConverter {
    protected ScanState2 colorLookup;
    protected static int[] cbToBlue;
    protected static int[] cbToGreen;
    protected static int[] crToGreen;
    protected static int[] crToRed;

    public YccConverterBase() {
        this.colorLookup = new ScanState2();
    }

    @Override
    protected void initialize() {
        this.colorLookup = CodecTables.createByteTable();
    }

    static {
        initTables();
    }

    private static void initTables() {
        YccConverterBase.crToRed = new int[256];
        YccConverterBase.cbToBlue = new int[256];
        YccConverterBase.crToGreen = new int[256];
        YccConverterBase.cbToGreen = new int[256];
        int n = -128;
        for (int i = 0; i < 256; ++i) {
            // Red and blue terms are rounded to whole values here; for Cr 255, 1.402 * 127 gives
            // 178.
            YccConverterBase.crToRed[i] = (toFixed(1.402) * n + 32768 >> 16);
            YccConverterBase.cbToBlue[i] = (toFixed(1.772) * n + 32768 >> 16);
            // Green terms stay in 16.16 fixed point, and cbToGreen carries the half that rounds
            // their sum after the shift by 16.
            YccConverterBase.crToGreen[i] = -toFixed(0.71414) * n;
            YccConverterBase.cbToGreen[i] = -toFixed(0.34414) * n + 32768;
            ++n;
        }
    }

    private static int toFixed(final double n) {
        return TypeHelper.toInt(n * 65536.0 + 0.5);
    }
}
