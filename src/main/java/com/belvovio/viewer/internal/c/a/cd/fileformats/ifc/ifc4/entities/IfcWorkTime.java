package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDate;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * A single working or exception period. The field comments describe how start and finish combine
 * with recurrencePattern, but this class only stores the three values.
 */
public class IfcWorkTime extends IfcSchedulingTime {
    /**
     * Describes regularly recurring time intervals (in case of working times; or time exceptions in case they are
     * recurring, such as Christmas).
     */
    private IfcRecurrencePattern recurrencePattern;
    /**
     * In case of working time: Begin date When specified with the recurrence pattern, indicates the start date of the
     * first occurrence. When not specified with a recurrence pattern, indicates a one time working days interval,
     * starting at this date.
     * In case of continuous working hours interval: Begin date for an interval of continuous working times.
     * In case of exception time: Date for the start of the excepted working days.
     */
    private IfcDate start;
    /**
     * In case of working time: Finish date When specified with the recurrence pattern, indicates the end date of the
     * first occurrence. When not specified with a recurrence pattern, indicates a one time working days interval,
     * finishing at this date.
     * In case of continuous working hours interval: Finish date for an interval of continuous working times.
     * In case of exception time: Date for the last of the excepted working days.
     */
    private IfcDate finish;

    /**
     * May be null. Nothing here checks that start falls on or before finish, and either date may
     * also be null.
     */
    @Ordered(order = 0)
    @Deprecatable

    @MemberName(value = "getRecurrencePattern")
    public final IfcRecurrencePattern getRecurrencePattern() {
        return recurrencePattern;
    }

    @Ordered(order = 1)
    @Deprecatable

    @MemberName(value = "setRecurrencePattern")
    public final void setRecurrencePattern(IfcRecurrencePattern value) {
        this.recurrencePattern = value;
    }

    @Ordered(order = 2)
    @Deprecatable

    @MemberName(value = "getStart")
    public final IfcDate getStart() {
        return start;
    }

    @Ordered(order = 3)
    @Deprecatable

    @MemberName(value = "setStart")
    public final void setStart(IfcDate value) {
        this.start = value;
    }

    @Ordered(order = 4)
    @Deprecatable

    @MemberName(value = "getFinish")
    public final IfcDate getFinish() {
        return finish;
    }

    @Ordered(order = 5)
    @Deprecatable

    @MemberName(value = "setFinish")
    public final void setFinish(IfcDate value) {
        this.finish = value;
    }
}
