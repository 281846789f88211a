/*
 * Keeps texture coordinates for many vertices in one two-dimensional IfcCollection2D, unlike
 * IfcTextureVertex, which holds a single flat coordinate collection. The accessor pair passes the
 * reference through unchanged and accepts null. TypeMapped records IfcParameterValue as the
 * element class, and the collection's shape is left to IfcCollection2D.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection2D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcParameterValue;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcTextureVertexList extends IfcPresentationItem
{

    @Ordered(order = 0)
    @MemberName(value = "getTexCoordsList")
    @TypeMapped(type = IfcParameterValue.class)
    public final @Deprecatable IfcCollection2D<IfcParameterValue> getTexCoordsList()
    {
        return texCoordsList;
    }

    @Ordered(order = 1)
    @MemberName(value = "setTexCoordsList")
    @TypeMapped(type = IfcParameterValue.class)
    public final @Deprecatable void setTexCoordsList(IfcCollection2D<IfcParameterValue> value)
    {
        texCoordsList = value;
    }

    private IfcCollection2D<IfcParameterValue> texCoordsList;
}
