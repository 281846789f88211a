package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPileConstructionEnum;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPileTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
* <summary>
* Entity class for IfcPile type from IFC specification.
* </summary>
*/
public class IfcPile extends IfcBuildingElement
{
	/**
	 * Ordered numbers restart at 0 here even though the class extends IfcBuildingElement. Both
	 * enums have no initializer and read as null until set.
	 */
	private IfcPileTypeEnum predefinedType;
	private IfcPileConstructionEnum constructionType;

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
		// The value is stored as given, with no check against the construction type.
		predefinedType = value;
	}

	/**
	* <summary>
	* Identifies the construction methodology used for the pile.
	* </summary>
	*/
	@Ordered(order = 2)
	@Deprecatable
	@MemberName(value = "getConstructionType")
	public final IfcPileConstructionEnum getConstructionType()
	{
		return constructionType;
	}

	/**
	* <summary>
	* Identifies the construction methodology used for the pile.
	* </summary>
	*/
	@Ordered(order = 3)
	@Deprecatable
	@MemberName(value = "setConstructionType")
	public final void setConstructionType(IfcPileConstructionEnum value)
	{
		// Null is accepted and clears the construction type.
		constructionType = value;
	}
}
