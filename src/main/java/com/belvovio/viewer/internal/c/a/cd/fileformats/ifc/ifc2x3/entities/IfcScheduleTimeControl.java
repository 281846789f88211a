/*
 * Stores a control's scheduling data as eighteen independent mutable fields: nine date-time
 * selections, seven time measures, one positive ratio and a boolean critical flag, each behind a
 * plain getter and setter. The setters neither validate their values nor check them against each
 * other. The one derived member, getScheduleTimeControlAssigned, reads none of these fields. It
 * asks the owning model for the first task-assignment relation whose time-for-task equals this
 * object.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcDateTimeSelect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcPositiveRatioMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcTimeMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ObjectUtils;

public class IfcScheduleTimeControl extends IfcControl
{
	/**
	 * The start and finish date-times are kept one per kind (actual, early, late, schedule), and
	 * nothing keeps them consistent with one another or with the duration and float measures
	 * below.
	 */
	private IfcDateTimeSelect actualStart;
	private IfcDateTimeSelect earlyStart;
	private IfcDateTimeSelect lateStart;
	private IfcDateTimeSelect scheduleStart;
	private IfcDateTimeSelect actualFinish;
	private IfcDateTimeSelect earlyFinish;
	private IfcDateTimeSelect lateFinish;
	private IfcDateTimeSelect scheduleFinish;
	/**
	 * All object-typed fields stay null until their setter runs; none has a default value.
	 */
	private IfcTimeMeasure scheduleDuration;
	private IfcTimeMeasure actualDuration;
	private IfcTimeMeasure remainingTime;
	private IfcTimeMeasure freeFloat;
	private IfcTimeMeasure totalFloat;
	/**
	 * A primitive, so unlike the other fields it defaults to false rather than null and cannot
	 * represent an unset value.
	 */
	private boolean critical;
	private IfcDateTimeSelect statusTime;
	private IfcTimeMeasure startFloat;
	private IfcTimeMeasure finishFloat;
	/**
	 * Stored as passed; setCompletion performs no range check on the ratio.
	 */
	private IfcPositiveRatioMeasure completion;

	/**
	 * Accessors alternate getter then setter, and the Ordered positions climb by one from 0 here
	 * to 35 at setCompletion, following the order in which the fields are declared.
	 */
	@Ordered(order = 0)
	@Deprecatable()
	@MemberName(value = "getActualStart")
	public final IfcDateTimeSelect getActualStart()
	{
		return this.actualStart;
	}

	@Ordered(order = 1)
	@Deprecatable()
	@MemberName(value = "setActualStart")
	public final void setActualStart(IfcDateTimeSelect value)
	{
		this.actualStart = value;
	}

	@Ordered(order = 2)
	@Deprecatable()
	@MemberName(value = "getEarlyStart")
	public final IfcDateTimeSelect getEarlyStart()
	{
		return this.earlyStart;
	}

	@Ordered(order = 3)
	@Deprecatable()
	@MemberName(value = "setEarlyStart")
	public final void setEarlyStart(IfcDateTimeSelect value)
	{
		this.earlyStart = value;
	}

	@Ordered(order = 4)
	@Deprecatable()
	@MemberName(value = "getLateStart")
	public final IfcDateTimeSelect getLateStart()
	{
		return this.lateStart;
	}

	@Ordered(order = 5)
	@Deprecatable()
	@MemberName(value = "setLateStart")
	public final void setLateStart(IfcDateTimeSelect value)
	{
		this.lateStart = value;
	}

	@Ordered(order = 6)
	@Deprecatable()
	@MemberName(value = "getScheduleStart")
	public final IfcDateTimeSelect getScheduleStart()
	{
		return this.scheduleStart;
	}

	@Ordered(order = 7)
	@Deprecatable()
	@MemberName(value = "setScheduleStart")
	public final void setScheduleStart(IfcDateTimeSelect value)
	{
		this.scheduleStart = value;
	}

	@Ordered(order = 8)
	@Deprecatable()
	@MemberName(value = "getActualFinish")
	public final IfcDateTimeSelect getActualFinish()
	{
		return this.actualFinish;
	}

	@Ordered(order = 9)
	@Deprecatable()
	@MemberName(value = "setActualFinish")
	public final void setActualFinish(IfcDateTimeSelect value)
	{
		this.actualFinish = value;
	}

	@Ordered(order = 10)
	@Deprecatable()
	@MemberName(value = "getEarlyFinish")
	public final IfcDateTimeSelect getEarlyFinish()
	{
		return this.earlyFinish;
	}

	@Ordered(order = 11)
	@Deprecatable()
	@MemberName(value = "setEarlyFinish")
	public final void setEarlyFinish(IfcDateTimeSelect value)
	{
		this.earlyFinish = value;
	}

	@Ordered(order = 12)
	@Deprecatable()
	@MemberName(value = "getLateFinish")
	public final IfcDateTimeSelect getLateFinish()
	{
		return this.lateFinish;
	}

	@Ordered(order = 13)
	@Deprecatable()
	@MemberName(value = "setLateFinish")
	public final void setLateFinish(IfcDateTimeSelect value)
	{
		this.lateFinish = value;
	}

	@Ordered(order = 14)
	@Deprecatable()
	@MemberName(value = "getScheduleFinish")
	public final IfcDateTimeSelect getScheduleFinish()
	{
		return this.scheduleFinish;
	}

	@Ordered(order = 15)
	@Deprecatable()
	@MemberName(value = "setScheduleFinish")
	public final void setScheduleFinish(IfcDateTimeSelect value)
	{
		this.scheduleFinish = value;
	}

	@Ordered(order = 16)
	@Deprecatable()
	@MemberName(value = "getScheduleDuration")
	public final IfcTimeMeasure getScheduleDuration()
	{
		return this.scheduleDuration;
	}

	@Ordered(order = 17)
	@Deprecatable()
	@MemberName(value = "setScheduleDuration")
	public final void setScheduleDuration(IfcTimeMeasure value)
	{
		this.scheduleDuration = value;
	}

	@Ordered(order = 18)
	@Deprecatable()
	@MemberName(value = "getActualDuration")
	public final IfcTimeMeasure getActualDuration()
	{
		return this.actualDuration;
	}

	@Ordered(order = 19)
	@Deprecatable()
	@MemberName(value = "setActualDuration")
	public final void setActualDuration(IfcTimeMeasure value)
	{
		this.actualDuration = value;
	}

	@Ordered(order = 20)
	@Deprecatable()
	@MemberName(value = "getRemainingTime")
	public final IfcTimeMeasure getRemainingTime()
	{
		return this.remainingTime;
	}

	@Ordered(order = 21)
	@Deprecatable()
	@MemberName(value = "setRemainingTime")
	public final void setRemainingTime(IfcTimeMeasure value)
	{
		this.remainingTime = value;
	}

	@Ordered(order = 22)
	@Deprecatable()
	@MemberName(value = "getFreeFloat")
	public final IfcTimeMeasure getFreeFloat()
	{
		return this.freeFloat;
	}

	@Ordered(order = 23)
	@Deprecatable()
	@MemberName(value = "setFreeFloat")
	public final void setFreeFloat(IfcTimeMeasure value)
	{
		this.freeFloat = value;
	}

	@Ordered(order = 24)
	@Deprecatable()
	@MemberName(value = "getTotalFloat")
	public final IfcTimeMeasure getTotalFloat()
	{
		return this.totalFloat;
	}

	@Ordered(order = 25)
	@Deprecatable()
	@MemberName(value = "setTotalFloat")
	public final void setTotalFloat(IfcTimeMeasure value)
	{
		this.totalFloat = value;
	}

	@Ordered(order = 26)
	@Deprecatable()
	@MemberName(value = "isCritical")
	public final boolean isCritical()
	{
		return this.critical;
	}

	@Ordered(order = 27)
	@Deprecatable()
	@MemberName(value = "setCritical")
	public final void setCritical(boolean value)
	{
		this.critical = value;
	}

	@Ordered(order = 28)
	@Deprecatable()
	@MemberName(value = "getStatusTime")
	public final IfcDateTimeSelect getStatusTime()
	{
		return this.statusTime;
	}

	@Ordered(order = 29)
	@Deprecatable()
	@MemberName(value = "setStatusTime")
	public final void setStatusTime(IfcDateTimeSelect value)
	{
		this.statusTime = value;
	}

	@Ordered(order = 30)
	@Deprecatable()
	@MemberName(value = "getStartFloat")
	public final IfcTimeMeasure getStartFloat()
	{
		return this.startFloat;
	}

	@Ordered(order = 31)
	@Deprecatable()
	@MemberName(value = "setStartFloat")
	public final void setStartFloat(IfcTimeMeasure value)
	{
		this.startFloat = value;
	}

	@Ordered(order = 32)
	@Deprecatable()
	@MemberName(value = "getFinishFloat")
	public final IfcTimeMeasure getFinishFloat()
	{
		return this.finishFloat;
	}

	@Ordered(order = 33)
	@Deprecatable()
	@MemberName(value = "setFinishFloat")
	public final void setFinishFloat(IfcTimeMeasure value)
	{
		this.finishFloat = value;
	}

	@Ordered(order = 34)
	@Deprecatable()
	@MemberName(value = "getCompletion")
	public final IfcPositiveRatioMeasure getCompletion()
	{
		return this.completion;
	}

	@Ordered(order = 35)
	@Deprecatable()
	@MemberName(value = "setCompletion")
	public final void setCompletion(IfcPositiveRatioMeasure value)
	{
		this.completion = value;
	}

	/**
	 * Derived rather than stored: it takes position 36 after all the field accessors, has no
	 * setter and no Deprecatable marker, and repeats the search through getModel() on every call
	 * instead of caching a result.
	 */
	@Ordered(order = 36)
	@MemberName(value = "getScheduleTimeControlAssigned")
	public final IfcRelAssignsTasks getScheduleTimeControlAssigned()
	{
		// The call passes IfcRelAssignsTasks.class together with the predicate, and whatever
		// findFirst reports for the first accepted relation is returned unchanged.
		return getModel().findFirst(IfcRelAssignsTasks.class, new IfcPredicate()
		{
				// Both methods carry the MemberName invoke; matches holds the typed test, and
				// invoke below is the IfcPredicate override that only casts and delegates.
				@MemberName(value = "invoke")
				public boolean matches(IfcRelAssignsTasks tasks) {
                    // By De Morgan this accepts a relation only when its time-for-task is not the
                    // same as null and equals this control. When areSame reports it as null, the
                    // || short-circuits and equals is never called on it.
                    // IfcScheduleTimeControl.this names the enclosing control, because a plain
                    // this here would be the anonymous predicate.
                    return !(ObjectUtils.areSame(tasks.getTimeForTask(), null) || !tasks.getTimeForTask().equals(IfcScheduleTimeControl.this));
                }
    @Override
				@MemberName(value = "invoke")
				public boolean invoke(Object o) {
					// The cast throws ClassCastException for any argument that is not an
					// IfcRelAssignsTasks, so this predicate must only be given that type.
					return matches((IfcRelAssignsTasks) o);
				}
	});
	}
}
