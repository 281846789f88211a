/*
 * Integer constants for three DCT methods, fast, slow and float, registered with EnumBase under
 * display names; the private constructor stops the class from being instantiated.
 */
package com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.dct;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class DctMethod extends EnumBase {

    public static final int FAST = 0;
    public static final int SLOW = 1;
    public static final int FLOAT = 2;

    static {
        EnumBase.register(new EnumBase.ConstantEnumBuilder(DctMethod.class, Integer.class) {{
            addConstant("Fast", (long) FAST);
            addConstant("Slow", (long) SLOW);
            addConstant("Float", (long) FLOAT);
        }});
    }

    private DctMethod() {
    }
}
