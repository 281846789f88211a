/*
 * Holds the shared chroma tables and the byte-table state used by Y,Cb,Cr-to-RGB subclasses. The
 * static tables are built once when the class loads and every instance shares them.
 * afterInitialize replaces state with the factory's default byte state.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.dct.DctState;
import com.belvovio.viewer.internal.c.a.i.internal.dct.DctStateFactory;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public abstract class YuvToRgbConverterBase extends PixelConverter {
    public static final int FIXED_SHIFT = 16;
    protected DctState state = new DctState();
    protected static int[] cbToBlue;
    protected static int[] cbToGreen;
    protected static int[] crToGreen;
    protected static int[] crToRed;
    private static final int ROUNDING = 0x8000;

    static {
        buildTables();
    }

    @Override
    protected void afterInitialize() {
        state = DctStateFactory.createDefaultByteState();
    }

    private static void buildTables() {
        int i;
        int v;
        int sz = 256;

        crToRed = new int[sz];
        cbToBlue = new int[sz];
        crToGreen = new int[sz];
        cbToGreen = new int[sz];
        // v runs from -128 to 127, centering chroma on 128. The red and blue offsets are rounded
        // to whole units here, so Cr 255 gives 178 (1.402 × 127 ≈ 178.05).
        for (i = 0, v = -128; i < sz; i++, v++) {
            crToRed[i] = (toFixedPoint(1.402) * v + ROUNDING) >> FIXED_SHIFT;
            cbToBlue[i] = (toFixedPoint(1.772) * v + ROUNDING) >> FIXED_SHIFT;

            // The green terms stay in 16.16 fixed point, and only cbToGreen carries the 0x8000
            // rounding term, so their sum shifted by FIXED_SHIFT is rounded once.
            crToGreen[i] = -toFixedPoint(0.71414) * v;
            cbToGreen[i] = -toFixedPoint(0.34414) * v + ROUNDING;
        }
    }

    static int toFixedPoint(double x) {
        return TypeHelper.castToInt32(x * 65536.0 + 0.5);
    }
}
