/*
 * Pairs a curve font, given as an IfcCurveStyleFontSelect, with a positive scaling ratio and a
 * name label. The three fields are independent, each read and written through its own getter and
 * setter, numbered 0 to 5 in Ordered. Nothing here applies the scaling to the font, so any use of
 * the ratio happens in code that reads both values.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcCurveStyleFontSelect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveRatioMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcCurveStyleFontAndScaling extends IfcPresentationItem
{
	private IfcLabel name;
	private IfcCurveStyleFontSelect curveFont;
	/**
	 * Null until setCurveFontScaling is called, since this class supplies no default such as 1.
	 */
	private IfcPositiveRatioMeasure curveFontScaling;
	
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
	@MemberName(value = "getCurveFont")
	public final IfcCurveStyleFontSelect getCurveFont()
	{
		return this.curveFont;
	}
	
	@Ordered(order = 3)
	@Deprecatable
	@MemberName(value = "setCurveFont")	
	public final void setCurveFont(IfcCurveStyleFontSelect value)
	{
		this.curveFont = value;
	}
	
	@Ordered(order = 4)
	@Deprecatable
	@MemberName(value = "getCurveFontScaling")
	public final IfcPositiveRatioMeasure getCurveFontScaling()
	{
		return this.curveFontScaling;
	}
	
	@Ordered(order = 5)
	@Deprecatable
	@MemberName(value = "setCurveFontScaling")	
	public final void setCurveFontScaling(IfcPositiveRatioMeasure value)
	{
		this.curveFontScaling = value;
	}
}
