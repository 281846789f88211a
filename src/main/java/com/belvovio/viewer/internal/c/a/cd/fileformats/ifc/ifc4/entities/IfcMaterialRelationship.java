/*
 * Links one relating material to a collection of related materials plus a label-typed expression,
 * all as plain fields whose setters store values as given. No check keeps the relating material
 * out of the related collection or removes duplicates from it. The collection is shared by
 * reference with whoever set it.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcMaterialRelationship extends IfcResourceLevelRelationship
{
	private IfcMaterial relatingMaterial;
	/**
	 * Null until set; the getter returns this same collection object, so adding to it changes the
	 * relationship in place.
	 */
	private IfcCollection<IfcMaterial> relatedMaterials;
	private IfcLabel expression;

	public IfcMaterialRelationship()
	{
	}

	@Ordered(order = 0)
	@Deprecatable
	@MemberName("getRelatingMaterial")
	public final IfcMaterial getRelatingMaterial()
	{
		return this.relatingMaterial;
	}

	@Ordered(order = 1)
	@Deprecatable
	@MemberName("setRelatingMaterial")
	public final void setRelatingMaterial(IfcMaterial value)
	{
		this.relatingMaterial = value;
	}

	@Ordered(order = 2)
	@Deprecatable
	@TypeMapped(type = IfcMaterial.class)
	@MemberName("getRelatedMaterials")
	public final IfcCollection<IfcMaterial> getRelatedMaterials()
	{
		return this.relatedMaterials;
	}

	@Ordered(order = 3)
	@Deprecatable
	@TypeMapped(type = IfcMaterial.class)
	@MemberName("setRelatedMaterials")
	public final void setRelatedMaterials(IfcCollection<IfcMaterial> value)
	{
		this.relatedMaterials = value;
	}

	@Ordered(order = 4)
	@Deprecatable
	@MemberName("getExpression")
	public final IfcLabel getExpression()
	{
		return this.expression;
	}

	@Ordered(order = 5)
	@Deprecatable
	@MemberName("setExpression")
	public final void setExpression(IfcLabel value)
	{
		this.expression = value;
	}
}
