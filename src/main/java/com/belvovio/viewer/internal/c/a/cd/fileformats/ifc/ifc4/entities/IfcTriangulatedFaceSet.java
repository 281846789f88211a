/*
 * Holds the indexed triangle data of a tessellated face set: a two-dimensional collection of
 * normal parameter values, a closed flag, a two-dimensional collection of coordinate indices and a
 * one-dimensional collection of normal indices. Each getter returns exactly the reference its
 * setter stored, with no copying or checks, so callers share and may change the same collection.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection2D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcBoolean;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcParameterValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveInteger;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcTriangulatedFaceSet extends IfcTessellatedFaceSet
{
	private IfcCollection2D<IfcParameterValue> normals;
	/**
	 * Stays null until setClosed is called; no default is assigned.
	 */
	private IfcBoolean closed;
	/**
	 * Nested collection of positive integers, while pnIndex beside it is a flat collection of the
	 * same element type.
	 */
	private IfcCollection2D<IfcPositiveInteger> coordIndex;
	private IfcCollection<IfcPositiveInteger> pnIndex;
	
	@Ordered(order = 0)
	@Deprecatable
	@TypeMapped(type = IfcParameterValue.class)
	@MemberName("getNormals")
	public final IfcCollection2D<IfcParameterValue> getNormals()
	{
		return normals;
	}

	@Ordered(order = 1)
	@Deprecatable
	@TypeMapped(type = IfcParameterValue.class)
	@MemberName("setNormals")
	public final void setNormals(IfcCollection2D<IfcParameterValue> value)
	{
		normals = value;
	}

	@Ordered(order = 2)
	@Deprecatable
	@MemberName("getClosed")
	public final IfcBoolean getClosed()
	{
		return closed;
	}

	@Ordered(order = 3)
	@Deprecatable
	@MemberName("setClosed")
	public final void setClosed(IfcBoolean value)
	{
		closed = value;
	}

	@Ordered(order = 4)
	@Deprecatable
	@TypeMapped(type = IfcPositiveInteger.class)
	@MemberName("getCoordIndex")
	public final IfcCollection2D<IfcPositiveInteger> getCoordIndex()
	{
		return coordIndex;
	}

	@Ordered(order = 5)
	@Deprecatable
	@TypeMapped(type = IfcPositiveInteger.class)
	@MemberName("setCoordIndex")
	public final void setCoordIndex(IfcCollection2D<IfcPositiveInteger> value)
	{
		coordIndex = value;
	}

	@Ordered(order = 6)
	@Deprecatable
	@TypeMapped(type = IfcPositiveInteger.class)
	@MemberName("getPnIndex")
	public final IfcCollection<IfcPositiveInteger> getPnIndex()
	{
		return pnIndex;
	}

	@Ordered(order = 7)
	@Deprecatable
	@TypeMapped(type = IfcPositiveInteger.class)
	@MemberName("setPnIndex")
	public final void setPnIndex(IfcCollection<IfcPositiveInteger> value)
	{
		pnIndex = value;
	}
}
