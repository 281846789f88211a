/*
 * Builds a 256-entry byte table that maps level i to slope * i + intercept * 255, clamped to
 * 0..255; getTable rebuilds it on every call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filter;

public class LinearLookupTable implements LookupTable {

    public float slope;
    public float intercept;

    public LinearLookupTable(float a, float b) {
        slope = a;
        intercept = b;
    }

    public LinearLookupTable() {

    }

    public byte[] table;

    private void buildTable() {
        table = new byte[256];
        // Adding 0.5 makes the int cast round; for example slope 0.5 and intercept 0.1 give 26.0
        // here, so level 100 maps to 76.
        float otmp = intercept * 255f + 0.5f;
        for (int i = 0; i <= 255; i++) {
            int vlookup = (int) (slope * i + otmp);
            if (vlookup < 0) {
                vlookup = 0;
            } else if (vlookup > 255) {
                vlookup = 255;
            }
            table[i] = (byte) (0xff & vlookup);
        }
    }

    @Override
    public byte[] getTable() {
        buildTable();
        return table;
    }
}
