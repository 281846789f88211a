/*
 * Defines key storage options as bit flags 1 to 16, with DefaultKeySet as 0. The static block
 * registers the same names and values with EnumBase. Options combine with bitwise OR, for example
 * Exportable | PersistKeySet = 4 | 16 = 20.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.certificate;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@ConstantsAttribute
@MarkerAttribute
public final class KeyStorageFlags extends EnumBase {

    static {
        register(new EnumBase.EnumMember(KeyStorageFlags.class, Integer.class) {
            {
                addConstant("DefaultKeySet", 0L);
                addConstant("UserKeySet", 1L);
                addConstant("MachineKeySet", 2L);
                addConstant("Exportable", 4L);
                addConstant("UserProtected", 8L);
                addConstant("PersistKeySet", 16L);
            }
        });
    }

    private KeyStorageFlags() {
    }

    /**
     * Being zero, DefaultKeySet means no bits are set, and a bitwise AND cannot detect it.
     */
    public static final int DefaultKeySet = 0;

    public static final int UserKeySet = 1;

    public static final int MachineKeySet = 2;

    public static final int Exportable = 4;

    public static final int UserProtected = 8;

    public static final int PersistKeySet = 16;
}
