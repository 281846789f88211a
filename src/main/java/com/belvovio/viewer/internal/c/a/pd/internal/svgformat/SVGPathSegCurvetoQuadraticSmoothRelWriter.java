/*
 * Writes a relative smooth quadratic curve segment as its type letter followed by its end point,
 * the only values written. Each coordinate is rendered by the registry's Float serializer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgformat;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothRel;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.AbstractSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class SVGPathSegCurvetoQuadraticSmoothRelWriter extends AbstractSerializer<SVGPathSegCurvetoQuadraticSmoothRel> {
    @Override
    public String serialize(SVGPathSegCurvetoQuadraticSmoothRel value, SerializerOptions callback) {
        // The comma is argument 0 and the letter argument 1, so letter t with x 3 and y 4 rendered
        // as such gives t3,4. No space follows the letter.
        return StringHelper.format("{1}{2}{0}{3}", new Object[]{
                Character.valueOf(','),
                value.getPathSegTypeAsLetter(),
                SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getX()),
                SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getY())});
    }
}
