/*
 * Describes a library by name, version, publishing organization, version date and a collection of
 * IfcLibraryReference entries. Every field sits behind a final getter and setter that assign or
 * return it directly, with @Ordered indexes 0 to 9 in field order.
 * IfcLibraryReference.getReferenceIntoLibrary scans the libraryReference collection to find which
 * libraries list a given reference. Replacing or editing that collection therefore changes that
 * lookup's result.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcLibraryInformation extends IfcEntity
{
	private IfcLabel name;
	private IfcLabel version;
	/**
	 * publisher and versionDate point to other entities and are held by reference, not copied.
	 */
	private IfcOrganization publisher;
	private IfcCalendarDate versionDate;
	/**
	 * May stay null. The lookup in IfcLibraryReference tests this field against null before
	 * calling contains on it.
	 */
	private IfcCollection<IfcLibraryReference> libraryReference;

	@Ordered(order = 0)
	@Deprecatable
	@MemberName(value = "getName")
	public final IfcLabel getName()
	{
		return name;
	}

	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "setName")
	public final void setName(IfcLabel value)
	{
		name = value;
	}

	@Ordered(order = 2)
	@Deprecatable
	@MemberName(value = "getVersion")
	public final IfcLabel getVersion()
	{
		return version;
	}

	@Ordered(order = 3)
	@Deprecatable
	@MemberName(value = "setVersion")
	public final void setVersion(IfcLabel value)
	{
		version = value;
	}

	@Ordered(order = 4)
	@Deprecatable
	@MemberName(value = "getPublisher")
	public final IfcOrganization getPublisher()
	{
		return publisher;
	}

	@Ordered(order = 5)
	@Deprecatable
	@MemberName(value = "setPublisher")
	public final void setPublisher(IfcOrganization value)
	{
		publisher = value;
	}

	@Ordered(order = 6)
	@Deprecatable
	@MemberName(value = "getVersionDate")
	public final IfcCalendarDate getVersionDate()
	{
		return versionDate;
	}

	@Ordered(order = 7)
	@Deprecatable
	@MemberName(value = "setVersionDate")
	public final void setVersionDate(IfcCalendarDate value)
	{
		versionDate = value;
	}

	@Ordered(order = 8)
	@Deprecatable
	@TypeMapped(type = IfcLibraryReference.class)
	@MemberName(value = "getLibraryReference")
	public final IfcCollection<IfcLibraryReference> getLibraryReference()
	{
		return libraryReference;
	}

	@Ordered(order = 9)
	@Deprecatable
	@TypeMapped(type = IfcLibraryReference.class)
	@MemberName(value = "setLibraryReference")
	public final void setLibraryReference(IfcCollection<IfcLibraryReference> value)
	{
		libraryReference = value;
	}
}
