/*
 * Wraps an IPv4 address held as a Long and reports kind IPV4_ADDRESS. Two addresses are equal when
 * their long values match, and the hash comes from the Long through the base class, so equal
 * addresses hash alike.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hostvalues;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

public class IPv4Address extends HostValueBase<Long> {
    /**
     * DomainParser builds this value from up to four parts, masked to 32 bits.
     */
    public IPv4Address(long address) {
        super(address);
    }

    @Override
    public int getKind() {
        return HostType.IPV4_ADDRESS;
    }

    @Override
    public IPv4Address asIPv4Address() {
        return this;
    }

    public boolean equalsAddress(IPv4Address other) {
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }

        return getValue().longValue() == other.getValue().longValue();
    }

    @Override
    public boolean equals(Object obj) {
        return equalsAddress(TypeHelper.cast(obj, IPv4Address.class));
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
