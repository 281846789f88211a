/*
 * Narrows IfcFlowTerminalType with a predefined lamp kind, held as an IfcLampTypeEnum and read or
 * replaced through a final getter and setter.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcLampTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcLampType extends IfcFlowTerminalType
{
	/**
	 * Left null until setPredefinedType runs. The setter accepts any value, null included.
	 */
	private IfcLampTypeEnum predefinedType;

	@Ordered(order = 0)
	@Deprecatable
	@MemberName(value = "getPredefinedType")
	public final IfcLampTypeEnum getPredefinedType()
	{
		return predefinedType;
	}

	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "setPredefinedType")
	public final void setPredefinedType(IfcLampTypeEnum value)
	{
		predefinedType = value;
	}
}
