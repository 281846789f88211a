/*
 * Writes a relative moveto segment as its type letter followed by its x and y offsets. Each offset
 * is rendered by the registry's Float serializer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgformat;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoRel;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.AbstractSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class SVGPathSegMovetoRelWriter extends AbstractSerializer<SVGPathSegMovetoRel> {
    @Override
    public String serialize(SVGPathSegMovetoRel value, SerializerOptions callback) {
        // The comma is argument 0 and the letter argument 1, as in the smooth quadratic writer.
        // Letter m with x 5 and y -2 rendered as such gives m5,-2.
        return StringHelper.format("{1}{2}{0}{3}", new Object[]{
                Character.valueOf(','),
                value.getPathSegTypeAsLetter(),
                SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getX()),
                SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getY())});
    }
}
