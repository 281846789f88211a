/*
 * Registers five named orders with values 0 to 4, plus ProgUnknown at -1, with EnumBase when the
 * class loads; the private constructor means instances are never created.
 */
package com.belvovio.viewer.internal.converted.shared.graphics.core.enums;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class ProgressionOrder extends EnumBase
{
    private ProgressionOrder()
    {
    }

    static
    {
        register(new SimpleEnumInfo(ProgressionOrder.class, Integer.class)
        {
            {
                addConstant("ProgUnknown", -1L);
                addConstant("LRCP", 0L);
                addConstant("RLCP", 1L);
                addConstant("RPCL", 2L);
                addConstant("PCRL", 3L);
                addConstant("CPRL", 4L);
            }
        });
    }
}
