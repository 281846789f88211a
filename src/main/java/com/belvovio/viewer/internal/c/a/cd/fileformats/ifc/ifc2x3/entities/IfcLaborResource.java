/*
 * Adds a skill set description, held as IfcText, to IfcConstructionResource through a final getter
 * and setter with @Ordered indexes 0 and 1.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcLaborResource extends IfcConstructionResource
{
	/**
	 * Null until setSkillSet is called. The setter stores whatever it is given, without checks or
	 * copying.
	 */
	private IfcText skillSet;

	@Ordered(order = 0)
	@Deprecatable
	@MemberName(value = "getSkillSet")
	public final IfcText getSkillSet()
	{
		return skillSet;
	}

	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "setSkillSet")
	public final void setSkillSet(IfcText value)
	{
		skillSet = value;
	}
}
