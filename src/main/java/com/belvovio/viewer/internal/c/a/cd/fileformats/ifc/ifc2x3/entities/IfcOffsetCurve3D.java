/*
 * Holds the attributes of an offset curve (a basis curve, a distance, a self-intersect flag and a
 * reference direction) and exposes three of them through the ExtrusionEntity interface. The
 * getters and setters store and return field references with no checks, so each field stays null
 * until it is set. The three interface methods, getBase, getDistance2 and getDirection, delegate
 * to the getters. They widen the return types, and getDistance2 also unwraps the distance to a
 * primitive double.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ExtrusionEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcMeasureListEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcRootEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcOffsetCurve3D extends IfcCurve implements ExtrusionEntity {
    private IfcCurve basisCurve;
    private IfcLengthMeasure distance;
    /**
     * A boxed Boolean, so unlike a primitive flag it can be null when no value has been set.
     */
    private Boolean selfIntersect;
    /**
     * getDirection returns this same reference, typed as an IfcMeasureListEntity.
     */
    private IfcDirection refDirection;

    /**
     * The order values run from 0 to 10 in declaration order across every accessor, so adding a
     * member here would need the later numbers shifted to keep the sequence.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getBasisCurve")
    public final IfcCurve getBasisCurve() {
        return this.basisCurve;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setBasisCurve")
    public final void setBasisCurve(IfcCurve value) {
        this.basisCurve = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getDistance")
    public final IfcLengthMeasure getDistance() {
        return this.distance;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setDistance")
    public final void setDistance(IfcLengthMeasure value) {
        this.distance = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName(value = "getSelfIntersect")
    public final Boolean getSelfIntersect() {
        return this.selfIntersect;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName(value = "setSelfIntersect")
    public final void setSelfIntersect(Boolean value) {
        this.selfIntersect = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName(value = "getRefDirection")
    public final IfcDirection getRefDirection() {
        return this.refDirection;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName(value = "setRefDirection")
    public final void setRefDirection(IfcDirection value) {
        this.refDirection = value;
    }

    @Override
    @Ordered(order = 8)
    @MemberName(value = "getBasisCurveFromInterface_internalized")
    public final IfcRootEntity getBase() {
        return getBasisCurve();
    }

    @Override
    @Ordered(order = 9)
    @MemberName(value = "getDistanceFromInterface_internalized")
    public final double getDistance2() {
        return getDistance().getValue();
    }

    @Override
    @Ordered(order = 10)
    @MemberName(value = "getRefDirectionFromInterface_internalized")
    public final IfcMeasureListEntity getDirection() {
        return getRefDirection();
    }
}
