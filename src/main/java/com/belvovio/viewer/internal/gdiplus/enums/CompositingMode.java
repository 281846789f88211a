package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

// <summary>
// Enumeration that specifies whether colors are overwritten or composited with the background color.
// </summary>
public final class CompositingMode extends EnumBase {
    /**
     * Byte constants, matching the Byte.class used in CompositingModeRegistration. Each value must
     * equal the one registered under the same name.
     */
    public static final byte compositingModeSourceOver = 0;
    public static final byte compositingModeSourceCopy = 1;

    static {
        register(new CompositingModeRegistration());
    }

    private CompositingMode() {
    }

    private static final class CompositingModeRegistration extends PlainEnumInfo {
        CompositingModeRegistration() {
            super(CompositingMode.class, Byte.class);
            addConstant("CompositingModeSourceOver", 0L);
            addConstant("CompositingModeSourceCopy", 1L);
        }
    }
}
