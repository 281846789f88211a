/*
 * Converts preset material names to int codes and back through one shared StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PresetMaterialType {

    /**
     * parse and format both use this list, so editing it changes the codes in both directions.
     */
    private static final StringIndex PRESET_VALUES = new StringIndex(new String[]{"clear", "dkEdge", "flat", "legacyMatte", "legacyMetal", "legacyPlastic", "legacyWireframe", "matte", "metal", "plastic", "powder", "softEdge", "softmetal",
            "translucentPowder", "warmMatte"});

    public static int parse(String s) {
        return PRESET_VALUES.indexOf(s);
    }

    public static String format(int value) {
        return PRESET_VALUES.nameAt(value);
    }

}
