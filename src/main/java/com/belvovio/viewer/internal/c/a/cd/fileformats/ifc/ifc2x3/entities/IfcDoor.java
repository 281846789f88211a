/*
 * Extends the building element with two stored overall dimensions, each held through a getter and
 * setter pair with no computation.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/// <summary>
/// The building element IfcDoor represents a door, with the attributes OverallHeight and OverallWidth to geometrically define it.
/// </summary>
public class IfcDoor extends IfcBuildingElement {
    /**
     * Both fields start null. The setters store whatever they receive, and this class applies no
     * check that a measure is positive.
     */
    private IfcPositiveLengthMeasure overallHeight;
    private IfcPositiveLengthMeasure overallWidth;

    /**
     * The height accessors take orders 0 and 1, and the width accessors take 2 and 3.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getOverallHeight")
    public final IfcPositiveLengthMeasure getOverallHeight() {
        return overallHeight;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setOverallHeight")
    public final void setOverallHeight(IfcPositiveLengthMeasure value) {
        overallHeight = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getOverallWidth")
    public final IfcPositiveLengthMeasure getOverallWidth() {
        return overallWidth;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setOverallWidth")
    public final void setOverallWidth(IfcPositiveLengthMeasure value) {
        overallWidth = value;
    }
}
