package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IfcRelAssignsToControl  ENTITY
 */
public class IfcRelAssignsToControl extends IfcRelAssigns {
    /**
     * Control that is being assigned by the object definition to another
     * control concept.
     */
    private IfcControl relatingControl;

    /**
     * RelatingControl
     * IfcControl
     *
     * @return the relatingControl
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getRelatingControl")
    public final IfcControl getRelatingControl() {
        // Null until setRelatingControl is called. Orders 0 and 1 repeat values used in
        // IfcRelAssigns because numbering restarts in each class.
        return relatingControl; 
    }

    /**
     * @param value the relatingControl to set
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setRelatingControl")
    public final void setRelatingControl(IfcControl value)  {
        // The control is stored by reference with no null check.
        relatingControl = value;
    }
}
