/*
 * Registers the four integer allocation-type codes, 0 to 3, with EnumHelper;
 * AllocatorFactory.create switches on the same codes.
 */
package com.belvovio.viewer.internal.core.api.shapes.imaging.allocation;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class AllocationType extends EnumHelper {
    private AllocationType() {
    }

    static {
        // Codes must stay in step with the cases in AllocatorFactory.create.
        register(new SimpleEnumInfo(AllocationType.class, Integer.class) {
            {
                addValue("Standard", 0L);
                addValue("Exact", 1L);
                addValue("ExactMaxAllowed", 2L);
                addValue("SmallObject", 3L);
            }
        });
    }
}
