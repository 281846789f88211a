/*
 * Converts between font caps names and integer codes for the enum helper it extends, parsing
 * without regard to case through a two-name list and formatting back to mixed-case names; unknown
 * names or codes throw.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.converters;

import com.belvovio.viewer.internal.c.a.pd.internal.lookup.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization2.EnumHelper;

public class FontCapsConverter extends EnumHelper {
    private static final NameIndex capsNames = new NameIndex("NORMAL", "SMALLCAPS");

    @Override
    protected int parseName(String name) {
        switch (capsNames.indexOf(StringHelper.toUpperInvariant(name))) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                throw new ArgumentException3();
        }
    }

    @Override
    protected String formatValue(int value) {
        switch (value) {
            case 1:
                return "Normal";
            case 2:
                return "SmallCaps";
            default:
                throw new ArgumentException3();
        }
    }
}
