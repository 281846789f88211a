/*
 * Base for resolving entity URIs. Subclasses fetch the entities, while this class combines a base
 * URI with a relative one and, by default, permits only stream-typed or untyped access.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.common.embedded.compat.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.common.embedded.compat.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.common.embedded.compat.system.core.Uri;
import com.belvovio.viewer.internal.common.embedded.compat.system.interop.Operators;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.common.embedded.compat.system.io.UriUtils;

public abstract class XmlResolver {
    public abstract Object getEntity(Uri uri, String role, TypeInfo2 typeInfo);

    /**
     * A missing base, or a relative base with an empty path, is ignored, and the relative string
     * is parsed alone. That result is converted again through UriUtils when it parses as relative
     * with a path. A null or empty relative string returns the base, an absolute base is combined
     * with it, and a relative base with a path throws.
     */
    public Uri resolveUri(Uri uri, String relativeUri) {
        if (uri == null || (!uri.isAbsolute() && uri.getPath().length() == 0)) {
            Uri resolved = new Uri(relativeUri, 0);
            if (!resolved.isAbsolute() && resolved.getPath().length() > 0) {
                resolved = new Uri(UriUtils.toUri(relativeUri));
            }
            return resolved;
        }
        if (relativeUri == null || relativeUri.length() == 0) {
            return uri;
        }
        if (uri.isAbsolute()) {
            return new Uri(uri, relativeUri);
        }
        throw new NotSupportedException2(ExceptionMessages.get("Relative URIs are not supported."));
    }

    public boolean hasPermission(Uri uri, TypeInfo2 typeInfo) {
        if (uri == null) {
            throw new ArgumentNullException3("absoluteUri");
        }
        // Grants access only when typeInfo is null or the Stream2 type; the URI itself is only
        // null-checked.
        return (typeInfo == null || typeInfo == Operators.typeOf(Stream2.class)) ? true : false;
    }
}
