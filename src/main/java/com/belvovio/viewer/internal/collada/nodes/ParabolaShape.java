/*
 * Wraps a parsed Parabola element under PrimitiveBase. It adds no state of its own, and
 * createDrawable returns a new ParabolaCurveBuilder on every call.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Parabola;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ParabolaCurveBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;

public class ParabolaShape extends PrimitiveBase
{
    public ParabolaShape(Parabola parabola)
    {
        super(parabola);
    }

    @Override
    public ShapeConverter createDrawable()
    {
        return new ParabolaCurveBuilder();
    }
}
