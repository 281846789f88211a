package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcTankTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * Occurrence-level tank. IfcTankType holds the same enum at type level, and this class does not
 * fall back to it.
 */
public class IfcTank extends IfcFlowStorageDevice {
	///<summary>
	///Predefined type of the tank, see <see cref="IfcTankTypeEnum"/>.
	///</summary>
	private IfcTankTypeEnum predefinedType;

	///<summary>
	///Predefined type of the tank, see <see cref="IfcTankTypeEnum"/>.
	///</summary>
	@Ordered(order = 0)
	@Deprecatable()
	@MemberName("getPredefinedType")
	public final IfcTankTypeEnum getPredefinedType() {
		return predefinedType;
	}

	///<summary>
	///Predefined type of the tank, see <see cref="IfcTankTypeEnum"/>.
	///</summary>
	@Ordered(order = 1)
	@Deprecatable()
	@MemberName("setPredefinedType")
	public final void setPredefinedType(IfcTankTypeEnum value) {
		// Stores null as is; nothing enforces that a type is set.
		predefinedType = value;
	}
}
