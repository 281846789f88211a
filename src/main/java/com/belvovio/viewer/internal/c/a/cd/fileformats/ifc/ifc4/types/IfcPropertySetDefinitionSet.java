/*
 * Wraps a collection of IFC4 IfcPropertySetDefinition entities as one IIfcType value. The getter
 * and the setter carry the same TypeMapped element type, and Ordered annotations give the getter
 * order 0 and the setter order 1.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IIfcType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities.IfcPropertySetDefinition;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcPropertySetDefinitionSet
    implements IIfcType
{
    /**
     * Null until setValue runs; the setter keeps the given collection reference without copying
     * it, so later changes made through that reference show up here.
     */
    private IfcCollection<IfcPropertySetDefinition> value;

    @Ordered( order = 0 )
    @TypeMapped( type = com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities.IfcPropertySetDefinition.class )
    public final IfcCollection<IfcPropertySetDefinition> getValue( )
    {
        return value;
    }

    @Ordered( order = 1 )
    @TypeMapped( type = com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities.IfcPropertySetDefinition.class )
    public final void setValue( IfcCollection<IfcPropertySetDefinition> value )
    {
        this.value = value;
    }
}
