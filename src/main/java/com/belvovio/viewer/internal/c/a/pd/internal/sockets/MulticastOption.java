/*
 * Holds the group address and interface index for a multicast membership option. The constructor
 * and each setter check both values, so the group is never null and the index stays within the
 * accepted range.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.sockets;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.Rect3;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class MulticastOption {
    private Rect3 group;

    private long interfaceIndex;

    public MulticastOption(Rect3 group) {
        // When no index is given, the index is zero, as produced by TypeHelper.unboxToLong.
        this(group, TypeHelper.unboxToLong(Integer.valueOf(0), 9));
    }

    public MulticastOption(Rect3 group, long ifindex) {
        if (group == null) {
            throw new ArgumentNullException2("group");
        }

        // The index must lie between 0 and the result of TypeHelper.castToLong for 4294967295
        // (2^32 − 1), both inclusive. setInterfaceIndex applies the same bound.
        if ((ifindex < 0) || (ifindex > TypeHelper.castToLong(4294967295L, 10))) {
            throw new ArgumentOutOfRangeException2("ifindex");
        }

        this.group = group;
        this.interfaceIndex = ifindex;
    }

    public Rect3 getGroup() {
        return this.group;
    }

    public void setGroup(Rect3 value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        this.group = value;
    }

    public long getInterfaceIndex() {
        return this.interfaceIndex;
    }

    public void setInterfaceIndex(long value) {
        if ((value < 0L) || (value > TypeHelper.castToLong(4294967295L, 10))) {
            throw new ArgumentOutOfRangeException2("value");
        }
        this.interfaceIndex = value;
    }
}
