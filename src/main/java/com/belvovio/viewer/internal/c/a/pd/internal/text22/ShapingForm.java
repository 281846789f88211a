/*
 * Integer constants for four shaping forms, registered with EnumBase under display names in the
 * static initialiser. Each registered number equals the constant of the matching name, so a value
 * changed in one place must also change in the other.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text22;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class ShapingForm extends EnumBase {
    public static final int INITIAL = 0;
    public static final int ISOLATED = 3;
    public static final int MEDIAL = 1;
    public static final int TERMINAL = 2;

    private ShapingForm() {
    }

    static {
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.register(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.EnumBuilder(ShapingForm.class, Integer.class) {
            {
                addConstant("Initial", 0L);
                addConstant("Medial", 1L);
                addConstant("Terminal", 2L);
                addConstant("Isolated", 3L);
            }
        });
    }
}
