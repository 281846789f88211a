/*
 * Ties extended properties to one material definition through a single field with a getter and
 * setter. The field uses the IfcMaterialDefinition base type, so it can hold a profile, a profile
 * set or any other subclass object, and the setter stores it unchecked.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcMaterialProperties extends IfcExtendedProperties
{
	private IfcMaterialDefinition material;

	public IfcMaterialProperties()
	{
	}

	@Ordered(order = 0)
	@Deprecatable
	@MemberName("getMaterial")
	public final IfcMaterialDefinition getMaterial()
	{
		return this.material;
	}

	@Ordered(order = 1)
	@Deprecatable
	@MemberName("setMaterial")
	public final void setMaterial(IfcMaterialDefinition value)
	{
		this.material = value;
	}
}
