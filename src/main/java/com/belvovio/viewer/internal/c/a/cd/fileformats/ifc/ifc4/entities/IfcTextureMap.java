/*
 * Extends the texture coordinate base with a list of texture vertices and the face they are mapped
 * onto. Each accessor stores or returns a plain reference, so the face is shared rather than
 * owned, and nothing here stops the same IfcFace object from being set on several maps.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcTextureMap extends IfcTextureCoordinate
{

    @Ordered(order = 0)
    @MemberName(value = "getVertices")
    @TypeMapped(type = IfcTextureVertex.class)
    public final @Deprecatable IfcCollection<IfcTextureVertex> getVertices()
    {
        return vertices;
    }

    @Ordered(order = 1)
    @MemberName(value = "setVertices")
    @TypeMapped(type = IfcTextureVertex.class)
    public final @Deprecatable void setVertices(IfcCollection<IfcTextureVertex> value)
    {
        vertices = value;
    }

    @Ordered(order = 2)
    @MemberName(value = "getMappedTo")
    public final @Deprecatable IfcFace getMappedTo()
    {
        return mappedTo;
    }

    @Ordered(order = 3)
    @MemberName(value = "setMappedTo")
    public final @Deprecatable void setMappedTo(IfcFace value)
    {
        mappedTo = value;
    }

    /**
     * Unset fields stay null, and nothing in this class ties the number of vertices to the face.
     */
    private IfcCollection<IfcTextureVertex> vertices;
    private IfcFace mappedTo;
}
