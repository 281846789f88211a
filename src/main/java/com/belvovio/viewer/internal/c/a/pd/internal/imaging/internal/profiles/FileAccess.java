/*
 * Declares the flag values Read, Write and ReadWrite, registering them by name with the enum base
 * and also exposing them as int constants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@ConstantsAttribute
@MarkerAttribute
public final class FileAccess extends EnumBase {
    static {
        // The registered long values must match the int fields below; ReadWrite is 0x1 | 0x2 =
        // 0x3.
        register(new EnumMember(FileAccess.class, Integer.class) {{
            addConstant("Read", 0x1L);
            addConstant("Write", 0x2L);
            addConstant("ReadWrite", 0x3L);

        }});
    }

    public static final int READ = 0x1;
    public static final int WRITE = 0x2;
    public static final int READ_WRITE = 0x3;
}
