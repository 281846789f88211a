/*
 * Registers four allocation type names with Integer values 0 to 3, the numbers AllocatorFactory
 * switches on; the private constructor blocks instances.
 */
package com.belvovio.viewer.internal.c.a.a.c.allocator;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

public final class AllocationType extends EnumBase {
    private AllocationType() {
    }

    static {
        register(new EnumInfo(AllocationType.class, Integer.class) {
            {
                addValue("Standard", 0L);
                addValue("Exact", 1L);
                addValue("ExactMaxAllowed", 2L);
                addValue("SmallObject", 3L);
            }
        });
    }
}
