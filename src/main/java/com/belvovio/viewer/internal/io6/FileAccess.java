/*
 * Registers FileAccess flag names with EnumHelper, mapping 1, 2 and 3 to Read, Write and
 * ReadWrite, which FileStream2 looks up when reporting an invalid mode and access pair.
 */
package com.belvovio.viewer.internal.io6;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;

public final class FileAccess extends EnumHelper
{

    static {
        EnumHelper.register(new EnumHelper.FlagEnumInfo(FileAccess.class, Integer.class) {
            {
                addValue("Read", 1L); //$NON-NLS-1$
                addValue("Write", 2L); //$NON-NLS-1$
                addValue("ReadWrite", 3L); //$NON-NLS-1$
            }
        });
    }
    
}
