/*
 * Holds a COLLADA sphere shape, a radius plus extras, and builds a SphereShape from itself in
 * createGeometry.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.GeometrySpec;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.TypeSpec;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.collada.nodes.SphereShape;

@MarkerAttribute
@TypeSpec(typeName = "sphere_type")
public class Sphere extends ColladaElement
{
    /**
     * Radius as a double; 0 until set, and no check here rejects zero or negative values.
     */
    private double radius;

    @GeometrySpec(name = "radius")
    public final double getRadius()
    {
        return radius;
    }

    @GeometrySpec(name = "radius")
    public final void setRadius(double value)
    {
        radius = value;
    }

    private Extra[] extras;

    @GeometrySpec(name = "extra")
    public final Extra[] getExtra()
    {
        return extras;
    }

    @GeometrySpec(name = "extra")
    public final void setExtra(Extra[] value)
    {
        extras = value;
    }

    /**
     * Passes this object to SphereShape, so the radius must be set first for the shape to see it.
     */
    @Override
    public ElementBase createGeometry()
    {
        return new SphereShape(this);
    }
}
