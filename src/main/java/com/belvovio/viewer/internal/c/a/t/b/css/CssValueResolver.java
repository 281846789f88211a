/*
 * Entity handler that resolves XHTML DTD identifiers to resources bundled in XhtmlDtds instead of
 * external locations.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

import com.belvovio.viewer.internal.core.shared.render.lib.arrays.EvaluationException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.core.shared.render.lib.io.Stream;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.DefaultHandler;

public class CssValueResolver extends DefaultHandler {
    @Override
    public EvaluationException resolveUri(EvaluationException systemId, String publicId) {
        // A known public identifier is mapped to its built-in URL; when no URL matches, resolution
        // falls back to the base handler.
        String actuallId = XhtmlDtds.INSTANCE.getUrlByPublicId(publicId);
        if (actuallId != null) {
            return new EvaluationException(actuallId);
        }
        return super.resolveUri(systemId, publicId);
    }

    @Override
    public Object getEntity(EvaluationException systemId, String publicId, TypeInfo2 expected) {
        // Loads the resource named by the system identifier's string form; if XhtmlDtds has none,
        // null is returned and no other source is tried.
        Stream data = XhtmlDtds.INSTANCE.loadResource(systemId.toString());
        if (data != null) {
            return data;
        }
        return null;
    }
}
