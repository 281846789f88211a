/*
 * Gives the IfcBuildingElementType subtype for curtain walls the same IfcCurtainWallTypeEnum
 * predefined type as IfcCurtainWall, read and written through a getter and setter numbered 0 and 1
 * in Ordered.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcCurtainWallTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcCurtainWallType extends IfcBuildingElementType
{
	/**
	 * Independent of the same-named field in IfcCurtainWall, and null until the setter runs.
	 */
	private IfcCurtainWallTypeEnum predefinedType;
	
	@Ordered(order = 0)
	@Deprecatable
	@MemberName(value = "getPredefinedType")
	public final IfcCurtainWallTypeEnum getPredefinedType()
	{
		return this.predefinedType;
	}
	
	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "setPredefinedType")	
	public final void setPredefinedType(IfcCurtainWallTypeEnum value)
	{
		this.predefinedType = value;
	}
}
