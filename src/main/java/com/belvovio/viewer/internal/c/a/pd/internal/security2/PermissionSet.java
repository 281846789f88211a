/*
 * Stores document permission bits as one int and answers whether given bits are all set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.security2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

/**
 * Provides encrypted document's permissions.
 */
public class PermissionSet implements ConstructorLoader {
    private int flags = 0;

    public PermissionSet() {
    }

    public PermissionSet(int[] values) {
        this();
        for (int v : values) {
            this.flags |= v;
        }
    }

    /**
     * With enable true, only bits that match a registered Permissions flag are kept, so 0x104
     * stays 0x104 and 0x3 becomes 0. With enable false the value is stored as given.
     */
    public PermissionSet(int value, boolean enable) {
        this();
        if (enable) {
            Long[] perms = (Long[]) ArrayUtil.copyOf(Permissions.getValues(TypeHelper.typeOf(Permissions.class)));
            for (Long v : perms) {
                this.flags |= (int) (long) v & value;
            }
        } else {
            this.flags = value;
        }
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public boolean hasFlags(int value) {
        // True only when every bit of value is set, so hasFlags(0) is always true.
        return (value & this.flags) == value;
    }
}
