/*
 * Registers a byte-backed enumeration of reference kinds with EnumHelper when the class loads: no
 * reference, a data reference, or a node list reference, with the values 0, 1 and 2.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;

public final class ReferenceType extends EnumHelper
{
    private ReferenceType()
    {
    }

    static
    {
        EnumHelper.register(new ValueEnumInfo(ReferenceType.class, Byte.class)
        {
            {
                this.addValue("NoReference", 0L);
                this.addValue("DataReference", 1L);
                this.addValue("FileNodeListReference", 2L);
            }
        });
    }
}
