/*
 * Abstract base for work-control entities that keeps seven scheduling attributes shared by
 * subclasses such as IfcWorkPlan and IfcWorkSchedule. They are a creation date, the creating
 * persons, a purpose label, a duration, a total float, and start and finish times. Each attribute
 * is a private field that this class reads and writes only through a final getter and setter, so
 * subclasses cannot override how it is stored. The setters assign without validation, so no order
 * of calls is required and null simply clears a value.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.vendor.library.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDateTime;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDuration;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public abstract class IfcWorkControl extends IfcControl {
    private IfcDateTime creationDate;
    /**
     * Holds the collection reference passed to setCreators, not a copy, so later changes made
     * through that same collection are seen here.
     */
    private IfcCollection<IfcPerson> creators;
    private IfcLabel purpose;
    private IfcDuration duration;
    /**
     * Total float is stored apart from duration, startTime and finishTime, and nothing here
     * derives one from the others or checks that they agree.
     */
    private IfcDuration totalFloat;
    /**
     * No check keeps startTime before finishTime, so a start later than the finish is accepted as
     * given.
     */
    private IfcDateTime startTime;
    private IfcDateTime finishTime;

    @Ordered(order = 0)
    @Deprecatable

    @MemberName(value = "getCreationDate")
    public final IfcDateTime getCreationDate() {
        return creationDate;
    }

    @Ordered(order = 1)
    @Deprecatable

    @MemberName(value = "setCreationDate")
    public final void setCreationDate(IfcDateTime value) {
        this.creationDate = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @TypeMapped(type = IfcPerson.class)
    @MemberName(value = "getCreators")
    public final IfcCollection<IfcPerson> getCreators() {
        return creators;
    }

    @Ordered(order = 3)
    @Deprecatable
    @TypeMapped(type = IfcPerson.class)
    @MemberName(value = "setCreators")
    public final void setCreators(IfcCollection<IfcPerson> value) {
        this.creators = value;
    }

    @Ordered(order = 4)
    @Deprecatable

    @MemberName(value = "getPurpose")
    public final IfcLabel getPurpose() {
        return purpose;
    }

    @Ordered(order = 5)
    @Deprecatable

    @MemberName(value = "setPurpose")
    public final void setPurpose(IfcLabel value) {
        this.purpose = value;
    }

    @Ordered(order = 6)
    @Deprecatable

    @MemberName(value = "getDuration")
    public final IfcDuration getDuration() {
        return duration;
    }

    @Ordered(order = 7)
    @Deprecatable

    @MemberName(value = "setDuration")
    public final void setDuration(IfcDuration value) {
        this.duration = value;
    }

    @Ordered(order = 8)
    @Deprecatable

    @MemberName(value = "getTotalFloat")
    public final IfcDuration getTotalFloat() {
        return totalFloat;
    }

    @Ordered(order = 9)
    @Deprecatable

    @MemberName(value = "setTotalFloat")
    public final void setTotalFloat(IfcDuration value) {
        this.totalFloat = value;
    }

    @Ordered(order = 10)
    @Deprecatable

    @MemberName(value = "getStartTime")
    public final IfcDateTime getStartTime() {
        return startTime;
    }

    @Ordered(order = 11)
    @Deprecatable

    @MemberName(value = "setStartTime")
    public final void setStartTime(IfcDateTime value) {
        this.startTime = value;
    }

    @Ordered(order = 12)
    @Deprecatable

    @MemberName(value = "getFinishTime")
    public final IfcDateTime getFinishTime() {
        return finishTime;
    }

    @Ordered(order = 13)
    @Deprecatable

    @MemberName(value = "setFinishTime")
    public final void setFinishTime(IfcDateTime value) {
        this.finishTime = value;
    }
}
