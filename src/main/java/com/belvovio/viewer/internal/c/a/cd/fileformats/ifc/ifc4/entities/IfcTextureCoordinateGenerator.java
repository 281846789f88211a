/*
 * Adds a generation mode label and a list of real-valued parameters to the texture coordinate
 * base, so an instance carries maps, mode and parameters. Both accessor pairs store and return
 * references as given, with no check on null or on the size of the parameter collection.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcReal;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcTextureCoordinateGenerator extends IfcTextureCoordinate
{

    @Ordered(order = 0)
    @MemberName(value = "getMode")
    public final @Deprecatable IfcLabel getMode()
    {
        return mode;
    }

    @Ordered(order = 1)
    @MemberName(value = "setMode")
    public final @Deprecatable void setMode(IfcLabel value)
    {
        mode = value;
    }

    /**
     * TypeMapped names IfcReal, the element class of the collection, as an annotation value on
     * both the getter and the setter, alongside the generic parameter.
     */
    @Ordered(order = 2)
    @MemberName(value = "getParameter")
    @TypeMapped(type = IfcReal.class)
    public final @Deprecatable IfcCollection<IfcReal> getParameter()
    {
        return parameter;
    }

    @Ordered(order = 3)
    @MemberName(value = "setParameter")
    @TypeMapped(type = IfcReal.class)
    public final @Deprecatable void setParameter(IfcCollection<IfcReal> value)
    {
        parameter = value;
    }

    private IfcLabel mode;
    private IfcCollection<IfcReal> parameter;
}
