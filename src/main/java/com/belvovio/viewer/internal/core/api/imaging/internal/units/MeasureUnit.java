/*
 * Maps integer codes to names through EnumBase: three named codes plus zero. Each constant must
 * carry the same value as its registry entry.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.units;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class MeasureUnit extends EnumBase {
    public static final int UNIT_K = 75;
    public static final int UNIT_M = 77;
    public static final int UNIT_N = 78;
    public static final int UNIT_UNKNOWN = 0;

    static {
        register(new MeasureUnitRegistry());
    }

    private MeasureUnit() {
    }

    private static final class MeasureUnitRegistry extends PlainEnumInfo {
        MeasureUnitRegistry() {
            super(MeasureUnit.class, Integer.class);
            this.addConstant("K", 75L);
            this.addConstant("M", 77L);
            this.addConstant("N", 78L);
            // Zero is registered as Unknown, so a zero code still resolves to a name.
            this.addConstant("Unknown", 0L);
        }
    }
}
