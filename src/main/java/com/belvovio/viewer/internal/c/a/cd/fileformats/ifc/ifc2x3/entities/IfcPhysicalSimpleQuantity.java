/*
 * Abstract quantity that adds one named unit, held in a plain field with a final getter and
 * setter, to the name and description it inherits.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public abstract class IfcPhysicalSimpleQuantity extends IfcPhysicalQuantity
{
    /**
     * Stays null until setUnit is called.
     */
    private IfcNamedUnit unit;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getUnit")
    public final IfcNamedUnit getUnit()
    {
        return unit;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setUnit")
    public final void setUnit(IfcNamedUnit value)
    {
        unit = value;
    }
}
