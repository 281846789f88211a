/*
 * Holds the contact details of an address entity: collections of telephone, facsimile, email and
 * messaging entries plus a single pager number and home page reference. Each of the six fields has
 * a final getter and setter that pass the stored object straight through, with @Ordered numbers 0
 * to 11 following field order. The four collection accessors also carry @TypeMapped naming their
 * element type, IfcLabel or IfcURIReference, while the two single-valued ones do not.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcURIReference;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcTelecomAddress extends IfcAddress
{
	/**
	 * The getters return the stored IfcCollection itself, not a copy, so changes a caller makes to
	 * the returned collection show up in this entity; each collection stays null until its setter
	 * runs.
	 */
	private IfcCollection<IfcLabel> telephoneNumbers;
	private IfcCollection<IfcLabel> facsimileNumbers;
	private IfcLabel pagerNumber;
	private IfcCollection<IfcLabel> electronicMailAddresses;
	private IfcURIReference wwwHomePageURL;
	private IfcCollection<IfcURIReference> messagingIDs;

	@Ordered(order = 0)
	@Deprecatable
	@TypeMapped(type = IfcLabel.class)
	@MemberName("getTelephoneNumbers")
	public final IfcCollection<IfcLabel> getTelephoneNumbers()
	{
		return telephoneNumbers;
	}

	@Ordered(order = 1)
	@Deprecatable
	@TypeMapped(type = IfcLabel.class)
	@MemberName("setTelephoneNumbers")
	public final void setTelephoneNumbers(IfcCollection<IfcLabel> value)
	{
		telephoneNumbers = value;
	}

	@Ordered(order = 2)
	@Deprecatable
	@TypeMapped(type = IfcLabel.class)
	@MemberName("getFacsimileNumbers")
	public final IfcCollection<IfcLabel> getFacsimileNumbers()
	{
		return facsimileNumbers;
	}

	@Ordered(order = 3)
	@Deprecatable
	@TypeMapped(type = IfcLabel.class)
	@MemberName("setFacsimileNumbers")
	public final void setFacsimileNumbers(IfcCollection<IfcLabel> value)
	{
		facsimileNumbers = value;
	}

	@Ordered(order = 4)
	@Deprecatable
	@MemberName("getPagerNumber")
	public final IfcLabel getPagerNumber()
	{
		return pagerNumber;
	}

	@Ordered(order = 5)
	@Deprecatable
	@MemberName("setPagerNumber")
	public final void setPagerNumber(IfcLabel value)
	{
		pagerNumber = value;
	}

	@Ordered(order = 6)
	@Deprecatable
	@TypeMapped(type = IfcLabel.class)
	@MemberName("getElectronicMailAddresses")
	public final IfcCollection<IfcLabel> getElectronicMailAddresses()
	{
		return electronicMailAddresses;
	}

	@Ordered(order = 7)
	@Deprecatable
	@TypeMapped(type = IfcLabel.class)
	@MemberName("setElectronicMailAddresses")
	public final void setElectronicMailAddresses(IfcCollection<IfcLabel> value)
	{
		electronicMailAddresses = value;
	}

	@Ordered(order = 8)
	@Deprecatable
	@MemberName("getWWWHomePageURL")
	public final IfcURIReference getWWWHomePageURL()
	{
		return wwwHomePageURL;
	}

	@Ordered(order = 9)
	@Deprecatable
	@MemberName("setWWWHomePageURL")
	public final void setWWWHomePageURL(IfcURIReference value)
	{
		wwwHomePageURL = value;
	}

	/**
	 * messagingIDs is the only collection mapped to IfcURIReference rather than IfcLabel.
	 */
	@Ordered(order = 10)
	@Deprecatable
	@TypeMapped(type = IfcURIReference.class)
	@MemberName("getMessagingIDs")
	public final IfcCollection<IfcURIReference> getMessagingIDs()
	{
		return messagingIDs;
	}

	@Ordered(order = 11)
	@Deprecatable
	@TypeMapped(type = IfcURIReference.class)
	@MemberName("setMessagingIDs")
	public final void setMessagingIDs(IfcCollection<IfcURIReference> value)
	{
		messagingIDs = value;
	}
}
