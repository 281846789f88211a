/*
 * Describes one material profile as six plain fields, each with a getter and setter that store
 * values unchecked: name, description, material, profile definition, integer priority and
 * category. The owning profile set is not stored here. Each call to getToMaterialProfileSet looks
 * it up by scanning this entity's container for the first IfcMaterialProfileSet whose profile
 * collection contains this object. Because the link lives only in the set's collection, adding or
 * removing this profile there changes what the lookup returns without touching this object.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcInteger;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcMaterialProfile extends IfcMaterialDefinition
{
	private IfcLabel name;
	private IfcText description;
	private IfcMaterial material;
	private IfcProfileDef profile;
	private IfcInteger priority;
	private IfcLabel category;

	public IfcMaterialProfile()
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
	@MemberName("getMaterial")
	public final IfcMaterial getMaterial()
	{
		return this.material;
	}

	@Ordered(order = 5)
	@Deprecatable
	@MemberName("setMaterial")
	public final void setMaterial(IfcMaterial value)
	{
		this.material = value;
	}

	@Ordered(order = 6)
	@Deprecatable
	@MemberName("getProfile")
	public final IfcProfileDef getProfile()
	{
		return this.profile;
	}

	@Ordered(order = 7)
	@Deprecatable
	@MemberName("setProfile")
	public final void setProfile(IfcProfileDef value)
	{
		this.profile = value;
	}

	@Ordered(order = 8)
	@Deprecatable
	@MemberName("getPriority")
	public final IfcInteger getPriority()
	{
		return this.priority;
	}

	@Ordered(order = 9)
	@Deprecatable
	@MemberName("setPriority")
	public final void setPriority(IfcInteger value)
	{
		this.priority = value;
	}

	@Ordered(order = 10)
	@Deprecatable
	@MemberName("getCategory")
	public final IfcLabel getCategory()
	{
		return this.category;
	}

	@Ordered(order = 11)
	@Deprecatable
	@MemberName("setCategory")
	public final void setCategory(IfcLabel value)
	{
		this.category = value;
	}

	// Finds the profile set whose profile list contains this profile.
	@Ordered(order = 12)
	@MemberName("getToMaterialProfileSet")
	public final IfcMaterialProfileSet getToMaterialProfileSet()
	{
		// Nothing is cached, so each call runs a fresh container search over the set collections
		// as they are at that moment. It needs getContainer to yield a container, and every
		// profile set the search examines must have a non-null profile collection, because the
		// predicate calls contains on it directly.
		return this.getContainer().findFirst(IfcMaterialProfileSet.class, new IfcPredicate()
		{
			@MemberName("invoke")
			public boolean containsProfile(IfcMaterialProfileSet set)
			{
				// IfcMaterialProfile.this names the outer profile; a bare this here would be the
				// predicate object and would never match.
				return set.getMaterialProfiles().contains(IfcMaterialProfile.this);
			}

			@MemberName("invoke")
			@Override
			public boolean invoke(Object value)
			{
				// The cast relies on findFirst handing over only objects of the class passed as
				// its first argument.
				return containsProfile((IfcMaterialProfileSet) value);
			}
		});
	}
}
