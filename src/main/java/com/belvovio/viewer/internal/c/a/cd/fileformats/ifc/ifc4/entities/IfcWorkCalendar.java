package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.vendor.library.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcWorkCalendarTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * A calendar made of regular working periods and exception periods. Both collections start as null
 * rather than empty, so readers must check them before iterating.
 */
public class IfcWorkCalendar extends IfcControl {
    /**
     * Specifies times of working (regular working time), determined by their start and end times and their recurring
     * pattern (i.e. daily, weekly). For complete description please see IfcWorkTime entity.
     */
    private IfcCollection<IfcWorkTime> workingTimes;
    /**
     * Specifies times of exception to the regular working time (e.g. Christmas holiday). For complete description please
     * see IfcWorkTime entity.
     */
    private IfcCollection<IfcWorkTime> exceptionTimes;
    /**
     * The type of calendar.
     */
    private IfcWorkCalendarTypeEnum predefinedType;

    /**
     * TypeMapped names IfcWorkTime, the element type of the collection. Change it together with
     * the type argument if the element type changes.
     */
    @Ordered(order = 0)
    @Deprecatable
    @TypeMapped(type = IfcWorkTime.class)
    @MemberName(value = "getWorkingTimes")
    public final IfcCollection<IfcWorkTime> getWorkingTimes() {
        // Hands out the stored collection, not a copy, so changes made through it alter this
        // calendar.
        return workingTimes;
    }

    @Ordered(order = 1)
    @Deprecatable
    @TypeMapped(type = IfcWorkTime.class)
    @MemberName(value = "setWorkingTimes")
    public final void setWorkingTimes(IfcCollection<IfcWorkTime> value) {
        this.workingTimes = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @TypeMapped(type = IfcWorkTime.class)
    @MemberName(value = "getExceptionTimes")
    public final IfcCollection<IfcWorkTime> getExceptionTimes() {
        return exceptionTimes;
    }

    @Ordered(order = 3)
    @Deprecatable
    @TypeMapped(type = IfcWorkTime.class)
    @MemberName(value = "setExceptionTimes")
    public final void setExceptionTimes(IfcCollection<IfcWorkTime> value) {
        this.exceptionTimes = value;
    }

    @Ordered(order = 4)
    @Deprecatable

    @MemberName(value = "getPredefinedType")
    public final IfcWorkCalendarTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @Ordered(order = 5)
    @Deprecatable

    @MemberName(value = "setPredefinedType")
    public final void setPredefinedType(IfcWorkCalendarTypeEnum value) {
        this.predefinedType = value;
    }
}
