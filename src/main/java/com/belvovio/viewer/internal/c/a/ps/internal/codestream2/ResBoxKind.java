/*
 * Two integer box-type codes, 1919251299 and 1919251300, registered by name with EnumBase when the
 * class loads. The values are adjacent, differing by one.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

import com.belvovio.viewer.internal.bundled.lib.ps.system.EnumBase;

public final class ResBoxKind extends EnumBase {


    public static final int CAPT_RES_BOX = 1919251299;


    public static final int DEF_DISP_RES_BOX = 1919251300;

    private ResBoxKind() {
    }



    static {
        register(new ResBoxKindConstants());
    }

    /**
     * Each code is widened to long when added; both fit in an int, so the value is unchanged.
     */
    private static final class ResBoxKindConstants extends ConstantEntry {
        private ResBoxKindConstants() {
            super(ResBoxKind.class, Integer.class);
            addConstant("CaptResBox", ((long) (CAPT_RES_BOX)));
            addConstant("DefDispResBox", ((long) (DEF_DISP_RES_BOX)));
        }
    }
}
