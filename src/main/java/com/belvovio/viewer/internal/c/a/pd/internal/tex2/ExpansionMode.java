/*
 * Defines the integer constants 0, 1 and 2 for normal, stretching and shrinking modes, and a
 * static initializer registers them with EnumBase so each display name maps to its value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class ExpansionMode extends EnumBase {
    public final static int NORMAL = 0;
    public final static int STRETCHING = (NORMAL + 1);
    public final static int SHRINKING = (STRETCHING + 1);

    private ExpansionMode() {
    }

    static {
        register(new EnumBase.EnumBuilder(ExpansionMode.class, Integer.class) {
            {
                addMember("Normal", NORMAL);
                addMember("Stretching", STRETCHING);
                addMember("Shrinking", SHRINKING);
            }
        });
    }
}
