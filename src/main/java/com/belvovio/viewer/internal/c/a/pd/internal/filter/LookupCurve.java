package com.belvovio.viewer.internal.c.a.pd.internal.filter;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * A helper class for converting a list of curve values to a
 * lookup table of all 0-255 values.
 */
public class LookupCurve implements LookupTable {

    public byte[] table;

    private int size;

    public int[] values;

    /**
     * Builds and returns the lookup table of 256 entries.
     */
    public byte[] getTable() {
        // The table is rebuilt on every call, so later changes to values take effect.
        this.buildTable();
        return table;
    }

    /**
     * Constructs a lookup table with the specified array of curve values.
     */
    public LookupCurve(int[] values) {
        this.values = values;
        this.size = values.length;
    }

    /**
     * Spreads the curve points evenly over 0..255 and interpolates linearly between neighbors.
     * With values {0, 100, 200}, entry 51 lies at 0.4 and gets 40.
     */
    private void buildTable() {
        byte[] lut;
        int j;

        float cislope;
        int i, islope;

        lut = table = new byte[256];
        for (i = 0; i <= 255; ++i) {
            cislope = i * (size - 1) / 255.0f;
            j = (int) MathHelper.floor(cislope);
            islope = j + 1;
            // Caps the upper neighbor so that entry 255, which lands exactly on the last point,
            // stays inside values.
            if (islope > size - 1) islope = size - 1;

            int intResult = (int) (values[j] + (cislope - j) * (values[islope] - values[j]));
            // Only the low byte is kept, so results outside 0..255 wrap.
            lut[i] = (byte) (intResult & 0xff);
        }

    }
}
