/*
 * Control entity that carries one life-cycle phase label, read and written through a final getter
 * and setter with no checks.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcPerformanceHistory extends IfcControl
{
    /**
     * Null until setLifeCyclePhase is called; any value, null included, is accepted and replaces
     * the old one.
     */
    private IfcLabel lifeCyclePhase;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getLifeCyclePhase")
    public final IfcLabel getLifeCyclePhase()
    {
        return lifeCyclePhase;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setLifeCyclePhase")
    public final void setLifeCyclePhase(IfcLabel value)
    {
        lifeCyclePhase = value;
    }
}
