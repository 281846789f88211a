/*
 * Type-level counterpart of the tube bundle entity, extending the energy conversion device type
 * with one predefined type field accessed through an unchecked getter and setter.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcTubeBundleTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcTubeBundleType extends IfcEnergyConversionDeviceType
{
	/**
	 * Stored as given, including null; getPredefinedType returns the same enum reference.
	 */
	private IfcTubeBundleTypeEnum predefinedType;

	@Ordered(order = 0)
	@Deprecatable
	@MemberName("getPredefinedType")
	public final IfcTubeBundleTypeEnum getPredefinedType()
	{
		return predefinedType;
	}

	@Ordered(order = 1)
	@Deprecatable
	@MemberName("setPredefinedType")
	public final void setPredefinedType(IfcTubeBundleTypeEnum value)
	{
		predefinedType = value;
	}
}
