/*
 * Stores the predefined-type enum for a furnishing element type subclass. A final getter and
 * setter share the one field and carry the orders 0 and 1, and being final, neither can be
 * overridden by subclasses.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcSystemFurnitureElementTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcSystemFurnitureElementType extends IfcFurnishingElementType {
	///<summary>
	///The predefined type.
	///</summary>
	private IfcSystemFurnitureElementTypeEnum predefinedType;

	///<summary>
	///The predefined type.
	///</summary>
	@Ordered(order = 0)
	@Deprecatable()
	@MemberName("getPredefinedType")
	public final IfcSystemFurnitureElementTypeEnum getPredefinedType() {
		// No default applies here: callers receive null until a value has been set.
		return predefinedType;
	}

	///<summary>
	///Optional.
	///</summary>
	@Ordered(order = 1)
	@Deprecatable()
	@MemberName("setPredefinedType")
	public final void setPredefinedType(IfcSystemFurnitureElementTypeEnum value) {
		// Overwrites the field directly, so passing null clears it, and no consistency check is
		// made.
		predefinedType = value;
	}
}
