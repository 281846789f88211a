/*
 * Keeps a section type and two profile definitions, one for the start and one for the end of a
 * section, as three independent mutable references with getter/setter pairs at Ordered positions 0
 * to 5.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcSectionTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcSectionProperties extends IfcEntity
{
	/**
	 * Null until setSectionType runs; no default type is chosen.
	 */
	private IfcSectionTypeEnum sectionType;
	/**
	 * The start and end profiles are separate references. Nothing requires them to differ or to be
	 * set together, and both stay null until assigned.
	 */
	private IfcProfileDef startProfile;
	private IfcProfileDef endProfile;

	@Ordered(order = 0)
	@Deprecatable()
	@MemberName(value = "getSectionType")
	public final IfcSectionTypeEnum getSectionType()
	{
		return this.sectionType;
	}

	@Ordered(order = 1)
	@Deprecatable()
	@MemberName(value = "setSectionType")
	public final void setSectionType(IfcSectionTypeEnum value)
	{
		this.sectionType = value;
	}

	@Ordered(order = 2)
	@Deprecatable()
	@MemberName(value = "getStartProfile")
	public final IfcProfileDef getStartProfile()
	{
		return this.startProfile;
	}

	@Ordered(order = 3)
	@Deprecatable()
	@MemberName(value = "setStartProfile")
	public final void setStartProfile(IfcProfileDef value)
	{
		this.startProfile = value;
	}

	@Ordered(order = 4)
	@Deprecatable()
	@MemberName(value = "getEndProfile")
	public final IfcProfileDef getEndProfile()
	{
		return this.endProfile;
	}

	@Ordered(order = 5)
	@Deprecatable()
	@MemberName(value = "setEndProfile")
	public final void setEndProfile(IfcProfileDef value)
	{
		this.endProfile = value;
	}


}
