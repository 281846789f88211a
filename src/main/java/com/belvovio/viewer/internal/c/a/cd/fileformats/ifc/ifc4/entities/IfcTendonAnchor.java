/*
 * Holds a single predefined type enum for a tendon anchor, a reinforcing element, with a final
 * getter at @Ordered order 0 and a setter at order 1 that read or write the field unchanged; the
 * field is null until set.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcTendonAnchorTypeEnum;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcTendonAnchor extends IfcReinforcingElement
{
	private IfcTendonAnchorTypeEnum predefinedType;

	@Ordered(order = 0)
	@Deprecatable
	@MemberName("getPredefinedType")
	public final IfcTendonAnchorTypeEnum getPredefinedType()
	{
		return predefinedType;
	}

	@Ordered(order = 1)
	@Deprecatable
	@MemberName("setPredefinedType")
	public final void setPredefinedType(IfcTendonAnchorTypeEnum value)
	{
		predefinedType = value;
	}
}
