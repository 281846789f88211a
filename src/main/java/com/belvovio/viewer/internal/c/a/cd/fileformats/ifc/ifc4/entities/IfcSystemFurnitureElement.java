/*
 * Holds one optional predefined-type value for a furnishing element subclass. The value is read
 * and written only through a final getter and setter pair whose annotations give them the orders 0
 * and 1.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcSystemFurnitureElementTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcSystemFurnitureElement extends IfcFurnishingElement {
	///<summary>
	///Optional.
	///</summary>
	private IfcSystemFurnitureElementTypeEnum predefinedType;

	///<summary>
	///Optional.
	///</summary>
	@Ordered(order = 0)
	@Deprecatable()
	@MemberName("getPredefinedType")
	public final IfcSystemFurnitureElementTypeEnum getPredefinedType() {
		// Returns the stored value unchanged, so callers get null until setPredefinedType has been
		// called with a value.
		return predefinedType;
	}

	///<summary>
	///Optional.
	///</summary>
	@Ordered(order = 1)
	@Deprecatable()
	@MemberName("setPredefinedType")
	public final void setPredefinedType(IfcSystemFurnitureElementTypeEnum value) {
		// Any value, null included, replaces the previous one without a check.
		predefinedType = value;
	}
}
