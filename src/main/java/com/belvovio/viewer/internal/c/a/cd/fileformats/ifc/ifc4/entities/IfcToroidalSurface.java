/*
 * Adds a major and a minor radius to the elementary surface base. Both are typed
 * IfcPositiveLengthMeasure, but the setters store any value, null included, without checking it.
 * Nothing relates the two radii, so each is kept exactly as it was set.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcToroidalSurface extends IfcElementarySurface
{

    @Ordered(order = 0)
    @MemberName(value = "getMajorRadius")
    public final @Deprecatable IfcPositiveLengthMeasure getMajorRadius()
    {
        return majorRadius;
    }

    @Ordered(order = 1)
    @MemberName(value = "setMajorRadius")
    public final @Deprecatable void setMajorRadius(IfcPositiveLengthMeasure value)
    {
        majorRadius = value;
    }

    @Ordered(order = 2)
    @MemberName(value = "getMinorRadius")
    public final @Deprecatable IfcPositiveLengthMeasure getMinorRadius()
    {
        return minorRadius;
    }

    @Ordered(order = 3)
    @MemberName(value = "setMinorRadius")
    public final @Deprecatable void setMinorRadius(IfcPositiveLengthMeasure value)
    {
        minorRadius = value;
    }

    /**
     * Both fields are null until their setters run.
     */
    private IfcPositiveLengthMeasure majorRadius;
    private IfcPositiveLengthMeasure minorRadius;
}
