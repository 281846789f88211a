/*
 * Holds a start and an end IfcTime in an entity derived directly from IfcEntity. The two fields
 * are set independently and nothing compares them, so an end earlier than the start, or either
 * bound left null, is stored as given. Any caller that needs a valid interval has to check it.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcTime;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcTimePeriod extends IfcEntity
{

    @Ordered(order = 0)
    @MemberName(value = "getStartTime")
    public final @Deprecatable IfcTime getStartTime()
    {
        return startTime;
    }

    @Ordered(order = 1)
    @MemberName(value = "setStartTime")
    public final @Deprecatable void setStartTime(IfcTime value)
    {
        startTime = value;
    }

    @Ordered(order = 2)
    @MemberName(value = "getEndTime")
    public final @Deprecatable IfcTime getEndTime()
    {
        return endTime;
    }

    @Ordered(order = 3)
    @MemberName(value = "setEndTime")
    public final @Deprecatable void setEndTime(IfcTime value)
    {
        endTime = value;
    }

    private IfcTime startTime;
    private IfcTime endTime;
}
