/*
 * Holds a COLLADA solids element: inputs, a per-solid shell count list, the p index list, extras,
 * and the id, name and count attributes. The layout follows Shells one level up. There, vcount
 * counts faces per shell; here, it counts shells per solid. createGeometry builds a SolidsShape
 * from the fields as they stand.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.AttributeSpec;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.GeometrySpec;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.TypeSpec;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.collada.nodes.SolidsShape;

@MarkerAttribute
@TypeSpec(typeName = "solids_type")
public class Solids extends ColladaElement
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
     * Raw vcount text, one shell count per solid; with count=3 and "1 1 2", the first two solids
     * have one shell each and the third has two.
     */
    private String shellCount;
    
    @GeometrySpec(name = "vcount")
    public final String getShellCount()
    {
        return shellCount;
    }

    @GeometrySpec(name = "vcount")
    public final void setShellCount(String value)
    {
        shellCount = value;
    }

    /**
     * Index list of the same Primitives type used by Polylist and Shells; its text is kept
     * unparsed.
     */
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

    private String id;
    
    @AttributeSpec(type = "ID", name = "id")
    public final String getId()
    {
        return id;
    }

    @AttributeSpec(type = "ID", name = "id")
    public final void setId(String value)
    {
        id = value;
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

    /**
     * Builds a new SolidsShape on each call; nothing is cached.
     */
    @Override
    public ElementBase createGeometry()
    {
        return new SolidsShape(this);
    }
}
