/*
 * Models an XMP resource reference made of a string identity and a URI. toXml writes the two as
 * child elements, and the class compares instances by value: equals does a type check and then
 * delegates to sameAs, while hashCode mixes the same two fields.
 */
package com.belvovio.viewer.internal.c.a.ps.q.a.types;

import com.belvovio.viewer.internal.core.engine.ps.internal.system.GeometrySpec;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.engine.ps.internal.system.ChartSeriesData;
import com.belvovio.viewer.internal.encoding5.CharBuffer2;
import com.belvovio.viewer.internal.core.engine.ps.internal.xmpkeys.XmpTypeKeys;
import com.belvovio.viewer.internal.core.engine.ps.xmp.values.XmpStructure;

/**
 * The XMP resource reference.
 */
public final class XmpResourceRef extends XmpStructure implements ChartSeriesData<XmpResourceRef> {
    /**
	 * The referenced resource.
	 */
    private XmpStringIdentity reference;
    /**
	 * The URI.
	 */
    private String uri;

    /**
	 * Serializes the type to XMP.
	 * 
	 * @return The XMP text.
	 */
    @Override
    public String toXml() {
        CharBuffer2 builder = new CharBuffer2();

        // In each element, {0} supplies both the opening and closing tag, {1} the text and {2} a
        // trailing newline. The reference must be set here, or its toString call throws
        // NullPointerException.
        builder.appendFormat("<{0}>{1}</{0}>{2}",
                new Object[] { XmpTypeKeys.REFERENCE, reference.toString(), Character.valueOf('\n') });
        builder.appendFormat("<{0}>{1}</{0}>{2}",
                new Object[] { XmpTypeKeys.URI, uri, Character.valueOf('\n') });

        return builder.toString();
    }

    public boolean sameAs(XmpResourceRef other) {
        if (this == other) {
            return true;
        }

        if (other == null) {
            return false;
        }

        // Both fields must match. The identity and null checks above run first, so the fields of
        // other are never read through a null reference.
        return GeometrySpec.areEqual(this.reference, other.reference) && StringFormatter.areEqual(this.uri, other.uri);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof XmpResourceRef)) {
            return false;
        }
        return sameAs((XmpResourceRef) obj);
    }

    @Override
    public int hashCode() {
        // A null field counts as 0. For example, a reference hash of 1 and a uri hash of 2 give
        // 1*397 ^ 2 = 399.
        return ((reference != null ? reference.hashCode() : 0) * 397) ^ (uri != null ? uri.hashCode() : 0);
    }
}
