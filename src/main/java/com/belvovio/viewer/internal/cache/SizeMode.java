/*
 * Registers the names ExactSize and ExactOrGreaterSize with values 0 and 1 in an Integer-backed
 * enum, the same numbers ArrayCache.create switches on.
 */
package com.belvovio.viewer.internal.cache;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class SizeMode extends EnumBase {

    private SizeMode() {
    }

    static {
        register(new SimpleEnumInfo(SizeMode.class, Integer.class) {
            {
                addConstant("ExactSize", 0L);
                addConstant("ExactOrGreaterSize", 1L);
            }
        });
    }
}
