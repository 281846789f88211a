/*
 * Registers the two metafile signature names with EnumHelper, declaring Integer as the underlying
 * type.
 */
package com.belvovio.viewer.internal.c.a.s.c.colormanagement;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class MetafileSignature extends EnumHelper {

    static {
        EnumHelper.register(new SimpleEnumInfo(MetafileSignature.class, Integer.class) {
            {
                // Both hex literals are positive ints, so widening them to long leaves their
                // values unchanged.
                addValue("ENHMETA_SIGNATURE", (long) (0x464D4520));
                addValue("EPS_SIGNATURE", (long) (0x46535045));
            }
        });
    }

    private MetafileSignature() {
    }
}
