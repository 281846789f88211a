/*
 * Holds an SI unit as two mutable values, a prefix and a unit name, on top of the inherited
 * named-unit data; each value has a getter and setter pair at Ordered positions 0 to 3, in field
 * order, getter before setter.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcSIPrefix;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcSIUnitName;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcSIUnit extends IfcNamedUnit
{
	/**
	 * Null until setPrefix is called; the setter stores any value as given, null included.
	 */
	private IfcSIPrefix prefix;
	/**
	 * Also starts null, and setName does not check the value it stores.
	 */
	private IfcSIUnitName name;

	@Ordered(order = 0)
	@Deprecatable()
	@MemberName(value = "getPrefix")
	public final IfcSIPrefix getPrefix()
	{
		return this.prefix;
	}

	@Ordered(order = 1)
	@Deprecatable()
	@MemberName(value = "setPrefix")
	public final void setPrefix(IfcSIPrefix value)
	{
		this.prefix = value;
	}

	@Ordered(order = 2)
	@Deprecatable()
	@MemberName(value = "getName")
	public final IfcSIUnitName getName()
	{
		return this.name;
	}

	@Ordered(order = 3)
	@Deprecatable()
	@MemberName(value = "setName")
	public final void setName(IfcSIUnitName value)
	{
		this.name = value;
	}


}
