/*
 * Registers the flags enumeration FileAccess with Integer values Read (1), Write (2) and ReadWrite
 * (3, the two bits combined).
 */
package com.belvovio.viewer.internal.io;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

@ArrayMarker
public final class FileAccess extends EnumBase {

    static {
        register(new FlagsEnumInfo(FileAccess.class, Integer.class) {
            {
                addValue("Read", (long) 0x00000001);
                addValue("Write", (long) 0x00000002);
                addValue("ReadWrite", (long) (0x00000001 | 0x00000002));
            }
        });
    }
}
