/*
 * Registers the names Standard, Exact, ExactMaxAllowed and SmallObject with codes 0 to 3 through
 * EnumBase. EnumFormatter can then turn a code into its name, and these codes match the cases in
 * AllocationStrategies.forType.
 */
package com.belvovio.viewer.internal.c.a.t.b.allocation;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase.PlainEnumInfo;

public final class AllocationType extends EnumBase {

    private AllocationType() {
    }

    static {
        register(new PlainEnumInfo(AllocationType.class, Integer.class) {
            {
                defineValue("Standard", 0L);
                defineValue("Exact", 1L);
                defineValue("ExactMaxAllowed", 2L);
                defineValue("SmallObject", 3L);
            }
        });
    }
}
