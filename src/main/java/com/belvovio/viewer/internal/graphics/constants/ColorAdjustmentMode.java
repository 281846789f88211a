/*
 * Holds two integer modes, NEGATIVE as 1 and LOG_FILTER as 2, and registers them with EnumBase
 * under CA_-prefixed names when the class is initialized.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ColorAdjustmentMode extends EnumBase {
    private ColorAdjustmentMode() {
    }

    public static final int NEGATIVE = 1;
    public static final int LOG_FILTER = 2;


    static {
        register(new ConstantRegistration());
    }


    private static final class ConstantRegistration extends EnumBase.PlainEnumInfo {
        ConstantRegistration() {
            super(ColorAdjustmentMode.class, Integer.class);

            // These literals repeat the field values rather than reading them, so a change to one
            // field must be copied here by hand.
            this.addConstant("CA_NEGATIVE", 1);
            this.addConstant("CA_LOG_FILTER", 2);
        }
    }

}
