/*
 * Writes an absolute vertical line segment as its type letter followed directly by its y
 * coordinate, rendered by the registry's Float serializer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgformat;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.AbstractSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class SVGPathSegLinetoVerticalAbsWriter extends AbstractSerializer<SVGPathSegLinetoVerticalAbs> {
    @Override
    public String serialize(SVGPathSegLinetoVerticalAbs value, SerializerOptions callback) {
        // Only y is written because a vertical line keeps the current x. Letter V with y rendered
        // as 7 gives V7, with no separator.
        return StringHelper.format("{0}{1}", new Object[]{
                value.getPathSegTypeAsLetter(),
                SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getY())});
    }
}
