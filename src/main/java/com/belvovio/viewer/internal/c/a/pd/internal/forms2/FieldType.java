/*
 * Integer constants for the four form field kinds, registered with EnumBase together with the
 * names Btn, Tx, Ch and Sig. Each widget subclass returns one of them from getFieldType. The
 * private constructor prevents instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.forms2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class FieldType extends EnumBase {
    public static final int BUTTON = 0;
    public static final int TEXT = 1;
    public static final int CHOICE = 2;
    public static final int SIGNATURE = 3;

    static {
        EnumBase.register(new EnumBase.EnumBuilder(FieldType.class, Integer.class) {
            {
                addValue("Btn", BUTTON);
                addValue("Tx", TEXT);
                addValue("Ch", CHOICE);
                addValue("Sig", SIGNATURE);
            }
        });
    }

    private FieldType() {
    }
}
