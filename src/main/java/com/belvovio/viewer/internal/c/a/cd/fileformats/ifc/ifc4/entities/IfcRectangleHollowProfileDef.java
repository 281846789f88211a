/*
 * Adds three length attributes to the rectangle profile entity it extends: a wall thickness typed
 * as a positive measure and two fillet radii typed as non-negative measures. Each sits in its own
 * field and is read or written only through a final getter and setter, with Ordered values 0 to 5
 * so that each getter is directly followed by its setter.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcNonNegativeLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcRectangleHollowProfileDef extends IfcRectangleProfileDef {
    /**
     * The setters check nothing beyond the parameter type, so any value of that type, including
     * null, is stored as given and returned unchanged by the matching getter.
     */
    private IfcPositiveLengthMeasure wallThickness;
    private IfcNonNegativeLengthMeasure innerFilletRadius;
    private IfcNonNegativeLengthMeasure outerFilletRadius;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getWallThickness")
    public final IfcPositiveLengthMeasure getWallThickness() {
        return this.wallThickness;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setWallThickness")
    public final void setWallThickness(IfcPositiveLengthMeasure value) {
        this.wallThickness = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getInnerFilletRadius")
    public final IfcNonNegativeLengthMeasure getInnerFilletRadius() {
        return this.innerFilletRadius;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setInnerFilletRadius")
    public final void setInnerFilletRadius(IfcNonNegativeLengthMeasure value) {
        this.innerFilletRadius = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getOuterFilletRadius")
    public final IfcNonNegativeLengthMeasure getOuterFilletRadius() {
        return this.outerFilletRadius;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setOuterFilletRadius")
    public final void setOuterFilletRadius(IfcNonNegativeLengthMeasure value) {
        this.outerFilletRadius = value;
    }
}
