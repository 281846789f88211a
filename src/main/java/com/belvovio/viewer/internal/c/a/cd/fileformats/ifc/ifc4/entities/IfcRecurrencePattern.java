/*
 * Holds the parts of a recurrence rule: a recurrence type, collections of day-in-month, weekday
 * and month numbers, integer position, interval and occurrences values, and a collection of time
 * periods. Each of the eight fields is reached only through a final getter and setter, and the
 * accessors carry Ordered values 0 to 15 pairing getter then setter in field order. The four
 * collection-typed accessor pairs also carry TypeMapped naming the same class as the collection's
 * type argument.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDayInMonthNumber;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDayInWeekNumber;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcInteger;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcMonthInYearNumber;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcRecurrenceTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcRecurrencePattern extends IfcEntity {
    /**
     * Null until setRecurrenceType is called, as is every other field here; no defaults are
     * supplied.
     */
    private IfcRecurrenceTypeEnum recurrenceType;
    /**
     * The three component collections are independent of one another; setting one leaves the
     * others untouched, and each setter stores the caller's collection object itself rather than a
     * copy.
     */
    private IfcCollection<IfcDayInMonthNumber> dayComponent;
    private IfcCollection<IfcDayInWeekNumber> weekdayComponent;
    private IfcCollection<IfcMonthInYearNumber> monthComponent;
    /**
     * position, interval and occurrences are IfcInteger objects, so an unset one is null rather
     * than zero and code that unwraps them must check for null first.
     */
    private IfcInteger position;
    private IfcInteger interval;
    private IfcInteger occurrences;
    /**
     * The element type IfcTimePeriod is an entity from this same package, unlike the other three
     * collections, whose elements come from the types package.
     */
    private IfcCollection<IfcTimePeriod> timePeriods;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getRecurrenceType")
    public final IfcRecurrenceTypeEnum getRecurrenceType() {
        return this.recurrenceType;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setRecurrenceType")
    public final void setRecurrenceType(IfcRecurrenceTypeEnum value) {
        this.recurrenceType = value;
    }

    /**
     * Both getter and setter of each collection name the same TypeMapped class, so changing a
     * collection's element type means updating the generic type and both annotations together.
     */
    @Ordered(order = 2)
    @Deprecatable
    @TypeMapped(type = IfcDayInMonthNumber.class)
    @MemberName("getDayComponent")
    public final IfcCollection<IfcDayInMonthNumber> getDayComponent() {
        return this.dayComponent;
    }

    @Ordered(order = 3)
    @Deprecatable
    @TypeMapped(type = IfcDayInMonthNumber.class)
    @MemberName("setDayComponent")
    public final void setDayComponent(IfcCollection<IfcDayInMonthNumber> value) {
        this.dayComponent = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @TypeMapped(type = IfcDayInWeekNumber.class)
    @MemberName("getWeekdayComponent")
    public final IfcCollection<IfcDayInWeekNumber> getWeekdayComponent() {
        return this.weekdayComponent;
    }

    @Ordered(order = 5)
    @Deprecatable
    @TypeMapped(type = IfcDayInWeekNumber.class)
    @MemberName("setWeekdayComponent")
    public final void setWeekdayComponent(IfcCollection<IfcDayInWeekNumber> value) {
        this.weekdayComponent = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @TypeMapped(type = IfcMonthInYearNumber.class)
    @MemberName("getMonthComponent")
    public final IfcCollection<IfcMonthInYearNumber> getMonthComponent() {
        return this.monthComponent;
    }

    @Ordered(order = 7)
    @Deprecatable
    @TypeMapped(type = IfcMonthInYearNumber.class)
    @MemberName("setMonthComponent")
    public final void setMonthComponent(IfcCollection<IfcMonthInYearNumber> value) {
        this.monthComponent = value;
    }

    @Ordered(order = 8)
    @Deprecatable
    @MemberName("getPosition")
    public final IfcInteger getPosition() {
        return this.position;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName("setPosition")
    public final void setPosition(IfcInteger value) {
        this.position = value;
    }

    @Ordered(order = 10)
    @Deprecatable
    @MemberName("getInterval")
    public final IfcInteger getInterval() {
        return this.interval;
    }

    @Ordered(order = 11)
    @Deprecatable
    @MemberName("setInterval")
    public final void setInterval(IfcInteger value) {
        this.interval = value;
    }

    @Ordered(order = 12)
    @Deprecatable
    @MemberName("getOccurrences")
    public final IfcInteger getOccurrences() {
        return this.occurrences;
    }

    @Ordered(order = 13)
    @Deprecatable
    @MemberName("setOccurrences")
    public final void setOccurrences(IfcInteger value) {
        this.occurrences = value;
    }

    @Ordered(order = 14)
    @Deprecatable
    @TypeMapped(type = IfcTimePeriod.class)
    @MemberName("getTimePeriods")
    public final IfcCollection<IfcTimePeriod> getTimePeriods() {
        return this.timePeriods;
    }

    @Ordered(order = 15)
    @Deprecatable
    @TypeMapped(type = IfcTimePeriod.class)
    @MemberName("setTimePeriods")
    public final void setTimePeriods(IfcCollection<IfcTimePeriod> value) {
        this.timePeriods = value;
    }
}
