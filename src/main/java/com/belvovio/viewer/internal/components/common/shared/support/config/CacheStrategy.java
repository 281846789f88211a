/*
 * Registers an Integer-backed enumeration with EnumBase. Its only constant is Fifo, with value 0,
 * and the private constructor prevents instances.
 */
package com.belvovio.viewer.internal.components.common.shared.support.config;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class CacheStrategy extends EnumBase {

    static {
        EnumBase.register(new EnumBase.SimpleEnumInfo(CacheStrategy.class, Integer.class) {{
            addConstant("Fifo", 0L);
        }});
    }

    private CacheStrategy() {
    }
}
