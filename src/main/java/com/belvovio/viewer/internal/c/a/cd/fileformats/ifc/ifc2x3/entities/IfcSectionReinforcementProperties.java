/*
 * Describes reinforcement in a section as mutable values behind getter/setter pairs: three length
 * positions, a bar role, a reference to a section definition and a collection of bar property
 * records. The accessors occupy Ordered positions 0 to 11 in field order, getter first. No setter
 * validates or links its value to the others, so, for example, the start and end positions are
 * never compared.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcReinforcingBarRoleEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcSectionReinforcementProperties extends IfcEntity
{
	/**
	 * Longitudinal start and end plus a transverse position, kept as three unrelated measures; no
	 * ordering between start and end is enforced.
	 */
	private IfcLengthMeasure longitudinalStartPosition;
	private IfcLengthMeasure longitudinalEndPosition;
	private IfcLengthMeasure transversePosition;
	private IfcReinforcingBarRoleEnum reinforcementRole;
	/**
	 * The setter stores the IfcSectionProperties reference itself, not a copy of its fields, so
	 * later changes made through that object are seen here too.
	 */
	private IfcSectionProperties sectionDefinition;
	/**
	 * The collection object is stored and returned as is, not copied, so a caller holding it
	 * shares it with this entity. Until set it is null rather than empty.
	 */
	private IfcCollection<IfcReinforcementBarProperties> crossSectionReinforcementDefinitions;

	@Ordered(order = 0)
	@Deprecatable()
	@MemberName(value = "getLongitudinalStartPosition")
	public final IfcLengthMeasure getLongitudinalStartPosition()
	{
		return this.longitudinalStartPosition;
	}

	@Ordered(order = 1)
	@Deprecatable()
	@MemberName(value = "setLongitudinalStartPosition")
	public final void setLongitudinalStartPosition(IfcLengthMeasure value)
	{
		this.longitudinalStartPosition = value;
	}

	@Ordered(order = 2)
	@Deprecatable()
	@MemberName(value = "getLongitudinalEndPosition")
	public final IfcLengthMeasure getLongitudinalEndPosition()
	{
		return this.longitudinalEndPosition;
	}

	@Ordered(order = 3)
	@Deprecatable()
	@MemberName(value = "setLongitudinalEndPosition")
	public final void setLongitudinalEndPosition(IfcLengthMeasure value)
	{
		this.longitudinalEndPosition = value;
	}

	@Ordered(order = 4)
	@Deprecatable()
	@MemberName(value = "getTransversePosition")
	public final IfcLengthMeasure getTransversePosition()
	{
		return this.transversePosition;
	}

	@Ordered(order = 5)
	@Deprecatable()
	@MemberName(value = "setTransversePosition")
	public final void setTransversePosition(IfcLengthMeasure value)
	{
		this.transversePosition = value;
	}

	@Ordered(order = 6)
	@Deprecatable()
	@MemberName(value = "getReinforcementRole")
	public final IfcReinforcingBarRoleEnum getReinforcementRole()
	{
		return this.reinforcementRole;
	}

	@Ordered(order = 7)
	@Deprecatable()
	@MemberName(value = "setReinforcementRole")
	public final void setReinforcementRole(IfcReinforcingBarRoleEnum value)
	{
		this.reinforcementRole = value;
	}

	@Ordered(order = 8)
	@Deprecatable()
	@MemberName(value = "getSectionDefinition")
	public final IfcSectionProperties getSectionDefinition()
	{
		return this.sectionDefinition;
	}

	@Ordered(order = 9)
	@Deprecatable()
	@MemberName(value = "setSectionDefinition")
	public final void setSectionDefinition(IfcSectionProperties value)
	{
		this.sectionDefinition = value;
	}

	/**
	 * TypeMapped names IfcReinforcementBarProperties on both collection accessors, recording the
	 * element type that the collection object itself does not carry at run time because of generic
	 * type erasure.
	 */
	@Ordered(order = 10)
	@Deprecatable()
	@TypeMapped(type = IfcReinforcementBarProperties.class)
	@MemberName(value = "getCrossSectionReinforcementDefinitions")
	public final IfcCollection<IfcReinforcementBarProperties> getCrossSectionReinforcementDefinitions()
	{
		return this.crossSectionReinforcementDefinitions;
	}

	@Ordered(order = 11)
	@Deprecatable()
	@TypeMapped(type = IfcReinforcementBarProperties.class)
	@MemberName(value = "setCrossSectionReinforcementDefinitions")
	public final void setCrossSectionReinforcementDefinitions(IfcCollection<IfcReinforcementBarProperties> value)
	{
		this.crossSectionReinforcementDefinitions = value;
	}


}
