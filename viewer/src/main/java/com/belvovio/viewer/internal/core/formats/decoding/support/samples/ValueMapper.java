/*
 * Maps an int code by a rule picked at construction: mode 0 turns every input into 0, and any
 * other mode uses mapStandard.
 */
package com.belvovio.viewer.internal.core.formats.decoding.support.samples;

public class ValueMapper {

    private int mode;

    public ValueMapper(int mode) {
        this.mode = mode;
    }

    public int map(int val) {
        if (this.mode == 0) {
            return mapLegacy(val);
        }
        return mapStandard(val);
    }

    private int mapLegacy(int val) {
        return 0;
    }

    // 0 stays 0, 1 and 2 map to 1, everything else maps to 2
    private int mapStandard(int val) {
        if (val == 0) {
            return 0;
        }
        if (val == 1) {
            return 1;
        }
        // For example, val 5 returns 2 here, while val 2 skips this branch and returns 1.
        if (val != 2) {
            return 2;
        }
        return 1;
    }
}
