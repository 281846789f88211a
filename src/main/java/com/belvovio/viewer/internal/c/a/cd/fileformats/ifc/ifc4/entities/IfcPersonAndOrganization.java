package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
* <summary>
* Entity class for IfcPersonAndOrganization type from IFC specification.
* <para>The IfcPersonAndOrganization is the association of an IfcPerson to that of an IfcOrganization.</para>
* </summary>
*/
public class IfcPersonAndOrganization extends IfcEntity
{
	/**
	 * Links one person to one organization. The three fields have no initializer and read as null
	 * until set.
	 */
	private IfcPerson thePerson;
	private IfcOrganization theOrganization;
	private IfcCollection<IfcActorRole> roles;

	/**
	* <summary>
	* Refers to the IfcPerson.
	* </summary>
	*/
	@Ordered(order = 0)
	@Deprecatable
	@MemberName(value = "getThePerson")
	public final IfcPerson getThePerson()
	{
		return thePerson;
	}

	/**
	* <summary>
	* Refers to the IfcPerson.
	* </summary>
	*/
	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "setThePerson")
	public final void setThePerson(IfcPerson value)
	{
		// IfcPerson.getEngagedIn finds its results by searching on this field, so setting
		// ThePerson changes what both the old and the new person return.
		thePerson = value;
	}

	/**
	* <summary>
	* Refers to the IfcOrganization of the person.
	* </summary>
	*/
	@Ordered(order = 2)
	@Deprecatable
	@MemberName(value = "getTheOrganization")
	public final IfcOrganization getTheOrganization()
	{
		return theOrganization;
	}

	/**
	* <summary>
	* Refers to the IfcOrganization of the person.
	* </summary>
	*/
	@Ordered(order = 3)
	@Deprecatable
	@MemberName(value = "setTheOrganization")
	public final void setTheOrganization(IfcOrganization value)
	{
		// Stored as given; null is accepted.
		theOrganization = value;
	}

	/**
	* <summary>
	* The roles that the person has for that organization.
	* </summary>
	*/
	@Ordered(order = 4)
	@Deprecatable
	@TypeMapped(type = IfcActorRole.class)
	@MemberName(value = "getRoles")
	public final IfcCollection<IfcActorRole> getRoles()
	{
		return roles;
	}

	/**
	* <summary>
	* The roles that the person has for that organization.
	* </summary>
	*/
	@Ordered(order = 5)
	@Deprecatable
	@TypeMapped(type = IfcActorRole.class)
	@MemberName(value = "setRoles")
	public final void setRoles(IfcCollection<IfcActorRole> value)
	{
		// The role collection is kept by reference, not copied.
		roles = value;
	}
}
