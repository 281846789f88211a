package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPileTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
* <summary>
* Entity class for IfcPileType type from IFC specification.
* </summary>
*/
public class IfcPileType extends IfcBuildingElementType
{
	/**
	 * Uses the same IfcPileTypeEnum as IfcPile.getPredefinedType, but this type object stores its
	 * own field, and nothing here links the two.
	 */
	private IfcPileTypeEnum predefinedType;

	/**
	* <summary>
	* Identifies the predefined types of a pile from which the type required may be set.
	* </summary>
	*/
	@Ordered(order = 0)
	@Deprecatable
	@MemberName(value = "getPredefinedType")
	public final IfcPileTypeEnum getPredefinedType()
	{
		return predefinedType;
	}

	/**
	* <summary>
	* Identifies the predefined types of a pile from which the type required may be set.
	* </summary>
	*/
	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "setPredefinedType")
	public final void setPredefinedType(IfcPileTypeEnum value)
	{
		// Stored as given; null is accepted.
		predefinedType = value;
	}
}
