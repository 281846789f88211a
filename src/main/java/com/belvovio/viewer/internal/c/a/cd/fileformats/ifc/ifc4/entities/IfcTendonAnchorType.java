/*
 * Holds the same single IfcTendonAnchorTypeEnum field as IfcTendonAnchor, but on a subclass of
 * IfcReinforcingElementType; its getter and setter at @Ordered orders 0 and 1 store and return the
 * value unchanged, null included.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcTendonAnchorTypeEnum;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcTendonAnchorType extends IfcReinforcingElementType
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
