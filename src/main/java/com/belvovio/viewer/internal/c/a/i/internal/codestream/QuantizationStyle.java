/*
 * Defines the int codes 0, 1 and 2 and registers them with EnumBase under NoQuantation, Siqnt and
 * Seqnt when the class loads; the private constructor blocks instances.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codestream;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class QuantizationStyle extends EnumBase {
    public static final int NO_QUANTATION = 0;
    public static final int SIQNT = 1;
    public static final int SEQNT = 2;

    static {
        EnumBase.register(new QuantizationStyle.Registry());
    }

    private QuantizationStyle() {
    }

    private static final class Registry extends EnumBase.PlainEnumInfo {
        Registry() {
            super(QuantizationStyle.class, Integer.class);
            this.addConstant("NoQuantation", 0L);
            this.addConstant("Siqnt", 1L);
            this.addConstant("Seqnt", 2L);
        }
    }
}
