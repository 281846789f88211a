package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcNonNegativeLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPlaneAngleMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Matrix3x3;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * Exposes the nine profile dimensions as a 3x3 grid through Matrix3x3, filled row by row. The
 * first row is depth, flange width and web thickness. The second is flange thickness, fillet
 * radius and flange edge radius. The third is web edge radius, flange slope and web slope.
 */
public class IfcTShapeProfileDef extends IfcParameterizedProfileDef implements Matrix3x3 {
	///<summary>
	///The value of the depth of this IfcTShapeProfileDef.
	///</summary>
	private IfcPositiveLengthMeasure depth;

	///<summary>
	///The value of the flange width of this IfcTShapeProfileDef.
	///</summary>
	private IfcPositiveLengthMeasure flangeWidth;

	///<summary>
	///The value of the web thickness of this IfcTShapeProfileDef.
	///</summary>
	private IfcPositiveLengthMeasure webThickness;

	///<summary>
	///The value of the flange thickness of this IfcTShapeProfileDef.
	///</summary>
	private IfcPositiveLengthMeasure flangeThickness;

	///<summary>
	///Optional. The value of the fillet radius of this IfcTShapeProfileDef. If not given, then a fillet radius of 0 is assumed.
	///</summary>
	private IfcNonNegativeLengthMeasure filletRadius;

	///<summary>
	///Optional. The value of the flange edge radius of this <see cref="IfcTShapeProfileDef"/>. If not given, then an edge radius of 0 is assumed.
	///</summary>
	private IfcNonNegativeLengthMeasure flangeEdgeRadius;

	///<summary>
	///Optional. The value of the web edge radius of this <see cref="IfcTShapeProfileDef"/>. If not given, then an edge radius of 0 is assumed.
	///</summary>
	private IfcNonNegativeLengthMeasure webEdgeRadius;

	///<summary>
	///Optional. The web slope angle of this <see cref="IfcTShapeProfileDef"/>. If not given a slope of zero is assumed.
	///</summary>
	private IfcPlaneAngleMeasure webSlope;

	///<summary>
	///Optional. The flange slope angle of this <see cref="IfcTShapeProfileDef"/>. If not given a slope of zero is assumed.
	///</summary>
	private IfcPlaneAngleMeasure flangeSlope;

	///<summary>
	///Used to access the <see cref="IfcPositiveLengthMeasure"/> value of the Depth as entry <c>IfcTShapeProfileDef.m11</c>.
	///</summary>
	@Override
	@Ordered(order = 0)
	@MemberName("getDepthFromInterface_internalized")
	public final double getM11() {
		// Unwraps the length measure twice to reach a double. There is no null check, so an unset
		// depth throws NullPointerException. Depth, flange width, web thickness and flange
		// thickness must all be set before the grid is read.
		return getDepth().getValue().getValue();
	}

	///<summary>
	///Used to access the <see cref="IfcPositiveLengthMeasure"/> value of the FlangeWidth as entry <c>IfcTShapeProfileDef.m12</c>.
	///</summary>
	@Override
	@Ordered(order = 1)
	@MemberName("getFlangeWidthFromInterface_internalized")
	public final double getM12() {
		// Throws NullPointerException if flange width is unset.
		return getFlangeWidth().getValue().getValue();
	}

	///<summary>
	///Used to access the <see cref="IfcPositiveLengthMeasure"/> value of the WebThickness as entry <c>IfcTShapeProfileDef.m13</c>.
	///</summary>
	@Override
	@Ordered(order = 2)
	@MemberName("getWebThicknessFromInterface_internalized")
	public final double getM13() {
		// Throws NullPointerException if web thickness is unset.
		return getWebThickness().getValue().getValue();
	}

	///<summary>
	///Used to access the <see cref="IfcPositiveLengthMeasure"/> value of the FlangeThickness as entry <c>IfcTShapeProfileDef.m21</c>.
	///</summary>
	@Override
	@Ordered(order = 3)
	@MemberName("getFlangeThicknessFromInterface_internalized")
	public final double getM21() {
		// Throws NullPointerException if flange thickness is unset.
		return getFlangeThickness().getValue().getValue();
	}

	///<summary>
	///Used to access the <see cref="IfcNonNegativeLengthMeasure"/> value of the FilletRadius as entry <c>IfcTShapeProfileDef.m22</c>, or 0 if not set.
	///</summary>
	@Override
	@Ordered(order = 4)
	@MemberName("getFilletRadiusFromInterface_internalized")
	public final double getM22() {
		// An unset radius reads as 0 instead of throwing. A profile with only the four required
		// sizes therefore gives m22 = m23 = m31 = 0.
		return getFilletRadius() == null ? 0 : getFilletRadius().getValue().getValue();
	}

	///<summary>
	///Used to access the <see cref="IfcNonNegativeLengthMeasure"/> value of the FlangeEdgeRadius as entry <c>IfcTShapeProfileDef.m23</c>, or 0 if not set.
	///</summary>
	@Override
	@Ordered(order = 5)
	@MemberName("getFlangeEdgeRadiusFromInterface_internalized")
	public final double getM23() {
		return getFlangeEdgeRadius() == null ? 0 : getFlangeEdgeRadius().getValue().getValue();
	}

	///<summary>
	///Used to access the <see cref="IfcNonNegativeLengthMeasure"/> value of the WebEdgeRadius as entry <c>IfcTShapeProfileDef.m31</c>, or 0 if not set.
	///</summary>
	@Override
	@Ordered(order = 6)
	@MemberName("getWebEdgeRadiusFromInterface_internalized")
	public final double getM31() {
		return getWebEdgeRadius() == null ? 0 : getWebEdgeRadius().getValue().getValue();
	}

	///<summary>
	///Used to access the <see cref="IfcPlaneAngleMeasure"/> value of the FlangeSlope as entry <c>IfcTShapeProfileDef.m32</c>, or 0 if not set.
	///</summary>
	@Override
	@Ordered(order = 7)
	@MemberName("getFlangeSlopeFromInterface_internalized")
	public final double getM32() {
		// The angle measure is unwrapped once, unlike the lengths. m32 takes the flange slope and
		// m33 the web slope, which is the reverse of the field order. Keep these two paired by
		// name, not by position.
		return getFlangeSlope() == null ? 0 : getFlangeSlope().getValue();
	}

	///<summary>
	///Used to access the <see cref="IfcPlaneAngleMeasure"/> value of the WebSlope as entry <c>IfcTShapeProfileDef.m33</c>, or 0 if not set.
	///</summary>
	@Override
	@Ordered(order = 8)
	@MemberName("getWebSlopeFromInterface_internalized")
	public final double getM33() {
		// Example: depth 300, flange width 200, web thickness 10 and flange thickness 15, with
		// nothing else set, give rows (300, 200, 10), (15, 0, 0) and (0, 0, 0).
		return getWebSlope() == null ? 0 : getWebSlope().getValue();
	}

	///<summary>
	///The value of the depth of this IfcTShapeProfileDef.
	///</summary>
	@Ordered(order = 10)
	@Deprecatable()
	@MemberName("getDepth")
	public final IfcPositiveLengthMeasure getDepth() {
		// Property orders start at 10, after the grid entries at 0 to 8. Each getter and setter
		// pair takes consecutive numbers.
		return depth;
	}

	///<summary>
	///The value of the depth of this IfcTShapeProfileDef.
	///</summary>
	@Ordered(order = 11)
	@Deprecatable()
	@MemberName("setDepth")
	public final void setDepth(IfcPositiveLengthMeasure value) {
		// Stores the reference unchecked. Null is accepted here even though getM11 needs a value.
		depth = value;
	}

	///<summary>
	///The value of the flange width of this IfcTShapeProfileDef.
	///</summary>
	@Ordered(order = 12)
	@Deprecatable()
	@MemberName("getFlangeWidth")
	public final IfcPositiveLengthMeasure getFlangeWidth() {
		return flangeWidth;
	}

	///<summary>
	///The value of the flange width of this IfcTShapeProfileDef.
	///</summary>
	@Ordered(order = 13)
	@Deprecatable()
	@MemberName("setFlangeWidth")
	public final void setFlangeWidth(IfcPositiveLengthMeasure value) {
		flangeWidth = value;
	}

	///<summary>
	///The value of the web thickness of this IfcTShapeProfileDef.
	///</summary>
	@Ordered(order = 14)
	@Deprecatable()
	@MemberName("getWebThickness")
	public final IfcPositiveLengthMeasure getWebThickness() {
		return webThickness;
	}

	///<summary>
	///The value of the web thickness of this IfcTShapeProfileDef.
	///</summary>
	@Ordered(order = 15)
	@Deprecatable()
	@MemberName("setWebThickness")
	public final void setWebThickness(IfcPositiveLengthMeasure value) {
		webThickness = value;
	}

	///<summary>
	///The value of the flange thickness of this IfcTShapeProfileDef.
	///</summary>
	@Ordered(order = 16)
	@Deprecatable()
	@MemberName("getFlangeThickness")
	public final IfcPositiveLengthMeasure getFlangeThickness() {
		return flangeThickness;
	}

	///<summary>
	///The value of the flange thickness of this IfcTShapeProfileDef.
	///</summary>
	@Ordered(order = 17)
	@Deprecatable()
	@MemberName("setFlangeThickness")
	public final void setFlangeThickness(IfcPositiveLengthMeasure value) {
		flangeThickness = value;
	}

	///<summary>
	///Optional. The value of the fillet radius of this IfcTShapeProfileDef. If not given, then a fillet radius of 0 is assumed.
	///</summary>
	@Ordered(order = 18)
	@Deprecatable()
	@MemberName("getFilletRadius")
	public final IfcNonNegativeLengthMeasure getFilletRadius() {
		// Returns null when unset. The 0 default is applied only by getM22, not here.
		return filletRadius;
	}

	///<summary>
	///Optional. The value of the fillet radius of this IfcTShapeProfileDef. If not given, then a fillet radius of 0 is assumed.
	///</summary>
	@Ordered(order = 19)
	@Deprecatable()
	@MemberName("setFilletRadius")
	public final void setFilletRadius(IfcNonNegativeLengthMeasure value) {
		// Accepts null, which makes getM22 report 0.
		filletRadius = value;
	}

	///<summary>
	///Optional. The value of the flange edge radius of this <see cref="IfcTShapeProfileDef"/>. If not given, then an edge radius of 0 is assumed.
	///</summary>
	@Ordered(order = 20)
	@Deprecatable()
	@MemberName("getFlangeEdgeRadius")
	public final IfcNonNegativeLengthMeasure getFlangeEdgeRadius() {
		// Null when unset; only getM23 reads that as 0.
		return flangeEdgeRadius;
	}

	///<summary>
	///Optional. The value of the flange edge radius of this <see cref="IfcTShapeProfileDef"/>. If not given, then an edge radius of 0 is assumed.
	///</summary>
	@Ordered(order = 21)
	@Deprecatable()
	@MemberName("setFlangeEdgeRadius")
	public final void setFlangeEdgeRadius(IfcNonNegativeLengthMeasure value) {
		flangeEdgeRadius = value;
	}

	///<summary>
	///Optional. The value of the web edge radius of this <see cref="IfcTShapeProfileDef"/>. If not given, then an edge radius of 0 is assumed.
	///</summary>
	@Ordered(order = 22)
	@Deprecatable()
	@MemberName("getWebEdgeRadius")
	public final IfcNonNegativeLengthMeasure getWebEdgeRadius() {
		// Null when unset; only getM31 reads that as 0.
		return webEdgeRadius;
	}

	///<summary>
	///Optional. The value of the web edge radius of this <see cref="IfcTShapeProfileDef"/>. If not given, then an edge radius of 0 is assumed.
	///</summary>
	@Ordered(order = 23)
	@Deprecatable()
	@MemberName("setWebEdgeRadius")
	public final void setWebEdgeRadius(IfcNonNegativeLengthMeasure value) {
		webEdgeRadius = value;
	}

	///<summary>
	///Optional. The web slope angle of this <see cref="IfcTShapeProfileDef"/>. If not given a slope of zero is assumed.
	///</summary>
	@Ordered(order = 24)
	@Deprecatable()
	@MemberName("getWebSlope")
	public final IfcPlaneAngleMeasure getWebSlope() {
		// Null when unset; only getM33 turns that into 0.
		return webSlope;
	}

	///<summary>
	///Optional. The web slope angle of this <see cref="IfcTShapeProfileDef"/>. If not given a slope of zero is assumed.
	///</summary>
	@Ordered(order = 25)
	@Deprecatable()
	@MemberName("setWebSlope")
	public final void setWebSlope(IfcPlaneAngleMeasure value) {
		webSlope = value;
	}

	///<summary>
	///Optional. The flange slope angle of this <see cref="IfcTShapeProfileDef"/>. If not given a slope of zero is assumed.
	///</summary>
	@Ordered(order = 26)
	@Deprecatable()
	@MemberName("getFlangeSlope")
	public final IfcPlaneAngleMeasure getFlangeSlope() {
		// Null when unset; only getM32 turns that into 0.
		return flangeSlope;
	}

	///<summary>
	///Optional. The flange slope angle of this <see cref="IfcTShapeProfileDef"/>. If not given a slope of zero is assumed.
	///</summary>
	@Ordered(order = 27)
	@Deprecatable()
	@MemberName("setFlangeSlope")
	public final void setFlangeSlope(IfcPlaneAngleMeasure value) {
		flangeSlope = value;
	}
}
