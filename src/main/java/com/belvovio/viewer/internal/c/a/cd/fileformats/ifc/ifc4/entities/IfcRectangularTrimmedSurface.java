/*
 * Stores a trimmed surface as seven values: a basis surface, four parameter values u1, v1, u2 and
 * v2, and two boolean sense flags. Nothing here compares the parameters or inspects the basis
 * surface, so any combination, including nulls, is kept exactly as set. Getters and setters
 * alternate with Ordered values 0 to 13 in field order.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcBoolean;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcParameterValue;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcRectangularTrimmedSurface extends IfcBoundedSurface {
    /**
     * Typed as the general IfcSurface, so any subtype of it may be held here.
     */
    private IfcSurface basisSurface;
    /**
     * Declared in the order u1, v1, u2, v2, and the accessor Ordered values 2 to 9 follow that
     * order rather than grouping the u values together.
     */
    private IfcParameterValue u1;
    private IfcParameterValue v1;
    private IfcParameterValue u2;
    private IfcParameterValue v2;
    /**
     * Both sense flags are IfcBoolean objects, so an unset flag is null rather than false; callers
     * reading them must allow for null.
     */
    private IfcBoolean uSense;
    private IfcBoolean vSense;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getBasisSurface")
    public final IfcSurface getBasisSurface() {
        return this.basisSurface;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setBasisSurface")
    public final void setBasisSurface(IfcSurface value) {
        this.basisSurface = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getU1")
    public final IfcParameterValue getU1() {
        return this.u1;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setU1")
    public final void setU1(IfcParameterValue value) {
        this.u1 = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getV1")
    public final IfcParameterValue getV1() {
        return this.v1;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setV1")
    public final void setV1(IfcParameterValue value) {
        this.v1 = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName("getU2")
    public final IfcParameterValue getU2() {
        return this.u2;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName("setU2")
    public final void setU2(IfcParameterValue value) {
        this.u2 = value;
    }

    @Ordered(order = 8)
    @Deprecatable
    @MemberName("getV2")
    public final IfcParameterValue getV2() {
        return this.v2;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName("setV2")
    public final void setV2(IfcParameterValue value) {
        this.v2 = value;
    }

    @Ordered(order = 10)
    @Deprecatable
    @MemberName("getUsense")
    public final IfcBoolean getUsense() {
        return this.uSense;
    }

    @Ordered(order = 11)
    @Deprecatable
    @MemberName("setUsense")
    public final void setUsense(IfcBoolean value) {
        this.uSense = value;
    }

    @Ordered(order = 12)
    @Deprecatable
    @MemberName("getVsense")
    public final IfcBoolean getVsense() {
        return this.vSense;
    }

    @Ordered(order = 13)
    @Deprecatable
    @MemberName("setVsense")
    public final void setVsense(IfcBoolean value) {
        this.vSense = value;
    }
}
