package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
* <summary>
* Entity class for IfcPhysicalSimpleQuantity type from IFC specification.
* <para>IfcPhysicalSimpleQuantity is the abstract supertype of the primitive quantity definition classes.</para>
* </summary>
*/
public abstract class IfcPhysicalSimpleQuantity extends IfcPhysicalQuantity
{
	/**
	 * The field has no initializer, so the unit stays null until setUnit runs; the setter also
	 * accepts null to clear it.
	 */
	private IfcNamedUnit unit;

	/**
	* <summary>
	* Optional explicit unit assignment for this quantity.
	* </summary>
	*/
	@Ordered(order = 0)
	@Deprecatable
	@MemberName(value = "getUnit")
	public final IfcNamedUnit getUnit()
	{
		return unit;
	}

	/**
	* <summary>
	* Optional explicit unit assignment for this quantity.
	* </summary>
	*/
	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "setUnit")
	public final void setUnit(IfcNamedUnit value)
	{
		unit = value;
	}
}
