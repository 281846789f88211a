package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcTankTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * Type-level tank definition sharing IfcTankTypeEnum with IfcTank. Nothing in this class copies
 * the value to occurrences.
 */
public class IfcTankType extends IfcFlowStorageDeviceType {
	///<summary>
	///Identifies the predefined type of a tank element.
	///</summary>
	private IfcTankTypeEnum predefinedType;

	///<summary>
	///Identifies the predefined type of a tank element.
	///</summary>
	@Ordered(order = 0)
	@Deprecatable()
	@MemberName("getPredefinedType")
	public final IfcTankTypeEnum getPredefinedType() {
		return predefinedType;
	}

	///<summary>
	///Identifies the predefined type of a tank element.
	///</summary>
	@Ordered(order = 1)
	@Deprecatable()
	@MemberName("setPredefinedType")
	public final void setPredefinedType(IfcTankTypeEnum value) {
		// Accepts null, even though the type is not marked optional.
		predefinedType = value;
	}
}
