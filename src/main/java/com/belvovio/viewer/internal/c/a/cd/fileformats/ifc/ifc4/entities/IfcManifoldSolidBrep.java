package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcHolderEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.fileformats.ifc.entities.StyleSelect;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * A manifold solid B-rep is defined by a single closed and oriented set of faces.
 * 
 */
public class IfcManifoldSolidBrep extends IfcSolidModel implements IfcHolderEntity
{
    private IfcClosedShell outer;

    /**
     * Exposes Outer through the interface.
     */
    @Override
    @Ordered(order = 0)
    @MemberName(value = "getOuterFromInterface_internalized")
    public final StyleSelect getStyle()
    {
        // Returns the same shell as getOuter, typed as the interface, and is null until setOuter
        // is called.
        return getOuter();
    }

    /**
     * Reference to the IfcClosedShell. The orientation of the IfcClosedShell shall define an
     * outwardly directed (positive) orientation.
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getOuter")
    public final IfcClosedShell getOuter()
    {
        return this.outer;
    }

    /**
     * Stores the shell by reference. Its faces are expected to be oriented outward, which the
     * setter does not check.
     */
    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setOuter")
    public final void setOuter(IfcClosedShell value)
    {
        this.outer = value;
    }
}
