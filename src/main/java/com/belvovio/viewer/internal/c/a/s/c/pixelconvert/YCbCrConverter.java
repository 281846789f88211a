/*
 * Abstract base that shares four 256-entry chroma lookup tables, built once when the class loads.
 * Each instance holds a BlockState into which onInitialized copies
 * PngCodecTables.createByteTable() at the end of configure.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.c.a.s.c.png2.BlockState;
import com.belvovio.viewer.internal.c.a.s.c.png2.PngCodecTables;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public abstract class YCbCrConverter extends ColorConverter2
{
    static
    {
        initTables();
    }

    protected static int[] crToRed;
    protected static int[] cbToBlue;
    protected static int[] crToGreen;
    protected static int[] cbToGreen;
    protected BlockState cacheEntry;

    public YCbCrConverter()
    {
        cacheEntry = new BlockState();
    }

    @Override
    protected void onInitialized()
    {
        PngCodecTables.createByteTable().copyTo(cacheEntry);
    }

    // Builds 16.16 fixed-point lookup tables for the chroma terms.
    private static void initTables()
    {
        crToRed = new int[256];
        cbToBlue = new int[256];
        crToGreen = new int[256];
        cbToGreen = new int[256];
        for (int i = 0, x = -128; i < 256; i++, x++)
        {
            // Index i stands for the offset x = i - 128, scaled by 65536, rounded with +32768 and
            // shifted back, so i = 228 (x 100) gives crToRed 140.
            crToRed[i] = (toFixed16(1.402) * x + 32768) >> 16;
            cbToBlue[i] = (toFixed16(1.772) * x + 32768) >> 16;
            // The green tables stay scaled by 65536, with the rounding term kept only in
            // cbToGreen, so adding one entry from each and shifting right by 16 gives a rounded
            // green offset.
            crToGreen[i] = -toFixed16(0.71414) * x;
            cbToGreen[i] = -toFixed16(0.34414) * x + 32768;
        }
    }

    private static int toFixed16(double x)
    {
        return TypeUtil.toInt(x * 65536 + 0.5, 14);
    }
}
