/*
 * Holds an IPv6 address as eight int pieces, all zero at first, and reports kind IPV6_ADDRESS.
 * getValue returns the array itself, so HostParser fills it in place and IPv6Formatter reads it
 * directly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hostvalues;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

public class IPv6Address extends HostValueBase<int[]> {
    public IPv6Address() {
        super(new int[] { 0, 0, 0, 0, 0, 0, 0, 0 });
    }

    @Override
    public int getKind() {
        return HostType.IPV6_ADDRESS;
    }

    @Override
    public IPv6Address asIPv6Address() {
        return this;
    }

    public boolean equalsAddress(IPv6Address other) {
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }

        for (int i = 0; i < getValue().length; i++) {
            // Only the low 16 bits of each piece count, matching what hashCode uses.
            if ((getValue()[i] & 0xffff) != (other.getValue()[i] & 0xffff)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean equals(Object obj) {
        return equalsAddress(TypeHelper.cast(obj, IPv6Address.class));
    }

    @Override
    public int hashCode() {
        // Overrides the base hash because an int array's own hashCode depends on identity. This
        // one follows the content, so equal addresses hash alike.
        int hash = 0;
        for (int piece : getValue()) {
            hash = 31 * hash + (piece & 0xffff);
        }
        return hash;
    }
}
