/*
 * Extends the revolved solid with an end profile, so an instance carries endSweptArea plus the
 * inherited axis and angle.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcRevolvedAreaSolidTapered extends IfcRevolvedAreaSolid
{
    /**
     * Starts as null; the setter stores any IfcProfileDef, null included, without checks.
     */
    private IfcProfileDef endSweptArea;

    @Ordered(order =  0 )
    @Deprecatable
    @MemberName(value = "getEndSweptArea")
    public final IfcProfileDef getEndSweptArea()
    {
        return endSweptArea;
    }

    @Ordered(order =  1 )
    @Deprecatable
    @MemberName(value = "setEndSweptArea")
    public final void setEndSweptArea(IfcProfileDef value)
    {
        this.endSweptArea = value;
    }

}
