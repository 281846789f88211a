/*
 * Models a solid swept along a directrix curve, with an outer radius, an optional inner radius,
 * and start and end parameters, and maps three of these onto the ScaledReference interface.
 * getTarget returns the directrix, while getScaleX and getScaleY unwrap the two radii into plain
 * doubles through two nested getValue calls. The other fields are stored as given by final setters
 * with no range checks.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcParameterValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcRootEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ScaledReference;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IFC4 IfcSweptDiskSolid.
 */
public class IfcSweptDiskSolid extends IfcSolidModel implements ScaledReference {
    private IfcCurve directrix;
    private IfcPositiveLengthMeasure radius;
    private IfcPositiveLengthMeasure innerRadius;
    private IfcParameterValue startParam;
    private IfcParameterValue endParam;

    @Override
    @Ordered(order = 0)
    @MemberName("getDirectrixFromInterface_internalized")
    public final IfcRootEntity getTarget() {
        // The directrix curve is returned as the interface's IfcRootEntity target.
        return this.getDirectrix();
    }

    @Override
    @Ordered(order = 1)
    @MemberName("getRadiusFromInterface_internalized")
    public final double getScaleX() {
        // The radius must be set first, because a null radius makes this call throw
        // NullPointerException. For example, a radius measure holding 0.25 returns 0.25.
        return this.getRadius().getValue().getValue();
    }

    @Override
    @Ordered(order = 2)
    @MemberName("getInnerRadiusFromInterface_internalized")
    public final double getScaleY() {
        // The inner radius is optional, and when it is null this returns 0.0. A solid disk
        // therefore reports the same value as a tube with a zero inner radius; an inner radius of
        // 0.1 returns 0.1.
        return this.getInnerRadius() == null ? 0.0 : this.getInnerRadius().getValue().getValue();
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getDirectrix")
    public final IfcCurve getDirectrix() {
        return this.directrix;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setDirectrix")
    public final void setDirectrix(IfcCurve value) {
        this.directrix = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName("getRadius")
    public final IfcPositiveLengthMeasure getRadius() {
        return this.radius;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName("setRadius")
    public final void setRadius(IfcPositiveLengthMeasure value) {
        this.radius = value;
    }

    @Ordered(order = 8)
    @Deprecatable
    @MemberName("getInnerRadius")
    public final IfcPositiveLengthMeasure getInnerRadius() {
        return this.innerRadius;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName("setInnerRadius")
    public final void setInnerRadius(IfcPositiveLengthMeasure value) {
        this.innerRadius = value;
    }

    @Ordered(order = 10)
    @Deprecatable
    @MemberName("getStartParam")
    public final IfcParameterValue getStartParam() {
        return this.startParam;
    }

    @Ordered(order = 11)
    @Deprecatable
    @MemberName("setStartParam")
    public final void setStartParam(IfcParameterValue value) {
        this.startParam = value;
    }

    @Ordered(order = 12)
    @Deprecatable
    @MemberName("getEndParam")
    public final IfcParameterValue getEndParam() {
        return this.endParam;
    }

    @Ordered(order = 13)
    @Deprecatable
    @MemberName("setEndParam")
    public final void setEndParam(IfcParameterValue value) {
        this.endParam = value;
    }
}
