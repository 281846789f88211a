/*
 * Wraps a collection of IfcMaterial references as an IFC entity, with one getter and one setter
 * over that field.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcMaterialList extends IfcEntity
{
	/**
	 * Starts null. The setter replaces the whole collection reference rather than adding to it,
	 * and the getter hands back that same object, so edits made through it change this list.
	 */
	private IfcCollection<IfcMaterial> materials;

	public IfcMaterialList()
	{
	}

	@Ordered(order = 0)
	@Deprecatable
	@TypeMapped(type = IfcMaterial.class)
	@MemberName("getMaterials")
	public final IfcCollection<IfcMaterial> getMaterials()
	{
		return this.materials;
	}

	@Ordered(order = 1)
	@Deprecatable
	@TypeMapped(type = IfcMaterial.class)
	@MemberName("setMaterials")
	public final void setMaterials(IfcCollection<IfcMaterial> value)
	{
		this.materials = value;
	}
}
