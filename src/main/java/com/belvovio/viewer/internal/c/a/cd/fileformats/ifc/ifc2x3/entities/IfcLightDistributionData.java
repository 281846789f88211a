/*
 * Holds light distribution data: a main plane angle, a collection of secondary plane angles and a
 * collection of luminous intensity measures. Each field has a final getter and setter that only
 * read or assign it, with @Ordered indexes 0 to 5. The two collections are set independently, so
 * nothing here keeps their sizes in step.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcLuminousIntensityDistributionMeasure;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcPlaneAngleMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcLightDistributionData extends IfcEntity
{
	private IfcPlaneAngleMeasure mainPlaneAngle;
	/**
	 * Kept by reference: the collection given to setSecondaryPlaneAngle is the one its getter
	 * returns, and it may be null until set.
	 */
	private IfcCollection<IfcPlaneAngleMeasure> secondaryPlaneAngle;
	private IfcCollection<IfcLuminousIntensityDistributionMeasure> luminousIntensity;

	@Ordered(order = 0)
	@Deprecatable
	@MemberName(value = "getMainPlaneAngle")
	public final IfcPlaneAngleMeasure getMainPlaneAngle()
	{
		return mainPlaneAngle;
	}

	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "setMainPlaneAngle")
	public final void setMainPlaneAngle(IfcPlaneAngleMeasure value)
	{
		mainPlaneAngle = value;
	}

	@Ordered(order = 2)
	@Deprecatable
	@TypeMapped(type = IfcPlaneAngleMeasure.class)
	@MemberName(value = "getSecondaryPlaneAngle")
	public final IfcCollection<IfcPlaneAngleMeasure> getSecondaryPlaneAngle()
	{
		return secondaryPlaneAngle;
	}

	@Ordered(order = 3)
	@Deprecatable
	@TypeMapped(type = IfcPlaneAngleMeasure.class)
	@MemberName(value = "setSecondaryPlaneAngle")
	public final void setSecondaryPlaneAngle(IfcCollection<IfcPlaneAngleMeasure> value)
	{
		secondaryPlaneAngle = value;
	}

	@Ordered(order = 4)
	@Deprecatable
	@TypeMapped(type = IfcLuminousIntensityDistributionMeasure.class)
	@MemberName(value = "getLuminousIntensity")
	public final IfcCollection<IfcLuminousIntensityDistributionMeasure> getLuminousIntensity()
	{
		return luminousIntensity;
	}

	@Ordered(order = 5)
	@Deprecatable
	@TypeMapped(type = IfcLuminousIntensityDistributionMeasure.class)
	@MemberName(value = "setLuminousIntensity")
	public final void setLuminousIntensity(IfcCollection<IfcLuminousIntensityDistributionMeasure> value)
	{
		luminousIntensity = value;
	}
}
