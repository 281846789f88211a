/*
 * Holds the time data of a resource as fifteen independent wrapped values: planned work, usage,
 * start, finish and contour, a leveling delay, an over-allocation flag, a status time, actual
 * work, usage, start and finish, remaining work and usage, and a completion ratio. It extends
 * IfcSchedulingTime and adds only storage. Each field has a getter and a setter whose Ordered
 * numbers rise in field order, even for the getter and odd for the setter, from 0 to 29. No value
 * is derived from another, and setters store their argument without checks, so passing null clears
 * a value.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcBoolean;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDateTime;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDuration;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveRatioMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcResourceTime extends IfcSchedulingTime
{
    /**
     * Planned work is a duration kept apart from the planned start and finish date-times; nothing
     * here checks that they agree.
     */
    private IfcDuration scheduleWork;
    /**
     * Planned usage has the IfcPositiveRatioMeasure type, like actual usage, remaining usage and
     * completion, so all four ratio getters return one wrapper type.
     */
    private IfcPositiveRatioMeasure scheduleUsage;
    private IfcDateTime scheduleStart;
    private IfcDateTime scheduleFinish;
    /**
     * The contour is a free label, not an enumeration, so the setter takes any IfcLabel value.
     */
    private IfcLabel scheduleContour;
    /**
     * Leveling delay is a duration, like planned, actual and remaining work.
     */
    private IfcDuration levelingDelay;
    /**
     * A wrapped IfcBoolean rather than a primitive, so an unset flag reads back as null from
     * isOverAllocated instead of false.
     */
    private IfcBoolean overAllocated;
    private IfcDateTime statusTime;
    /**
     * Actual work and usage match the planned pair in type and in accessor shape, at Ordered
     * numbers 16 to 19 against 0 to 3.
     */
    private IfcDuration actualWork;
    private IfcPositiveRatioMeasure actualUsage;
    private IfcDateTime actualStart;
    private IfcDateTime actualFinish;
    /**
     * Only work and usage have remaining counterparts; there is no remaining start or finish
     * field.
     */
    private IfcDuration remainingWork;
    private IfcPositiveRatioMeasure remainingUsage;
    /**
     * Completion is one more IfcPositiveRatioMeasure; its setter, like the rest, takes any wrapped
     * value without a range check.
     */
    private IfcPositiveRatioMeasure completion;

    /**
     * Getters hand back the field reference itself, with no copy or default, so an unset field
     * returns null.
     */
    @Ordered(order =  0 )
    @Deprecatable
    @MemberName(value = "getScheduleWork")
    public final IfcDuration getScheduleWork()
    {
        return scheduleWork;
    }

    @Ordered(order =  1 )
    @Deprecatable
    @MemberName(value = "setScheduleWork")
    public final void setScheduleWork(IfcDuration value)
    {
        this.scheduleWork = value;
    }

    @Ordered(order =  2 )
    @Deprecatable
    @MemberName(value = "getScheduleUsage")
    public final IfcPositiveRatioMeasure getScheduleUsage()
    {
        return scheduleUsage;
    }

    @Ordered(order =  3 )
    @Deprecatable
    @MemberName(value = "setScheduleUsage")
    public final void setScheduleUsage(IfcPositiveRatioMeasure value)
    {
        this.scheduleUsage = value;
    }

    @Ordered(order =  4 )
    @Deprecatable
    @MemberName(value = "getScheduleStart")
    public final IfcDateTime getScheduleStart()
    {
        return scheduleStart;
    }

    @Ordered(order =  5 )
    @Deprecatable
    @MemberName(value = "setScheduleStart")
    public final void setScheduleStart(IfcDateTime value)
    {
        this.scheduleStart = value;
    }

    @Ordered(order =  6 )
    @Deprecatable
    @MemberName(value = "getScheduleFinish")
    public final IfcDateTime getScheduleFinish()
    {
        return scheduleFinish;
    }

    @Ordered(order =  7 )
    @Deprecatable
    @MemberName(value = "setScheduleFinish")
    public final void setScheduleFinish(IfcDateTime value)
    {
        this.scheduleFinish = value;
    }

    @Ordered(order =  8 )
    @Deprecatable
    @MemberName(value = "getScheduleContour")
    public final IfcLabel getScheduleContour()
    {
        return scheduleContour;
    }

    @Ordered(order =  9 )
    @Deprecatable
    @MemberName(value = "setScheduleContour")
    public final void setScheduleContour(IfcLabel value)
    {
        this.scheduleContour = value;
    }

    @Ordered(order =  10 )
    @Deprecatable
    @MemberName(value = "getLevelingDelay")
    public final IfcDuration getLevelingDelay()
    {
        return levelingDelay;
    }

    @Ordered(order =  11 )
    @Deprecatable
    @MemberName(value = "setLevelingDelay")
    public final void setLevelingDelay(IfcDuration value)
    {
        this.levelingDelay = value;
    }

    /**
     * Named with is, but returns the IfcBoolean wrapper, so callers have to handle null before
     * testing the flag.
     */
    @Ordered(order =  12 )
    @Deprecatable
    @MemberName(value = "isOverAllocated")
    public final IfcBoolean isOverAllocated()
    {
        return overAllocated;
    }

    @Ordered(order =  13 )
    @Deprecatable
    @MemberName(value = "setOverAllocated")
    public final void setOverAllocated(IfcBoolean value)
    {
        this.overAllocated = value;
    }

    /**
     * Status time sits at Ordered 14 and 15, between the over-allocation flag and the actual
     * figures, matching field order.
     */
    @Ordered(order =  14 )
    @Deprecatable
    @MemberName(value = "getStatusTime")
    public final IfcDateTime getStatusTime()
    {
        return statusTime;
    }

    @Ordered(order =  15 )
    @Deprecatable
    @MemberName(value = "setStatusTime")
    public final void setStatusTime(IfcDateTime value)
    {
        this.statusTime = value;
    }

    @Ordered(order =  16 )
    @Deprecatable
    @MemberName(value = "getActualWork")
    public final IfcDuration getActualWork()
    {
        return actualWork;
    }

    @Ordered(order =  17 )
    @Deprecatable
    @MemberName(value = "setActualWork")
    public final void setActualWork(IfcDuration value)
    {
        this.actualWork = value;
    }

    @Ordered(order =  18 )
    @Deprecatable
    @MemberName(value = "getActualUsage")
    public final IfcPositiveRatioMeasure getActualUsage()
    {
        return actualUsage;
    }

    @Ordered(order =  19 )
    @Deprecatable
    @MemberName(value = "setActualUsage")
    public final void setActualUsage(IfcPositiveRatioMeasure value)
    {
        this.actualUsage = value;
    }

    @Ordered(order =  20 )
    @Deprecatable
    @MemberName(value = "getActualStart")
    public final IfcDateTime getActualStart()
    {
        return actualStart;
    }

    @Ordered(order =  21 )
    @Deprecatable
    @MemberName(value = "setActualStart")
    public final void setActualStart(IfcDateTime value)
    {
        this.actualStart = value;
    }

    @Ordered(order =  22 )
    @Deprecatable
    @MemberName(value = "getActualFinish")
    public final IfcDateTime getActualFinish()
    {
        return actualFinish;
    }

    @Ordered(order =  23 )
    @Deprecatable
    @MemberName(value = "setActualFinish")
    public final void setActualFinish(IfcDateTime value)
    {
        this.actualFinish = value;
    }

    @Ordered(order =  24 )
    @Deprecatable
    @MemberName(value = "getRemainingWork")
    public final IfcDuration getRemainingWork()
    {
        return remainingWork;
    }

    @Ordered(order =  25 )
    @Deprecatable
    @MemberName(value = "setRemainingWork")
    public final void setRemainingWork(IfcDuration value)
    {
        this.remainingWork = value;
    }

    @Ordered(order =  26 )
    @Deprecatable
    @MemberName(value = "getRemainingUsage")
    public final IfcPositiveRatioMeasure getRemainingUsage()
    {
        return remainingUsage;
    }

    @Ordered(order =  27 )
    @Deprecatable
    @MemberName(value = "setRemainingUsage")
    public final void setRemainingUsage(IfcPositiveRatioMeasure value)
    {
        this.remainingUsage = value;
    }

    /**
     * The completion pair closes the Ordered sequence at 28 and 29, the last numbers used in the
     * class.
     */
    @Ordered(order =  28 )
    @Deprecatable
    @MemberName(value = "getCompletion")
    public final IfcPositiveRatioMeasure getCompletion()
    {
        return completion;
    }

    @Ordered(order =  29 )
    @Deprecatable
    @MemberName(value = "setCompletion")
    public final void setCompletion(IfcPositiveRatioMeasure value)
    {
        this.completion = value;
    }

}
