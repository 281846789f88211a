/*
 * Wraps one name string and gives it value equality: two identities are equal when their names
 * match. The hash is the name's hash, or 0 when the name is null.
 */
package com.belvovio.viewer.internal.c.a.ps.q.a.types;

import com.belvovio.viewer.internal.core.engine.ps.internal.system.GeometrySpec;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.engine.ps.internal.system.ChartSeriesData;

/**
 * XMP string identity.
 */
public final class XmpStringIdentity implements ChartSeriesData<XmpStringIdentity> {
    private String name;

    public boolean sameAs(XmpStringIdentity other) {
        // A null argument returns false before the identity shortcut, so other.name below is only
        // read from a real instance.
        if (GeometrySpec.referenceEquals(null, other)) {
            return false;
        }
        if (GeometrySpec.referenceEquals(this, other)) {
            return true;
        }
        return StringFormatter.areEqual(this.name, other.name);
    }

    @Override
    public int hashCode() {
        return (name != null) ? name.hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof XmpStringIdentity)) {
            return false;
        }
        return sameAs((XmpStringIdentity) obj);
    }
}
