/*
 * Defines file-sharing values and registers them with EnumBase through the flags builder, so the
 * values are meant to be OR-ed together. In the shown code, StreamWriter2 passes Read when it
 * opens its file through FileStream2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

/**
 * File sharing constants, registered as a combinable set of flags.
 */
@ConstantsAttribute
@MarkerAttribute
public final class FileShare extends EnumBase {
    public static final int None = 0;
    public static final int Read = 1;
    public static final int Write = 2;
    /**
     * ReadWrite is Read | Write (1 | 2 = 3), so it is a combination of two bits rather than a bit
     * of its own.
     */
    public static final int ReadWrite = 3;
    public static final int Delete = 4;
    /**
     * Inheritable uses bit 0x10, which lies outside the low bits 1, 2 and 4, so it can be combined
     * with any of them.
     */
    public static final int Inheritable = 0x10;

    static {
        EnumBase.register(new EnumBase.FlagsEnumBuilder(FileShare.class, Integer.class) {{
            addConstant("None", (long) FileShare.None);
            addConstant("Read", (long) FileShare.Read);
            addConstant("Write", (long) FileShare.Write);
            addConstant("ReadWrite", (long) FileShare.ReadWrite);
            addConstant("Delete", (long) FileShare.Delete);
            addConstant("Inheritable", (long) FileShare.Inheritable);
        }});
    }

}
