/*
 * Holds a task type's predefined type enum and a work method label, each with a final getter and
 * setter that only read or write the field; the @Ordered numbers 0 to 3 follow field order.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcTaskTypeEnum;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcTaskType extends IfcTypeProcess
{
	/**
	 * Both fields start null and the setters accept null, so readers must allow either value to be
	 * absent.
	 */
	private IfcTaskTypeEnum predefinedType;
	private IfcLabel workMethod;

	@Ordered(order = 0)
	@Deprecatable
	@MemberName("getPredefinedType")
	public final IfcTaskTypeEnum getPredefinedType()
	{
		return predefinedType;
	}

	@Ordered(order = 1)
	@Deprecatable
	@MemberName("setPredefinedType")
	public final void setPredefinedType(IfcTaskTypeEnum value)
	{
		predefinedType = value;
	}

	@Ordered(order = 2)
	@Deprecatable
	@MemberName("getWorkMethod")
	public final IfcLabel getWorkMethod()
	{
		return workMethod;
	}

	@Ordered(order = 3)
	@Deprecatable
	@MemberName("setWorkMethod")
	public final void setWorkMethod(IfcLabel value)
	{
		workMethod = value;
	}
}
