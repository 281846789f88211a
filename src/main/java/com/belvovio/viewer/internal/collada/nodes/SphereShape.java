/*
 * Wraps a parsed Sphere element. ShapeBase holds its style, settings, material, orientations,
 * origin and index map, and createDrawable returns a new SphereGeometryBuilder on each call.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Sphere;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.SphereGeometryBuilder;

public class SphereShape extends ShapeBase
{
    public SphereShape(Sphere sphere)
    {
        super(sphere);
    }

    @Override
    public ShapeConverter createDrawable()
    {
        return new SphereGeometryBuilder();
    }
}
