package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.c.a.t.b.block.CodecState;
import com.belvovio.viewer.internal.c.a.t.b.block.CodecTables;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/// <summary>
/// Based on YCbCr image
/// </summary>
public abstract class YCbCrConverterBase extends ColorConverter2 {

    /* Fixed-point lookup tables for converting YCbCr to RGB with the transformation matrix
    * 1.0   0         1.402
    * 1.0   -0.34414  -0.71414
    * 1.0   1.772     0
    */
    protected CodecState lookupCache = new CodecState();

    @Override
    protected void onInitialize() {
        // Fill the shared lookup table of the codec state
        CodecTables.createByteTable().initialize(this.lookupCache);
    }

    static {
        // Runs once when the class loads, before any converter uses the tables.
        initTables();
    }

    /*******************************************************************
    * Scales the matrix coefficients into fixed point and fills the
    * lookup tables for every Cb and Cr value
    ********************************************************************/
    private static void initTables() {

        crToRed = new int[256];
        cbToBlue = new int[256];
        crToGreen = new int[256];
        cbToGreen = new int[256];


        // i is the stored byte and j = i - 128 is the signed chroma value.
        for (int i = 0, j = -128; i < 256; i++, j++) {
            // 1.402 in 16.16 fixed point is 91881. Adding 32768 rounds the result. For example,
            // with j = 127: (91881 * 127 + 32768) >> 16 = 178, and with j = -128 the result is
            // -179.
            crToRed[i] = (YCbCrConverterBase.toFixedPoint(1.402) * j + 32768) >> 16;

            cbToBlue[i] = (YCbCrConverterBase.toFixedPoint(1.772) * j + 32768) >> 16;
            // The green parts stay in 16.16 fixed point so that callers can add both and shift
            // once. Only cbToGreen carries the rounding half.
            crToGreen[i] = -YCbCrConverterBase.toFixedPoint(0.71414) * j;
            cbToGreen[i] = -YCbCrConverterBase.toFixedPoint(0.34414) * j + 32768;
        }
    }

    /// <summary>
    /// Table for converting Cr to red
    /// </summary>
    protected static int[] crToRed;

    /// <summary>
    /// Table for converting Cb to blue
    /// </summary>
    protected static int[] cbToBlue;

    /// <summary>
    /// Table for the Cr part of green
    /// </summary>
    protected static int[] crToGreen;

    /// <summary>
    /// Table for the Cb part of green
    /// </summary>
    protected static int[] cbToGreen;


    /// <summary>
    /// Converts to fixed point.
    /// </summary>
    private static int toFixedPoint(double d) {
        // For example, 1.0 becomes 65536 and 0.5 becomes 32768.
        return TypeHelper.toInt(65536 * d + 0.5, 14);
    }
}
