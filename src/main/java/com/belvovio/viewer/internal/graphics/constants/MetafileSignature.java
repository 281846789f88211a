/*
 * Keeps two integer signature values and registers them with EnumBase under the same names as the
 * fields, with Integer as the value type.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class MetafileSignature extends EnumBase {
    private MetafileSignature() {
    }

    /**
     * Both hex values are below 0x80000000, so each fits in a positive int and needs no long type.
     */
    public static final int ENHMETA_SIGNATURE = 0x464D4520;
    public static final int EPS_SIGNATURE = 0x46535045;


    static {
        register(new ConstantRegistration());
    }


    private static final class ConstantRegistration extends EnumBase.PlainEnumInfo {
        ConstantRegistration() {
            super(MetafileSignature.class, Integer.class);

            this.addConstant("ENHMETA_SIGNATURE", 0x464D4520);
            this.addConstant("EPS_SIGNATURE", 0x46535045);
        }
    }

}
