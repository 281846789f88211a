/*
 * Holds one COLLADA polylist element as read from a file: its inputs, per-polygon vertex counts,
 * index list, extras, and the name, count and material attributes. Each value sits in a plain
 * field behind a getter and setter that carry the same annotation. The element or attribute name
 * in that annotation ties the pair to one piece of the XML, so both must change together.
 * createGeometry turns the filled-in element into a PolylistShape built from this object.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.AttributeSpec;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.GeometrySpec;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.TypeSpec;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.collada.nodes.PolylistShape;

@MarkerAttribute
@TypeSpec(typeName = "polylist_type")
public class Polylist extends ColladaElement
{

    private InputLocalOffset[] input;
    
    @GeometrySpec(name = "input")
    public final InputLocalOffset[] getInput()
    {
        return input;
    }

    @GeometrySpec(name = "input")
    public final void setInput(InputLocalOffset[] value)
    {
        input = value;
    }

    /**
     * Kept as the raw vcount text and not parsed here; in COLLADA it lists one vertex count per
     * polygon, so count=2 with vcount "3 4" describes a triangle followed by a quad.
     */
    private String verticesCount;
    
    @GeometrySpec(name = "vcount")
    public final String getVerticesCount()
    {
        return verticesCount;
    }

    @GeometrySpec(name = "vcount")
    public final void setVerticesCount(String value)
    {
        verticesCount = value;
    }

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

    private String name;
    
    @AttributeSpec(type = "token", name = "name")
    public final String getName()
    {
        return name;
    }

    @AttributeSpec(type = "token", name = "name")
    public final void setName(String value)
    {
        name = value;
    }

    /**
     * Polygon count from the count attribute, held as a long and 0 until setCount is called;
     * nothing compares it with the vcount text.
     */
    private long count;
    
    @AttributeSpec(name = "count")
    public final long getCount()
    {
        return count;
    }

    @AttributeSpec(name = "count")
    public final void setCount(long value)
    {
        count = value;
    }

    private String material;
    
    @AttributeSpec(type = "NCName", name = "material")
    public final String getMaterial()
    {
        return material;
    }

    @AttributeSpec(type = "NCName", name = "material")
    public final void setMaterial(String value)
    {
        material = value;
    }

    /**
     * Hands this element to PolylistShape, so the shape sees whatever fields were set before the
     * call.
     */
    @Override
    public ElementBase createGeometry()
    {
        return new PolylistShape(this);
    }

}
