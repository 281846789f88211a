/*
 * Holds the single URL reference of an image texture on top of what IfcSurfaceTexture carries. The
 * reference is exposed through a final getter and setter whose @Ordered indexes 0 and 1 put the
 * getter first.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcIdentifier;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcImageTexture extends IfcSurfaceTexture
{
	/**
	 * Stays null until setUrlReference is called. The setter stores the given reference as is,
	 * null included, and runs no check on it.
	 */
	private IfcIdentifier urlReference;

	@Ordered(order = 0)
	@Deprecatable
	@MemberName(value = "getUrlReference")
	public final IfcIdentifier getUrlReference()
	{
		return urlReference;
	}

	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "setUrlReference")
	public final void setUrlReference(IfcIdentifier value)
	{
		urlReference = value;
	}
}
