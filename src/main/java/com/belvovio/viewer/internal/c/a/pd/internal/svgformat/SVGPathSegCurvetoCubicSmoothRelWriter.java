/*
 * Writes a relative smooth cubic curve segment as its type letter, then the second control point,
 * then the end point. Each coordinate is rendered by the registry's Float serializer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgformat;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothRel;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.AbstractSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class SVGPathSegCurvetoCubicSmoothRelWriter extends AbstractSerializer<SVGPathSegCurvetoCubicSmoothRel> {
    @Override
    public String serialize(SVGPathSegCurvetoCubicSmoothRel value, SerializerOptions callback) {
        // Argument 0 is a comma and argument 1 a space, so the pattern gives letter, x2 comma y2,
        // space, x comma y. For letter s, control point 1,2 and end 3,4 rendered as such, the text
        // is s1,2 3,4.
        return StringHelper.format("{2}{3}{0}{4}{1}{5}{0}{6}", new Object[]{
                Character.valueOf(','),
                " ",
                value.getPathSegTypeAsLetter(),
                SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getX2()),
                SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getY2()),
                SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getX()),
                SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getY())});
    }
}
