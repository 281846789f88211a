/*
 * Holds the scheduling figures of one task as a plain mutable record: a duration-type enum,
 * scheduled, early, late, status and actual dates, float and remaining durations, a critical flag
 * and a completion ratio. Each of the seventeen fields has one final getter and one final setter
 * that only read or write it, with no checks and no value derived from another field. Every
 * accessor carries @Ordered, @Deprecatable and @MemberName, and the @Ordered numbers run from 0 to
 * 33 in field order, so sorting by that number yields the getter and setter pairs in declaration
 * order.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcBoolean;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDateTime;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDuration;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveRatioMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcTaskDurationEnum;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;

/**
 * Extends IfcSchedulingTime and declares no constructor, so every field below stays null until its
 * setter runs.
 */
public class IfcTaskTime extends IfcSchedulingTime
{
	private IfcTaskDurationEnum durationType;
	private IfcDuration scheduleDuration;
	/**
	 * scheduleStart, scheduleFinish and scheduleDuration are stored apart; nothing here checks
	 * that start plus duration equals finish or that finish is not before start, so a caller that
	 * changes one must update the others itself.
	 */
	private IfcDateTime scheduleStart;
	private IfcDateTime scheduleFinish;
	/**
	 * The early and late start and finish dates, like the two float durations below, are only held
	 * here; no method in this class computes a float from the gap between late and early dates.
	 */
	private IfcDateTime earlyStart;
	private IfcDateTime earlyFinish;
	private IfcDateTime lateStart;
	private IfcDateTime lateFinish;
	private IfcDuration freeFloat;
	private IfcDuration totalFloat;
	/**
	 * Held as the IfcBoolean wrapper rather than a primitive boolean, so it is null until
	 * setCritical runs and readers must allow for that before using it.
	 */
	private IfcBoolean critical;
	private IfcDateTime statusTime;
	private IfcDuration actualDuration;
	private IfcDateTime actualStart;
	private IfcDateTime actualFinish;
	private IfcDuration remainingTime;
	/**
	 * setCompletion stores whatever IfcPositiveRatioMeasure instance it is given, null included,
	 * without any range check in this class.
	 */
	private IfcPositiveRatioMeasure completion;

	@Ordered(order = 0)
	@Deprecatable
	@MemberName("getDurationType")
	public final IfcTaskDurationEnum getDurationType()
	{
		return durationType;
	}

	/**
	 * Replaces the stored reference outright; passing null clears the value, and the previous
	 * value is not kept anywhere.
	 */
	@Ordered(order = 1)
	@Deprecatable
	@MemberName("setDurationType")
	public final void setDurationType(IfcTaskDurationEnum value)
	{
		durationType = value;
	}

	@Ordered(order = 2)
	@Deprecatable
	@MemberName("getScheduleDuration")
	public final IfcDuration getScheduleDuration()
	{
		return scheduleDuration;
	}

	@Ordered(order = 3)
	@Deprecatable
	@MemberName("setScheduleDuration")
	public final void setScheduleDuration(IfcDuration value)
	{
		scheduleDuration = value;
	}

	@Ordered(order = 4)
	@Deprecatable
	@MemberName("getScheduleStart")
	public final IfcDateTime getScheduleStart()
	{
		return scheduleStart;
	}

	@Ordered(order = 5)
	@Deprecatable
	@MemberName("setScheduleStart")
	public final void setScheduleStart(IfcDateTime value)
	{
		scheduleStart = value;
	}

	@Ordered(order = 6)
	@Deprecatable
	@MemberName("getScheduleFinish")
	public final IfcDateTime getScheduleFinish()
	{
		return scheduleFinish;
	}

	@Ordered(order = 7)
	@Deprecatable
	@MemberName("setScheduleFinish")
	public final void setScheduleFinish(IfcDateTime value)
	{
		scheduleFinish = value;
	}

	@Ordered(order = 8)
	@Deprecatable
	@MemberName("getEarlyStart")
	public final IfcDateTime getEarlyStart()
	{
		return earlyStart;
	}

	@Ordered(order = 9)
	@Deprecatable
	@MemberName("setEarlyStart")
	public final void setEarlyStart(IfcDateTime value)
	{
		earlyStart = value;
	}

	@Ordered(order = 10)
	@Deprecatable
	@MemberName("getEarlyFinish")
	public final IfcDateTime getEarlyFinish()
	{
		return earlyFinish;
	}

	@Ordered(order = 11)
	@Deprecatable
	@MemberName("setEarlyFinish")
	public final void setEarlyFinish(IfcDateTime value)
	{
		earlyFinish = value;
	}

	@Ordered(order = 12)
	@Deprecatable
	@MemberName("getLateStart")
	public final IfcDateTime getLateStart()
	{
		return lateStart;
	}

	@Ordered(order = 13)
	@Deprecatable
	@MemberName("setLateStart")
	public final void setLateStart(IfcDateTime value)
	{
		lateStart = value;
	}

	@Ordered(order = 14)
	@Deprecatable
	@MemberName("getLateFinish")
	public final IfcDateTime getLateFinish()
	{
		return lateFinish;
	}

	@Ordered(order = 15)
	@Deprecatable
	@MemberName("setLateFinish")
	public final void setLateFinish(IfcDateTime value)
	{
		lateFinish = value;
	}

	@Ordered(order = 16)
	@Deprecatable
	@MemberName("getFreeFloat")
	public final IfcDuration getFreeFloat()
	{
		return freeFloat;
	}

	@Ordered(order = 17)
	@Deprecatable
	@MemberName("setFreeFloat")
	public final void setFreeFloat(IfcDuration value)
	{
		freeFloat = value;
	}

	@Ordered(order = 18)
	@Deprecatable
	@MemberName("getTotalFloat")
	public final IfcDuration getTotalFloat()
	{
		return totalFloat;
	}

	@Ordered(order = 19)
	@Deprecatable
	@MemberName("setTotalFloat")
	public final void setTotalFloat(IfcDuration value)
	{
		totalFloat = value;
	}

	@Ordered(order = 20)
	@Deprecatable
	@MemberName("isCritical")
	public final IfcBoolean isCritical()
	{
		return critical;
	}

	@Ordered(order = 21)
	@Deprecatable
	@MemberName("setCritical")
	public final void setCritical(IfcBoolean value)
	{
		critical = value;
	}

	@Ordered(order = 22)
	@Deprecatable
	@MemberName("getStatusTime")
	public final IfcDateTime getStatusTime()
	{
		return statusTime;
	}

	@Ordered(order = 23)
	@Deprecatable
	@MemberName("setStatusTime")
	public final void setStatusTime(IfcDateTime value)
	{
		statusTime = value;
	}

	@Ordered(order = 24)
	@Deprecatable
	@MemberName("getActualDuration")
	public final IfcDuration getActualDuration()
	{
		return actualDuration;
	}

	@Ordered(order = 25)
	@Deprecatable
	@MemberName("setActualDuration")
	public final void setActualDuration(IfcDuration value)
	{
		actualDuration = value;
	}

	@Ordered(order = 26)
	@Deprecatable
	@MemberName("getActualStart")
	public final IfcDateTime getActualStart()
	{
		return actualStart;
	}

	@Ordered(order = 27)
	@Deprecatable
	@MemberName("setActualStart")
	public final void setActualStart(IfcDateTime value)
	{
		actualStart = value;
	}

	@Ordered(order = 28)
	@Deprecatable
	@MemberName("getActualFinish")
	public final IfcDateTime getActualFinish()
	{
		return actualFinish;
	}

	@Ordered(order = 29)
	@Deprecatable
	@MemberName("setActualFinish")
	public final void setActualFinish(IfcDateTime value)
	{
		actualFinish = value;
	}

	@Ordered(order = 30)
	@Deprecatable
	@MemberName("getRemainingTime")
	public final IfcDuration getRemainingTime()
	{
		return remainingTime;
	}

	@Ordered(order = 31)
	@Deprecatable
	@MemberName("setRemainingTime")
	public final void setRemainingTime(IfcDuration value)
	{
		remainingTime = value;
	}

	@Ordered(order = 32)
	@Deprecatable
	@MemberName("getCompletion")
	public final IfcPositiveRatioMeasure getCompletion()
	{
		return completion;
	}

	@Ordered(order = 33)
	@Deprecatable
	@MemberName("setCompletion")
	public final void setCompletion(IfcPositiveRatioMeasure value)
	{
		completion = value;
	}
}
