/*
 * Converts between alignment names and integer codes for the enum helper it extends. Parsing
 * upper-cases the input with invariant rules and looks it up in a fixed name list, and the name's
 * position is its code, so "left", "Left" and "LEFT" all give 3. Formatting maps each code from 0
 * to 4 back to a mixed-case name, and any other name or code throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.converters;

import com.belvovio.viewer.internal.c.a.pd.internal.lookup.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization2.EnumHelper;

public class AlignmentConverter extends EnumHelper {
    /**
     * The order of these names fixes the numeric codes, so reordering them changes every parsed
     * value.
     */
    private static final NameIndex alignNames = new NameIndex("CENTER", "INSET", "OUTSET", "LEFT", "RIGHT");

    @Override
    protected int parseName(String name) {
        switch (alignNames.indexOf(StringHelper.toUpperInvariant(name))) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                throw new ArgumentException3();
        }
    }

    @Override
    protected String formatValue(int value) {
        switch (value) {
            case 0:
                return "Center";
            case 1:
                return "Inset";
            case 2:
                return "Outset";
            case 3:
                return "Left";
            case 4:
                return "Right";
            default:
                throw new ArgumentException3();
        }
    }
}
