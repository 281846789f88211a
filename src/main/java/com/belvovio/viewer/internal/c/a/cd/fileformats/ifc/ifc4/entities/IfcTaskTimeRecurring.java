/*
 * Adds one recurrence pattern field to the task time record, with a final getter and setter that
 * store and return it unchanged; their @Ordered numbers restart at 0 and 1 in this subclass.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcTaskTimeRecurring extends IfcTaskTime
{
	private IfcRecurrencePattern recurrence;

	@Ordered(order = 0)
	@Deprecatable
	@MemberName("getRecurrence")
	public final IfcRecurrencePattern getRecurrence()
	{
		return recurrence;
	}

	@Ordered(order = 1)
	@Deprecatable
	@MemberName("setRecurrence")
	public final void setRecurrence(IfcRecurrencePattern value)
	{
		recurrence = value;
	}
}
