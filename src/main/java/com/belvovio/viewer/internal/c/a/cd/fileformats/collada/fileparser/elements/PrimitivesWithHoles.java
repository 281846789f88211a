/*
 * Models a polygon entry with one outer index list in p and any number of hole index lists in h.
 * The outer list reuses Primitives, while the holes stay as raw strings, one per h element.
 * Nothing here parses them or checks that they agree with the outer list.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.GeometrySpec;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.TypeSpec;

@MarkerAttribute
@TypeSpec
public class PrimitivesWithHoles extends ColladaElement
{
    private Primitives primitives;
    
    @GeometrySpec(name = "p")
    public final Primitives getPrimitives()
    {
        return primitives;
    }

    @GeometrySpec(name = "p")
    public final void setPrimitives(Primitives value)
    {
        primitives = value;
    }

    private String[] holes;
    
    @GeometrySpec(name = "h")
    public final String[] getHoles()
    {
        return holes;
    }

    @GeometrySpec(name = "h")
    public final void setHoles(String[] value)
    {
        holes = value;
    }

}
