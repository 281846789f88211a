/*
 * Groups the presentation settings of a curve: its font as an IfcCurveFontOrScaledCurveFontSelect,
 * its width as an IfcSizeSelect, its IfcColour and an IfcBoolean modelOrDraughting flag. Each
 * setting has an independent getter and setter, numbered 0 to 7 in Ordered as getter-then-setter
 * pairs. None of them checks or derives values, so any subset may be left null.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcBoolean;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcColour;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcCurveFontOrScaledCurveFontSelect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcSizeSelect;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcCurveStyle extends IfcPresentationStyle
{
	private IfcCurveFontOrScaledCurveFontSelect curveFont;
	/**
	 * Held as a select type, so the concrete width form is decided by whoever builds the
	 * IfcSizeSelect value, not by this class.
	 */
	private IfcSizeSelect curveWidth;
	private IfcColour curveColour;
	/**
	 * Null when unset, like every field here; the setter stores the reference it is given.
	 */
	private IfcBoolean modelOrDraughting;
	
	@Ordered(order = 0)
	@Deprecatable
	@MemberName(value = "getCurveFont")
	public final IfcCurveFontOrScaledCurveFontSelect getCurveFont()
	{
		return this.curveFont;
	}
	
	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "setCurveFont")	
	public final void setCurveFont(IfcCurveFontOrScaledCurveFontSelect value)
	{
		this.curveFont = value;
	}
	
	@Ordered(order = 2)
	@Deprecatable
	@MemberName(value = "getCurveWidth")
	public final IfcSizeSelect getCurveWidth()
	{
		return this.curveWidth;
	}
	
	@Ordered(order = 3)
	@Deprecatable
	@MemberName(value = "setCurveWidth")	
	public final void setCurveWidth(IfcSizeSelect value)
	{
		this.curveWidth = value;
	}
	
	@Ordered(order = 4)
	@Deprecatable
	@MemberName(value = "getCurveColour")
	public final IfcColour getCurveColour()
	{
		return this.curveColour;
	}
	
	@Ordered(order = 5)
	@Deprecatable
	@MemberName(value = "setCurveColour")	
	public final void setCurveColour(IfcColour value)
	{
		this.curveColour = value;
	}
	
	@Ordered(order = 6)
	@Deprecatable
	@MemberName(value = "getModelOrDraughting")
	public final IfcBoolean getModelOrDraughting()
	{
		return this.modelOrDraughting;
	}
	
	@Ordered(order = 7)
	@Deprecatable
	@MemberName(value = "setModelOrDraughting")	
	public final void setModelOrDraughting(IfcBoolean value)
	{
		this.modelOrDraughting = value;
	}
}
