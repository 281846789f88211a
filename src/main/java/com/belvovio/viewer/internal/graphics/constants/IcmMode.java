/*
 * Holds four integer modes, 1 through 4, and registers each one with EnumBase under an
 * ICM_-prefixed name, passing Integer as the value type.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class IcmMode extends EnumBase {
    private IcmMode() {
    }

    public static final int OFF = 1;
    public static final int ON = 2;
    public static final int QUERY = 3;
    public static final int DONE_OUTSIDEDC = 4;


    static {
        register(new ConstantRegistration());
    }


    private static final class ConstantRegistration extends EnumBase.PlainEnumInfo {
        ConstantRegistration() {
            super(IcmMode.class, Integer.class);

            // Numbering starts at 1, so 0 has no registered name in this set.
            this.addConstant("ICM_OFF", 1);
            this.addConstant("ICM_ON", 2);
            this.addConstant("ICM_QUERY", 3);
            this.addConstant("ICM_DONE_OUTSIDEDC", 4);
        }
    }

}
