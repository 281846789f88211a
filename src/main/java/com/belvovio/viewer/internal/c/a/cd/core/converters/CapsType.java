/*
 * Converts capitalization keywords to integer codes and back, with codes starting at 1 rather than
 * at the keyword's table position.
 */
package com.belvovio.viewer.internal.c.a.cd.core.converters;

import com.belvovio.viewer.internal.c.a.cd.g.brush2.EnumHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

/**
 * Capitalization types.
 */
public class CapsType extends EnumHelper {
    @Override
    protected int parseValue(String value) {
        // Table positions are shifted by one: "normal" finds index 0 and returns 1, and
        // "SmallCaps" finds index 1 and returns 2.
        switch (capsKeywords.indexOf(Strings.toUpperInvariant(value))) {
            case 1:
                return 2;
            case 0:
                return 1;
            default:
                throw new ArgumentException2();
        }
    }

    @Override
    protected String formatName(int value) {
        // Only 1 and 2 have names; 0 or any other code throws.
        switch (value) {
            case 1:
                return "Normal";
            case 2:
                return "SmallCaps";
            default:
                throw new ArgumentException2();
        }
    }

    private static final StringIndexMap capsKeywords = new StringIndexMap(
            "NORMAL",
            "SMALLCAPS");
}
