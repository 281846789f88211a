/*
 * Holds the properties of a tendon as a plain mutable record: a predefined type enum, a nominal
 * diameter, cross-section area, tension force, prestress, friction coefficient, anchorage slip and
 * minimum curvature radius. Each of the eight fields has a final getter and setter that only read
 * or write it, and the @Ordered numbers run from 0 to 15 in field order. No value is computed from
 * another field or checked on the way in.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcAreaMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcForceMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcNormalisedRatioMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPressureMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcTendonTypeEnum;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Extends IfcReinforcingElement and declares no constructor, so each field below is null until
 * set.
 */
public class IfcTendon extends IfcReinforcingElement
{
	private IfcTendonTypeEnum predefinedType;
	/**
	 * Three fields share IfcPositiveLengthMeasure, so passing a value to the wrong one of
	 * setNominalDiameter, setAnchorageSlip or setMinCurvatureRadius still compiles; only the
	 * method name tells them apart.
	 */
	private IfcPositiveLengthMeasure nominalDiameter;
	/**
	 * crossSectionArea is stored on its own and is not derived from nominalDiameter; a caller that
	 * sets one must keep the other consistent itself.
	 */
	private IfcAreaMeasure crossSectionArea;
	private IfcForceMeasure tensionForce;
	private IfcPressureMeasure preStress;
	/**
	 * setFrictionCoefficient does no range check and stores whatever instance it receives, null
	 * included.
	 */
	private IfcNormalisedRatioMeasure frictionCoefficient;
	private IfcPositiveLengthMeasure anchorageSlip;
	private IfcPositiveLengthMeasure minCurvatureRadius;

	@Ordered(order = 0)
	@Deprecatable
	@MemberName("getPredefinedType")
	public final IfcTendonTypeEnum getPredefinedType()
	{
		return predefinedType;
	}

	@Ordered(order = 1)
	@Deprecatable
	@MemberName("setPredefinedType")
	public final void setPredefinedType(IfcTendonTypeEnum value)
	{
		predefinedType = value;
	}

	@Ordered(order = 2)
	@Deprecatable
	@MemberName("getNominalDiameter")
	public final IfcPositiveLengthMeasure getNominalDiameter()
	{
		return nominalDiameter;
	}

	@Ordered(order = 3)
	@Deprecatable
	@MemberName("setNominalDiameter")
	public final void setNominalDiameter(IfcPositiveLengthMeasure value)
	{
		nominalDiameter = value;
	}

	@Ordered(order = 4)
	@Deprecatable
	@MemberName("getCrossSectionArea")
	public final IfcAreaMeasure getCrossSectionArea()
	{
		return crossSectionArea;
	}

	@Ordered(order = 5)
	@Deprecatable
	@MemberName("setCrossSectionArea")
	public final void setCrossSectionArea(IfcAreaMeasure value)
	{
		crossSectionArea = value;
	}

	@Ordered(order = 6)
	@Deprecatable
	@MemberName("getTensionForce")
	public final IfcForceMeasure getTensionForce()
	{
		return tensionForce;
	}

	@Ordered(order = 7)
	@Deprecatable
	@MemberName("setTensionForce")
	public final void setTensionForce(IfcForceMeasure value)
	{
		tensionForce = value;
	}

	@Ordered(order = 8)
	@Deprecatable
	@MemberName("getPreStress")
	public final IfcPressureMeasure getPreStress()
	{
		return preStress;
	}

	@Ordered(order = 9)
	@Deprecatable
	@MemberName("setPreStress")
	public final void setPreStress(IfcPressureMeasure value)
	{
		preStress = value;
	}

	@Ordered(order = 10)
	@Deprecatable
	@MemberName("getFrictionCoefficient")
	public final IfcNormalisedRatioMeasure getFrictionCoefficient()
	{
		return frictionCoefficient;
	}

	@Ordered(order = 11)
	@Deprecatable
	@MemberName("setFrictionCoefficient")
	public final void setFrictionCoefficient(IfcNormalisedRatioMeasure value)
	{
		frictionCoefficient = value;
	}

	@Ordered(order = 12)
	@Deprecatable
	@MemberName("getAnchorageSlip")
	public final IfcPositiveLengthMeasure getAnchorageSlip()
	{
		return anchorageSlip;
	}

	@Ordered(order = 13)
	@Deprecatable
	@MemberName("setAnchorageSlip")
	public final void setAnchorageSlip(IfcPositiveLengthMeasure value)
	{
		anchorageSlip = value;
	}

	@Ordered(order = 14)
	@Deprecatable
	@MemberName("getMinCurvatureRadius")
	public final IfcPositiveLengthMeasure getMinCurvatureRadius()
	{
		return minCurvatureRadius;
	}

	/**
	 * As the setter of field 7, it sits at order 15 (2 × 7 + 1) and closes the sequence; a field
	 * added after it would take orders 16 and 17.
	 */
	@Ordered(order = 15)
	@Deprecatable
	@MemberName("setMinCurvatureRadius")
	public final void setMinCurvatureRadius(IfcPositiveLengthMeasure value)
	{
		minCurvatureRadius = value;
	}
}
