/*
 * Three consecutive integer codes, 0, 1 and 2, registered by name with EnumBase when the class
 * loads. They are plain values, not bit flags.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

import com.belvovio.viewer.internal.bundled.lib.ps.system.EnumBase;

public final class QuantizationStyle extends EnumBase {




    public static final int NO_QUANTATION = 0x00;


    public static final int SIQNT = 0x01;


    public static final int SEQNT = 0x02;

    private QuantizationStyle() {
    }



    static {
        register(new QuantizationStyleConstants());
    }

    /**
     * Each constant is added as a long under its display name, widened from int without changing
     * its value.
     */
    private static final class QuantizationStyleConstants extends ConstantEntry {
        private QuantizationStyleConstants() {
            super(QuantizationStyle.class, Integer.class);
            addConstant("NoQuantation", ((long) (NO_QUANTATION)));
            addConstant("Siqnt", ((long) (SIQNT)));
            addConstant("Seqnt", ((long) (SEQNT)));
        }
    }
}
