/*
 * Control entity that holds a permit identifier, stored and returned unchanged by its final setter
 * and getter.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcIdentifier;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcPermit extends IfcControl
{
    /**
     * Null until setPermitID is called; the setter accepts null and overwrites any earlier
     * identifier.
     */
    private IfcIdentifier permitID;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getPermitID")
    public final IfcIdentifier getPermitID()
    {
        return permitID;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setPermitID")
    public final void setPermitID(IfcIdentifier value)
    {
        permitID = value;
    }
}
