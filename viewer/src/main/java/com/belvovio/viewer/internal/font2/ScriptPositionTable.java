/*
 * Maps the script-position index 0 to 2 to -1, 0 and 1, so each value is the matching
 * ScriptPosition constant minus one.
 */
package com.belvovio.viewer.internal.font2;

public class ScriptPositionTable {
    private static String[] names = {"Superior",
            "Normal",
            "Inferior"};
    private static int[] values = {-1, 0, 1};

    public static int valueAt(int idx) {
        return values[idx];
    }
}
