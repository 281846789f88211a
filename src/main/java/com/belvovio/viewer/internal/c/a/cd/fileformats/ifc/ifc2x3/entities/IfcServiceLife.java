/*
 * Records a service life as a type value and a duration: two independent mutable fields on top of
 * the inherited control data, each with a getter and setter at Ordered positions 0 to 3.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcServiceLifeTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcTimeMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcServiceLife extends IfcControl
{
	/**
	 * Both fields start null and are written unchecked, so a duration can be present without a
	 * type and the reverse. The setters neither compare nor validate the two values.
	 */
	private IfcServiceLifeTypeEnum serviceLifeType;
	private IfcTimeMeasure serviceLifeDuration;

	@Ordered(order = 0)
	@Deprecatable()
	@MemberName(value = "getServiceLifeType")
	public final IfcServiceLifeTypeEnum getServiceLifeType()
	{
		return this.serviceLifeType;
	}

	@Ordered(order = 1)
	@Deprecatable()
	@MemberName(value = "setServiceLifeType")
	public final void setServiceLifeType(IfcServiceLifeTypeEnum value)
	{
		this.serviceLifeType = value;
	}

	@Ordered(order = 2)
	@Deprecatable()
	@MemberName(value = "getServiceLifeDuration")
	public final IfcTimeMeasure getServiceLifeDuration()
	{
		return this.serviceLifeDuration;
	}

	@Ordered(order = 3)
	@Deprecatable()
	@MemberName(value = "setServiceLifeDuration")
	public final void setServiceLifeDuration(IfcTimeMeasure value)
	{
		this.serviceLifeDuration = value;
	}


}
