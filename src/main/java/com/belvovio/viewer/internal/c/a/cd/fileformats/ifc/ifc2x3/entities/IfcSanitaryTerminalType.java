/*
 * Adds one mutable predefined-type value to the inherited flow-terminal type data, read through a
 * getter at Ordered position 0 and written through a setter at position 1.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcSanitaryTerminalTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcSanitaryTerminalType extends IfcFlowTerminalType
{
	/**
	 * Starts null; setPredefinedType replaces it without any check, so null can be stored again.
	 */
	private IfcSanitaryTerminalTypeEnum predefinedType;

	@Ordered(order = 0)
	@Deprecatable()
	@MemberName(value = "getPredefinedType")
	public final IfcSanitaryTerminalTypeEnum getPredefinedType()
	{
		return this.predefinedType;
	}

	@Ordered(order = 1)
	@Deprecatable()
	@MemberName(value = "setPredefinedType")
	public final void setPredefinedType(IfcSanitaryTerminalTypeEnum value)
	{
		this.predefinedType = value;
	}


}
