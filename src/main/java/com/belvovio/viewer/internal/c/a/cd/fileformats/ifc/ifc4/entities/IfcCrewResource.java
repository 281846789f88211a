/*
 * Adds a predefined crew resource type, held as an IfcCrewResourceTypeEnum, to what
 * IfcConstructionResource already carries. It is read and written through one getter and setter
 * pair, numbered 0 and 1 in their Ordered annotations.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcCrewResourceTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcCrewResource extends IfcConstructionResource
{
	/**
	 * Null until setPredefinedType runs; the setter stores whatever value it gets, null included,
	 * without any check.
	 */
	private IfcCrewResourceTypeEnum predefinedType;
	
	@Ordered(order = 0)
	@Deprecatable
	@MemberName(value = "getPredefinedType")
	public final IfcCrewResourceTypeEnum getPredefinedType()
	{
		return this.predefinedType;
	}
	
	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "setPredefinedType")	
	public final void setPredefinedType(IfcCrewResourceTypeEnum value)
	{
		this.predefinedType = value;
	}
}
