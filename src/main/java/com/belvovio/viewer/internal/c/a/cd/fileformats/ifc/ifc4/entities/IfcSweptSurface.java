/*
 * Abstract base for surfaces made by sweeping a profile, holding that profile and its 3D axis
 * placement as two fields with final getter and setter pairs. Unlike IfcSweptAreaSolid, it adds no
 * interface methods that forward to these fields. Setters accept any reference, including null.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IFC4 IfcSweptSurface.
 */
public abstract class IfcSweptSurface extends IfcSurface {
    private IfcProfileDef sweptCurve;
    private IfcAxis2Placement3D position;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getSweptCurve")
    public final IfcProfileDef getSweptCurve() {
        return this.sweptCurve;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setSweptCurve")
    public final void setSweptCurve(IfcProfileDef value) {
        this.sweptCurve = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getPosition")
    public final IfcAxis2Placement3D getPosition() {
        return this.position;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setPosition")
    public final void setPosition(IfcAxis2Placement3D value) {
        this.position = value;
    }
}
