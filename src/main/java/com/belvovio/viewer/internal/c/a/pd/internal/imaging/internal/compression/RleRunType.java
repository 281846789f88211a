/*
 * Integer constants for the RLE encoder's run state: not yet known, a literal run, or a replicate
 * run. The static block registers the same three values with EnumBase under display names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

final class RleRunType extends EnumBase {
    public static final int

            UNKNOWN = 0,

    LITERAL = 1,

    REPLICATE = 2;

    static {

        register(new ConstantEnumBuilder(RleRunType.class, Integer.class) {
            {
                this.addConstant("Unknown", 0L);
                this.addConstant("Literal", 1L);
                this.addConstant("Replicate", 2L);
            }
        });
    }

    private RleRunType() {
     }
}
