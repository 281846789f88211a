/*
 * Holds one texture vertex as a collection of IfcParameterValue coordinates. The setter replaces
 * the whole collection reference and the getter hands it back, so callers who edit the returned
 * collection edit this vertex's coordinates directly. The coordinate count is not checked, and the
 * field is null until set.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcParameterValue;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcTextureVertex extends IfcPresentationItem
{

    @Ordered(order = 0)
    @MemberName(value = "getCoordinates")
    @TypeMapped(type = IfcParameterValue.class)
    public final @Deprecatable IfcCollection<IfcParameterValue> getCoordinates()
    {
        return coordinates;
    }

    @Ordered(order = 1)
    @MemberName(value = "setCoordinates")
    @TypeMapped(type = IfcParameterValue.class)
    public final @Deprecatable void setCoordinates(IfcCollection<IfcParameterValue> value)
    {
        coordinates = value;
    }

    private IfcCollection<IfcParameterValue> coordinates;
}
