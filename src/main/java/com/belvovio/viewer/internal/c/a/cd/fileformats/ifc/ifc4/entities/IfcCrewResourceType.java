/*
 * Gives the crew subtype of IfcConstructionResourceType the same IfcCrewResourceTypeEnum
 * predefined type that IfcCrewResource has. The value is read and written through a getter and
 * setter numbered 0 and 1 in Ordered.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcCrewResourceTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcCrewResourceType extends IfcConstructionResourceType
{
	/**
	 * Independent of the same-named field in IfcCrewResource, since nothing here copies a value
	 * between the two classes; it stays null until the setter runs.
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
