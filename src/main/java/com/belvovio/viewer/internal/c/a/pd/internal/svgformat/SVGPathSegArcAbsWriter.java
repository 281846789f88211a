/*
 * Writes an absolute arc path segment as its type letter followed by its seven parameters. Each
 * number or flag is rendered by the serializer the registry holds for Float or Boolean.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgformat;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcAbs;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.AbstractSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class SVGPathSegArcAbsWriter extends AbstractSerializer<SVGPathSegArcAbs> {
    @Override
    public String serialize(SVGPathSegArcAbs value, SerializerOptions callback) {
        // Index 0 is a comma and index 1 a space, so the text runs: letter, r1 comma r2, space,
        // angle, space, large-arc flag comma sweep flag, space, x comma y. With letter A, radii 10
        // and 20, angle 0, flags rendered as 1 and 0, and end 5,6, the result is A10,20 0 1,0 5,6.
        return StringHelper.format("{2}{3}{0}{4}{1}{5}{1}{6}{0}{7}{1}{8}{0}{9}", new Object[]{
                Character.valueOf(','),
                " ",
                value.getPathSegTypeAsLetter(),
                SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getR1()),
                SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getR2()),
                SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getAngle()),
                SerializerRegistry.find(TypeKey.of(Boolean.class)).serialize(value.getLargeArcFlag()),
                SerializerRegistry.find(TypeKey.of(Boolean.class)).serialize(value.getSweepFlag()),
                SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getX()),
                SerializerRegistry.find(TypeKey.of(Float.class)).serialize(value.getY())});
    }
}
