/*
 * Names a curve style font and holds its pattern list, an IfcCollection of
 * IfcCurveStyleFontPattern entries, each of which carries a visible and an invisible segment
 * length. The list accessors carry TypeMapped naming IfcCurveStyleFontPattern.class, the element
 * type that erasure removes from the generic signature at runtime.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.bundled.engines.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcCurveStyleFont extends IfcPresentationItem
{
	private IfcLabel name;
	/**
	 * setPatternList stores the given collection itself, so entries added to it later appear
	 * through getPatternList.
	 */
	private IfcCollection<IfcCurveStyleFontPattern> patternList;
	
	@Ordered(order = 0)
	@Deprecatable
	@MemberName(value = "getName")
	public final IfcLabel getName()
	{
		return this.name;
	}
	
	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "setName")	
	public final void setName(IfcLabel value)
	{
		this.name = value;
	}
	
	@Ordered(order = 2)
	@Deprecatable
    @TypeMapped(type = IfcCurveStyleFontPattern.class)
	@MemberName(value = "getPatternList")
	public final IfcCollection<IfcCurveStyleFontPattern> getPatternList()
	{
		return this.patternList;
	}
	
	@Ordered(order = 3)
	@Deprecatable
    @TypeMapped(type = IfcCurveStyleFontPattern.class)
	@MemberName(value = "setPatternList")	
	public final void setPatternList(IfcCollection<IfcCurveStyleFontPattern> value)
	{
		this.patternList = value;
	}
}
