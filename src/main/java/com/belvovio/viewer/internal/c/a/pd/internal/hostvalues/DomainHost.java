/*
 * Holds a host string and the kind its creator passes in, except that a null or empty string
 * always gets EMPTY_HOST. Equality ignores case and accepts either a plain String or another
 * DomainHost.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hostvalues;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

public class DomainHost extends HostValueBase<String> {

    public static String getDomainName(DomainHost host) {
        return host.getValue();
    }

    @Override
    public DomainHost asDomain() {
        return this;
    }

    private final int kind;

    public DomainHost() {
        super(StringHelper.EMPTY);

        this.kind = HostType.EMPTY_HOST;
    }

    public DomainHost(String domain, int kind) {
        super(domain);

        this.kind = StringHelper.isNullOrEmpty(domain) ? HostType.EMPTY_HOST : kind;
    }

    @Override
    public int getKind() {
        return kind;
    }

    public boolean equalsIgnoreCase(String value) {
        return StringHelper.equalsIgnoreCase(getValue(), value);
    }

    public boolean equalsDomain(DomainHost other) {
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }

        // Two hosts match when their text is equal ignoring case and their kinds are the same.
        return StringHelper.equalsIgnoreCase(getValue(), other.getValue()) && kind == other.kind;
    }

    @Override
    public boolean equals(Object obj) {
        // A String argument is compared with the text ignoring case. Anything else goes to
        // equalsDomain, which returns false for null.
        String str = TypeHelper.cast(obj, String.class);
        if (str != null) {
            return equalsIgnoreCase(str);
        }
        return equalsDomain(TypeHelper.cast(obj, DomainHost.class));
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
