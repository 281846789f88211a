/*
 * Groups material profiles into a named set with a description, a collection of IfcMaterialProfile
 * entries and a composite profile definition, all exposed through plain getters and setters.
 * IfcMaterialProfile.getToMaterialProfileSet searches this collection, so a profile belongs to
 * this set only while it sits in materialProfiles. The set holds no back-reference to its usages
 * and does not update a profile when the collection changes.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcMaterialProfileSet extends IfcMaterialDefinition
{
	private IfcLabel name;
	private IfcText description;
	/**
	 * Must be assigned before IfcMaterialProfile.getToMaterialProfileSet runs over this container,
	 * because that lookup calls contains on this collection for every set it examines.
	 */
	private IfcCollection<IfcMaterialProfile> materialProfiles;
	private IfcCompositeProfileDef compositeProfile;

	public IfcMaterialProfileSet()
	{
	}

	@Ordered(order = 0)
	@Deprecatable
	@MemberName("getName")
	public final IfcLabel getName()
	{
		return this.name;
	}

	@Ordered(order = 1)
	@Deprecatable
	@MemberName("setName")
	public final void setName(IfcLabel value)
	{
		this.name = value;
	}

	@Ordered(order = 2)
	@Deprecatable
	@MemberName("getDescription")
	public final IfcText getDescription()
	{
		return this.description;
	}

	@Ordered(order = 3)
	@Deprecatable
	@MemberName("setDescription")
	public final void setDescription(IfcText value)
	{
		this.description = value;
	}

	@Ordered(order = 4)
	@Deprecatable
	@TypeMapped(type = IfcMaterialProfile.class)
	@MemberName("getMaterialProfiles")
	public final IfcCollection<IfcMaterialProfile> getMaterialProfiles()
	{
		return this.materialProfiles;
	}

	@Ordered(order = 5)
	@Deprecatable
	@TypeMapped(type = IfcMaterialProfile.class)
	@MemberName("setMaterialProfiles")
	public final void setMaterialProfiles(IfcCollection<IfcMaterialProfile> value)
	{
		this.materialProfiles = value;
	}

	@Ordered(order = 6)
	@Deprecatable
	@MemberName("getCompositeProfile")
	public final IfcCompositeProfileDef getCompositeProfile()
	{
		return this.compositeProfile;
	}

	@Ordered(order = 7)
	@Deprecatable
	@MemberName("setCompositeProfile")
	public final void setCompositeProfile(IfcCompositeProfileDef value)
	{
		this.compositeProfile = value;
	}
}
