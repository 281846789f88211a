package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcIdentifier;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
* <summary>
* Entity class for IfcPerson type from IFC specification.
* </summary>
*/
public class IfcPerson extends IfcEntity
{
	/**
	 * No field has an initializer, so the four collections read as null, not empty, until a setter
	 * assigns one.
	 */
	private IfcIdentifier identification;
	private IfcLabel familyName;
	private IfcLabel givenName;
	/**
	 * Middle names, prefix titles and suffix titles are collections of IfcLabel. TypeMapped on
	 * their accessors names that element type, which the generic parameter alone does not keep at
	 * run time.
	 */
	private IfcCollection<IfcLabel> middleNames;
	private IfcCollection<IfcLabel> prefixTitles;
	private IfcCollection<IfcLabel> suffixTitles;
	private IfcCollection<IfcActorRole> roles;
	private IfcCollection<IfcAddress> addresses;

	/**
	* <summary>
	* The identification (ID) by which the person is known.
	* </summary>
	*/
	@Ordered(order = 0)
	@Deprecatable
	@MemberName(value = "getIdentification")
	public final IfcIdentifier getIdentification()
	{
		return identification;
	}

	/**
	* <summary>
	* The identification (ID) by which the person is known.
	* </summary>
	*/
	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "setIdentification")
	public final void setIdentification(IfcIdentifier value)
	{
		identification = value;
	}

	/**
	* <summary>
	* The proper family name of the person.
	* </summary>
	*/
	@Ordered(order = 2)
	@Deprecatable
	@MemberName(value = "getFamilyName")
	public final IfcLabel getFamilyName()
	{
		return familyName;
	}

	/**
	* <summary>
	* The proper family name of the person.
	* </summary>
	*/
	@Ordered(order = 3)
	@Deprecatable
	@MemberName(value = "setFamilyName")
	public final void setFamilyName(IfcLabel value)
	{
		familyName = value;
	}

	/**
	* <summary>
	* The proper given name of the person, by which the person is normally identified.
	* </summary>
	*/
	@Ordered(order = 4)
	@Deprecatable
	@MemberName(value = "getGivenName")
	public final IfcLabel getGivenName()
	{
		return givenName;
	}

	/**
	* <summary>
	* The proper given name of the person, by which the person is normally identified.
	* </summary>
	*/
	@Ordered(order = 5)
	@Deprecatable
	@MemberName(value = "setGivenName")
	public final void setGivenName(IfcLabel value)
	{
		givenName = value;
	}

	/**
	* <summary>
	* The set of middle names of the person.
	* </summary>
	*/
	@Ordered(order = 6)
	@Deprecatable
	@TypeMapped(type = IfcLabel.class)
	@MemberName(value = "getMiddleNames")
	public final IfcCollection<IfcLabel> getMiddleNames()
	{
		return middleNames;
	}

	/**
	* <summary>
	* The set of middle names of the person.
	* </summary>
	*/
	@Ordered(order = 7)
	@Deprecatable
	@TypeMapped(type = IfcLabel.class)
	@MemberName(value = "setMiddleNames")
	public final void setMiddleNames(IfcCollection<IfcLabel> value)
	{
		// The caller's collection is kept by reference, not copied, so later edits to it change
		// this person's middle names.
		middleNames = value;
	}

	/**
	* <summary>
	* The set of titles and academic awards of the person that precede the name.
	* </summary>
	*/
	@Ordered(order = 8)
	@Deprecatable
	@TypeMapped(type = IfcLabel.class)
	@MemberName(value = "getPrefixTitles")
	public final IfcCollection<IfcLabel> getPrefixTitles()
	{
		return prefixTitles;
	}

	/**
	* <summary>
	* The set of titles and academic awards of the person that precede the name.
	* </summary>
	*/
	@Ordered(order = 9)
	@Deprecatable
	@TypeMapped(type = IfcLabel.class)
	@MemberName(value = "setPrefixTitles")
	public final void setPrefixTitles(IfcCollection<IfcLabel> value)
	{
		prefixTitles = value;
	}

	/**
	* <summary>
	* The set of titles and academic awards of the person that follow the name.
	* </summary>
	*/
	@Ordered(order = 10)
	@Deprecatable
	@TypeMapped(type = IfcLabel.class)
	@MemberName(value = "getSuffixTitles")
	public final IfcCollection<IfcLabel> getSuffixTitles()
	{
		return suffixTitles;
	}

	/**
	* <summary>
	* The set of titles and academic awards of the person that follow the name.
	* </summary>
	*/
	@Ordered(order = 11)
	@Deprecatable
	@TypeMapped(type = IfcLabel.class)
	@MemberName(value = "setSuffixTitles")
	public final void setSuffixTitles(IfcCollection<IfcLabel> value)
	{
		suffixTitles = value;
	}

	/**
	* <summary>
	* The roles that this person may have, such as a designer, worker etc.
	* </summary>
	*/
	@Ordered(order = 12)
	@Deprecatable
	@TypeMapped(type = IfcActorRole.class)
	@MemberName(value = "getRoles")
	public final IfcCollection<IfcActorRole> getRoles()
	{
		return roles;
	}

	/**
	* <summary>
	* The roles that this person may have, such as a designer, worker etc.
	* </summary>
	*/
	@Ordered(order = 13)
	@Deprecatable
	@TypeMapped(type = IfcActorRole.class)
	@MemberName(value = "setRoles")
	public final void setRoles(IfcCollection<IfcActorRole> value)
	{
		roles = value;
	}

	/**
	* <summary>
	* The addresses that may be associated with this person.
	* </summary>
	*/
	@Ordered(order = 14)
	@Deprecatable
	@TypeMapped(type = IfcAddress.class)
	@MemberName(value = "getAddresses")
	public final IfcCollection<IfcAddress> getAddresses()
	{
		return addresses;
	}

	/**
	* <summary>
	* The addresses that may be associated with this person.
	* </summary>
	*/
	@Ordered(order = 15)
	@Deprecatable
	@TypeMapped(type = IfcAddress.class)
	@MemberName(value = "setAddresses")
	public final void setAddresses(IfcCollection<IfcAddress> value)
	{
		addresses = value;
	}

	/**
	* <summary>
	* Gets all IfcPersonAndOrganization instances whose ThePerson is this person.
	* </summary>
	*/
	@Ordered(order = 16)
	@MemberName(value = "getEngagedIn")
	public final IfcCollection<IfcPersonAndOrganization> getEngagedIn()
	{
		// Not backed by a field: the result is found by searching the container for
		// IfcPersonAndOrganization entities whose ThePerson equals this person. Its Ordered number
		// 16 follows the setters, and it has no setter and no Deprecatable mark.
		return getContainer().findAll(IfcPersonAndOrganization.class, new IfcPredicate()
		{
			// Both methods carry the MemberName invoke. This typed one does the comparison, and
			// the override below only casts and delegates.
			@MemberName(value = "invoke")
			public boolean matchesPerson(IfcPersonAndOrganization personAndOrganization)
			{
				// IfcPerson.this names the enclosing person; a bare this here would be the
				// predicate object.
				return personAndOrganization.getThePerson().equals(IfcPerson.this);
			}
			@Override
			@MemberName(value = "invoke")
			public boolean invoke(Object param)
			{
				// The cast assumes findAll passes only instances of the class it was given;
				// anything else raises ClassCastException.
				return matchesPerson((IfcPersonAndOrganization)param);
			}
		});
	}
}
